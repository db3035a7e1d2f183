/*
 * Shows a timed multiple-choice quiz and sends the chosen answers to a server. onCreate reads ids
 * from the launching Intent, builds a query URL and starts getDataTask, which downloads the quiz
 * JSON off the main thread. It also starts a 30-minute countdown. When the download finishes,
 * filltable adds header rows and one RadioGroup per question to the table, and records each group
 * in the static radioGroups list. The submit button or the countdown reaching zero runs
 * getDataTask1, which joins the selections into comma-separated strings, sends them with the
 * stored ids as GET query parameters, and opens a success screen when the server's JSON reports no
 * error.
 */
package info.priririo.barcodereader;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

public class SubmitQuizAssignment extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    String MenuAPI;
    int IOConnect = 0;
    ColorStateList colorStateList;
    TableLayout questionTable;
    /**
     * Holds the raw quiz response body. parseJSONData appends each line to it rather than
     * replacing it, and filltable parses the whole string as one JSON object.
     */
    String responseText = "";
    MenuListSWAssignmentsAdapter menuAdapter;
    ProgressBar prgLoading;
    TextView txtAlert;
    long id;
    private Button btnSubmitquiz;
    private SessionManager session;
    TextView countdownTimerTextl;
    /**
     * These static fields are shared by every instance of the activity. onCreate overwrites the
     * Intent-backed ones, filltable fills the assignment fields from the first question, and
     * submitAnswers reads them when it builds the request.
     */
    static String useridx;
    static String subjectidx;
    static String assignmentidx;
    static String actidx;
    static String StartTime;
    static String EndTime;
    static String assignmentTitle;
    static String schoolid;
    static String programmeid;
    static String submissionDate;
    static String assPubDatex;
    static String asstype;
    static ArrayList<String> answersa = new ArrayList<String>();
    /**
     * Holds one RadioGroup per successfully built question, in display order. submitAnswers walks
     * it by index to build the answer strings.
     */
    static ArrayList<RadioGroup> radioGroups = new ArrayList<RadioGroup>();
    CountDownTimer timer;
    public static final String UPLOAD_URL ="http://campusadmin.example/locator/api/submit_quiz_answers.php";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_quiz_assignment);
        // The list is static, so groups from an earlier instance would otherwise stay in it and be
        // read again by submitAnswers alongside the new ones.
        radioGroups.clear();
        Intent i = getIntent();
        subjectidx = i.getStringExtra("subjectid");
        assignmentidx = i.getStringExtra("assignmentid");
        actidx = i.getStringExtra("actid");
        useridx = i.getStringExtra("userid");
        StartTime = i.getStringExtra("StartTime");
        EndTime = i.getStringExtra("EndTime");

        prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
        txtAlert = (TextView) findViewById(R.id.txtAlert);
        countdownTimerTextl = (TextView) findViewById(R.id.countdownTimerText);
        questionTable = (TableLayout) findViewById(R.id.table_assignment);
        btnSubmitquiz = (Button) findViewById(R.id.btnSubmit);
        btnSubmitquiz.setOnClickListener(this);
        session = new SessionManager(getApplicationContext());
        // logoutUser marks the session as logged out, opens LoginActivity and finishes this
        // activity.
        if (!session.isLoggedIn()) {
            logoutUser();
        }

        // The school id from the session is sent as the userid query parameter of the fetch, while
        // the Intent's userid is the one sent on submit.
        String schooliid = session.getUserDetails().get("schooliid");

        //Fetch list via API URL / Network call asynchronously
        MenuAPI = Utils.MenuQuizAssignmentsinfoAPI;
        // category_id is always sent with an empty value; the ids that select the quiz follow in
        // the next line.
        MenuAPI = MenuAPI + "?" + "accesskey=" + Utils.AccessKey + "&category_id=" ;
        MenuAPI = MenuAPI + "&actid="+actidx+"&userid="+schooliid+"&subjectid="+subjectidx+"&assignmentid="+assignmentidx ;
        Log.d("MenuApiassinfo", MenuAPI);
        IOConnect = 0;
        // The task shows the progress bar, runs parseJSONData on a worker thread, then hides the
        // bar and calls filltable on the main thread.
        new getDataTask().execute();

        // 30 minutes, in milliseconds
        startTimer(1800000);
    }
    @Override
    public void onBackPressed() {
        // shouldAllowBack always returns false, so pressing back only shows the toast and never
        // leaves the quiz.
        boolean result = shouldAllowBack();
        if (!result){
             Toast.makeText(getApplicationContext(),"Please Submit the Quiz Assignment! ", Toast.LENGTH_LONG).show();
         }
        else{
            super.onBackPressed();
        }
    }

    public boolean shouldAllowBack() {
        return false;
    }

    public void minusOne() {
    }

    /**
     * Runs on getDataTask's worker thread. Connect and read timeouts are both 15 seconds. On an
     * IOException it prints the trace and keeps whatever text was read so far; filltable then
     * fails to parse it and adds nothing. The Void return is always null, matching doInBackground.
     */
    public Void parseJSONData() {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
            HttpUriRequest request = new HttpGet(MenuAPI);
            HttpResponse response = httpClient.execute(request);
            InputStream atomInputStream = response.getEntity().getContent();
            BufferedReader in = new BufferedReader(new InputStreamReader(atomInputStream));
            String line = in.readLine();
            while (line != null) {
                responseText += line;
                line = in.readLine();
            }


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Must run on the main thread because it creates and adds views. It expects an object whose
     * "quizassignments_data" array holds elements with an "assignmentdetails" object. If the text
     * doesn't parse or the array is missing, it returns early, leaving the table and radioGroups
     * empty.
     */
    public void filltable(){
        // populate top  with JSON data
        JSONObject json = null;
        try {
            json = new JSONObject(responseText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return;
        }

        JSONArray data = null;
        try {
            data = json.getJSONArray("quizassignments_data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data == null) {
            return;
        }
        /*** Process each JSON Node ***/
        int size = data.length();
        Log.d("valp",String.valueOf(size));


        TableRow tbrow0 = new TableRow(this);

        tbrow0.setBackgroundColor(Color.DKGRAY);

        tbrow0.setMinimumWidth(400);

        TextView tv1 = new TextView(this);
        tv1.setText(" Assignment Details ");
        tv1.setTextColor(Color.WHITE);
        tv1.setPadding(8, 8, 8, 8);
        tv1.setBackgroundColor(Color.rgb(204, 102, 0));

        tbrow0.addView(tv1);

        questionTable.addView(tbrow0);

        // Button tint lists need API 21. Below that, colorStateList stays null, and every
        // setButtonTintList call below is guarded by the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorStateList = new ColorStateList(
                    new int[][]{

                            new int[]{-android.R.attr.state_enabled},
                            new int[]{android.R.attr.state_enabled}
                    },
                    new int[] {

                            Color.BLACK //disabled
                            ,Color.BLUE //enabled

                    }
            );
        }

        // A JSONException inside an element skips the rest of that element. If it occurs before
        // radioGroups.add, that question gets no group, and later answers move one position
        // earlier in the submitted strings.
        for (int i=0; i < size;i++) {
            try {
                // Get Child object
                JSONObject another_json_object = data.getJSONObject(i);

                JSONObject menu = another_json_object.getJSONObject("assignmentdetails");

                // Only the first element supplies the assignment-wide fields and the header block.
                // The header block runs in this order: start date, submission date, publishing
                // date, title and type, each value under a dark heading row.
                if(i==0){
                    assignmentTitle = menu.getString("AssignmentTitle");
                    schoolid = menu.getString("SchoolId");
                    programmeid = menu.getString("ProgrammeId");
                    Log.d("AssignmentTitle", menu.getString("AssignmentTitle"));
                    submissionDate = menu.getString("AssSubDate");
                    assPubDatex = menu.getString("AssPubDate");
                    asstype = menu.getString("AssType");

                    TableRow tbrowa = new TableRow(this);

                    TextView tav = new TextView(this);
                    tav.setText("" + i * 15 / 32 * 10);
                    tav.setText(menu.getString("AssStartDate"));
                    tav.setPadding(8, 8, 8, 8);
                    tav.setTextColor(Color.BLACK);
                    tav.setGravity(Gravity.LEFT);
                    tbrowa.addView(tav);

                    questionTable.addView(tbrowa);

                    TableRow tbrowhb = new TableRow(this);

                    tbrowhb.setBackgroundColor(Color.DKGRAY);

                    tbrowhb.setMinimumWidth(400);

                    TextView tvhb = new TextView(this);
                    tvhb.setText("Submission Date");
                    tvhb.setTextColor(Color.WHITE);
                    tvhb.setPadding(8, 8, 8, 8);
                    tvhb.setBackgroundColor(Color.rgb(204, 102, 0));

                    tbrowhb.addView(tvhb);

                    questionTable.addView(tbrowhb);

                    TableRow tbrowb = new TableRow(this);

                    TextView tbv = new TextView(this);
                    tbv.setText("" + i * 15 / 32 * 10);
                    tbv.setText(menu.getString("AssSubDate"));
                    tbv.setPadding(8, 8, 8, 8);
                    tbv.setTextColor(Color.BLACK);
                    tbv.setGravity(Gravity.LEFT);
                    tbrowb.addView(tbv);

                    questionTable.addView(tbrowb);

                    TableRow tbrowhc = new TableRow(this);

                    tbrowhc.setBackgroundColor(Color.DKGRAY);

                    tbrowhc.setMinimumWidth(400);

                    TextView tvhc = new TextView(this);
                    tvhc.setText("Publishing Date");
                    tvhc.setTextColor(Color.WHITE);
                    tvhc.setPadding(8, 8, 8, 8);
                    tvhc.setBackgroundColor(Color.rgb(204, 102, 0));

                    tbrowhc.addView(tvhc);

                    questionTable.addView(tbrowhc);

                    TableRow tbrowc = new TableRow(this);

                    TextView tccv = new TextView(this);
                    tccv.setText("" + i * 15 / 32 * 10);
                    tccv.setText(menu.getString("AssPubDate"));
                    tccv.setPadding(8, 8, 8, 8);
                    tccv.setTextColor(Color.BLACK);
                    tccv.setGravity(Gravity.LEFT);
                    tbrowc.addView(tccv);

                    questionTable.addView(tbrowc);

                    TableRow tbrowh4 = new TableRow(this);

                    tbrowh4.setBackgroundColor(Color.DKGRAY);

                    tbrowh4.setMinimumWidth(400);

                    TextView tvh4 = new TextView(this);
                    tvh4.setText("Assignment Title");
                    tvh4.setTextColor(Color.WHITE);
                    tvh4.setPadding(8, 8, 8, 8);
                    tvh4.setBackgroundColor(Color.rgb(204, 102, 0));

                    tbrowh4.addView(tvh4);

                    questionTable.addView(tbrowh4);

                    TableRow tbrow4 = new TableRow(this);

                    TextView t4v = new TextView(this);
                    t4v.setText("" + i * 15 / 32 * 10);
                    t4v.setText(menu.getString("AssignmentTitle"));
                    t4v.setPadding(8, 8, 8, 8);
                    t4v.setTextColor(Color.BLACK);
                    t4v.setGravity(Gravity.LEFT);
                    tbrow4.addView(t4v, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                    questionTable.addView(tbrow4);

                    TableRow tbrowh5 = new TableRow(this);

                    tbrowh5.setBackgroundColor(Color.DKGRAY);

                    tbrowh5.setMinimumWidth(400);

                    TextView tvh5 = new TextView(this);
                    tvh5.setText("Assignment Type");
                    tvh5.setTextColor(Color.WHITE);
                    tvh5.setPadding(8, 8, 8, 8);
                    tvh5.setBackgroundColor(Color.rgb(204, 102, 0));

                    tbrowh5.addView(tvh5);

                    questionTable.addView(tbrowh5);

                    TableRow tbrow5 = new TableRow(this);

                    TextView t5v = new TextView(this);
                    t5v.setText("" + i * 15 / 32 * 10);
                    t5v.setText(menu.getString("AssType"));
                    t5v.setPadding(8, 8, 8, 8);
                    t5v.setTextColor(Color.BLACK);
                    t5v.setGravity(Gravity.LEFT);
                    tbrow5.addView(t5v);

                    questionTable.addView(tbrow5);

                }
                // Questions are numbered from 1; for example, i = 0 gives the label "Q1) "
                // followed by the question text.
                int qno = i+1;

                TableRow tbrow19 = new TableRow(this);

                TextView t19v = new TextView(this);
                t19v.setText("" + i * 15 / 32 * 10);
                t19v.setText("Q"+qno+") "+menu.getString("Question"));
                t19v.setPadding(8, 8, 8, 8);
                t19v.setTextColor(Color.BLACK);
                t19v.setGravity(Gravity.LEFT);
                tbrow19.addView(t19v, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));

                questionTable.addView(tbrow19);

                TableRow tbrow20 = new TableRow(this);

                RadioButton rb[] = new RadioButton[5];
                RadioGroup rg = new RadioGroup(this); //create the RadioGroup
                // For i = 2, the group gets id 52 and its buttons get ids 12 to 16. submitAnswers
                // finds the checked button inside each group, so lookups stay within that group.
                rg.setId(i+50);
                rg.setOrientation(RadioGroup.VERTICAL);
                rb[0] = new RadioButton(this);
                rb[0].setText("a) "+menu.getString("Option1"));
                rb[0].setTextColor(Color.BLACK);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                    rb[0].setButtonTintList(colorStateList);//set the color tint list
                }

                rb[0].setId(i+10);//these are arbitrary constants
                // The tag letter, not the displayed text, is what submitAnswers puts into the
                // answerslabels parameter.
                rb[0].setTag("a");
                rg.addView(rb[0]);
                rb[1] = new RadioButton(this);
                rb[1].setText("b) "+menu.getString("Option2"));
                rb[1].setTextColor(Color.BLACK);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                    rb[1].setButtonTintList(colorStateList);//set the color tint list
                }
                rb[1].setId(i+11);
                rb[1].setTag("b");
                rg.addView(rb[1]);
                rb[2] = new RadioButton(this);
                rb[2].setText("c) "+menu.getString("Option3"));
                rb[2].setTextColor(Color.BLACK);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                    rb[2].setButtonTintList(colorStateList);//set the color tint list
                }
                rb[2].setId(i+12);
                rb[2].setTag("c");
                rg.addView(rb[2]);
                // The fourth and fifth options appear only when their text is non-empty. A missing
                // key makes getString throw, which skips the rest of the question.
                if(!menu.getString("Option4").equals("")){
                    rb[3] = new RadioButton(this);
                    rb[3].setText("d) "+menu.getString("Option4"));
                    rb[3].setTextColor(Color.BLACK);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                        rb[3].setButtonTintList(colorStateList);//set the color tint list
                    }
                    rb[3].setId(i+13);
                    rb[3].setTag("d");
                    rg.addView(rb[3]);

                }


                if(!menu.getString("Option5").equals("")){
                    rb[4] = new RadioButton(this);
                    rb[4].setText("e) "+menu.getString("Option5"));
                    rb[4].setTextColor(Color.BLACK);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                        rb[4].setButtonTintList(colorStateList);//set the color tint list
                    }
                    rb[4].setId(i+14);
                    rb[4].setTag("e");
                    rg.addView(rb[4]);

                }

                tbrow20.addView(rg, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                questionTable.addView(tbrow20);
                // The group is added only after all of its buttons are built, so a failed question
                // never leaves a partial group in the list.
                radioGroups.add(rg);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
    @Override
    public void onClick(View v) {
        // The check compares view identity, so only the submit button starts a submission.
        if (v == btnSubmitquiz) {
            IOConnect = 0;
            new getDataTask1().execute();
        }

    }

    /**
     * Ticks once per second and shows the remaining time as hh:mm:ss. For example, 1,799,000 ms
     * gives 0 hours, 29 minutes and 1799 − 29 × 60 = 59 seconds, which is shown as "00:29:59".
     */
    private void startTimer(int noOfMilliseconds) {
        timer = new CountDownTimer(noOfMilliseconds, 1000) {

            public void onTick(long millisUntilFinished) {

                String hms = String.format("%02d:%02d:%02d",TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))),
                        (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                Log.d("Times",hms );
                countdownTimerTextl.setText(hms);//set text
            }

            // When time runs out, the answers are submitted through the same task the button uses,
            // so unanswered questions are sent as empty entries.
            public void onFinish() {

                countdownTimerTextl.setText("TIME'S UP!!"); //On finish change timer text
                new getDataTask1().execute();


            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a quiz that has left the screen is not submitted again when the time is up
        timer.cancel();
    }



    /**
     * The constructor runs on the thread that creates the task, here the main thread, so the
     * progress bar is visible before the background work begins.
     */
    public class getDataTask extends AsyncTask<Void, Void, Void> {

        getDataTask() {
            if (!prgLoading.isShown()) prgLoading.setVisibility(View.VISIBLE);
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            parseJSONData();
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            prgLoading.setVisibility(View.GONE);

            // The table is filled only after the download completes, because filltable reads
            // responseText.
            filltable();

        }

    }

    /**
     * Runs on getDataTask1's worker thread and makes the network call synchronously. For an
     * unanswered group, getCheckedRadioButtonId returns −1, the lookups yield a null button, and
     * both strings get an empty entry. For example, answers a, none and c give Answersv "a,,c".
     * Answers holds the displayed texts, including their "a) " style prefixes.
     */
    public void submitAnswers() {

        String Answersv="";
        String Answers="";
        for(int r=0;r<radioGroups.size();r++){
            // get selected radio button from radioGroup
            int selectedId = radioGroups.get(r).getCheckedRadioButtonId();
            View radioButton = radioGroups.get(r).findViewById(selectedId);
            int idx = radioGroups.get(r).indexOfChild(radioButton);
            RadioButton r1 = (RadioButton) radioGroups.get(r).getChildAt(idx);
            String selectedanswer = "";
            String selectedkey = "";
            if(r1!=null){
                selectedanswer = r1.getText().toString();
                selectedkey = r1.getTag().toString();
            }
            // The first entry starts each string without a leading comma; every later entry is
            // prefixed with one, so n groups always give n − 1 commas.
            if(r==0){
                Answersv = selectedkey;
                Answers = selectedanswer;
            }
            else {
                Answersv = Answersv + "," + selectedkey;
                Answers = Answers + "," + selectedanswer;
            }

            Log.d("selectedtext", selectedkey);
            Log.d("selectedtext", selectedanswer);
        }
        Log.d("selectedtextv", Answersv);
        Log.d("selectedtexta", Answers);

        String subjectid = subjectidx;
        String assignmentid = assignmentidx;
        String actid = actidx;
        String userid = useridx;
        String schoolidl = schoolid;
        String programmeidl = programmeid;

        if (Answersv == null) {
            Toast.makeText(this, "Please Select All Answers to continue", Toast.LENGTH_LONG).show();

        } else {
            List<NameValuePair> nameValuePairs = new ArrayList<>(2);
            // The tag letters go under "answerslabels" and the displayed texts go under
            // "answerskeys"; the server receives them under these names.
            nameValuePairs.add(new BasicNameValuePair("answerslabels", Answersv));
            nameValuePairs.add(new BasicNameValuePair("answerskeys", Answers));
            nameValuePairs.add(new BasicNameValuePair("subjectid", subjectid));
            nameValuePairs.add(new BasicNameValuePair("assignmentid", assignmentid));
            nameValuePairs.add(new BasicNameValuePair("actid", actid));
            nameValuePairs.add(new BasicNameValuePair("userid", userid));
            nameValuePairs.add(new BasicNameValuePair("schoolid", schoolidl));
            nameValuePairs.add(new BasicNameValuePair("programmeid", programmeidl));

            // Append parameters to URL
            String response = makeGETRequest(UPLOAD_URL, nameValuePairs);
            Log.d("Response", response.toString());
            // checkresponse is reached even when the request failed, because makeGETRequest then
            // returns an empty string.
            checkresponse(response);
        }

    }

    /**
     * Expects a JSON object with a boolean "error". On false, it opens the success screen and
     * finishes, which is the only path out of the quiz besides logout. Toasts are posted through
     * runOnUiThread because this runs on the worker thread. Non-JSON text, such as the empty
     * string from a failed request, or a missing key, lands in the catch and shows the retry
     * message.
     */
    private void checkresponse(String response){
        try {
            JSONObject jObj = new JSONObject(response.toString());


            // Check for error node in json
            boolean error = jObj.getBoolean("error");

            if (!error) {
                Intent iDetail = new Intent(this, assignment_success.class);
                startActivity(iDetail);
                finish();

            } else {
                final String errorMsg = jObj.getString("error_msg");
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                errorMsg, Toast.LENGTH_LONG).show();
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            "Quiz not submitted, please try again!", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * URL-encodes the pairs as UTF-8 and appends them after "?"; for example, a value "a) x" is
     * encoded as "a%29+x". Every caught exception leaves the response as the empty string, so
     * callers never receive null.
     */
    public String makeGETRequest(String url, List<NameValuePair> nameValuePairs) {
        String response = "";
        Log.d("URL", url);
        Log.d("ep", nameValuePairs.toString());
        try {
            HttpClient httpClient = new DefaultHttpClient();   // Create HTTP Client
            String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
            url = url + "?" + paramString;
            HttpGet httpGet = new HttpGet(url);       // Parameters are sent as a GET query
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();

            // Get Response
            response = EntityUtils.toString(httpEntity);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "POST Response >>> " + response);
        return response;
    }
    /**
     * Clearing the login flag before opening LoginActivity makes the next session check fail too;
     * finish removes this screen from the back stack.
     */
    private void logoutUser() {
        session.setLogin(false);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * onPostExecute only hides the progress bar. Moving to the success screen or showing an error
     * is handled inside checkresponse during doInBackground.
     */
    public class getDataTask1 extends AsyncTask<Void, Void, Void> {

        getDataTask1() {
            if (!prgLoading.isShown()) prgLoading.setVisibility(View.VISIBLE);
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            submitAnswers();
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            prgLoading.setVisibility(View.GONE);

        }

    }
}
