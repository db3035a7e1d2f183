/*
 * Fetches the repository files of the logged-in student's subjects and lists them; tapping a row
 * saves that file under a pdf folder in external storage and asks another app to view it. onCreate
 * replaces the VM StrictMode policy, builds the request URL from the session's schooliid and
 * starts getDataTask. The task refills four static parallel lists on a worker thread, and
 * onPostExecute attaches MenuListStudentSubjectsRepAdapter afterwards. The tap handler reads
 * filename and fileurl at the tapped position, so those lists must stay aligned with the rows the
 * adapter shows.
 */
package info.priririo.barcodereader;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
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
import java.io.File;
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
 * Lists the repository files of the student's subjects. A tap downloads the row's file into
 * <external storage>/pdf and opens it.
 */
public class MenuListStudentSubjectsRep extends AppCompatActivity {

	ListView listMenu;
	TextView txtAlert;
	ProgressBar prgLoading;
	String MenuAPI;

	/**
	 * Only its size is used, as the row count in onPostExecute.
	 */
	static ArrayList<Long> subjectidnum = new ArrayList<Long>();
	static ArrayList<String> subject_name = new ArrayList<String>();
	static ArrayList<String> filename = new ArrayList<String>();
	static ArrayList<String> fileurl = new ArrayList<String>();

	MenuListStudentSubjectsRepAdapter mla;
	String schooliid1;
	private SessionManager session;
	private Button btnLogout;
	private Button btnBack;
	/**
	 * A fresh builder with no VM checks enabled on it.
	 */
	StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_list_student_subjects_rep);
		StrictMode.setVmPolicy(builder.build());

		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		listMenu = (ListView) findViewById (R.id.listMenu);
		txtAlert = (TextView) findViewById (R.id.txtAlert);
		session = new SessionManager(getApplicationContext());

		if (!session.isLoggedIn()) {
			logoutUser();
		}

		HashMap<String, String> user = session.getUserDetails();
		schooliid1 = user.get("schooliid");

		// A missing schooliid becomes the literal text null in the query.
		MenuAPI = Utils.MenuStudentRepositoryAPI+"?accesskey="+Utils.AccessKey+"&userid="+schooliid1;
		mla = new MenuListStudentSubjectsRepAdapter(MenuListStudentSubjectsRep.this);

		Log.d("MenuApi",MenuAPI);
		clearData();
		new getDataTask().execute();

		listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									final int position, long arg3) {
				// The folder path and the file name come from external storage and from the row's
				// FileName value at this position.
				String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
				File folder = new File(extStorageDirectory, "pdf");
				// mkdir creates only the last directory and returns false, with no exception, when
				// pdf already exists.
				folder.mkdir();
				File file = new File(folder, filename.get(position));
				try {
					// createNewFile returns false and leaves the file untouched when it already
					// exists, so tapping the same row again targets the same path.
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				Log.d("responseiurl", fileurl.get(position));
				Downloader.DownloadFile(fileurl.get(position), file);

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(file);
				intent.setDataAndType(uri, "*/*");
				// Grants the receiving app read access to the Uri it is given.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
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
				Intent intent = new Intent(MenuListStudentSubjectsRep.this, StudentsDashboard.class);
				startActivity(intent);
				// finish() removes this screen from the back stack, so Back from StudentsDashboard
				// does not return to it.
				finish();
			}
		});
	}

	/**
	 * Clears the four lists together so the row index stays valid in all of them.
	 */
	void clearData() {
		subjectidnum.clear();
		subject_name.clear();
		filename.clear();
		fileurl.clear();
	}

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
			// The row count is the size of subjectidnum; zero rows shows txtAlert instead of the
			// list.
			if (subjectidnum.size() > 0) {
				listMenu.setVisibility(View.VISIBLE);
				listMenu.setAdapter(mla);
			} else {
				txtAlert.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Expects {"customers_data":[{"customer_list":{SubjectId, SubjectName, FileName, url}}, ...]}.
	 */
	public void parseJSONData() {
		// Clearing here as well as in onCreate means each parse starts from empty lists.
		clearData();

		try {
			HttpClient httpClient = new DefaultHttpClient();
			// Connect and socket read timeouts are both 15000 ms; a timeout surfaces as an
			// IOException before any row is added.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
			HttpUriRequest httpUriRequest = new HttpGet(MenuAPI);
			HttpResponse httpResponse = httpClient.execute(httpUriRequest);
			InputStream atomInputStream = httpResponse.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(atomInputStream));
			String line;
			String myresult = "";
			// readLine strips line breaks, so the lines are joined with none between them.
			while ((line = bufferedReader.readLine()) != null)
				myresult += line;

			JSONObject json = new JSONObject(myresult);
			JSONArray menuitemArray = json.getJSONArray("customers_data");

			for (int i = 0; i < menuitemArray.length(); i++) {
				JSONObject menuitem = menuitemArray.getJSONObject(i).getJSONObject("customer_list");
				subjectidnum.add(Long.parseLong(menuitem.getString("SubjectId")));
				subject_name.add(menuitem.getString("SubjectName"));
				filename.add(menuitem.getString("FileName"));
				// The url key is lowercase while the others are capitalised; JSON keys are
				// case-sensitive, so the response must match exactly.
				fileurl.add(menuitem.getString("url"));
			}
		} catch (IOException e) {
			// Errors are only printed; the list then shows whatever rows were added before the
			// failure, or the alert if none were.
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
