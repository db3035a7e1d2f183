/*
 * Shows, for the logged-in user's school id, a list of subjects with their total, completed and
 * pending assignment counts. onCreate builds the request URL from the session and the static
 * subjectidx, then starts getDataTask. That task's background step, parseJSONData, fetches the
 * reply and splits it into seven parallel static lists. onPostExecute then attaches
 * MenuListAssignmentsAdapter, which reads those same static lists by position to fill each row.
 * Tapping a row opens MenuListSWAssignments for that subject, and the two buttons either log out
 * or return to StudentsDashboard.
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

public class MenuListAssignments extends AppCompatActivity {
	
	/**
	 * These seven static lists are parallel columns: index i in each holds one field of the i-th
	 * entry of the reply. The adapter reads them directly, so they must always be filled and
	 * cleared together.
	 */
	static ArrayList<Long> subjectidnumx = new ArrayList<Long>();
    static ArrayList<String> subject_namex = new ArrayList<String>();
	static ArrayList<String> totalassx = new ArrayList<String>();
	static ArrayList<String> completedassx = new ArrayList<String>();
	static ArrayList<String> pendingassx = new ArrayList<String>();
	static ArrayList<String> asubjectidx = new ArrayList<String>();
    static ArrayList<String> subject_codex = new ArrayList<String>();

	MenuListAssignmentsAdapter mla;
	ListView listMenu;
	ProgressBar prgLoading;
	TextView txtAlert;
	EditText edtKeyword;
	TextView edtKeyword1;
	EditText txtCsSearch;	
	ImageButton btnSearch;
	String MenuAPI;
	
	TextView txtTitle;
	
	ImageButton imgRefresh;
	ImageButton imgNavBack;
	
	long id;
	String school_name;
    String schooliid1;
	
	/**
	 * Static, so it keeps its value across instances of this screen; onCreate appends it to the
	 * request URL and the back button hands it on to StudentsDashboard.
	 */
	static String subjectidx;
	static String subjectcodex;
	static String Currency;
	static double Tax;
	int IOConnect = 0;
	
	 private SessionManager session;
     private Button btnLogout;
     private Button btnBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.menu_list_assignments);

		 	getIntent();

			prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
	
			listMenu = (ListView) findViewById(R.id.listMenu);
			txtAlert = (TextView) findViewById(R.id.txtAlert);
	
			// Session manager
			session = new SessionManager(getApplicationContext());
	
			// When no login is recorded, logoutUser clears the flag, starts LoginActivity and
			// calls finish on this screen.
			if (!session.isLoggedIn()) {
				logoutUser();
			}
			
			// Fetching user details
			HashMap<String, String> user = session.getUserDetails();
				
			// schoolid
			String schooliid = user.get("schooliid");
			
			schooliid1 = schooliid;
	
			// The URL is built in two steps: this one leaves category_id empty, and the append
			// below adds the session's school id and the static subjectidx. For a user id of 12
			// and subjectidx of 5 the query ends in "&category_id=&userid=12&subjectid=5".
			MenuAPI = Utils.MenuAssignmentsAPI + "?accesskey=" + Utils.AccessKey
					+ "&category_id=";
	
			mla = new MenuListAssignmentsAdapter(MenuListAssignments.this);
			
			MenuAPI = MenuAPI + "&userid=" + schooliid1 + "&subjectid=" + subjectidx;
		
			Log.d("MenuApi",MenuAPI);
	
			IOConnect = 0;
			listMenu.invalidateViews();
			// The lists are emptied before the task starts so the screen never shows rows left
			// from an earlier load; parseJSONData clears them again in the background.
			clearData();
			new getDataTask().execute();
	
			// The row position indexes the parallel lists directly, matching the order in which
			// parseJSONData appended the reply's entries.
			listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent iDetail = new Intent(MenuListAssignments.this,MenuListSWAssignments.class);
					// Passes the row's lowercase "subjectid" value, not the numeric SubjectId held
					// in subjectidnumx.
					iDetail.putExtra("subjectid", asubjectidx.get(position));
                    Log.d("asubjectid", asubjectidx.get(position));
					iDetail.putExtra("subjectname", subject_namex.get(position));
					startActivity(iDetail);
				}
			});
			
			btnLogout = (Button) findViewById(R.id.btnLogout);
            btnBack = (Button) findViewById(R.id.btnBack);
			
			/**
             * Logout button click event
             * */
			btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				logoutUser();
            }
			});

            /**
             * Back button click event
             * */
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the static subjectidx on to the dashboard and finishes this screen so
                    // it is not left on the back stack.
                    Intent intent = new Intent(MenuListAssignments.this, StudentsDashboard.class);
                    intent.putExtra("subjectid", subjectidx);
                    startActivity(intent);
                    finish();
                }
            });
    }

    public void minusOne(){

    };
	/**
	 * Empties all seven parallel lists together so their lengths stay equal for the adapter.
	 */
	void clearData() {
		subjectidnumx.clear();
        subject_namex.clear();
		asubjectidx.clear();
		totalassx.clear();
		completedassx.clear();
		pendingassx.clear();
        subject_codex.clear();
	}

	/**
	 * Runs parseJSONData off the UI thread, then switches the screen from the progress bar to
	 * either the list or the alert text.
	 */
	public class getDataTask extends AsyncTask<Void, Void, Void> {
		
		/**
		 * The constructor runs where the task is created, in onCreate on the UI thread, so it can
		 * show the progress bar and hide the alert before the request starts.
		 */
		getDataTask() {
			if (prgLoading.isShown() != true) {
				prgLoading.setVisibility(View.VISIBLE);
				txtAlert.setVisibility(View.GONE);
			}

		}

		

		@Override
		protected Void doInBackground(Void... unused) {
			parseJSONData();
			return (null);
		}

		@Override
		protected void onPostExecute(Void unused) {
			
			
			prgLoading.setVisibility(View.GONE);
			// A failed request leaves subjectidnumx empty, the same as a reply with no entries, and
			// both show the alert instead of the list.
			if (subjectidnumx.size() > 0) {
				listMenu.setVisibility(View.VISIBLE);
				listMenu.setAdapter(mla);
			} else {
				txtAlert.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sends a GET to MenuAPI with 15-second connect and read timeouts and reads the whole body as
	 * one string. It expects an object whose customers_data array holds entries that each wrap a
	 * customer_list object, and each entry appends one value to every parallel list. IO and JSON
	 * errors are printed and end the parse.
	 */
	public void parseJSONData() {
		clearData();
		JSONObject jsonObject = null;
		try {
			HttpClient client = new DefaultHttpClient();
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
			// Lines are joined with no separator, because readLine strips the line endings.
			while ((line = in.readLine()) != null)
				atomContentStr += line;

			JSONObject jsonResponse = new JSONObject(atomContentStr);
			JSONArray jsonArray = jsonResponse.getJSONArray("customers_data");
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				JSONObject customer = jsonObject.getJSONObject("customer_list");
				// SubjectId arrives as a string and is parsed to a long; the adapter takes its row
				// count from this list.
				subjectidnumx.add(Long.parseLong(customer.getString("SubjectId")));
				subject_namex.add(customer.getString("SubjectName"));
                Log.d("subject_namex",customer.getString("SubjectId"));
				// The lowercase subjectid key is separate from SubjectId; it is shown in the row's
				// txtSidText.
				asubjectidx.add(customer.getString("subjectid"));
				totalassx.add(customer.getString("total_assignments"));
                completedassx.add(customer.getString("completed_assignments"));
				pendingassx.add(customer.getString("pending_assignments"));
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
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	/**
	 * Clears the stored login flag before opening LoginActivity, then finishes this screen.
	 */
	private void logoutUser() {
		session.setLogin(false);
		
		Intent intent = new Intent(MenuListAssignments.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
