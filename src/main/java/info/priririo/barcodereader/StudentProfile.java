/*
 * Shows the logged-in student's profile as a table of labelled rows. onCreate builds the request
 * URL in MenuAPI from the session's user id and starts getDataTask. On a worker thread,
 * parseJSONData downloads the response into responseText. Back on the UI thread, filltable parses
 * that text and appends views to stk. The order matters: MenuAPI must be set before the task
 * starts, and filltable reads responseText only after the download has finished. The Back button
 * opens the dashboard, and Logout clears the login flag and returns to the login screen.
 */
package info.priririo.barcodereader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import info.priririo.barcodereader.helper.SessionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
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

public class StudentProfile extends AppCompatActivity   {
    /**
     * Table that receives every profile row; only filltable adds to it.
     */
    TableLayout stk;
    /**
     * Static and overwritten for each record, so it holds only the photo URL of the record most
     * recently processed.
     */
    static String IMAGE_URL;
    ImageButton studentpic;
    /**
     * Full request URL, built in onCreate and read by parseJSONData on the worker thread.
     */
    String MenuAPI;
    int IOConnect = 0;
    /**
     * Starts empty and collects the response body. If the request fails before any line is read,
     * it stays empty, the JSON parse in filltable fails, and no rows are added.
     */
    String responseText = "";
    Bitmap image=null;
    /**
     * Made visible by the getDataTask constructor and hidden in onPostExecute.
     */
    ProgressBar prgLoading;
    private SessionManager session;
    private ImageLoader imageLoader;
    private Button btnLogout;
    private Button btnBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_profile);

        prgLoading = (ProgressBar) findViewById(R.id.prgLoading);

        stk = (TableLayout) findViewById(R.id.table_studentpro);
        session = new SessionManager(getApplicationContext());

        // With no active login, logoutUser opens the login screen and finishes this activity.
        if (!session.isLoggedIn()) {
            logoutUser();
        }

        // Fetching user details from the session
        HashMap<String, String> user = session.getUserDetails();
        String schooliid = user.get("schooliid");

        // The query carries the access key, an empty category_id and the session user id. For
        // example, schooliid "42" gives a URL ending in "&category_id=&userid=42".
        MenuAPI=Utils.MenuStudentinfoAPI+"?accesskey="+ Utils.AccessKey+"&category_id=";
        MenuAPI=MenuAPI+"&userid="+schooliid;
        // Logged without the access key
        Log.d("MenuStuinfo", Utils.MenuStudentinfoAPI);
        IOConnect = 0;
        // Started only after MenuAPI is complete, because doInBackground reads it.
        new getDataTask().execute();

        btnBack = (Button) findViewById(R.id.btnBack);
        btnLogout = (Button) findViewById(R.id.btnLogout);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View ve) {

                // Opens a new dashboard instance without finishing this one, so the profile stays
                // on the back stack.
                Intent iDetail = new Intent(StudentProfile.this, StudentsDashboard.class);
                startActivity(iDetail);
            }

        });
        // Logout button click event
        btnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutUser();
            }
        });
    }

    /**
     * Runs on the worker thread. It sends one GET to MenuAPI and appends each body line to
     * responseText. I/O errors are only printed, leaving responseText with whatever was read so
     * far. It always returns null.
     */
    public Void parseJSONData() {


        try {

            HttpClient client = new DefaultHttpClient();
            // Both the connect timeout and the socket read timeout are 15000 ms, so a stalled
            // server ends the request after 15 seconds of waiting.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000); //Timeout Limit
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000); //Timeout Limit
            HttpUriRequest request = new HttpGet(MenuAPI);
            HttpResponse response = client.execute(request);
            InputStream atomInputStream = response.getEntity().getContent();
            BufferedReader in = new BufferedReader(new InputStreamReader(atomInputStream));
            String line = "";
            // readLine drops line terminators, so the lines are joined with no separator; this
            // does not affect JSON, which ignores whitespace.
            while ((line = in.readLine()) != null) {
                responseText += line;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Must run on the UI thread because it creates views. It expects a top-level object whose
     * "assignments_data" array holds elements, each with a "student_details" object. For each
     * element it appends 13 rows: one photo row, then a label row and a value row for each of six
     * fields. Any parse failure at the top level returns with nothing added.
     */
    public void filltable() {
        JSONObject json = null;
        try {
            json = new JSONObject(responseText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when the response is empty or not a JSON object; the progress bar is already
        // hidden, so the screen stays blank.
        if (json == null) {
            return;
        }
        JSONArray data = null;
        try {
            data = json.getJSONArray("assignments_data"); //root in json
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data == null) {
            return;
        }

// add Child elements

        int size = data.length();
        String valp =String.valueOf(size);
        Log.d("valp", valp);
        TableRow tbrow0 = new TableRow(this);
        tbrow0.setBackgroundColor(Color.DKGRAY);
        tbrow0.setMinimumWidth(400);

        // Each record has its own try block. A missing field stops that record partway, any rows
        // already added for it stay in the table, and the loop continues with the next record.
        for (int i = 0; i < size; i++) {
            JSONObject another_json_object = null;
            JSONObject menu=null;
            try {
                another_json_object = data.getJSONObject(i);
                 menu = another_json_object.getJSONObject("student_details");
                //Generate the photo URL
                IMAGE_URL ="http://www.university.example/portal/images/students/"+menu.getString("StudentId")+".jpg";

                TableRow tbrowhi = new TableRow(this);
                imageLoader=new ImageLoader(this);
                ImageView tiv = new ImageView(this);
                // Tagging the view with the URL now keeps this record's address attached to its
                // own view, since the static IMAGE_URL changes on the next pass.
                tiv.setTag(IMAGE_URL);
                tiv.setPadding(5, 5, 5, 5);
                tiv.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tbrowhi.setGravity(Gravity.CENTER);
                Log.d("imageurl",IMAGE_URL);
               imageLoader.DisplayImage(IMAGE_URL,this,tiv);

                tbrowhi.addView(tiv);
                // Changes the layout params set just above, so the photo is a fixed 600 px tall
                // while its width still wraps its content.
                tiv.getLayoutParams().height = 600;

                stk.addView(tbrowhi);

                // Each field uses the same pattern: a dark grey label row whose orange text cell
                // has weight 1 so it stretches across the row, followed by a row holding the
                // value.
                TableRow tbrowh0 = new TableRow(this);
                tbrowh0.setBackgroundColor(Color.DKGRAY);
                tbrowh0.setMinimumWidth(400);
                TextView tvh1 = new TextView(this);
                tvh1.setText("Student ID ");
                tvh1.setTextColor(Color.WHITE);
                tvh1.setPadding(8, 8, 8, 8);
                tvh1.setBackgroundColor(Color.rgb(204, 102, 0));


                tbrowh0.addView(tvh1, new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT,
                        1.0f));
                stk.addView(tbrowh0);
                TableRow tbrow1 = new TableRow(this);
                TextView t1v = new TextView(this);
                t1v.setText(menu.getString("StudentId"));
                t1v.setPadding(8, 8, 8, 8);
                t1v.setTextColor(Color.BLACK);

                // This value cell uses the default row layout params, so it takes only the width
                // its text needs.
                tbrow1.addView(t1v);
                stk.addView(tbrow1);

                TableRow tbrowh2 = new TableRow(this);
                tbrowh2.setBackgroundColor(Color.DKGRAY);
                tbrowh2.setMinimumWidth(400);
                TextView tvh2 = new TextView(this);
                tvh2.setText("Registration No:");
                tvh2.setTextColor(Color.WHITE);
                tvh2.setPadding(8, 8, 8, 8);
                tvh2.setBackgroundColor(Color.rgb(204, 102, 0));


                tbrowh2.addView(tvh2, new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT,
                        1.0f));
                stk.addView(tbrowh2);

                TableRow tbrow2 = new TableRow(this);
                TextView t2v = new TextView(this);
                t2v.setText("" + i * 15 / 32 * 10);
                // Unlike the other value cells, the registration number cell gets weight 1 with
                // MATCH_PARENT width, so it stretches like the label cells.
                t2v.setText(menu.getString("RegistrationNumber"));
                t2v.setPadding(8, 8, 8, 8);
                t2v.setTextColor(Color.BLACK);
                t2v.setGravity(Gravity.LEFT);
                tbrow2.addView(t2v,new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT,
                        1.0f));
                stk.addView(tbrow2);

                TableRow tbrowh3 = new TableRow(this);
                tbrowh3.setBackgroundColor(Color.DKGRAY);
                tbrowh3.setMinimumWidth(400);
                TextView tvh3 = new TextView(this);
                tvh3.setText("Student Name");
                tvh3.setTextColor(Color.WHITE);
                tvh3.setPadding(8, 8, 8, 8);
                tvh3.setBackgroundColor(Color.rgb(204, 102, 0));


                tbrowh3.addView(tvh3, new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT,
                        1.0f));
                stk.addView(tbrowh3);

                TableRow tbrow3 = new TableRow(this);
                TextView t3v = new TextView(this);
                t3v.setText("" + i * 15 / 32 * 10);
                t3v.setText(menu.getString("StudentName"));
                t3v.setPadding(8, 8, 8, 8);
                t3v.setTextColor(Color.BLACK);
                t3v.setGravity(Gravity.LEFT);
                tbrow3.addView(t3v);
                stk.addView(tbrow3);

                TableRow tbrowha = new TableRow(this);
                tbrowha.setBackgroundColor(Color.DKGRAY);
                tbrowha.setMinimumWidth(400);
                TextView tvha = new TextView(this);
                tvha.setText("Semester Name");
                tvha.setTextColor(Color.WHITE);
                tvha.setPadding(8, 8, 8, 8);
                tvha.setBackgroundColor(Color.rgb(204, 102, 0));


                tbrowha.addView(tvha, new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT,
                        1.0f));
                stk.addView(tbrowha);

                TableRow tbrowa = new TableRow(this);
                TextView tav = new TextView(this);
                tav.setText("" + i * 15 / 32 * 10);
                tav.setText(menu.getString("SemesterName"));
                tav.setPadding(8, 8, 8, 8);
                tav.setTextColor(Color.BLACK);
                tav.setGravity(Gravity.LEFT);
                tbrowa.addView(tav);
                stk.addView(tbrowa);

                TableRow tbrowhb = new TableRow(this);
                tbrowhb.setBackgroundColor(Color.DKGRAY);
                tbrowhb.setMinimumWidth(400);
                TextView tvhb = new TextView(this);
                tvhb.setText("School Name");
                tvhb.setTextColor(Color.WHITE);
                tvhb.setPadding(8, 8, 8, 8);
                tvhb.setBackgroundColor(Color.rgb(204, 102, 0));


                tbrowhb.addView(tvhb, new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT,
                        1.0f));
                stk.addView(tbrowhb);

                TableRow tbrowb = new TableRow(this);
                TextView tbv = new TextView(this);
                tbv.setText("" + i * 15 / 32 * 10);
                tbv.setText(menu.getString("SchoolName"));
                tbv.setPadding(8, 8, 8, 8);
                tbv.setTextColor(Color.BLACK);
                tbv.setGravity(Gravity.LEFT);
                tbrowb.addView(tbv);
                stk.addView(tbrowb);

                TableRow tbrowhc = new TableRow(this);
                tbrowhc.setBackgroundColor(Color.DKGRAY);
                tbrowhc.setMinimumWidth(400);
                TextView tvhc = new TextView(this);
                tvhc.setText("Programme Name");
                tvhc.setTextColor(Color.WHITE);
                tvhc.setPadding(8, 8, 8, 8);
                tvhc.setBackgroundColor(Color.rgb(204, 102, 0));


                tbrowhc.addView(tvhc, new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT,
                        1.0f));
                stk.addView(tbrowhc);

                TableRow tbrowc = new TableRow(this);
                TextView tccv = new TextView(this);
                tccv.setText("" + i * 15 / 32 * 10);
                // Programme name is the last of the six fields; after it the loop moves to the
                // next record.
                tccv.setText(menu.getString("ProgrammeName"));
                tccv.setPadding(8, 8, 8, 8);
                tccv.setTextColor(Color.BLACK);
                tccv.setGravity(Gravity.LEFT);
                tbrowc.addView(tccv);
                stk.addView(tbrowc);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Created on the UI thread in onCreate, so the constructor can show the progress bar directly.
     * doInBackground does the network read off the main thread. onPostExecute runs on the UI
     * thread, where the views can be built.
     */
    public class getDataTask extends AsyncTask<Void, Void, Void> {

        getDataTask()
        {
            // Only changes visibility if the bar is not already on screen.
            if(!prgLoading.isShown())
                prgLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            parseJSONData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Hidden before the table is built, whether or not the download succeeded.
            prgLoading.setVisibility(View.GONE);
            filltable();
        }

    }
    /**
     * Logging out the user. Sets the isLoggedIn flag to false and
     * returns to the login screen.
     * */
    private void logoutUser() {
        session.setLogin(false);

        // Launching the login activity
        Intent intent = new Intent(StudentProfile.this, LoginActivity.class);
        startActivity(intent);
        // Finishing removes this profile from the back stack, so pressing back on the login screen
        // does not return here.
        finish();
    }
}
