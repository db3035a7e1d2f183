/*
 * Shows a scanned code and its date, passed in as intent extras, with buttons to log out or
 * continue. Continuing re-checks the session login flag and reads the user's executive value.
 * Faculty users go to the student list for the scanned subject, and anyone else goes to the day
 * report. Failed checks and logouts clear the flag and open the login screen. The back key is
 * swallowed, and a form-POST helper returns a response body as text.
 */
package info.priririo.barcodereader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import info.priririo.barcodereader.helper.SessionManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class qrcode_success extends AppCompatActivity {
    private SessionManager session;
    private Button btnLogout;
    private Button btnviewdayLog;
    private TextView txtQRcode;
    private TextView txtdate;
    /**
     * These fields are static, so every instance shares them and they outlive this activity.
     * onCreate overwrites them from the launching intent, and the click handler reads them later.
     */
    static String qrcode;
    static String qrdate;
    static String subjectid;
    static String subjectcode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_success);

        session = new SessionManager(getApplicationContext());
        btnLogout = (Button) findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutUser();
            }
        });

        ImageView iv = (ImageView)findViewById(R.id.image);
        iv.setImageResource(R.drawable.vsicon);
        Intent i = getIntent();
        txtQRcode = (TextView)findViewById(R.id.editTextQ);
        txtdate = (TextView)findViewById(R.id.editTextd);
        // Extras are read by fixed key names, so the launching code must use the same keys. A
        // missing extra leaves the matching field null.
        qrcode = i.getStringExtra("qrcode");
        qrdate = i.getStringExtra("qrdate");
        subjectid = i.getStringExtra("subjectid");
        subjectcode = i.getStringExtra("subjectcode");
        txtQRcode.setText(qrcode);
        txtdate.setText(qrdate);

        btnviewdayLog = (Button) findViewById(R.id.btnviewdaylog);
        btnviewdayLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh session is created and stored on each click, so logoutUser acts on the
                // instance that was just checked.
                session = new SessionManager(getApplicationContext());
                if(!session.isLoggedIn()){
                    logoutUser();
                    return;
                }
                Intent registerIntent;
                HashMap<String,String> user = session.getUserDetails();
                String executive = user.get("executive");
                // The comparison is case-sensitive: only the exact value faculty takes this
                // branch, and any other value goes to the day report.
                if(executive.equals("faculty")) {
                     registerIntent = new Intent(qrcode_success.this, MenuListStudents.class);
                    // Subject id and code are forwarded only in the faculty branch, taken from the
                    // static fields set in onCreate.
                    registerIntent.putExtra("subjectid",subjectid);
                    registerIntent.putExtra("subjectcode",subjectcode);

                }
                else
                {
                     registerIntent = new Intent(qrcode_success.this, ViewDayReport.class);

                }
                startActivity(registerIntent);
                // Finishing drops this screen from the back stack, so back from the next screen
                // does not return here.
                finish();
            }
        });



    }

    /**
     * Back presses are ignored while shouldAllowBack returns false.
     */
    @Override
    public void onBackPressed() {
        //avoid back button click
        if(this.shouldAllowBack()){
            super.onBackPressed();
        }
    }

    public boolean shouldAllowBack() {
        return false;
    }
    /**
     * Posts nameValuePairs to url as a URL-encoded form and blocks until the body has been read
     * into a string. Encoding, protocol or I/O exceptions are printed, and the initial empty
     * string is returned instead.
     */
    public String makePOSTRequest(String url, List<NameValuePair> nameValuePairs) {
        String result = "";
        try {

            // create HttpClient
            HttpClient httpClient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(url);



            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // make POST request to the given URL
            HttpResponse httpResponse = httpClient.execute(httpPost);

            HttpEntity entity = httpResponse.getEntity();
            result = EntityUtils.toString(entity);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // return result
        return result;
    }
    /**
     * Clears the login flag first, then opens the login screen and finishes, so this screen cannot
     * be returned to.
     */
    private void logoutUser() {
        session.setLogin(false);

        Intent intent = new Intent(qrcode_success.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
