/*
 * Loads the students of one class from the server into the shared static modelArrayList, shows
 * them as check-box rows, and sends the ticked ones as present. onCreate reads the session user
 * and the subjectid and subjectcode extras, builds MenuAPI and starts getDataTask. That task fills
 * the list on a background thread through parseJSONData and then binds CheckBoxAdapter. Submit
 * joins the ticked student ids and sends them with CaptureCameraImage.qrcode through
 * makeGETRequest; checkresponse opens qrcode_success when the server reports no error. A session
 * that is not logged in, or the Logout button, clears the login flag and returns to LoginActivity.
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
import android.widget.Toast;

import info.priririo.barcodereader.helper.SessionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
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
 * The students of a class, each with a check box. Submit sends the ticked students as present for
 * the QR code scanned in CaptureCameraImage, then opens qrcode_success.
 */
public class CheckBoxActivity extends AppCompatActivity {
    /**
     * Submit calls this URL, and makeGETRequest adds userid, subjectid, qrcode and studentids as
     * query parameters.
     */
    public static final String UPLOAD_URL = "http://www.campus-admin.example/locator/api/insert_attendance.php";
    private static final String TAG = CheckBoxActivity.class.getSimpleName();

    /**
     * One Model per student, read directly by CheckBoxAdapter.
     */
    static ArrayList<Model> modelArrayList = new ArrayList<Model>();

    /**
     * Built once in onCreate, but attached to listMenu only in onPostExecute, and only when at
     * least one student was loaded.
     */
    CheckBoxAdapter mla;
    ListView listMenu;
    ProgressBar prgLoading;
    TextView txtAlert;
    /**
     * Student list URL built in onCreate from Utils.MenuStudentsAPI, the access key, the session
     * user and the subjectid extra; parseJSONData reads it.
     */
    String MenuAPI;
    /**
     * Static, so these values outlive this instance; subjectid and subjectcode are passed on to
     * qrcode_success.
     */
    static String subjectid, subjectcode, useridx;

    private SessionManager session;
    private Button btnLogout;
    private Button btnSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkbox_activity);

        prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
        listMenu = (ListView) findViewById(R.id.listMenu);
        txtAlert = (TextView) findViewById(R.id.txtAlert);

        session = new SessionManager(getApplicationContext());

        if (!session.isLoggedIn()) {
            logoutUser();
        }

        HashMap<String, String> user = session.getUserDetails();
        // The session's "schooliid" entry is sent as userid in both the student list request and
        // the attendance request.
        useridx = user.get("schooliid");

        Intent intent = getIntent();
        subjectid = intent.getStringExtra("subjectid");
        subjectcode = intent.getStringExtra("subjectcode");

        MenuAPI = Utils.MenuStudentsAPI + "?accesskey=" + Utils.AccessKey
                + "&userid=" + useridx + "&subjectid=" + subjectid;
        Log.d("MenuApi", MenuAPI);

        mla = new CheckBoxAdapter(CheckBoxActivity.this);
        // The list is static and keeps the students of earlier visits, so clearing it before the
        // task starts stops the adapter from showing a previous class's students.
        modelArrayList.clear();
        new getDataTask().execute();

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the ids of ticked models with commas in list order. For example, ticked
                // ids 12 and 15 give "12,15"; with none ticked, an empty string is sent.
                String studentids = "";
                for (int i = 0; i < modelArrayList.size(); i++) {
                    if (modelArrayList.get(i).getChecked()) {
                        if (!studentids.equals("")) {
                            studentids = studentids + ",";
                        }
                        studentids = studentids + modelArrayList.get(i).getStudentId();
                    }
                }
                Log.d("studentids", studentids);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userid", useridx));
                nameValuePairs.add(new BasicNameValuePair("subjectid", subjectid));
                nameValuePairs.add(new BasicNameValuePair("qrcode", CaptureCameraImage.qrcode));
                nameValuePairs.add(new BasicNameValuePair("studentids", studentids));
                // The request runs inside the click handler, so checkresponse sees the reply only
                // after the request has finished.
                String response = makeGETRequest(UPLOAD_URL, nameValuePairs);
                checkresponse(response);
            }
        });

        btnLogout = (Button) findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutUser();
            }
        });
    }

    /**
     * Parses the reply as JSON. If error is false, it opens qrcode_success with the scanned code,
     * its date and the class ids, then finishes; if error is true, it shows error_msg. An empty
     * reply, which makeGETRequest returns on failure, or a reply missing these keys, throws
     * JSONException; that exception is only printed, so nothing visible happens.
     */
    private void checkresponse(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            boolean error = jObj.getBoolean("error");
            if (!error) {
                Intent iDetail = new Intent(CheckBoxActivity.this, qrcode_success.class);
                iDetail.putExtra("qrcode", CaptureCameraImage.qrcode);
                iDetail.putExtra("qrdate", CaptureCameraImage.qrdate);
                iDetail.putExtra("subjectid", subjectid);
                iDetail.putExtra("subjectcode", subjectcode);
                startActivity(iDetail);
                finish();
            } else {
                Toast.makeText(getApplicationContext(),
                        jObj.getString("error_msg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the pairs, form-encoded in UTF-8, as the query string: for example, userid 7 and
     * subjectid 3 give url?userid=7&subjectid=3. It then runs the GET and returns the body as
     * text; any caught failure leaves the result as the empty string.
     */
    public String makeGETRequest(String url, List<NameValuePair> nameValuePairs) {
        String response = "";
        Log.d("URL", url);
        Log.d("ep", nameValuePairs.toString());
        try {
            HttpClient httpClient = new DefaultHttpClient();
            String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
            url += "?" + paramString;
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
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
     * Shows the progress bar while parseJSONData fills modelArrayList off the UI thread, then
     * shows either the list or txtAlert.
     */
    public class getDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * The constructor runs on the thread that creates the task, here the UI thread in
         * onCreate, so the views are switched before the background work starts.
         */
        getDataTask() {
            if (!prgLoading.isShown()) {
                prgLoading.setVisibility(View.VISIBLE);
                txtAlert.setVisibility(View.GONE);
            }
        }

        @Override
        protected Void doInBackground(Void... unused) {
            parseJSONData();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            prgLoading.setVisibility(View.GONE);
            // An empty list shows txtAlert instead; this happens when the server sent no students
            // or when the request or parsing failed.
            if (modelArrayList.size() > 0) {
                listMenu.setVisibility(View.VISIBLE);
                listMenu.setAdapter(mla);
            } else {
                txtAlert.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on getDataTask's background thread. It reads the whole body line by line, expects a
     * "customers_data" array in which each item holds a "customer_list" object, and adds one Model
     * per item.
     */
    public void parseJSONData() {
        modelArrayList.clear();
        try {
            HttpClient client = new DefaultHttpClient();
            // Both connecting and waiting for data give up after 15000 ms, that is 15 seconds, and
            // end in the IOException branch.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000); // Timeout Limit
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000);

            HttpUriRequest request = new HttpGet(MenuAPI);
            HttpResponse response = client.execute(request);

            InputStream atomInputStream = response.getEntity().getContent();
            BufferedReader in = new BufferedReader(new InputStreamReader(atomInputStream));
            String line = "";
            String atomContentStr = "";
            while ((line = in.readLine()) != null)
                atomContentStr += line;

            JSONObject jsonResponse = new JSONObject(atomContentStr);
            JSONArray jsonArray = jsonResponse.getJSONArray("customers_data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject customer = jsonArray.getJSONObject(i).getJSONObject("customer_list");
                Model model = new Model();
                model.setValues(customer.getString("StudentId"),
                        customer.getString("RegistrationNumber"),
                        customer.getString("StudentName"));
                // Each Model keeps its index in the server's array, which is also its row position
                // in the list.
                model.setPosition(i);
                modelArrayList.add(model);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the login flag, then opens LoginActivity and finishes this screen, so Back does not
     * return here.
     */
    private void logoutUser() {
        session.setLogin(false);

        Intent intent = new Intent(CheckBoxActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
