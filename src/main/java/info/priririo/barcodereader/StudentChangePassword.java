/*
 * Lets a user change a password by posting email, current password and new password to the server.
 * On success it logs the user in and sends them to a dashboard chosen by the returned user type.
 * In onCreate, a session that is already logged in with a stored type of executive, faculty or
 * student skips the form and goes straight to that type's screen. The change request runs in an
 * AsyncTask: makePOSTRequest does the blocking form POST in the background, and checkresponse
 * parses the JSON on the UI thread, writes the session and navigates. checkLogin is a separate
 * Volley-based login request that uses the progress dialog helpers.
 */
package info.priririo.barcodereader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import info.priririo.barcodereader.app.AppConfig;
import info.priririo.barcodereader.app.AppController;
import info.priririo.barcodereader.helper.SessionManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentChangePassword extends Activity {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private EditText inputEmail;

    private EditText inputPassword;
    private EditText inputNewPassword;
    private Button btnchangePassword;
    private Button btnchangePasswordback;

    private ProgressDialog pDialog;
    private SessionManager session;

    /**
     * Hold the id and user type from the most recent successful reply; both checkresponse and
     * checkLogin write them.
     */
    static String executive_id;
    static String login_user_type;
    static String school_id;
    private Button btnLinkToRegister;

    static ArrayList<String> uid = new ArrayList<>();
    static ArrayList<Long> college_id = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        if (android.os.Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        inputEmail = (EditText) findViewById(R.id.email);
        inputPassword = (EditText) findViewById(R.id.password);
        inputNewPassword = (EditText)findViewById(R.id.chpassword);
        btnchangePassword = (Button) findViewById(R.id.btnNewPassword);
        btnchangePasswordback= (Button) findViewById(R.id.btnback);

        pDialog = new ProgressDialog(this);
        // The dialog is not cancelable, so once shown only hideDialog closes it.
        pDialog.setCancelable(false);



        // Session manager
        session = new SessionManager(getApplicationContext());
        // The stored user type is read under the key "executive" and compared below with three
        // values; any other value leaves the form on screen.
        String login_user_type_s =  session.getUserDetails().get("executive");
        // Check if user is already logged in or not
        if (session.isLoggedIn()) {
            if(login_user_type_s.equals("executive"))
            {
                // User is already logged in. Take him to the dashboard

                Intent intent = new Intent(StudentChangePassword.this, EmployeeDashboardFDP.class);
                startActivity(intent);
                finish();
            }

            else if(login_user_type_s.equals("faculty"))
            {
                Intent intent = new Intent(StudentChangePassword.this, MenuList.class);
                startActivity(intent);
                finish();
            }

            else if(login_user_type_s.equals("student"))
            {
                Intent intent = new Intent(StudentChangePassword.this, StudentsDashboard.class);
                startActivity(intent);
                finish();
            }
        }





        // Change password button click event
        btnchangePassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Fields are read at click time, so edits made after a failed attempt are picked
                // up.
                String email = inputEmail.getText().toString();
                String password = inputPassword.getText().toString();
                String new_password = inputNewPassword.getText().toString();

                // Check for empty data in the form
                if (email.trim().length() > 0 && password.trim().length() > 0) {


                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    // The request also carries the tag "login" alongside the three form values.
                    nameValuePairs.add(new BasicNameValuePair("tag", "login"));
                    nameValuePairs.add(new BasicNameValuePair("email", email));
                    nameValuePairs.add(new BasicNameValuePair("password", password));
                    nameValuePairs.add(new BasicNameValuePair("newpassword", new_password));


                    // The POST runs on a background thread; onPostExecute comes back to the UI
                    // thread so checkresponse can show toasts and start activities.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return makePOSTRequest(AppConfig.URL_CHANGEPASSWORD, nameValuePairs);
                        }

                        @Override
                        protected void onPostExecute(String response) {
                            checkresponse(response);
                        }
                    }.execute();

                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please enter the credentials!", Toast.LENGTH_LONG)
                            .show();
                }
            }

        });

        btnchangePasswordback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Back goes to the login screen and finishes this one, rather than returning to
                // whatever opened it.
                Intent intent = new Intent(StudentChangePassword.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });







    }
    /**
     * Posts the pairs as a UTF-8 form body, e.g. email=a%40b.c&password=x, and blocks until the
     * reply is read. Returns the body, or an empty string if encoding or the request fails. It is
     * called from doInBackground, off the UI thread.
     */
    public String makePOSTRequest(String URL, List<NameValuePair> ep) {

        Log.d("URL",URL);
        String result = "";
        HttpClient httpClient;
        HttpResponse httpResponse;
        try {
            httpClient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(URL);
            httpPost.setEntity(new UrlEncodedFormEntity(ep, "utf-8"));
            httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            result = EntityUtils.toString(httpEntity);


        } catch (UnsupportedEncodingException ignored) {
            ignored.printStackTrace();
        } catch (ClientProtocolException cpe) {
            cpe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        Log.d(TAG, "POST Response >>> " + result);
        return result;
    }
    /**
     * Expects an object with a boolean "error". On success it needs "userid" and
     * "login_user_type"; otherwise "error_msg" is shown. An empty or non-JSON result, as after a
     * failed request, only prints a stack trace and gives the user no message.
     */
    private void checkresponse(String result) {

        try {
            JSONObject jObj = new JSONObject(result);
            boolean error = jObj.getBoolean("error");

            if (!error) {

                Toast.makeText(getApplicationContext(),
                        "Password Changed Successfully!", Toast.LENGTH_LONG)
                        .show();
                executive_id = jObj.getString("userid");
                login_user_type=jObj.getString("login_user_type");
                Log.d("ltype",login_user_type);
                // The login flag is set before the id and type from the reply are stored; onCreate
                // reads isLoggedIn and the stored type from this same session.
                session.setLogin(true);
                Log.d("Exid1", executive_id);
                session.createLoginSession(executive_id, login_user_type);
                Log.d("exid", String.valueOf(executive_id));
                // These are three separate checks; since the type is one string, at most one
                // matches. An unknown type leaves the user on this screen with the session already
                // set.
                if(login_user_type.equals("executive"))
                {
                    Intent loginAc = new Intent(StudentChangePassword.this, EmployeeDashboardFDP.class);
                    startActivity(loginAc);
                    finish();

                }
                if(login_user_type.equals("faculty"))
                {
                    Intent loginAc = new Intent(StudentChangePassword.this, MenuList.class);
                    startActivity(loginAc);
                    finish();

                }
                if(login_user_type.equals("student"))
                {
                    Intent loginAc = new Intent(StudentChangePassword.this, StudentsDashboard.class);
                    startActivity(loginAc);
                    finish();
                }

            } else {

                String errorMsg = jObj.getString("error_msg");
                Toast.makeText(getApplicationContext(),
                        errorMsg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Verifies login details with the server.
     * */
    private void checkLogin(final String email, final String password) {

        Log.d("username",email);
        String tag_string_req = "req_login";
        Log.d("check1",tag_string_req);

        pDialog.setMessage("Logging in ...");
        Log.d("check2",tag_string_req);
        showDialog();
        Log.d("check3",tag_string_req);


        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response.toString());
                // The dialog is hidden first in both listeners, so a parse error or a failed
                // request still clears it.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");

                    // Check for error node in json
                    if (!error) {
                        // User successfully logged in

                        executive_id = jObj.getString("executive_id");

                        login_user_type=jObj.getString("login_user_type");
                        Log.d("ltype",login_user_type);


                        session.setLogin(true);

                        Log.d("Exid1", executive_id);

                        session.createLoginSession(executive_id, login_user_type);
                        Log.d("exid", String.valueOf(executive_id));


                        if(login_user_type.equals("executive"))
                        {
                            Intent loginAc = new Intent(StudentChangePassword.this, MainActivity.class);
                            startActivity(loginAc);
                            finish();
                        }
                    }


                    else {
                        // Error in login. Get the error message
                        String errorMsg = jObj.getString("error_msg");
                        Toast.makeText(getApplicationContext(),
                                errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "login");
                params.put("email", email);
                params.put("password", password);
                Log.e(TAG, "No Params: " + email);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog() {
        // The guard keeps repeated calls from showing the dialog twice; hideDialog's guard
        // likewise skips dismissing a dialog that is not showing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
