/*
 * Serves as the faculty menu. On creation it checks the stored login flag and calls logoutUser if
 * the user is not logged in. Three buttons open ScanQR_FDP, FeedbackFormFdp and MenuList without
 * finishing, so back returns to this menu. The session created in onCreate is the one that
 * logoutUser later writes to.
 */
package info.priririo.barcodereader;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import info.priririo.barcodereader.helper.SessionManager;

public class FacultyDashboard extends AppCompatActivity {
    private Button btnLogout;
    Button btnfdpfeedback,btnfdpprogramme,btnregularclasses;
    Dialog myDialog;

    private SessionManager session;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faculty_dashboard);

        // A title-less Dialog bound to this activity is prepared when the screen is created.
        myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        session = new SessionManager(getApplicationContext());
        // finish() inside logoutUser only marks the activity to close, so the button setup below
        // still runs.
        if (!session.isLoggedIn()) {
            logoutUser();
        }

        btnfdpprogramme= (Button) findViewById(R.id.btnfdpprogramme);
        btnfdpfeedback= (Button) findViewById(R.id.btnfdpfeedback);
        btnregularclasses= (Button) findViewById(R.id.btnregularclasses);

        // None of the three menu launches calls finish(), so this dashboard stays on the back
        // stack beneath them.
        btnfdpprogramme.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent iDetail = new Intent(FacultyDashboard.this, ScanQR_FDP.class);
                startActivity(iDetail);
            }
        });
        btnfdpfeedback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent iDetail = new Intent(FacultyDashboard.this, FeedbackFormFdp.class);
                startActivity(iDetail);
            }
        });
        btnregularclasses.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent iDetail = new Intent(FacultyDashboard.this, MenuList.class);
                startActivity(iDetail);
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
     * Shared by the check on entry and the logout button: it clears the login flag, opens
     * LoginActivity and finishes this screen.
     */
    private void logoutUser() {
        session.setLogin(false);
        Intent intent = new Intent(FacultyDashboard.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

}
