/*
 * Fetches the submitted assignments of one subject, chosen by the subjectid extra, and shows them
 * as a tappable list. onCreate builds the request URL from the session's schooliid and that extra,
 * then getDataTask calls parseJSONData on a worker thread to refill twelve static parallel lists.
 * onPostExecute attaches MenuListSWAssignmentsSubmittedAdapter when rows arrived, or otherwise
 * shows the alert text. Entry i of each list belongs to the same assignment, and the JSONException
 * handler trims a partly read row so that this stays true. A tap on a row with a nonzero
 * assignment id opens AssignmentAttachmentView for it and closes this screen.
 */
package info.priririo.barcodereader;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.priririo.barcodereader.helper.SessionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the submitted assignments for the subject passed in the "subjectid" extra. A tap opens
 * the submission in AssignmentAttachmentView.
 */
public class MenuListSWAssignmentsSubmitted extends AppCompatActivity {

	ListView listMenu;
	TextView txtAlert;
	ProgressBar prgLoading;
	String MenuAPI;

	/**
	 * Parallel static lists read directly by MenuListSWAssignmentsSubmittedAdapter.
	 */
	static ArrayList<Long> subjectidnum = new ArrayList<Long>();
	static ArrayList<String> subjectid = new ArrayList<String>();
	static ArrayList<String> subject_name = new ArrayList<String>();
	static ArrayList<String> assessment_method = new ArrayList<String>();
	static ArrayList<String> assid = new ArrayList<String>();
	static ArrayList<String> assignment_name = new ArrayList<String>();
	static ArrayList<String> subject_code = new ArrayList<String>();
	static ArrayList<String> facultyname = new ArrayList<String>();
	static ArrayList<String> assstadate = new ArrayList<String>();
	static ArrayList<String> asssubdate = new ArrayList<String>();
	static ArrayList<String> asspabdate = new ArrayList<String>();
	static ArrayList<String> actid = new ArrayList<String>();

	/**
	 * Static, so it outlives this instance; the Back button hands it on to
	 * MenuListAssignmentsSubmitted.
	 */
	static String subjectidx;
	MenuListSWAssignmentsSubmittedAdapter mla;

	/**
	 * The session's schooliid, kept in a field because the tap handler forwards it as the userid
	 * extra.
	 */
	String schooliid1;
	private SessionManager session;
	private Button btnLogout;
	private Button btnBack;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu_list_sw_assignments_submitted);
		// Read before the URL is built; a missing extra leaves this null, and the query then
		// carries the text null.
		subjectidx = getIntent().getStringExtra("subjectid");

		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		listMenu = (ListView) findViewById (R.id.listMenu);
		txtAlert = (TextView) findViewById (R.id.txtAlert);
		session = new SessionManager(getApplicationContext());

		if (!session.isLoggedIn()) {
			logoutUser();
		}

		HashMap<String, String> user = session.getUserDetails();
		schooliid1 = user.get("schooliid");

		MenuAPI = Utils.MenuSWAssignmentsAPIS+"?accesskey="+Utils.AccessKey
				+"&userid="+schooliid1+"&subjectid="+subjectidx;
		// Built here but attached only in onPostExecute, once parseJSONData has finished filling
		// the lists.
		mla = new MenuListSWAssignmentsSubmittedAdapter(this);

		Log.d("MenuApisw",MenuAPI);
		// Empties rows left in the shared static lists by an earlier visit, possibly for another
		// subject, before the fetch begins.
		clearData();
		new getDataTask().execute();

		listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									final int position, long arg3) {
				// An assignment id of "0" means there is no assignment to open
				if(!assid.get(position).equals("0")) {

					Intent iDetail = new Intent(MenuListSWAssignmentsSubmitted.this, AssignmentAttachmentView.class);
					// subjectid holds the SubjectId text whose numeric form sits in subjectidnum
					// at the same index.
					iDetail.putExtra("subjectid", subjectid.get(position));
					iDetail.putExtra("assignmentid", assid.get(position));
					// actid comes from the row's SerialNumber field.
					iDetail.putExtra("actid", actid.get(position));
					iDetail.putExtra("userid", schooliid1);
					startActivity(iDetail);
					// finish() removes this list from the back stack, so leaving
					// AssignmentAttachmentView does not return here.
					finish();
				}
			}
		});

		btnLogout = (Button)findViewById(R.id.btnLogout);
		btnBack = (Button)findViewById(R.id.btnBack);
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutUser();
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MenuListSWAssignmentsSubmitted.this, MenuListAssignmentsSubmitted.class);
				// Passes back the same subject id this screen was opened with.
				intent.putExtra("subjectid", subjectidx);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Clears all twelve lists, so a fresh fetch starts every list at length zero.
	 */
	void clearData() {
		subjectidnum.clear();
		subject_name.clear();
		assignment_name.clear();
		subject_code.clear();
		assid.clear();
		facultyname.clear();
		assstadate.clear();
		asssubdate.clear();
		asspabdate.clear();
		actid.clear();
		assessment_method.clear();
		subjectid.clear();
	}

	public class getDataTask extends AsyncTask<Void, Void, Void> {

		getDataTask() {
			// Runs on the UI thread in onCreate, where the task is created, so view changes are
			// allowed here; nothing changes if the spinner is already visible.
			if (!prgLoading.isShown()) {
				prgLoading.setVisibility(View.VISIBLE);
				txtAlert.setVisibility(View.GONE);
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			parseJSONData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			prgLoading.setVisibility(View.GONE);
			// The row count is the size of subjectidnum, matching the adapter's getCount; zero
			// rows shows txtAlert.
			if (subjectidnum.size() > 0) {
				listMenu.setVisibility(View.VISIBLE);
				listMenu.setAdapter(mla);
			} else {
				txtAlert.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Expects {"customers_data":[{"customer_list":{...}}, ...]}, the same keys as
	 * MenuListSWAssignments reads.
	 */
	public void parseJSONData() {
		clearData();

		try {
			HttpClient httpClient = new DefaultHttpClient();
			// Both timeouts are 15000 ms. A timeout surfaces as an IOException before any row is
			// added.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
			HttpUriRequest httpUriRequest = new HttpGet(MenuAPI);
			HttpResponse httpResponse = httpClient.execute(httpUriRequest);
			InputStream atomInputStream = httpResponse.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(atomInputStream));
			String line;
			String myresult = "";
			// readLine strips line breaks, so the joined text has none; the JSON parser does not
			// need them.
			while ((line = bufferedReader.readLine()) != null)
				myresult += line;

			JSONObject json = new JSONObject(myresult);
			JSONArray menuitemArray = json.getJSONArray("customers_data");

			for (int i = 0; i < menuitemArray.length(); i++) {
				JSONObject menuitem = menuitemArray.getJSONObject(i).getJSONObject("customer_list");

				// SubjectId is read twice: parsed to a long here and kept as text in subjectid. A
				// non-numeric value throws NumberFormatException, which neither catch handles.
				subjectidnum.add(Long.parseLong(menuitem.getString("SubjectId")));
				subject_name.add(menuitem.getString("SubjectName"));
				assignment_name.add(menuitem.getString("AssignmentName"));
				assid.add(menuitem.getString("AssignmentId"));
				assessment_method.add(menuitem.getString("InternalAssessmentMethod"));
				subjectid.add(menuitem.getString("SubjectId"));
				subject_code.add(menuitem.getString("SubjectCode"));
				facultyname.add(menuitem.getString("FacultyName"));
				assstadate.add(menuitem.getString("AssstaDate"));
				asssubdate.add(menuitem.getString("AsssubDate"));
				asspabdate.add(menuitem.getString("AsspabDate"));
				// actid is added last in each row, so after an interrupted row every other list is
				// at most one entry longer than actid.
				actid.add(menuitem.getString("SerialNumber"));
			}
		} catch (IOException e) {
			// Network and read errors happen before the loop adds anything, so the lists are still
			// empty here and need no trimming.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			// A row cut short by a missing key leaves the lists it reached, so they stay parallel
			for (ArrayList<?> list : Arrays.asList(subjectidnum, subject_name, assignment_name, assid, assessment_method,
					subjectid, subject_code, facultyname, assstadate, asssubdate, asspabdate)) {
				// Example: if the third row lacks FacultyName, then subjectidnum, subject_name,
				// assignment_name, assid, assessment_method, subjectid and subject_code hold 3
				// entries while facultyname, assstadate, asssubdate, asspabdate and actid hold 2.
				// Each list of 3 drops its last entry, leaving 2 complete rows. If the error comes
				// before a row's first add, no list exceeds actid and nothing is removed.
				if (list.size() > actid.size()) list.remove(list.size() - 1);
			}
		}
	}

	private void logoutUser() {
		// The flag is cleared before LoginActivity starts, so a later isLoggedIn check on this
		// session reports false.
		session.setLogin(false);
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
