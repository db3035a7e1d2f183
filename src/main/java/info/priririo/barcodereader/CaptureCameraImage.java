/*
 * Displays the QR code, date and faculty name from the launching intent, and immediately starts
 * CameraView for a result with request code 999. Before each camera launch it leaves the radio
 * button choice and a camera id of 1 in static fields. onFrontClick, which takes a View as a click
 * handler does, repeats that launch. The attendance button reads the session's "executive" value
 * to pick the next screen. Each button that leaves this screen calls finish(), so the screen does
 * not stay on the back stack.
 */
package info.priririo.barcodereader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import info.priririo.barcodereader.helper.SessionManager;


/**
 * Shows the QR code, date and faculty name passed in by the caller, and opens CameraView as soon
 * as it is created. From here the user goes back to EmployeeDashboardFDP, goes on to attendance, or
 * logs out.
 */
@SuppressLint("NewApi")
public class CaptureCameraImage extends Activity {
    private static final String TAG = MainActivity.class.getSimpleName();
    private static int RESULT_LOAD_IMG = 1;

    /**
     * Static, so the value is held by the class rather than by one instance; both launch paths set
     * it to 1 before starting CameraView.
     */
    public static int cameraID = 0;
    /**
     * Mirrors the rdb_black radio button at the moment of each camera launch: true when it is
     * checked and false otherwise; it starts as true.
     */
    public static boolean isBlack = true;
    private Button btnLogout;
    private SessionManager session;
    RequestParams params = new RequestParams();
    private TextView txtQRcode, txtdate, txtFacultyname, txtSubjectname;
    /**
     * Static, so the values from the latest launching intent stay on the class after this activity
     * finishes, until the next onCreate overwrites them.
     */
    static String qrcode, qrdate, subjectname, subjectid, subjectcode, facultyname;
    private Button btnScan;
    private Button btnpAttendance;
    Bitmap bitmap;
    ProgressDialog prgDialog;
    String encodedString;
    String imgPath, fileName;
    /**
     * Static reference to the imgView view, reassigned in every onCreate.
     */
    public static ImageView image;

    /**
     * Repeats the launch that onCreate performs: it reads the radio button into isBlack, sets
     * cameraID to 1 and starts CameraView with request code 999.
     */
    public void onFrontClick(final View v) {
        RadioButton rdbBlack = (RadioButton) findViewById(R.id.rdb_black);
        if (rdbBlack.isChecked()) {
            isBlack = true;
        } else {
            isBlack = false;
        }

        cameraID = 1;
        final Intent i = new Intent(
                CaptureCameraImage.this,
                CameraView.class);
        startActivityForResult(i, 999);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitycapturecameraimage);
        image = (ImageView) findViewById(R.id.imgView);

        // The radio button is read right after inflation, so isBlack takes the layout's initial
        // checked state here rather than any choice made by the user.
        final RadioButton rdbBlack = (RadioButton) findViewById(R.id.rdb_black);
        if (rdbBlack.isChecked()) {
            isBlack = true;
        } else {
            isBlack = false;
        }
        cameraID = 1;
        Intent i = new Intent(
                CaptureCameraImage.this,
                CameraView.class);
        // startActivityForResult does not block, so the rest of onCreate still runs and this
        // screen is fully set up underneath CameraView.
        startActivityForResult(i, 999);

        session = new SessionManager(getApplicationContext());
        btnLogout = (Button) findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutUser();
            }
        });

        ImageView icon = (ImageView) findViewById(R.id.image);
        icon.setImageResource(R.drawable.vsicon);
        txtQRcode = (TextView) findViewById(R.id.editTextQ);
        txtdate = (TextView) findViewById(R.id.editTextd);
        txtFacultyname = (TextView) findViewById(R.id.txtfacultyname);

        Intent intent = getIntent();
        // An extra that the caller did not supply comes back as null.
        qrcode = intent.getStringExtra("qrcode");
        qrdate = intent.getStringExtra("qrdate");
        subjectid = intent.getStringExtra("subjectid");
        subjectcode = intent.getStringExtra("subjectcode");
        facultyname = intent.getStringExtra("facultyname");
        txtQRcode.setText(qrcode);
        txtdate.setText(qrdate);
        txtFacultyname.setText(facultyname);

        Log.e(TAG, "onScanned9: " + qrdate);

        btnpAttendance = (Button) findViewById(R.id.btnpattendance);//checkbox page
        btnScan = (Button) findViewById(R.id.btnscan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to EmployeeDashboardFDP. finish() keeps this screen off the back stack.
                Intent intent = new Intent(CaptureCameraImage.this, EmployeeDashboardFDP.class);
                startActivity(intent);
                finish();

            }

        });
        btnpAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh SessionManager is built on each click, so the login state and user
                // details are read at click time.
                session = new SessionManager(getApplicationContext());
                if (!session.isLoggedIn()) {
                    logoutUser();
                }

                // The "executive" entry of the session's user details decides the destination; the
                // comparison with "faculty" is exact and case-sensitive.
                String iexecutive = session.getUserDetails().get("executive");

                Intent intent;
                if (iexecutive.equals("faculty")) {
                    intent = new Intent(CaptureCameraImage.this, CheckBoxActivity.class);
                    // Only the faculty path forwards the subject id and code, which came in with
                    // this screen's own intent.
                    intent.putExtra("subjectid", subjectid);
                    intent.putExtra("subjectcode", subjectcode);
                } else {
                    intent = new Intent(CaptureCameraImage.this, ViewDayReport.class);
                }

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
        Intent intent = new Intent(CaptureCameraImage.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

}
