/*
 * Fetches the logged-in student's subjects and shows them as a list with no tap action. onCreate
 * builds the request URL from the session's schooliid and starts getDataTask. Its worker thread
 * runs parseJSONData to refill three static parallel lists, and onPostExecute on the UI thread
 * attaches MenuListStudentSubjectsAdapter when rows arrived, or shows the alert text otherwise.
 * The lists are static, so they are shared by every instance and by the adapter, which reads them
 * by position.
 */
package info.priririo.barcodereader;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
 * Lists the subjects of the logged-in student. Rows come from the static parallel lists below,
 * read directly by MenuListStudentSubjectsAdapter.
 */
public class MenuListStudentSubjects extends AppCompatActivity {

	ListView listMenu;
	TextView txtAlert;
	ProgressBar prgLoading;
	String MenuAPI;

	/**
	 * Only its size is used, as the row count here and in the adapter; the values themselves are
	 * never read.
	 */
	static ArrayList<Long> subjectidnum = new ArrayList<Long>();
	static ArrayList<String> subject_name = new ArrayList<String>();
	static ArrayList<String> subject_code = new ArrayList<String>();

	MenuListStudentSubjectsAdapter mla;
	String schooliid1;
	private SessionManager session;
	private Button btnLogout;
	private Button btnBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_list_student_subjects);

		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		listMenu = (ListView) findViewById (R.id.listMenu);
		txtAlert = (TextView) findViewById (R.id.txtAlert);
		session = new SessionManager(getApplicationContext());

		if (!session.isLoggedIn()) {
			logoutUser();
		}

		HashMap<String, String> user = session.getUserDetails();
		schooliid1 = user.get("schooliid");

		// A missing schooliid becomes the literal text null in the query, since concatenation
		// turns a null reference into "null".
		MenuAPI = Utils.MenuStudentSubjectsAPI+"?accesskey="+Utils.AccessKey+"&userid="+schooliid1;
		mla = new MenuListStudentSubjectsAdapter(MenuListStudentSubjects.this);

		Log.d("MenuApi",MenuAPI);
		// Clears rows left in the shared static lists by an earlier instance before the fetch
		// starts.
		clearData();
		new getDataTask().execute();

		btnLogout = (Button) findViewById(R.id.btnLogout);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutUser();
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuListStudentSubjects.this, StudentsDashboard.class);
				startActivity(intent);
				// finish() removes this screen from the back stack, so Back from StudentsDashboard
				// does not return to it.
				finish();
			}
		});
	}

	/**
	 * Clears the three lists together so they start the same length for the adapter's index
	 * lookups.
	 */
	void clearData() {
		subjectidnum.clear();
		subject_name.clear();
		subject_code.clear();
	}

	public class getDataTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs on the UI thread that creates the task, so it may change views; the spinner is
		 * shown and the alert hidden only when the spinner is not already visible.
		 */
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
			// Zero rows, from an empty array or a caught exception before any row, shows txtAlert
			// instead of the list.
			if (subjectidnum.size() > 0) {
				listMenu.setVisibility(View.VISIBLE);
				listMenu.setAdapter(mla);
			} else {
				txtAlert.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Expects {"customers_data":[{"customer_list":{SubjectId, SubjectName, SubjectCode}}, ...]}.
	 */
	public void parseJSONData() {
		clearData();

		try {
			HttpClient httpClient = new DefaultHttpClient();
			// Connect and socket read timeouts are both 15000 ms; either one ending the wait
			// surfaces as an IOException.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
			HttpUriRequest httpUriRequest = new HttpGet(MenuAPI);
			HttpResponse httpResponse = httpClient.execute(httpUriRequest);
			InputStream atomInputStream = httpResponse.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(atomInputStream));
			String line;
			String myresult = "";
			// readLine strips line breaks, so the lines are joined with none between them, which
			// JSON parsing does not need.
			while ((line = bufferedReader.readLine()) != null)
				myresult += line;

			JSONObject json = new JSONObject(myresult);
			JSONArray menuitemArray = json.getJSONArray("customers_data");

			for (int i = 0; i < menuitemArray.length(); i++) {
				JSONObject menuitem = menuitemArray.getJSONObject(i).getJSONObject("customer_list");
				// SubjectId must be numeric text, or Long.parseLong throws NumberFormatException,
				// which is not among the caught types.
				subjectidnum.add(Long.parseLong(menuitem.getString("SubjectId")));
				subject_name.add(menuitem.getString("SubjectName"));
				subject_code.add(menuitem.getString("SubjectCode"));
			}
		} catch (IOException e) {
			// Errors are only printed; rows added before the failure stay in the lists and are
			// still shown.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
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
