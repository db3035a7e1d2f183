/*
 * Lists the assignments of one subject, passed in through the "subjectid" extra, and opens
 * MenuListSWAssignmentsInfo for the one tapped. onCreate builds MenuAPI from the session's
 * schooliid and that subject id, then starts getDataTask, whose doInBackground calls parseJSONData
 * to fill the static parallel lists off the UI thread. onPostExecute binds
 * MenuListSWAssignmentsAdapter to listMenu and MenuListSWAssignmentsAdapterVa to listMenu1, and
 * both read those same lists. The Back button reopens MenuListAssignments with the same subject
 * id, and Logout ends the session.
 */
package info.priririo.barcodereader;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.priririo.barcodereader.helper.SessionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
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

public class MenuListSWAssignments  extends AppCompatActivity {

	ListView listMenu, listMenu1;
	TextView txtAlert, txtTitle;
	ImageButton btnSearch, imgNavBack, imgRefresh;
	EditText edtKeyword, txtCsSearch;
	TextView edtKeyword1;
	ProgressBar prgLoading;

	String MenuAPI, TaxCurrencyAPI;
	String Keyword, Keyword1, Keyword2;
	int IOConnect =  0;
	DecimalFormat formatData = new DecimalFormat("#.##");

	/**
	 * These are parallel lists indexed by row: entry i of each belongs to the i-th customer_list
	 * object. parseJSONData fills all of them except rollno, sectionid and sectioniid. They are
	 * static so both adapters can read them without a reference to this activity.
	 */
	static ArrayList<Long> subjectidnum = new ArrayList<Long>();
	static ArrayList<String> subjectid = new ArrayList<String>();
	static ArrayList<String> subject_name = new ArrayList<String>();
	static ArrayList<String> rollno = new ArrayList<String>();
	static ArrayList<String> assessment_method = new ArrayList<String>();
	static ArrayList<String> assid = new ArrayList<String>();
	static ArrayList<String> sectionid = new ArrayList<String>();
	static ArrayList<String> sectioniid = new ArrayList<String>();
	static ArrayList<String> assignment_name = new ArrayList<String>();
	static ArrayList<String> subject_code = new ArrayList<String>();
	static ArrayList<String> facultyname = new ArrayList<String>();
	static ArrayList<String> assstadate = new ArrayList<String>();
	static ArrayList<String> asssubdate = new ArrayList<String>();
	static ArrayList<String> asspabdate = new ArrayList<String>();
	static ArrayList<String> actid = new ArrayList<String>();

	static double Tax;
	/**
	 * subjectidx keeps the incoming subject id so the Back handler can pass it on.
	 */
	static String Currency, subjectidx,subjectcodex;
	long id;
	MenuListSWAssignmentsAdapter mla;
	MenuListSWAssignmentsAdapterVa assv;

	String school_name,schooliid1;
	private SessionManager session;
	private Button btnLogout;
	private Button btnBack;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu_list_sw_assignments);
		// Read before the rest of setup because both the request URL and the Back button use it.
		subjectidx = getIntent().getStringExtra("subjectid");

		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		listMenu = (ListView) findViewById (R.id.listMenu);
		listMenu1 = (ListView) findViewById (R.id.listMenu1);

		txtAlert = (TextView) findViewById (R.id.txtAlert);
		session = new SessionManager(getApplicationContext());

		if (!session.isLoggedIn()) {
			logoutUser();
		}

		HashMap<String, String> user = session.getUserDetails();
		String schooliid=user.get("schooliid");
		schooliid1 = schooliid;

		// Build the assignments API URL
		MenuAPI = Utils.MenuSWAssignmentsAPI+"?accesskey="+Utils.AccessKey
				+"&category_id=";



		mla = new MenuListSWAssignmentsAdapter(this);
		assv = new MenuListSWAssignmentsAdapterVa(this);

		// Example: schooliid "12" and subject "7" give a URL ending in &userid=12&subjectid=7,
		// while category_id stays empty.
		MenuAPI = MenuAPI+"&keyword="+Keyword+"&keyword1="+Keyword1+"&keyword2="+Keyword2+"&userid="+schooliid1+"&subjectid="+subjectidx;

		Log.d("MenuApisw",MenuAPI);
		IOConnect = 0;
		listMenu.invalidateViews();
		listMenu1.invalidateViews();
		// Clears the static lists so rows from an earlier visit are not shown while the new load
		// runs.
		clearData();


		// The lists are filled on a worker thread; the row click handler below only has rows to
		// react to once onPostExecute has attached the adapters.
		new getDataTask().execute();

		listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									final int position, long arg3) {
				// An assignment id of "0" means there is no assignment to open
				if(!assid.get(position).equals("0")) {

					// Passes the row's SerialNumber as actid, alongside the subject and assignment
					// ids and the user id. It then finishes this screen, so Back from the detail
					// screen does not return to this list.
					Intent iDetail = new Intent(MenuListSWAssignments.this, MenuListSWAssignmentsInfo.class);
					iDetail.putExtra("subjectid", subjectid.get(position));
					iDetail.putExtra("assignmentid", assid.get(position));
					iDetail.putExtra("actid", actid.get(position));
					iDetail.putExtra("userid", schooliid1);
					startActivity(iDetail);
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
				// Goes back to MenuListAssignments with the subject id this screen was opened
				// with, then finishes.
				Intent intent = new Intent(MenuListSWAssignments.this, MenuListAssignments.class);
				intent.putExtra("subjectid", subjectidx);
				startActivity(intent);
				finish();
			}
		});

	}

	public void minusOne() {
	}

	void clearData() {
		subjectidnum.clear();
		subject_name.clear();
		rollno.clear();
		sectionid.clear();
		sectioniid.clear();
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
	/**
	 * The constructor runs on the UI thread, doInBackground on a worker thread and onPostExecute
	 * back on the UI thread, so only the first and last touch views.
	 */
	public class getDataTask extends AsyncTask<Void, Void, Void> {

		getDataTask() {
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
			// Both lists depend on the same row count, so they appear together; with no rows, only
			// txtAlert appears.
			if (subjectidnum.size() > 0) {
				listMenu.setVisibility(View.VISIBLE);
				listMenu.setAdapter(mla);

				listMenu1.setVisibility(View.VISIBLE);
				listMenu1.setAdapter(assv);
			} else {
				txtAlert.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Expects {"customers_data":[{"customer_list":{...}}, ...]}. getString throws when a key is
	 * absent, so every key read below must be in every row, or parsing stops at that row. Rows
	 * added earlier are kept, that row is dropped, and the error is only printed.
	 */
	public void parseJSONData() {
		// Clears first so a reload replaces rows instead of appending them; this runs on the
		// worker thread, after the clear in onCreate.
		clearData();

		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
			HttpUriRequest httpUriRequest = new HttpGet(MenuAPI);
			HttpResponse httpResponse = httpClient.execute(httpUriRequest);
			InputStream atomInputStream = httpResponse.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(atomInputStream));
			String line;
			String myresult = "";
			while ((line = bufferedReader.readLine()) != null)
				myresult += line;

			JSONObject json = new JSONObject(myresult);

			JSONArray menuitemArray = json.getJSONArray("customers_data");

			for (int i = 0; i < menuitemArray.length(); i++) {

				JSONObject e = menuitemArray.getJSONObject(i);
				JSONObject menuitem = e.getJSONObject("customer_list");

				// SubjectId is read twice: parsed to a long here, and kept as text in subjectid
				// below. Long.parseLong needs a decimal integer string such as "42".
				subjectidnum.add(Long.parseLong(menuitem.getString("SubjectId")));




				subject_name.add(menuitem.getString("SubjectName"));
				assignment_name.add(menuitem.getString("AssignmentName"));

				assid.add(menuitem.getString("AssignmentId"));
				assessment_method.add(menuitem.getString("InternalAssessmentMethod"));

				subjectid.add(menuitem.getString("SubjectId"));
				// This log line reads the lowercase subjectid key, so a row that lacks it throws
				// here after six lists have already grown; the catch below trims them.
				Log.d("subjectid", menuitem.getString("subjectid"));
				subject_code.add(menuitem.getString("SubjectCode"));


				facultyname.add(menuitem.getString("FacultyName"));
				Log.d("facultyname", menuitem.getString("FacultyName"));

				assstadate.add(menuitem.getString("AssstaDate"));
				asssubdate.add(menuitem.getString("AsssubDate"));
				asspabdate.add(menuitem.getString("AsspabDate"));
				// actid is filled last, so its size always equals the number of rows completed
				// without error, and the catch uses it as the reference length.
				actid.add(menuitem.getString("SerialNumber"));

			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// No trimming is needed here, because all reading finishes before the first row is
			// added.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			// A row cut short by a missing key leaves the lists it reached, so they stay parallel
			for (ArrayList<?> list : Arrays.asList(subjectidnum, subject_name, assignment_name, assid, assessment_method,
					subjectid, subject_code, facultyname, assstadate, asssubdate, asspabdate)) {
				// Worked case: two full rows, then a third missing FacultyName. The first seven
				// lists reach 3 while facultyname, the three dates and actid stay at 2, so each
				// list at 3 loses its last entry and all end at 2. One removal per list is enough
				// because only the row in progress can be partial.
				if (list.size() > actid.size()) list.remove(list.size() - 1);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Shared by the session check and the Logout button: it clears the login flag, opens
	 * LoginActivity and finishes this screen.
	 */
	private void logoutUser() {
		session.setLogin(false);
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
