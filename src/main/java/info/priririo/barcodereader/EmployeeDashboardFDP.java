/*
 * A two-button screen. Start opens FacultyDashboard, and logout clears the session's login flag
 * and opens LoginActivity. Both paths call finish(), so pressing back does not return here.
 */
package info.priririo.barcodereader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import info.priririo.barcodereader.helper.SessionManager;

public class EmployeeDashboardFDP extends AppCompatActivity {
    private Button btnStart;
    private Button btnLogout;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.employee_dashboard_fdp);

        // The session is created once in onCreate and later reused by logoutUser; no login check
        // runs when this screen opens.
        session = new SessionManager(getApplicationContext());
        btnLogout = (Button) findViewById(R.id.btnLogout);
        btnStart = (Button) findViewById(R.id.btnstartQrcode);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutUser();
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() after the launch removes this screen from the back stack, so back from
                // FacultyDashboard does not lead here.
                Intent intent = new Intent(EmployeeDashboardFDP.this, FacultyDashboard.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Logging out the user. Sets the isLoggedIn flag to false in shared
     * preferences and returns to the login screen.
     */
    private void logoutUser() {
        session.setLogin(false);
        Intent intent = new Intent(EmployeeDashboardFDP.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


}
