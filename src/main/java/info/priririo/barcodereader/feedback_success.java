/*
 * Confirms that feedback was sent, showing a logo, a logout button and a button back to
 * StudentsDashboard. The dashboard button checks the session again first, and logs out instead if
 * the session has ended. The system back button is ignored, so leaving goes through one of the two
 * buttons, each of which finishes this screen.
 */
package info.priririo.barcodereader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import info.priririo.barcodereader.helper.SessionManager;

public class feedback_success extends AppCompatActivity {
    private SessionManager session;
    private Button btnLogout;
    private Button btnbdb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_success);

        session = new SessionManager(getApplicationContext());
        btnLogout = (Button) findViewById(R.id.btnLogout);
        btnbdb = (Button) findViewById(R.id.btndb);
        btnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutUser();
            }
        });

        ImageView iv = (ImageView)findViewById(R.id.image);
        iv.setImageResource(R.drawable.vsicon);

        btnbdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login state is checked at click time, not in onCreate. A session that is no
                // longer logged in goes to LoginActivity instead of the dashboard.
                session = new SessionManager(getApplicationContext());
                if(!session.isLoggedIn()){
                    logoutUser();
                    return;
                }

                // finish after starting the dashboard keeps this confirmation off the back stack.
                Intent registerIntent = new Intent(feedback_success.this,StudentsDashboard.class);
                startActivity(registerIntent);
                finish();
            }
        });

    }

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

    private void logoutUser() {
        // Marks the session logged out, then opens LoginActivity and finishes so back cannot
        // return here.
        session.setLogin(false);

        Intent intent = new Intent(feedback_success.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
