/*
 * Shows today's scans of the logged-in user as a table. onCreate builds a GET URL with the
 * session's schooliid. getDataTask reads the raw response into responseText on a worker thread,
 * then filltable parses it on the main thread. For each scan, filltable adds four title/value row
 * pairs: QR code, date, subject code and subject name. The table is filled only in onPostExecute,
 * since views may only be changed on the main thread.
 */
package info.priririo.barcodereader;

import android.content.Intent;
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

/**
 * Today's scans of the logged-in user (classes and FDP), one block per scan in a table.
 */
public class ViewDayReport extends AppCompatActivity {
    TableLayout stk;
    String MenuAPI;
    /**
     * Written by parseJSONData on the worker thread and read by filltable afterwards. It starts
     * empty and is only appended to; each activity instance runs one fetch from onCreate.
     */
    String responseText = "";
    ProgressBar prgLoading;
    private SessionManager session;
    private Button btnLogout;
    private Button btnBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_day_report);

        prgLoading = (ProgressBar) findViewById(R.id.prgLoading);

        stk = (TableLayout) findViewById(R.id.table_dayreport);
        session = new SessionManager(getApplicationContext());

        // logoutUser finishes the activity, but the rest of onCreate still runs in this call.
        if (!session.isLoggedIn()) {
            logoutUser();
        }

        HashMap<String, String> user = session.getUserDetails();
        String schooliid = user.get("schooliid");

        // The user id is the only query parameter and is appended as it is.
        MenuAPI = "http://www.campus-admin.example/locator/api/get_dayreport.php?userid=" + schooliid;
        Log.d("MenuDayReport", MenuAPI);
        new getDataTask().execute();

        btnBack = (Button) findViewById(R.id.btnBack);
        btnLogout = (Button) findViewById(R.id.btnLogout);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View ve) {
                Intent iDetail = new Intent(ViewDayReport.this, FacultyDashboard.class);
                startActivity(iDetail);
                finish();
            }

        });
        btnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutUser();
            }
        });
    }

    /**
     * Returns Void only to match doInBackground's type; the result is always null.
     */
    public Void parseJSONData() {
        try {
            HttpClient client = new DefaultHttpClient();
            // 15000 ms to connect, and 15000 ms between reads of the response.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000); //Timeout Limit
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000); //Timeout Limit
            HttpUriRequest request = new HttpGet(MenuAPI);
            HttpResponse response = client.execute(request);
            InputStream atomInputStream = response.getEntity().getContent();
            BufferedReader in = new BufferedReader(new InputStreamReader(atomInputStream));
            String line = "";
            while ((line = in.readLine()) != null) {
                // Line breaks are dropped; the JSON parser does not need them.
                responseText += line;
            }

        } catch (MalformedURLException e) {
            // A failure is only printed; responseText keeps whatever was read before it.
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void filltable() {
        JSONArray data = null;
        try {
            // Expected shape:
            // {"dayreport_data":[{"scan_details":{"qrcode":..,"qrdate":..,"SubjectCode":..,"SubjectName":..}},...]}.
            data = new JSONObject(responseText).getJSONArray("dayreport_data"); //root in json
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty or malformed response, or one without dayreport_data, leaves data null and the
        // table unchanged. For example, a failed request leaves responseText empty, and new
        // JSONObject("") throws.
        if (data == null) {
            return;
        }

        for (int i = 0; i < data.length(); i++) {
            // The try covers one scan at a time, so a missing key ends only that scan and keeps
            // the rows added before it. For example, a scan without SubjectName still shows its QR
            // code, date and subject code, and later scans still appear.
            try {
                JSONObject menu = data.getJSONObject(i).getJSONObject("scan_details");
                addrow("QR Code", menu.getString("qrcode"));
                addrow("Date", menu.getString("qrdate"));
                addrow("Subject Code", menu.getString("SubjectCode"));
                addrow("Subject Name", menu.getString("SubjectName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // A DKGRAY/orange header row with the title, then a row with the value.
    void addrow(String title, String value) {
        TableRow tbrowh0 = new TableRow(this);
        tbrowh0.setBackgroundColor(Color.DKGRAY);
        // The minimum width is in pixels.
        tbrowh0.setMinimumWidth(400);
        TextView tvh1 = new TextView(this);
        tvh1.setText(title);
        tvh1.setTextColor(Color.WHITE);
        tvh1.setPadding(8, 8, 8, 8);
        // The title cell's orange covers the row's DKGRAY wherever the cell reaches. MATCH_PARENT
        // with weight 1 lets the cell take the row's spare width.
        tvh1.setBackgroundColor(Color.rgb(204, 102, 0));
        tbrowh0.addView(tvh1, new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                1.0f));
        stk.addView(tbrowh0);

        // The value row sets no background or width, so it sizes to its text.
        TableRow tbrow1 = new TableRow(this);
        TextView t1v = new TextView(this);
        t1v.setText(value);
        t1v.setPadding(8, 8, 8, 8);
        t1v.setTextColor(Color.BLACK);
        t1v.setGravity(Gravity.LEFT);
        tbrow1.addView(t1v);
        stk.addView(tbrow1);
    }

    public class getDataTask extends AsyncTask<Void, Void, Void> {

        getDataTask()
        {
            // The task is built on the main thread in onCreate, so the spinner shows before the
            // request starts.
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
            prgLoading.setVisibility(View.GONE);
            // Runs on the main thread once the fetch has ended, whether it succeeded or not; this
            // is the only place the table is filled.
            filltable();
        }

    }

    /**
     * Marks the session logged out, then opens LoginActivity and finishes so back cannot return
     * here.
     */
    private void logoutUser() {
        session.setLogin(false);

        Intent intent = new Intent(ViewDayReport.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
