/*
 * Fetches the logged-in user's classes from a web service and shows them as a tappable list.
 * onCreate builds the request URL from the session's schooliid, then starts getDataTask, whose
 * worker thread calls parseJSONData to refill four static parallel lists. onPostExecute, back on
 * the UI thread, attaches MenuListAdapter only once those lists are filled, or shows the alert
 * text when none came back. A tap sends the row's subject id and code to MainActivity. The lists
 * are static, so every instance shares them, and entry i of each list describes the same class.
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
import java.net.MalformedURLException;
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
 * Lists the classes of the logged-in user. A tap opens the scanner (MainActivity) for that class.
 */
public class MenuList extends AppCompatActivity {

	/**
	 * Parallel lists, one entry per class, read directly by MenuListAdapter.
	 */
	static ArrayList<Long> subjectidnumx = new ArrayList<Long>();
	static ArrayList<String> subject_namex = new ArrayList<String>();
	static ArrayList<String> asubjectidx = new ArrayList<String>();
	static ArrayList<String> subject_codex = new ArrayList<String>();

	MenuListAdapter mla;
	ListView listMenu;
	ProgressBar prgLoading;
	TextView txtAlert;
	/**
	 * Full request URL, built once in onCreate and read later by parseJSONData on the worker
	 * thread.
	 */
	String MenuAPI;

	private SessionManager session;
	private Button btnLogout;
	private Button btnBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_list);

		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		listMenu = (ListView) findViewById(R.id.listMenu);
		txtAlert = (TextView) findViewById(R.id.txtAlert);

		session = new SessionManager(getApplicationContext());

		if (!session.isLoggedIn()) {
			logoutUser();
		}

		HashMap<String, String> user = session.getUserDetails();
		String schooliid = user.get("schooliid");

		// A missing schooliid becomes the literal text null in the query, because string
		// concatenation turns a null reference into "null".
		MenuAPI = Utils.MenuAPI + "?accesskey=" + Utils.AccessKey + "&userid=" + schooliid;
		Log.d("MenuApi", MenuAPI);

		// Created now but attached to listMenu only in onPostExecute, after the lists hold the
		// fetched rows.
		mla = new MenuListAdapter(MenuList.this);
		// Empties the shared static lists before the task starts, so rows left by an earlier
		// instance are neither shown nor counted.
		clearData();
		new getDataTask().execute();

		listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent iDetail = new Intent(MenuList.this, MainActivity.class);
				// position indexes the static lists directly; this lines up because the adapter
				// builds its rows from those same lists in the same order.
				iDetail.putExtra("subjectid", asubjectidx.get(position));
				Log.d("asubjectid", asubjectidx.get(position));
				iDetail.putExtra("subjectcode", subject_codex.get(position));
				startActivity(iDetail);
			}
		});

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
				Intent intent = new Intent(MenuList.this, FacultyDashboard.class);
				startActivity(intent);
				// finish() removes this screen from the back stack, so Back from FacultyDashboard
				// does not return to it.
				finish();
			}
		});
	}

	/**
	 * Clears all four lists together, since the adapter reads several of them at one index and
	 * needs them the same length.
	 */
	void clearData() {
		subjectidnumx.clear();
		subject_namex.clear();
		asubjectidx.clear();
		subject_codex.clear();
	}

	public class getDataTask extends AsyncTask<Void, Void, Void> {

		/**
		 * The constructor runs on the thread that creates the task, here the UI thread in
		 * onCreate, so it may touch views; the spinner is shown and the alert hidden only when the
		 * spinner is not already visible.
		 */
		getDataTask() {
			if (prgLoading.isShown() != true) {
				prgLoading.setVisibility(View.VISIBLE);
				txtAlert.setVisibility(View.GONE);
			}
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// Runs off the UI thread: the network call and the list filling happen here, and no
			// views are touched.
			parseJSONData();
			return (null);
		}

		@Override
		protected void onPostExecute(Void unused) {
			prgLoading.setVisibility(View.GONE);
			// The size of subjectidnumx is the row count, the same value the adapter's getCount
			// returns; zero rows, from an empty array or a caught exception, shows txtAlert
			// instead.
			if (subjectidnumx.size() > 0) {
				listMenu.setVisibility(View.VISIBLE);
				listMenu.setAdapter(mla);
			} else {
				txtAlert.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fills the four lists from a response shaped {"customers_data":[{"customer_list":{...}},
	 * ...]}. It clears them first, so repeated calls do not append duplicates. Any IOException or
	 * JSONException is printed and swallowed, and rows added before the failure stay in the lists.
	 */
	public void parseJSONData() {
		clearData();
		JSONObject jsonObject = null;
		try {
			HttpClient client = new DefaultHttpClient();
			// Both the connect timeout and the socket read timeout are 15000 ms, so a stalled
			// server ends the request with an IOException after 15 seconds.
			HttpConnectionParams.setConnectionTimeout(client.getParams(),
					15000); // Timeout Limit
			HttpConnectionParams.setSoTimeout(client.getParams(), 15000);

			HttpUriRequest request = new HttpGet(MenuAPI);
			HttpResponse response = client.execute(request);

			InputStream atomInputStream = response.getEntity().getContent();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					atomInputStream));
			String line = "";
			String atomContentStr = "";
			// readLine drops line breaks, so the lines are joined with nothing between them; JSON
			// needs no line breaks between tokens.
			while ((line = in.readLine()) != null)
				atomContentStr += line;

			JSONObject jsonResponse = new JSONObject(atomContentStr);
			JSONArray jsonArray = jsonResponse.getJSONArray("customers_data");
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				JSONObject customer = jsonObject.getJSONObject("customer_list");
				// SubjectId must be a numeric string. Long.parseLong throws NumberFormatException
				// for any other value, and that exception is not one of the types caught below.
				subjectidnumx.add(Long.parseLong(customer.getString("SubjectId")));
				subject_namex.add(customer.getString("SubjectName"));
				// JSON keys are case-sensitive, so lowercase subjectid is a separate field from
				// SubjectId; this value is the one handed to MainActivity on a tap.
				asubjectidx.add(customer.getString("subjectid"));
				subject_codex.add(customer.getString("SubjectCode"));
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void logoutUser() {
		// The flag is cleared before navigating, so a later isLoggedIn check on this session
		// reports false.
		session.setLogin(false);

		Intent intent = new Intent(MenuList.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
