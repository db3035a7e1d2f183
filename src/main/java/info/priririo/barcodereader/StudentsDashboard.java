/*
 * Acts as the student's home screen. Each image button opens another activity, the help button
 * shows a popup dialog, and Logout clears the login flag. On creation it sends two GET requests
 * with the session user id on a worker thread through an anonymous subclass of getDataTask. When
 * they finish, checkresponse shows any error message from the first reply as a toast, and
 * checkresponse2 writes any error message from the second into the dashboard text view.
 * makeGETRequest returns an empty string on failure, which fails JSON parsing and is then only
 * logged.
 */
package info.priririo.barcodereader;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import info.priririo.barcodereader.app.AppConfig;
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

public class StudentsDashboard extends AppCompatActivity {
    ImageButton btnAssignments,btnSubjects,btnProfile,btnHelp, btnRepository,btnFeedback,btnAssignmentsv;
 TextView dmessgae;
    // LogCat tag
    private static final String TAG = LoginActivity.class.getSimpleName();

    private Button btnLogout;
    String MenuAPI;

    private SessionManager session;
    /**
     * Created once in onCreate; ShowPopup sets its content on each call.
     */
    Dialog myDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_dashboard);

        myDialog = new Dialog(this);
        // The no-title feature must be requested before the dialog gets content, which happens
        // later in ShowPopup.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


         session = new SessionManager(getApplicationContext());

        // With no active login, logoutUser opens the login screen and finishes this activity.
        if (!session.isLoggedIn()) {
            logoutUser();
        }
        btnAssignments=(ImageButton) findViewById(R.id.imageButtonAss);
        btnAssignmentsv=(ImageButton) findViewById(R.id.imageButtonAssV);

        dmessgae =(TextView) findViewById(R.id.textdbmessage);

        btnSubjects=(ImageButton) findViewById(R.id.imageButtonSub);
        btnProfile=(ImageButton) findViewById(R.id.imageButtonpro);
        btnHelp=(ImageButton) findViewById(R.id.imageButtonhelp);
        btnRepository=(ImageButton) findViewById(R.id.imageButtonRepository);
        btnFeedback=(ImageButton) findViewById(R.id.imageButtonFeedback);



        session = new SessionManager(getApplicationContext());

        if (!session.isLoggedIn()) {
            logoutUser();
        }

        // Fetching user details from the session
        HashMap<String, String> user2 = session.getUserDetails();
        // The "schooliid" value from the session is sent to the server as the "email" parameter.
        String userid = user2.get("schooliid");

        // Each navigation button starts its target activity without finishing the dashboard, so
        // back returns here.
        btnAssignments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View ve) {

                Intent iDetail = new Intent(StudentsDashboard.this, MenuListAssignments.class);
                startActivity(iDetail);
            }

        });

        btnAssignmentsv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View ve) {

                Intent iDetail = new Intent(StudentsDashboard.this, MenuListAssignmentsSubmitted.class);
                startActivity(iDetail);
            }

        });






        btnSubjects.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View ve) {

                Intent iDetail = new Intent(StudentsDashboard.this, MenuListStudentSubjects.class);
                startActivity(iDetail);
            }

        });

        btnProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View ve) {

                Intent iDetail = new Intent(StudentsDashboard.this, StudentProfile.class);
                startActivity(iDetail);
            }

        });


        btnRepository.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View ve) {

                Intent iDetail = new Intent(StudentsDashboard.this, MenuListStudentSubjectsRep.class);
                startActivity(iDetail);
            }

        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View ve) {

                Intent iDetail = new Intent(StudentsDashboard.this, MenuListFeedbackSubjects.class);
                startActivity(iDetail);
            }

        });

        btnHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View ve) {

                ShowPopup();

            }

        });





        // Logout button click event
        btnLogout = (Button) findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutUser();
            }
        });




        // Two separate lists with the same contents, one for each request; each encodes as
        // "tag=login&email=" followed by the user id.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("tag", "login"));
        nameValuePairs.add(new BasicNameValuePair("email", userid));


        List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>();
        nameValuePairs2.add(new BasicNameValuePair("tag", "login"));
        nameValuePairs2.add(new BasicNameValuePair("email", userid));
        // The anonymous subclass supplies the work that the empty getDataTask lacks. Both requests
        // run one after the other on the worker thread. The two fields are written there and read
        // in onPostExecute, after the background step has completed.
        new getDataTask() {
            String response, response2;

            @Override
            protected Void doInBackground(Void... params) {
                response = makeGETRequest(AppConfig.URL_SDAPI, nameValuePairs);
                response2 = makeGETRequest(AppConfig.URL_SDAPI2, nameValuePairs2);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                checkresponse(response);
                checkresponse2(response2);
            }
        }.execute();

    }

    /**
     * Sets the popup layout on every call and wires its close text to dismiss the same dialog
     * instance.
     */
    public void ShowPopup() {
        myDialog.setContentView(R.layout.custompopup);

        TextView txtclose =(TextView) myDialog.findViewById(R.id.txtclose);
        txtclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                myDialog.dismiss();
            }
        });

        myDialog.show();

    }



    /**
     * function make Service Call
     * @param url
     * */
    public String makeGETRequest(String url, List<NameValuePair> nameValuePairs) {

        String response = "";
        Log.d("URL", url);
        Log.d("ep",nameValuePairs.toString());
        try {
            // create HttpClient
            HttpClient httpClient= new DefaultHttpClient();
            // url with the parameters as query string
            String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
            url += "?" + paramString;
            HttpGet httpGet = new HttpGet(url);
            // send the request to the given URL
            HttpResponse httpResponse = httpClient.execute(httpGet);

            // read the response body as a string
            HttpEntity httpEntity=httpResponse.getEntity();
            // Reads the whole entity body into one string.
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
     * function checkresponse
     * check response of Server
     * @param response
     * */

    private void checkresponse(String response) {

        // Importing JSON Object from response string
        try {

            JSONObject jObj = new JSONObject(response);
            boolean error = jObj.getBoolean("error");
            if (error) {
                String errorMsg= jObj.getString("error_msg");
                Toast.makeText(getApplicationContext(),errorMsg,Toast.LENGTH_LONG).show();


            }
        } catch (JSONException e) {
            // JSON error
            e.printStackTrace();
        }


    }

    /**
     * Same reply format as checkresponse, but the error message replaces the dashboard text. When
     * the flag is false, or the reply cannot be parsed, the text keeps whatever the layout gave
     * it.
     */
    private void checkresponse2(String response2) {

        // Importing JSON Object from response string
        try {

            JSONObject jObj2 = new JSONObject(response2);
             boolean error2 = jObj2.getBoolean("error");
            if (error2) {
                String errorMsg= jObj2.getString("error_msg");

                dmessgae.setText(jObj2.getString("error_msg"));

            }
        } catch (JSONException e) {

            e.printStackTrace();

        }


    }


    /**
     * Logging out the user. Sets the isLoggedIn flag to false and
     * returns to the login screen.
     * */
    private void logoutUser() {
        session.setLogin(false);

        // Launching the login activity
        Intent intent = new Intent(StudentsDashboard.this, LoginActivity.class);
        startActivity(intent);
        // Finishing removes the dashboard from the back stack, so back from the login screen does
        // not return here.
        finish();
    }

    /**
     * A no-op base task: the constructor and both callbacks do nothing, so instances are useful
     * only when a subclass overrides them, as in onCreate.
     */
    public class getDataTask extends AsyncTask<Void, Void, Void> {

        getDataTask()
        {
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

    }
}
