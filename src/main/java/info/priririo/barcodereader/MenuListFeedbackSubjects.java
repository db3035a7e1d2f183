/*
 * Shows the signed-in user's subjects in a list and opens FeedbackForm for the one tapped.
 * onCreate reads schooliid from SessionManager, builds the request URL into MenuAPI, then starts
 * getDataTask. The task's constructor shows the progress bar on the UI thread, and doInBackground
 * runs parseJSONData on a worker thread to fill the static lists. onPostExecute then attaches
 * MenuListFeedbackSubjectsAdapter, but only when at least one row arrived. Those static lists are
 * the shared state: this class fills them and the adapter and click handler read them by position,
 * so the lists they read must stay the same length.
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

		public class MenuListFeedbackSubjects  extends AppCompatActivity {
		
		ListView listMenu;
		TextView txtAlert, txtTitle;
		ImageButton btnSearch, imgNavBack, imgRefresh;
		EditText edtKeyword, txtCsSearch;
		TextView edtKeyword1;
		ProgressBar prgLoading;
		
		/**
		 * Once onCreate finishes, MenuAPI holds the full request URL, and parseJSONData sends it
		 * unchanged.
		 */
		String MenuAPI, TaxCurrencyAPI;
		String Keyword, Keyword1, Keyword2;
		int IOConnect =  0;
		DecimalFormat formatData = new DecimalFormat("#.##");
		
		/**
		 * Static so the adapter can read them directly. Row count is subjectidnum.size(). Only
		 * subjectidnum, subject_name, subjectid and subject_code are filled here; the others stay empty.
		 */
		static ArrayList<Long> subjectidnum = new ArrayList<Long>();
		static ArrayList<String> subjectid = new ArrayList<String>();
		static ArrayList<String> subject_name = new ArrayList<String>();
		static ArrayList<String> rollno = new ArrayList<String>();
		static ArrayList<String> sectionid = new ArrayList<String>();
		static ArrayList<String> sectioniid = new ArrayList<String>();
		static ArrayList<String> cname = new ArrayList<String>();
		static ArrayList<String> subject_code = new ArrayList<String>();
		static double Tax;
		static String Currency;
		long id;
		MenuListFeedbackSubjectsAdapter mla;
		
		String school_name,schooliid1;
		private SessionManager session;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
					setContentView(R.layout.menu_list_feedback_subjects);
			
			
			prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
			listMenu = (ListView) findViewById (R.id.listMenu);
			txtAlert = (TextView) findViewById (R.id.txtAlert);
			session = new SessionManager(getApplicationContext());

			if (!session.isLoggedIn()) {
				logoutUser();
			}

			HashMap<String, String> user = session.getUserDetails();
			// The school id saved at login is sent as the userid query parameter of the request.
			String schooliid=user.get("schooliid");
			schooliid1 = schooliid;

	
			// Build the subjects API URL
			MenuAPI = Utils.MenuStudentSubjectsAPI+"?accesskey="+Utils.AccessKey
					+"&category_id=";



			mla = new MenuListFeedbackSubjectsAdapter(MenuListFeedbackSubjects.this);



			// Appends the filter parameters to the base built above; category_id keeps an empty
			// value because nothing follows its equals sign. Example: with schooliid "12" the URL
			// ends in &userid=12.
			MenuAPI = MenuAPI+"&keyword="+Keyword+"&keyword1="+Keyword1+"&keyword2="+Keyword2+"&userid="+schooliid1;

			Log.d("MenuApi",MenuAPI);
			IOConnect = 0;
			listMenu.invalidateViews();
			// Empties the static lists before the task starts, so rows from an earlier visit are
			// not shown while loading; parseJSONData clears them again on the worker thread.
			clearData();


			// An AsyncTask instance can run only once, so each load needs a new task.
			new getDataTask().execute();

			
			// The list only has rows after onPostExecute has attached the adapter, so each tapped
			// position is a valid index into the parallel lists.
			listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> arg0, View arg1,
	                    final int position, long arg3) {
					Intent iDetail = new Intent(MenuListFeedbackSubjects.this, FeedbackForm.class);
					// position indexes the parallel lists. "subjectname" carries SubjectName,
					// which is stored in subject_name.
					iDetail.putExtra("subjectid", subjectid.get(position));
					iDetail.putExtra("subjectname", subject_name.get(position));
					startActivity(iDetail);

	            }
	        }); 
			
		}

		public void minusOne() {
		}
		
		/**
		 * Resets all eight static lists to empty; static lists outlive any one activity instance,
		 * so without this, rows would pile up across loads.
		 */
		void clearData() {
			subjectidnum.clear();
			subject_name.clear();
			rollno.clear();
			sectionid.clear();
			sectioniid.clear();
			cname.clear();
			subject_code.clear();
			subjectid.clear();

		}
		/**
		 * Works in three phases: the constructor runs on the calling UI thread, doInBackground on
		 * a worker thread, and onPostExecute back on the UI thread, where views may be touched.
		 */
		public class getDataTask extends AsyncTask<Void, Void, Void> {
			
			getDataTask() {
				// Shows the progress bar and hides the empty-list message at construction, before
				// execute is called.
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
				// The row count decides the outcome: zero rows, whether from an empty array or a
				// failed request, skip attaching the adapter and show txtAlert instead.
				if (subjectidnum.size() > 0) {
					listMenu.setVisibility(View.VISIBLE);
					listMenu.setAdapter(mla);
				} else {
					txtAlert.setVisibility(View.VISIBLE);
				}
			}
		}
		/**
		 * Fetches MenuAPI with 15-second connect and read timeouts, joins the body lines with no
		 * separator, and expects {"customers_data":[{"customer_list":{...}}, ...]}. It must run
		 * off the UI thread, because network calls on the main thread throw, so getDataTask calls
		 * it from doInBackground. A missing key or malformed JSON raises JSONException, which is
		 * only printed, and rows added before it stay.
		 */
		public void parseJSONData() {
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

					// Long.parseLong needs SubjectId to be a decimal integer string such as "42";
					// this list's size sets the row count.
					subjectidnum.add(Long.parseLong(menuitem.getString("SubjectId")));




					subject_name.add(menuitem.getString("SubjectName"));
					// Read from the lowercase subjectid key, which is distinct from SubjectId
					// above; this value is what the click handler passes to FeedbackForm.
					subjectid.add(menuitem.getString("subjectid"));
					Log.d("subjectid", menuitem.getString("subjectid"));
					subject_code.add(menuitem.getString("SubjectCode"));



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
		 * Clears the stored login flag, opens LoginActivity and finishes this activity, so Back
		 * does not return here.
		 */
		private void logoutUser() {
			session.setLogin(false);
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
}
