/*
 * Shows a faculty feedback form of twelve radio-button questions and one text field, and sends the
 * answers to the FDP feedback endpoint as one comma-joined string. The submit button empties the
 * shared question list and starts getDataTask1, whose background step calls submitAnswers. That
 * method gathers the answers, and only when everything is filled does it build query parameters,
 * call makeGETRequest and pass the reply to checkresponse. A successful JSON reply opens the FDP
 * success screen and finishes this activity, and an error reply shows the server's message. The
 * isempty flag set during collection drives a warning toast once the task completes.
 */
package info.priririo.barcodereader;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import info.priririo.barcodereader.helper.SessionManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFormFdp extends AppCompatActivity implements View.OnClickListener {
    public static final String UPLOAD_URL = "http://campus-portal.example/locator/api/submit_feedback_fdp.php";
    private static final String TAG = RegisterActivity.class.getSimpleName();
    String MenuAPI;
    private Button btnSubmit;
    ProgressBar prgLoading;
    long id;
    TextView txtAlert;
    /**
     * Static list of question groups refilled on each submit and shared by all instances of this
     * activity.
     */
    static ArrayList<RadioGroup> qa = new ArrayList<>();
    /**
     * isempty becomes 1 when any question or the text field is left blank; showexception checks it
     * after the task.
     */
    int IOConnect = 0, isempty=0;
    private SessionManager session;
    /**
     * useridx is set in onCreate from the session and sent as the userid parameter; no subject id
     * is sent from this form.
     */
    static String useridx,  schoolid, programmeid;

    RadioGroup rg1, rg2, rg3, rg4, rg5, rg6, rg7,rg8, rg9, rg10, rg11,rg12;
    EditText et1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_form_fdp);
        getIntent();
        prgLoading = (ProgressBar)findViewById(R.id.prgLoading);
        prgLoading.setVisibility(View.GONE);

        txtAlert = (TextView)findViewById(R.id.txtAlert);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        rg1 = (RadioGroup) findViewById(R.id.Q1radioGroup);
        rg2 = (RadioGroup) findViewById(R.id.Q2radioGroup);
        rg3 = (RadioGroup) findViewById(R.id.Q3radioGroup);
        rg4 = (RadioGroup) findViewById(R.id.Q4radioGroup);
        rg5 = (RadioGroup) findViewById(R.id.Q5radioGroup);
        rg6 = (RadioGroup) findViewById(R.id.Q6radioGroup);
        // Groups seven to twelve come from the q71–q76 views; the order of rg1 to rg12 fixes the
        // positions of the answers in the joined string.
        rg7 = (RadioGroup) findViewById(R.id.q71radioGroup);
        rg8 = (RadioGroup) findViewById(R.id.q72radioGroup);
        rg9 = (RadioGroup) findViewById(R.id.q73radioGroup);
        rg10 = (RadioGroup) findViewById(R.id.q74radioGroup);
        rg11 = (RadioGroup) findViewById(R.id.q75radioGroup);
        rg12 = (RadioGroup) findViewById(R.id.q76radioGroup);

        et1 = (EditText) findViewById(R.id.t1);


        btnSubmit.setOnClickListener(this);

        session = new SessionManager(getApplicationContext());
        if (!session.isLoggedIn()) {

            logoutUser();
        }
        HashMap<String, String> user = session.getUserDetails();
        // The user id comes from the "schooliid" entry of the session's user details.
        useridx = user.get("schooliid");
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onClick(View v){
        if(v == btnSubmit){
            //need to append answer together and clear data
            IOConnect=0;
            // Emptying qa first keeps it at exactly twelve groups per attempt; otherwise repeated
            // presses would keep appending, doubling the answers joined.
            clearData();
            new getDataTask1().execute();
        }
    }

    void clearData(){
        qa.clear();
    }

    /**
     * Called from onPostExecute on the UI thread, after collection and any request have completed.
     */
    public void showexception(){
        if(isempty == 1){
            Toast.makeText(FeedbackFormFdp.this, "Please Select All Answers to continue", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on the worker thread from doInBackground. It joins the checked text of the twelve
     * groups and then the single text field with commas, for example twelve ratings followed by
     * "comment" giving 13 values. A group with nothing checked adds an empty value and sets
     * isempty, an empty text field adds nothing and sets isempty, and then no request is made.
     */
    public void submitAnswers(){
        // Cleared so a blank left on an earlier attempt does not stop this one.
        isempty=0;
        qa.add(rg1);
        qa.add(rg2);
        qa.add(rg3);
        qa.add(rg4);
        qa.add(rg5);
        qa.add(rg6);
        qa.add(rg7);
        qa.add(rg8);
        qa.add(rg9);
        qa.add(rg10);
        qa.add(rg11);
        qa.add(rg12);
        Log.d("selectedtext", String.valueOf(qa.size()));
        String Answers = "";
        for(int i=0;i<qa.size();i++){
            RadioButton r;
            // An unchecked group returns id -1, which leads through findViewById and indexOfChild
            // to getChildAt(-1) returning null, so r is null and the form is marked incomplete.
            int radioButtonID = qa.get(i).getCheckedRadioButtonId();
            View radioButton = qa.get(i).findViewById(radioButtonID);
            int idx = qa.get(i).indexOfChild(radioButton);
            r = (RadioButton) qa.get(i).getChildAt(idx);
            String selectedanswer = "";

            if(r != null) {
                selectedanswer = r.getText().toString();
            }else {
                isempty = 1;
            }

            // Only answers after the first are prefixed with a comma, giving eleven separators
            // among the twelve radio answers.
            if(i == 0){
                Answers = selectedanswer;
            }else{
                Answers = Answers+","+selectedanswer;
            }

            Log.d("selectedtext", selectedanswer);
        }


        if (TextUtils.isEmpty(et1.getText())) {
            isempty=1;
        } else {
            Answers = Answers+","+ et1.getText();
        }



        Log.d("selectedtexta", Answers);
        // The request is sent only for a complete form; otherwise onPostExecute shows the warning.
        if(isempty != 1){
            isempty=0;
            String tag = "feedback";
            // Three parameters go out: tag, answerskeys and userid.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("tag", tag));
            nameValuePairs.add(new BasicNameValuePair("answerskeys", Answers));
            nameValuePairs.add(new BasicNameValuePair("userid", useridx));
            String response = makeGETRequest(UPLOAD_URL, nameValuePairs);
            Log.d("Response",response.toString());
            checkresponse(response);
        }
    }

    //need to check response from server onSuccess
    private void checkresponse(String response){
        // Called on the worker thread. A failed request leaves the response as "", which makes the
        // JSONObject constructor throw, so the user sees the generic "not submitted" toast; a
        // reply lacking "error" ends up there too.
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(response.toString());
            boolean error = jObj.getBoolean("error");
            // Check for error node in json
            if (!error) {
                // Success opens the FDP success screen and finishes this form.
                Intent iDetail = new Intent(FeedbackFormFdp.this, feedback_success_fdp.class);
                startActivity(iDetail);
                finish();
            } else {
                final String errorMsg = jObj.getString("error_msg");
                // Toasts are posted to the UI thread because this method runs inside
                // doInBackground.
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                errorMsg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            "Feedback not submitted, please try again!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    /**
     * Appends the UTF-8 URL-encoded pairs after "?" (commas become %2C) and sends a GET request.
     * It returns the response body as a string, or "" after printing the trace of any caught
     * exception.
     */
    public String makeGETRequest(String url, List<NameValuePair> nameValuePairs) {

        String response = "";

        Log.d("URL", url);
        Log.d("ep", nameValuePairs.toString());
        try {
            // create a new DefaultHttpClient
            HttpClient httpClient = new DefaultHttpClient();

            String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");

            url += "?" + paramString;
            HttpGet httpGet = new HttpGet(url);

            // make a GET request with the parameters in the query string
            HttpResponse httpResponse = httpClient.execute(httpGet);

            // receive response as a string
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

    // collects and submits the answers in the background
    public class getDataTask1 extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the creating thread, the UI thread in onClick, so the progress bar shows before
         * the background step begins.
         */
        getDataTask1() {

            if (!prgLoading.isShown())
                prgLoading.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            submitAnswers();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread once submitAnswers returns, hiding the bar and warning about
            // missing answers if needed.
            prgLoading.setVisibility(View.GONE);
            showexception();

        }

    }
    /**
     * Clears the login flag, opens LoginActivity and finishes this activity.
     */
    private void logoutUser() {
        session.setLogin(false);

        Intent intent = new Intent(FeedbackFormFdp.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
