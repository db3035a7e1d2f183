/*
 * Shows the full details of one assignment as a table and lets the student open it, either as a
 * timed quiz or as an attachment view. onCreate reads the subject, assignment, activity and user
 * ids from the launching intent, builds the details URL and starts getDataTask. That task
 * downloads the JSON text on a background thread through parseJSONData, then calls filltable on
 * the UI thread to add label and value rows. filltable also copies the title, dates, type and quiz
 * time window into static fields, which the submit button reads, so the button does nothing until
 * loading has finished. For quizzes the button first fetches the server's current time through
 * makeGETRequest and opens the quiz only when that time lies inside the start and end window.
 */
package info.priririo.barcodereader;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import info.priririo.barcodereader.helper.SessionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields set by onCreate and filltable; the static ones outlive this instance and
 * are shared by every instance of the activity, so a new opening starts with the previous
 * opening's values until they are overwritten.
 */
public class MenuListSWAssignmentsInfo extends AppCompatActivity {
	/**
	 * Full details URL, built once in onCreate and read by parseJSONData on the background thread,
	 * so it must be set before getDataTask is executed.
	 */
	String MenuAPI;
	private Button btnBack;
	private Button btnSubmitassignment;
	/**
	 * Log tag for the makeGETRequest output, taken from another activity's class name.
	 */
	private static final String TAG = RegisterActivity.class.getSimpleName();
	ProgressBar prgLoading;
	TextView txtAlert;
	long id;
	/**
	 * Response body, collected by parseJSONData and parsed by filltable; it starts empty and each
	 * run appends to it, so it holds one JSON document only while the task runs once per instance.
	 */
	String jsonText = "";
	/**
	 * Ids from the launching intent, forwarded unchanged as extras to whichever screen is opened
	 * next.
	 */
	static String actidx;
	static String subjectidx;
	static String assignmentidx;
	static String useridx;
	int IOConnect = 0;
	/**
	 * Assignment values copied out of the response by filltable and sent as extras when the
	 * assignment is opened; with several response entries the last one parsed wins.
	 */
	static String assignmentTitle;
	static String submissionDate;
	static String subjectnamex;
	static String assPubDatex;
	/**
	 * Decides what the submit button does: "Quiz" goes through the time check, any other non-null
	 * value opens the attachment view, and null means the details have not loaded.
	 */
	static String asstype;
	static String errorMsg1;
	static String errorMsg2;
	/**
	 * Table that filltable appends to; each field becomes a label row followed by a value row.
	 */
	TableLayout stk;
	MenuListSWAssignmentsAdapter mla;
    /**
     * Quiz window and server time as HH:mm:ss text; StartTime and EndTime are filled only when
     * AssessmentMethod is "1", and CurrentTime is reset and fetched again on every quiz button
     * press.
     */
    static String StartTime;
    static String EndTime;
    static String CurrentTime;
	/**
	 * Holds the login flag and the user details that supply the school id for the URL.
	 */
	private SessionManager session;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those calls find nothing.
		setContentView(R.layout.menu_list_sw_assignmentsifno);
		Intent intent = getIntent();
		// getStringExtra returns null for an absent extra, and a null id is then concatenated into
		// the URL as the text null.
		subjectidx = intent.getStringExtra("subjectid");
		assignmentidx = intent.getStringExtra("assignmentid");
		actidx = intent.getStringExtra("actid");
		useridx = intent.getStringExtra("userid");
		// prgLoading must be found before getDataTask is created, because the task's constructor
		// reads it.
		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		txtAlert = (TextView) findViewById(R.id.txtAlert);
		stk = (TableLayout) findViewById(R.id.table_assignment);
		session = new SessionManager(getApplicationContext());
		// A session that is not logged in is sent to the login screen through logoutUser.
		if (!session.isLoggedIn()) {
			logoutUser();
		}
		// The school id from the session, not the userid extra, is what the URL sends as userid.
		String schooliid = session.getUserDetails().get("schooliid");
		// category_id is sent with no value; with subject 7 and assignment 42 the query ends in
		// &userid=<school id>&subjectid=7&assignmentid=42.
		MenuAPI = Utils.MenuAssignmentsinfoAPI + "?accesskey="
				+ Utils.AccessKey + "&category_id=";
		MenuAPI =  MenuAPI + "&userid=" + schooliid + "&subjectid="
				+ subjectidx + "&assignmentid=" + assignmentidx;
		// Logged without the access key
		Log.d("MenuApiassinfo", Utils.MenuAssignmentsinfoAPI + "?userid=" + schooliid
				+ "&subjectid=" + subjectidx + "&assignmentid=" + assignmentidx);
		IOConnect = 0;
		// the type of an earlier assignment does not stand for this one while it loads
		asstype = null;
		// The download runs off the UI thread; filltable then runs on the UI thread, so the table
		// is only changed from there.
		new getDataTask().execute();
		btnSubmitassignment = (Button) findViewById(R.id.btnSubmit);
		btnBack = (Button) findViewById(R.id.btnBack);
		// Back leads to the subject's assignment list.
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Back to the assignment list of the subject
				Intent intent = new Intent(MenuListSWAssignmentsInfo.this,
						MenuListSWAssignments.class);
				// Only subjectid is passed back; the list is started anew and this screen
				// finished, so pressing Back there does not return here.
				intent.putExtra("subjectid", subjectidx);
				startActivity(intent);
				finish();
			}
		});

		// Opens the loaded assignment according to asstype.
		btnSubmitassignment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// nothing to open until the assignment has loaded
				if (asstype == null) {
					return;
				}
				// Exact, case-sensitive match; any other type takes the attachment branch.
				if (asstype.equals("Quiz")) {
					// The intent is filled now but only started from onPostExecute once the time
					// check passes.
					Intent intent = new Intent(
							MenuListSWAssignmentsInfo.this,
							QuizInstructionBox.class);
					intent.putExtra("actid", actidx);
					intent.putExtra("subjectid", subjectidx);
					intent.putExtra("assignmentid", assignmentidx);
					intent.putExtra("userid", useridx);
					intent.putExtra("subjectname", subjectnamex);
					intent.putExtra("assignmenttitle", assignmentTitle);
					intent.putExtra("assSubDate", submissionDate);
					intent.putExtra("assPubDate", assPubDatex);
					intent.putExtra("AssType", asstype);
                    intent.putExtra("StartTime", StartTime);
                    intent.putExtra("EndTime", EndTime);
                    // The pattern holds only hours, minutes and seconds, so the three times are
                    // compared by time of day alone and no date enters the check.
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                    // Cleared before each check so a time from the details response or an earlier
                    // press is not reused.
                    CurrentTime = "";
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    // Sent as the query string get_time=123.
                    nameValuePairs.add(new BasicNameValuePair("get_time", "123"));

                    String URL_GET_CURRENTTIME = "http://www.campus-admin.example/locator/api/get_currenttime.php";
                    // The network call runs in doInBackground off the UI thread; onPostExecute
                    // runs afterwards on the UI thread, so CurrentTime is already written when it
                    // is parsed there.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // The returned body is not used; the call matters for storing the
                            // server time in CurrentTime.
                            makeGETRequest(URL_GET_CURRENTTIME, nameValuePairs);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            Date sttime;
                            try {
                                sttime = format.parse(StartTime);
                                Date edtime = format.parse(EndTime);
                                Date cttime = format.parse(CurrentTime);
                                Log.d("times", StartTime);
                                Log.d("timec", CurrentTime);
                                // Start later than now means the window has not opened: start
                                // 10:00:00 with server time 09:59:30 gives this toast.
                                if (sttime.compareTo(cttime) > 0) {
                                    Toast.makeText(getApplicationContext(),
                                            "Quiz Time has Not Started! ",
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    // End earlier than now means it has closed: end 10:30:00 with
                                    // server time 10:31:00 gives this toast. A time equal to start
                                    // or end falls through to the open branch, so both bounds
                                    // count as inside.
                                    if (edtime.compareTo(cttime) < 0) {
                                        Toast.makeText(getApplicationContext(),
                                                "Quiz Time has completed! ",
                                                Toast.LENGTH_LONG).show();
                                    } else {
                                        // Inside the window, for example 10:15:00 with start
                                        // 10:00:00 and end 10:30:00, the quiz opens and this
                                        // screen closes.
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }.execute();
				} else {
					// Non-quiz types open the attachment view at once, with no time check and
					// without the StartTime, EndTime and AssType extras.
					Intent intent = new Intent(
							MenuListSWAssignmentsInfo.this,
							AssignmentAttachmentView.class);
					intent.putExtra("actid", actidx);
					intent.putExtra("subjectid", subjectidx);
					intent.putExtra("assignmentid", assignmentidx);
					intent.putExtra("userid", useridx);
					intent.putExtra("subjectname", subjectnamex);
					intent.putExtra("assignmenttitle", assignmentTitle);
					intent.putExtra("assSubDate", submissionDate);
					intent.putExtra("assPubDate", assPubDatex);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/**
	 * Sends a GET with the pairs URL-encoded as UTF-8 in the query string, logs the body, and when
	 * it is JSON shaped as {"timedata":{"error":false,"CurrentTimef":...}} stores that time in
	 * CurrentTime. Returns the raw body, or the initial empty result when the request fails before
	 * a body is read. It blocks on the network, so it must be called off the UI thread.
	 */
	public String makeGETRequest(String url,
								  List<NameValuePair> nameValuePairs) {
		String result = "";

		try {

			HttpClient httpClient = new DefaultHttpClient();
			// The url must not already carry a query, since a ? is always appended; the list
			// [(get_time, 123)] becomes get_time=123.
			String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
			url += "?" + paramString;
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);

			// receive response as a string
			HttpEntity httpentity = httpResponse.getEntity();
			// Reads the whole body into one string.
			result = EntityUtils.toString(httpentity);


			Log.d(TAG, "POST Response >>> " + result);

			try {
				JSONObject jObject = new JSONObject(result);
				JSONObject jObject_subscriber = jObject
						.getJSONObject("timedata");
				// error is a required key; if it is missing a JSONException is thrown and
				// CurrentTime keeps its previous value.
				boolean error = jObject_subscriber.getBoolean("error");
				Log.d("error", String.valueOf(error));
				// When error is true CurrentTime is left as the caller set it, so the parse in
				// onPostExecute then throws.
				if (!error) {
                    CurrentTime = jObject_subscriber.getString("CurrentTimef");
					Log.d("timec", String.valueOf(CurrentTime));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (final UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (final ClientProtocolException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "POST Response >>> " + result);
		return result;
	}

    public void minusOne() {

    }

	/**
	 * Downloads the response for MenuAPI and appends it line by line to jsonText, which is its
	 * only effect; it returns null. Line breaks are dropped, which keeps valid JSON valid because
	 * raw line breaks can only sit between tokens. It blocks on the network and runs from
	 * getDataTask.doInBackground.
	 */
	public Void parseJSONData() {
		// Fetches the JSON Feed from the server-side
		try {
			HttpClient client = new DefaultHttpClient();
			// Waits 15000 ms to connect and gives up after 15000 ms without data while reading.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
			HttpUriRequest request = new HttpGet(MenuAPI);
			HttpResponse response = client.execute(request);

			InputStream atomInputStream = response.getEntity().getContent();

			// With no charset given, InputStreamReader decodes with the platform default, which on
			// Android is UTF-8.
			BufferedReader in = new BufferedReader(new InputStreamReader(
					atomInputStream));
			String line;
			while ((line = in.readLine()) != null) {

				// Appends rather than assigns, so a second run on the same instance would put two
				// documents in jsonText.
				jsonText = jsonText + line;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * One-shot task linking the download to the table: its constructor shows the spinner,
	 * doInBackground downloads, and onPostExecute hides the spinner and builds the table. As an
	 * inner class it uses the activity's fields directly.
	 */
	public class getDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			MenuListSWAssignmentsInfo.this.parseJSONData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The spinner is hidden whether or not the download worked; filltable then decides if
			// there is anything to show.
			MenuListSWAssignmentsInfo.this.prgLoading.setVisibility(View.GONE);
			MenuListSWAssignmentsInfo.this.filltable();
		}

		/**
		 * Runs on the thread that creates the task, here the UI thread inside onCreate, which is
		 * why it may change the spinner's visibility.
		 */
		getDataTask() {
			if (!MenuListSWAssignmentsInfo.this.prgLoading.isShown()) {
				MenuListSWAssignmentsInfo.this.prgLoading
						.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Turns jsonText into table rows: one Assignment Details title row, then for each element of
	 * assignments_data a label row and value row per field. It also copies the values the submit
	 * button needs into the static fields. It must run on the UI thread after parseJSONData has
	 * finished.
	 */
	public void filltable() {
		JSONObject json = null;
		try {
			// Text that is not a single JSON object throws here and leaves json null.
			json = new JSONObject(jsonText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// No usable response, nothing to show
		if (json == null) {
			return;
		}

		JSONArray data = null;
		try {
			// A missing or non-array assignments_data also ends without adding rows.
			data = json.getJSONArray("assignments_data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (data == null) {
			return;
		}
		int size = data.length();
		Log.d("valp", String.valueOf(size));
		// Create a new row to be added.
		TableRow tr = new TableRow(MenuListSWAssignmentsInfo.this);
		tr.setBackgroundColor(Color.DKGRAY);
		tr.setMinimumWidth(400);

		// Set value for each column.
		TextView tv_header = new TextView(MenuListSWAssignmentsInfo.this);
		tv_header.setText(" Assignment Details ");
		tv_header.setTextColor(Color.WHITE);
		tv_header.setPadding(8, 8, 8, 8);
		tv_header.setBackgroundColor(Color.rgb(204, 102, 00));
		tr.addView(tv_header);
		stk.addView(tr);

        // Each element adds its own block of rows, so a response with two elements shows every
        // label twice.
        for (int i = 0; i < size; i++) {
			// The try covers a whole element: the first missing key throws, rows already added
			// stay, the rest of that element is skipped and the loop moves to the next element.
			try {
				JSONObject another_json_object = data.getJSONObject(i);
				// Each element must hold an assignmentdetails object; every value below is read
				// from it as a string.
				JSONObject menu = another_json_object
						.getJSONObject("assignmentdetails");
				// Stored before any row is built, so these fields keep their values even if a
				// later key of the same element is missing.
				assignmentTitle = menu.getString("AssignmentTitle");
				Log.d("AssignmentTitle",
						menu.getString("AssignmentTitle"));
				submissionDate = menu.getString("AssSubDate");
				subjectnamex = menu.getString("SubjectName");
				assPubDatex = menu.getString("AssPubDate");
				asstype = menu.getString("AssignmentType");
                String AssessmentMethod = menu.getString("AssessmentMethod");
                // Only the exact string "1" marks a timed assessment; it decides both whether the
                // times are read here and whether the time row closes this element's block.
                if(AssessmentMethod.equals("1")) {
                    StartTime = menu.getString("StartTimef");
                    EndTime = menu.getString("EndTimef");
                    // This value is not used by the quiz check, which clears it and fetches the
                    // server time again when the button is pressed.
                    CurrentTime = menu.getString("CurrentTimef");
                }

				// Create a new row to be added.
				TableRow tr_head_a = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_a.setBackgroundColor(Color.DKGRAY);
				tr_head_a.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_a = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_a.setText("Semester Name ");
				tv_header_a.setTextColor(Color.WHITE);
				tv_header_a.setPadding(8, 8, 8, 8);
				tv_header_a.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_a.addView(tv_header_a);
				stk.addView(tr_head_a);
				// Create a new row to be added.
				TableRow tr_a = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_a = new TextView(MenuListSWAssignmentsInfo.this);
				tv_a.setText("" + i * 15 / 32 * 10);
				tv_a.setText(menu.getString("SemesterName"));
				tv_a.setPadding(8, 8, 8, 8);
				tv_a.setTextColor(Color.BLACK);
				tr_a.addView(tv_a);
				stk.addView(tr_a);

				// Create a new row to be added.
				TableRow tr_head_s5 = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_s5.setBackgroundColor(Color.DKGRAY);
				tr_head_s5.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_s5 = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_s5.setText("Subject Name");
				tv_header_s5.setTextColor(Color.WHITE);
				tv_header_s5.setPadding(8, 8, 8, 8);
				tv_header_s5.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_s5.addView(tv_header_s5);
				stk.addView(tr_head_s5);
				// Create a new row to be added.
				TableRow tr_s5 = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_s5 = new TextView(MenuListSWAssignmentsInfo.this);
				tv_s5.setText("" + i * 15 / 32 * 10);
				tv_s5.setText(menu.getString("SubjectName"));
				tv_s5.setPadding(8, 8, 8, 8);
				tv_s5.setTextColor(Color.BLACK);
				tv_s5.setGravity(Gravity.LEFT);
				// MATCH_PARENT width with weight 1 lets this cell take the row's spare width.
				TableRow.LayoutParams params_s5 = new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1);
				tr_s5.addView(tv_s5, params_s5);
				stk.addView(tr_s5);

				// Create a new row to be added.
				TableRow tr_head_s1 = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_s1.setBackgroundColor(Color.DKGRAY);
				tr_head_s1.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_s1 = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_s1.setText("Assignment Name");
				tv_header_s1.setTextColor(Color.WHITE);
				tv_header_s1.setPadding(8, 8, 8, 8);
				tv_header_s1.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_s1.addView(tv_header_s1);
				stk.addView(tr_head_s1);
				// Create a new row to be added.
				TableRow tr_s1 = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_s1 = new TextView(MenuListSWAssignmentsInfo.this);
				tv_s1.setText("" + i * 15 / 32 * 10);
				tv_s1.setText(menu.getString("AssignmentName"));
				tv_s1.setPadding(8, 8, 8, 8);
				tv_s1.setTextColor(Color.BLACK);
				tv_s1.setGravity(Gravity.LEFT);
				tr_s1.addView(tv_s1);
				stk.addView(tr_s1);

				// Create a new row to be added.
				TableRow tr_head_s2 = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_s2.setBackgroundColor(Color.DKGRAY);
				tr_head_s2.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_s2 = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_s2.setText("Start Date");
				tv_header_s2.setTextColor(Color.WHITE);
				tv_header_s2.setPadding(8, 8, 8, 8);
				tv_header_s2.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_s2.addView(tv_header_s2);
				stk.addView(tr_head_s2);
				// Create a new row to be added.
				TableRow tr_s2 = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_s2 = new TextView(MenuListSWAssignmentsInfo.this);
				tv_s2.setText("" + i * 15 / 32 * 10);
				// AssStartDate is only displayed; it is not stored or passed on.
				tv_s2.setText(menu.getString("AssStartDate"));
				tv_s2.setPadding(8, 8, 8, 8);
				tv_s2.setTextColor(Color.BLACK);
				tv_s2.setGravity(Gravity.LEFT);
				tr_s2.addView(tv_s2);
				stk.addView(tr_s2);

				// Create a new row to be added.
				TableRow tr_head_s3 = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_s3.setBackgroundColor(Color.DKGRAY);
				tr_head_s3.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_s3 = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_s3.setText("Submission Date");
				tv_header_s3.setTextColor(Color.WHITE);
				tv_header_s3.setPadding(8, 8, 8, 8);
				tv_header_s3.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_s3.addView(tv_header_s3);
				stk.addView(tr_head_s3);
				// Create a new row to be added.
				TableRow tr_s3 = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_s3 = new TextView(MenuListSWAssignmentsInfo.this);
				tv_s3.setText("" + i * 15 / 32 * 10);
				tv_s3.setText(menu.getString("AssSubDate"));
				tv_s3.setPadding(8, 8, 8, 8);
				tv_s3.setTextColor(Color.BLACK);
				tv_s3.setGravity(Gravity.LEFT);
				tr_s3.addView(tv_s3);
				stk.addView(tr_s3);

				// Create a new row to be added.
				TableRow tr_head_s4 = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_s4.setBackgroundColor(Color.DKGRAY);
				tr_head_s4.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_s4 = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_s4.setText("Publishing Date");
				tv_header_s4.setTextColor(Color.WHITE);
				tv_header_s4.setPadding(8, 8, 8, 8);
				tv_header_s4.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_s4.addView(tv_header_s4);
				stk.addView(tr_head_s4);
				// Create a new row to be added.
				TableRow tr_s4 = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_s4 = new TextView(MenuListSWAssignmentsInfo.this);
				tv_s4.setText("" + i * 15 / 32 * 10);
				tv_s4.setText(menu.getString("AssPubDate"));
				tv_s4.setPadding(8, 8, 8, 8);
				tv_s4.setTextColor(Color.BLACK);
				tv_s4.setGravity(Gravity.LEFT);
				tr_s4.addView(tv_s4);
				stk.addView(tr_s4);

				// Create a new row to be added.
				TableRow tr_head_f = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_f.setBackgroundColor(Color.DKGRAY);
				tr_head_f.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_f = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_f.setText("Assignment Title");
				tv_header_f.setTextColor(Color.WHITE);
				tv_header_f.setPadding(8, 8, 8, 8);
				tv_header_f.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_f.addView(tv_header_f);
				stk.addView(tr_head_f);
				// Create a new row to be added.
				TableRow tr_f = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_f = new TextView(MenuListSWAssignmentsInfo.this);
				tv_f.setText("" + i * 15 / 32 * 10);
				// AssignmentTitle shows here under its own label, apart from AssignmentName above;
				// it is also the value sent as the assignmenttitle extra.
				tv_f.setText(menu.getString("AssignmentTitle"));
				tv_f.setPadding(8, 8, 8, 8);
				tv_f.setTextColor(Color.BLACK);
				tv_f.setGravity(Gravity.LEFT);
				TableRow.LayoutParams params_f = new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1);
				tr_f.addView(tv_f, params_f);
				stk.addView(tr_f);

				// Create a new row to be added.
				TableRow tr_head_g = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_g.setBackgroundColor(Color.DKGRAY);
				tr_head_g.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_g = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_g.setText("Assignment Type");
				tv_header_g.setTextColor(Color.WHITE);
				tv_header_g.setPadding(8, 8, 8, 8);
				tv_header_g.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_g.addView(tv_header_g);
				stk.addView(tr_head_g);
				// Create a new row to be added.
				TableRow tr_g = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_g = new TextView(MenuListSWAssignmentsInfo.this);
				tv_g.setText("" + i * 15 / 32 * 10);
				// The same value stored in asstype, so this row shows what the submit button will
				// act on.
				tv_g.setText(menu.getString("AssignmentType"));
				tv_g.setPadding(8, 8, 8, 8);
				tv_g.setTextColor(Color.BLACK);
				tv_g.setGravity(Gravity.LEFT);
				tr_g.addView(tv_g);
				stk.addView(tr_g);

				// Create a new row to be added.
				TableRow tr_head_h = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_h.setBackgroundColor(Color.DKGRAY);
				tr_head_h.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_h = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_h.setText("Assignment Criteria");
				tv_header_h.setTextColor(Color.WHITE);
				tv_header_h.setPadding(8, 8, 8, 8);
				tv_header_h.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_h.addView(tv_header_h);
				stk.addView(tr_head_h);
				// Create a new row to be added.
				TableRow tr_h = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_h = new TextView(MenuListSWAssignmentsInfo.this);
				tv_h.setText("" + i * 15 / 32 * 10);
				// The label reads Assignment Criteria while the key read is AssessmentCriteria.
				tv_h.setText(menu.getString("AssessmentCriteria"));
				tv_h.setPadding(8, 8, 8, 8);
				tv_h.setTextColor(Color.BLACK);
				tv_h.setGravity(Gravity.LEFT);
				tr_h.addView(tv_h);
				stk.addView(tr_h);

				// Create a new row to be added.
				TableRow tr_head_i = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_i.setBackgroundColor(Color.DKGRAY);
				tr_head_i.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_i = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_i.setText("Unit Name");
				tv_header_i.setTextColor(Color.WHITE);
				tv_header_i.setPadding(8, 8, 8, 8);
				tv_header_i.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_i.addView(tv_header_i);
				stk.addView(tr_head_i);
				// Create a new row to be added.
				TableRow tr_i = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_i = new TextView(MenuListSWAssignmentsInfo.this);
				tv_i.setText("" + i * 15 / 32 * 10);
				tv_i.setText(menu.getString("UnitName"));
				tv_i.setPadding(8, 8, 8, 8);
				tv_i.setTextColor(Color.BLACK);
				tv_i.setGravity(Gravity.LEFT);
				tr_i.addView(tv_i);
				stk.addView(tr_i);

				// Create a new row to be added.
				TableRow tr_head_j = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_j.setBackgroundColor(Color.DKGRAY);
				tr_head_j.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_j = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_j.setText("Sub Unit Name");
				tv_header_j.setTextColor(Color.WHITE);
				tv_header_j.setPadding(8, 8, 8, 8);
				tv_header_j.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_j.addView(tv_header_j);
				stk.addView(tr_head_j);
				// Create a new row to be added.
				TableRow tr_j = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_j = new TextView(MenuListSWAssignmentsInfo.this);
				tv_j.setText("" + i * 15 / 32 * 10);
				tv_j.setText(menu.getString("SubUnitName"));
				tv_j.setPadding(8, 8, 8, 8);
				tv_j.setTextColor(Color.BLACK);
				tv_j.setGravity(Gravity.LEFT);
				tr_j.addView(tv_j);
				stk.addView(tr_j);

				// Create a new row to be added.
				TableRow tr_head_k = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_k.setBackgroundColor(Color.DKGRAY);
				tr_head_k.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_k = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_k.setText("Author Name");
				tv_header_k.setTextColor(Color.WHITE);
				tv_header_k.setPadding(8, 8, 8, 8);
				tv_header_k.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_k.addView(tv_header_k);
				stk.addView(tr_head_k);
				// Create a new row to be added.
				TableRow tr_k = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_k = new TextView(MenuListSWAssignmentsInfo.this);
				tv_k.setText("" + i * 15 / 32 * 10);
				tv_k.setText(menu.getString("AuthorName"));
				tv_k.setPadding(8, 8, 8, 8);
				tv_k.setTextColor(Color.BLACK);
				tv_k.setGravity(Gravity.LEFT);
				tr_k.addView(tv_k);
				stk.addView(tr_k);

				// Create a new row to be added.
				TableRow tr_head_l = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_l.setBackgroundColor(Color.DKGRAY);
				tr_head_l.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_l = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_l.setText("Book Title");
				tv_header_l.setTextColor(Color.WHITE);
				tv_header_l.setPadding(8, 8, 8, 8);
				tv_header_l.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_l.addView(tv_header_l);
				stk.addView(tr_head_l);
				// Create a new row to be added.
				TableRow tr_l = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_l = new TextView(MenuListSWAssignmentsInfo.this);
				tv_l.setText("" + i * 15 / 32 * 10);
				tv_l.setText(menu.getString("BookTitle"));
				tv_l.setPadding(8, 8, 8, 8);
				tv_l.setTextColor(Color.BLACK);
				tv_l.setGravity(Gravity.LEFT);
				TableRow.LayoutParams params_l = new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1);
				tr_l.addView(tv_l, params_l);
				stk.addView(tr_l);

				// Create a new row to be added.
				TableRow tr_head_m = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_m.setBackgroundColor(Color.DKGRAY);
				tr_head_m.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_m = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_m.setText("Publication");
				tv_header_m.setTextColor(Color.WHITE);
				tv_header_m.setPadding(8, 8, 8, 8);
				tv_header_m.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_m.addView(tv_header_m);
				stk.addView(tr_head_m);
				// Create a new row to be added.
				TableRow tr_m = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_m = new TextView(MenuListSWAssignmentsInfo.this);
				tv_m.setText("" + i * 15 / 32 * 10);
				tv_m.setText(menu.getString("Publication"));
				tv_m.setPadding(8, 8, 8, 8);
				tv_m.setTextColor(Color.BLACK);
				tv_m.setGravity(Gravity.LEFT);
				TableRow.LayoutParams params_m = new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1);
				tr_m.addView(tv_m, params_m);
				stk.addView(tr_m);

				// Create a new row to be added.
				TableRow tr_head_n = new TableRow(MenuListSWAssignmentsInfo.this);

				// Set value for each column.
				TextView tv_header_n = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_n.setText("" + i * 15 / 32 * 10);
				tv_header_n.setText("Criteria of Evaluation");
				tv_header_n.setPadding(8, 8, 8, 8);
				tv_header_n.setTextColor(Color.rgb(51, 00, 00));
				tv_header_n.setGravity(Gravity.LEFT);
				tv_header_n.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_n.addView(tv_header_n);
				stk.addView(tr_head_n);

				// Create a new row to be added.
				TableRow tr_head_o = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_o.setBackgroundColor(Color.DKGRAY);
				tr_head_o.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_o = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_o.setText("Criteria 1");
				tv_header_o.setTextColor(Color.WHITE);
				tv_header_o.setPadding(8, 8, 8, 8);
				tv_header_o.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_o.addView(tv_header_o);
				stk.addView(tr_head_o);
				// Create a new row to be added.
				TableRow tr_o = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_o = new TextView(MenuListSWAssignmentsInfo.this);
				tv_o.setText("" + i * 15 / 32 * 10);
				// Criterion1 to Criterion4 are all required keys; a missing one ends this
				// element's block at that point.
				tv_o.setText(menu.getString("Criterion1"));
				tv_o.setPadding(8, 8, 8, 8);
				tv_o.setTextColor(Color.BLACK);
				tv_o.setGravity(Gravity.LEFT);
				tr_o.addView(tv_o);
				stk.addView(tr_o);

				// Create a new row to be added.
				TableRow tr_head_p = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_p.setBackgroundColor(Color.DKGRAY);
				tr_head_p.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_p = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_p.setText("Criteria 2");
				tv_header_p.setTextColor(Color.WHITE);
				tv_header_p.setPadding(8, 8, 8, 8);
				tv_header_p.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_p.addView(tv_header_p);
				stk.addView(tr_head_p);
				// Create a new row to be added.
				TableRow tr_p = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_p = new TextView(MenuListSWAssignmentsInfo.this);
				tv_p.setText("" + i * 15 / 32 * 10);
				tv_p.setText(menu.getString("Criterion2"));
				tv_p.setPadding(8, 8, 8, 8);
				tv_p.setTextColor(Color.BLACK);
				tv_p.setGravity(Gravity.LEFT);
				tr_p.addView(tv_p);
				stk.addView(tr_p);

				// Create a new row to be added.
				TableRow tr_head_q = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_q.setBackgroundColor(Color.DKGRAY);
				tr_head_q.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_q = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_q.setText("Criteria 3");
				tv_header_q.setTextColor(Color.WHITE);
				tv_header_q.setPadding(8, 8, 8, 8);
				tv_header_q.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_q.addView(tv_header_q);
				stk.addView(tr_head_q);
				// Create a new row to be added.
				TableRow tr_q = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_q = new TextView(MenuListSWAssignmentsInfo.this);
				tv_q.setText("" + i * 15 / 32 * 10);
				tv_q.setText(menu.getString("Criterion3"));
				tv_q.setPadding(8, 8, 8, 8);
				tv_q.setTextColor(Color.BLACK);
				tv_q.setGravity(Gravity.LEFT);
				tr_q.addView(tv_q);
				stk.addView(tr_q);
				// Create a new row to be added.
				TableRow tr_head_r = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_r.setBackgroundColor(Color.DKGRAY);
				tr_head_r.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_r = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_r.setText("Criteria 4");
				tv_header_r.setTextColor(Color.WHITE);
				tv_header_r.setPadding(8, 8, 8, 8);
				tv_header_r.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_r.addView(tv_header_r);
				stk.addView(tr_head_r);
				// Create a new row to be added.
				TableRow tr_r = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_r = new TextView(MenuListSWAssignmentsInfo.this);
				tv_r.setText("" + i * 15 / 32 * 10);
				tv_r.setText(menu.getString("Criterion4"));
				tv_r.setPadding(8, 8, 8, 8);
				tv_r.setTextColor(Color.BLACK);
				tv_r.setGravity(Gravity.LEFT);
				tr_r.addView(tv_r);
				stk.addView(tr_r);

				// Create a new row to be added.
				TableRow tr_head_s = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_s.setBackgroundColor(Color.DKGRAY);
				tr_head_s.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_s = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_s.setText("Objective of Assignment");
				tv_header_s.setTextColor(Color.WHITE);
				tv_header_s.setPadding(8, 8, 8, 8);
				tv_header_s.setBackgroundColor(Color.rgb(204, 102, 00));
				tr_head_s.addView(tv_header_s);
				stk.addView(tr_head_s);
				// Create a new row to be added.
				TableRow tr_sc = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_sc = new TextView(MenuListSWAssignmentsInfo.this);
				tv_sc.setText("" + i * 15 / 32 * 10);
				tv_sc.setText(menu.getString("ObjectiveName"));
				tv_sc.setPadding(8, 8, 8, 8);
				tv_sc.setTextColor(Color.BLACK);
				tv_sc.setGravity(Gravity.LEFT);
				TableRow.LayoutParams params_tv_sc = new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1);
				tr_sc.addView(tv_sc, params_tv_sc);
				stk.addView(tr_sc);

				// Create a new row to be added.
				TableRow tr_head_t = new TableRow(MenuListSWAssignmentsInfo.this);
				tr_head_t.setBackgroundColor(Color.DKGRAY);
				tr_head_t.setMinimumWidth(400);

				// Set value for each column.
				TextView tv_header_t = new TextView(MenuListSWAssignmentsInfo.this);
				tv_header_t
						.setText("The Task involved for Accepting late work from the students");
				tv_header_t.setTextColor(Color.WHITE);
				tv_header_t.setPadding(8, 8, 8, 8);
				tv_header_t.setBackgroundColor(Color.rgb(204, 102, 00));
				TableRow.LayoutParams params_tv_t = new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1);
				// The long label gets the full-width weighted layout too, so the cell takes the
				// row's spare width.
				tr_head_t.addView(tv_header_t, params_tv_t);
				stk.addView(tr_head_t);
				// Create a new row to be added.
				TableRow tr_t = new TableRow(MenuListSWAssignmentsInfo.this);

				TextView tv_t = new TextView(MenuListSWAssignmentsInfo.this);
				tv_t.setText("" + i * 15 / 32 * 10);
				tv_t.setText(menu.getString("LateWork"));
				tv_t.setPadding(8, 8, 8, 8);
				tv_t.setTextColor(Color.BLACK);
				tv_t.setGravity(Gravity.LEFT);
				TableRow.LayoutParams params_tv_t1 = new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1);
				tr_t.addView(tv_t, params_tv_t1);
				stk.addView(tr_t);

                // Same test as at the top of the loop, so this row appears exactly when StartTime
                // and EndTime were read from this element.
                if(AssessmentMethod.equals("1")) {
                    // Create a new row to be added.
                    TableRow tr_head_t111 = new TableRow(MenuListSWAssignmentsInfo.this);
                    tr_head_t111.setBackgroundColor(Color.DKGRAY);
                    tr_head_t111.setMinimumWidth(400);

                    // Set value for each column.
                    TextView tv_header_t111 = new TextView(MenuListSWAssignmentsInfo.this);
                    tv_header_t111
                            .setText("Start Time - End Time");
                    tv_header_t111.setTextColor(Color.WHITE);
                    tv_header_t111.setPadding(8, 8, 8, 8);
                    tv_header_t111.setBackgroundColor(Color.rgb(204, 102, 00));
                    TableRow.LayoutParams params_tv_t111 = new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT, 1);
                    tr_head_t111.addView(tv_header_t111, params_tv_t111);
                    stk.addView(tr_head_t111);
                    // Create a new row to be added.
                    TableRow tr_t111 = new TableRow(MenuListSWAssignmentsInfo.this);

                    TextView tv_t111 = new TextView(MenuListSWAssignmentsInfo.this);
                    tv_t111.setText("" + i * 15 / 32 * 10);
                    // Joins the two raw strings, for example 10:00:00 - 10:30:00.
                    tv_t111.setText(menu.getString("StartTimef") + " - " + menu.getString("EndTimef"));
                    tv_t111.setPadding(8, 8, 8, 8);
                    tv_t111.setTextColor(Color.BLACK);
                    tv_t111.setGravity(Gravity.LEFT);
                    TableRow.LayoutParams params_tv_t2 = new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT, 1);
                    tr_t111.addView(tv_t111, params_tv_t2);
                    stk.addView(tr_t111);
                }

			} catch (JSONException e) {
				// The JSON error is only printed and the loop continues with the next element.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Only forwards to the superclass; Android calls this just for changes the activity declares
	 * it handles, and for other changes it recreates the activity, which runs onCreate and the
	 * download again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Clears the session's login flag, then opens the login screen and closes this one.
	 */
	private void logoutUser() {
		session.setLogin(false);

		// Launching the login activity
		Intent intent = new Intent(MenuListSWAssignmentsInfo.this,
				LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
