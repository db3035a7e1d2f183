/*
 * Login screen: a stored session goes straight to the dashboard for its user type; otherwise the
 * email and password are posted with Volley to AppConfig.URL_REGISTER with tag "login". A reply
 * with error false stores executive_id and login_user_type in statics and in the session, then
 * openHome picks EmployeeDashboardFDP, FacultyDashboard or StudentsDashboard. A reply with error
 * true shows error_msg. The second button leaves for StudentChangePassword.
 */
package info.priririo.barcodereader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private EditText inputEmail;
    private EditText inputPassword;
    private Button btnLogin;
    private Button btnLinkToRegister;

    private ProgressDialog pDialog;
    private SessionManager session;

    /**
     * Set from each successful login reply, before the session is written.
     */
    static String executive_id;
    static String login_user_type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Above API level 9, the main thread's StrictMode policy is set to permit everything, so
        // disk and network calls made on that thread raise no StrictMode penalty.
        if (android.os.Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        inputEmail = (EditText) findViewById(R.id.email);
        inputPassword = (EditText) findViewById(R.id.password);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLinkToRegister = (Button) findViewById(R.id.btnLinkToRegister);

        pDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays until the response or error callback hides it.
        pDialog.setCancelable(false);

        // Session manager
        session = new SessionManager(getApplicationContext());
        // Check if user is already logged in or not
        if (session.isLoggedIn()) {
            // User is already logged in. Take him to the home of his type
            openHome(session.getUserDetails().get("executive"));
        }

        // Login button click event
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String email = inputEmail.getText().toString();
                String password = inputPassword.getText().toString();

                // Check for empty data in the form
                if (email.trim().length() > 0 && password.trim().length() > 0) {
                    checkLogin(email, password);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please enter the credentials!", Toast.LENGTH_LONG)
                            .show();
                }
            }

        });

        // Link to the change password screen
        btnLinkToRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, StudentChangePassword.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Chooses the dashboard by an exact, case-sensitive match on "executive", "faculty" or
     * "student". Any other value opens nothing and leaves the login screen showing.
     */
    private void openHome(String login_user_type_s) {
        Intent intent = null;
        if (login_user_type_s.equals("executive")) {
            intent = new Intent(LoginActivity.this, EmployeeDashboardFDP.class);
        } else if (login_user_type_s.equals("faculty")) {
            intent = new Intent(LoginActivity.this, FacultyDashboard.class);
        } else if (login_user_type_s.equals("student")) {
            intent = new Intent(LoginActivity.this, StudentsDashboard.class);
        }
        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Verifies login details with the server.
     * */
    private void checkLogin(final String email, final String password) {
        // Passed with the request to AppController's queue.
        String tag_string_req = "req_login";

        pDialog.setMessage("Logging in ...");
        showDialog();

        // Volley delivers both listeners on the main thread, so they can update the dialog and
        // show toasts.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response.toString());
                // The dialog is hidden before parsing, so it closes even when the reply is not
                // valid JSON.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");

                    // Check for error node in json
                    if (!error) {
                        // User successfully logged in
                        executive_id = jObj.getString("executive_id");
                        login_user_type = jObj.getString("login_user_type");
                        Log.d("ltype", login_user_type);

                        // The login flag and the details are saved before openHome, so a later
                        // start of this screen skips the form.
                        session.setLogin(true);
                        session.createLoginSession(executive_id, login_user_type);

                        // With an unknown type, openHome opens nothing and this screen stays, with
                        // the session already marked as logged in.
                        openHome(login_user_type);
                    } else {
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
                // Network failures, timeouts and HTTP error statuses come here instead of
                // onResponse.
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
                // For a POST, Volley sends these values as a form-encoded body.
                params.put("tag", "login");
                params.put("email", email);
                params.put("password", password);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog() {
        // show and dismiss are both guarded, so repeated calls do nothing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
