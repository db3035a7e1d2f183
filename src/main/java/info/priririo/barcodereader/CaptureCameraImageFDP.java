/*
 * Displays the QR code, date and name passed in by the caller, and immediately starts
 * CameraViewFDP for a result with request code 999. It also offers two PDF documents whose URLs
 * arrive in the same intent. For each URL, the last path segment becomes a file name in a "pdf"
 * folder on external storage; the file is created, handed to Downloader with the URL, and a
 * generated table button opens it through showPdf. The storage permission request runs alongside
 * the downloads, and onRequestPermissionsResult repeats both downloads once the request is
 * granted.
 */
package info.priririo.barcodereader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import info.priririo.barcodereader.helper.SessionManager;

import java.io.File;
import java.io.IOException;

@SuppressLint("NewApi")
public class CaptureCameraImageFDP extends Activity {
    private static final String TAG = ScanQR_FDP.class.getSimpleName();
    private static int RESULT_LOAD_IMG = 1;
    public static int cameraID = 0;
    /**
     * Only onFrontClick sets this; onCreate launches the camera without touching it, so it keeps
     * the last value stored on the class, which is true at first.
     */
    public static boolean isBlack = true;
    private Button btnLogout;
    private SessionManager session;
    RequestParams params = new RequestParams();
    private TextView txtQRcode, txtdate, fdpfname;
    static String qrcode, qrdate, fname;
    /**
     * The two document URLs from the intent. IMAGE_URL and IMAGE_URL2 keep copies so that
     * onRequestPermissionsResult can rebuild the same file names and repeat the downloads after
     * onCreate has returned.
     */
    static String IMAGE_URL, fdpurl, fdpurl2, IMAGE_URL2;
    private Button btnDashboard;
    TableLayout stk;
    Bitmap bitmap;
    ProgressDialog prgDialog;
    String encodedString;
    String imgPath, fileName, fileName2;
    public static ImageView image;
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read is listed first, so grantResults[0] in onRequestPermissionsResult is the answer for the
     * read permission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * A builder with no detections enabled; onCreate installs the policy built from it.
     */
    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

    /**
     * Works like the automatic launch in onCreate, but it first copies the rdb_black radio button
     * state into isBlack.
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
                CaptureCameraImageFDP.this,
                CameraViewFDP.class);
        startActivityForResult(i, 999);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitycapturecameraimage_fdp);
        StrictMode.setVmPolicy(builder.build());
        image = (ImageView) findViewById(R.id.imgView);
        cameraID = 1;
        Intent i = new Intent(
                CaptureCameraImageFDP.this,
                CameraViewFDP.class);
        startActivityForResult(i, 999);

        session = new SessionManager(getApplicationContext());
        btnLogout = (Button) findViewById(R.id.btnLogout);

        stk = (TableLayout) findViewById(R.id.table_fcultyinfo);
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
        fdpfname = (TextView) findViewById(R.id.fdpfname);

        Intent intent = getIntent();
        qrcode = intent.getStringExtra("qrcode");
        qrdate = intent.getStringExtra("qrdate");
        fdpurl = intent.getStringExtra("fdpurl");
        fdpurl2 = intent.getStringExtra("fdpurl2");
        fname = intent.getStringExtra("fname");
        txtQRcode.setText(qrcode);
        txtdate.setText(qrdate);
        fdpfname.setText(fname);


        Log.e(TAG, "onScanned9: " + qrdate);

        IMAGE_URL = fdpurl;
        // Worked example: for a URL ending in "/files/schedule.pdf", lastIndexOf('/') finds the
        // final slash and the name becomes "schedule.pdf". A URL without any slash gives -1 + 1 =
        // 0, so the whole string is used. A null fdpurl extra makes this line throw.
        final String FileName = IMAGE_URL.substring(IMAGE_URL.lastIndexOf('/') + 1);
        //Get path for using on downloading
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        // Both documents go into the same "pdf" folder at the root of external storage, which is
        // where showPdf later looks them up by name.
        File folder = new File(extStorageDirectory, "pdf");
        // have the object build the directory structure, if needed.
        folder.mkdir();
        File file = new File(folder, FileName);
        // createNewFile makes an empty file only when none exists. An IOException is printed and
        // setup continues, so the download is attempted either way.
        try {
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Log.d("responseiurl", IMAGE_URL);
        // The permission request is asynchronous, so the next line starts without waiting for the
        // user's answer; onRequestPermissionsResult downloads both files again once storage is allowed.
        verifyStoragePermissions(CaptureCameraImageFDP.this);
        Downloader.DownloadFile(IMAGE_URL, file);
        // The button is created in code and appended as its own centered row to the
        // table_fcultyinfo table from the layout.
        TableRow tbrowhid2 = new TableRow(this);
        tbrowhid2.setGravity(Gravity.CENTER);
        tbrowhid2.setPadding(10, 10, 10, 10);
        Button b1 = new Button(this);
        b1.setBackgroundColor(Color.rgb(204, 102, 0));
        b1.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        b1.setGravity(Gravity.CENTER);
        b1.setPadding(5, 20, 5, 20);
        b1.setText("View/Download FDP 2018 Event Schedule ");
        b1.setTextColor(Color.WHITE);
        tbrowhid2.addView(b1);

        stk.addView(tbrowhid2);
        // The listener captures the final local FileName, so this button always opens the name
        // derived when onCreate ran.
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showPdf(FileName);
            }
        });

        IMAGE_URL2 = fdpurl2;
        // The second document repeats the steps of the first with its own file name, in the same
        // "pdf" folder.
        final String FileName2 = IMAGE_URL2.substring(IMAGE_URL2.lastIndexOf('/') + 1);
        //Get path for using on downloading
        String extStorageDirectory2 = Environment.getExternalStorageDirectory().toString();
        File folder2 = new File(extStorageDirectory2, "pdf");
        // have the object build the directory structure, if needed.
        folder.mkdir();
        File file2 = new File(folder2, FileName2);
        try {
            file2.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Log.d("responseiurl", IMAGE_URL2);
        // Checks write access again; if it is still missing, another request goes out with the
        // same request code.
        verifyStoragePermissions(CaptureCameraImageFDP.this);
        Downloader.DownloadFile(IMAGE_URL2, file2);
        TableRow tbrowhid3 = new TableRow(this);
        tbrowhid3.setGravity(Gravity.CENTER);
        tbrowhid3.setPadding(10, 10, 10, 10);
        Button b2 = new Button(this);
        b2.setBackgroundColor(Color.rgb(204, 102, 0));
        b2.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        b2.setGravity(Gravity.CENTER);
        b2.setPadding(5, 20, 5, 20);
        b2.setText("View/Download FDP 2018 Manual");
        b2.setTextColor(Color.WHITE);
        tbrowhid3.addView(b2);

        stk.addView(tbrowhid3);
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showPdf(FileName2);
            }
        });

        btnDashboard = (Button) findViewById(R.id.btndashboard);
        btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh SessionManager is read at click time. Faculty go back to
                // FacultyDashboard, and every other "executive" value goes to ViewDayReport.
                session = new SessionManager(getApplicationContext());
                if (!session.isLoggedIn()) {
                    logoutUser();
                }

                String iexecutive = session.getUserDetails().get("executive");
                Intent intent;
                if (iexecutive.equals("faculty")) {
                    intent = new Intent(CaptureCameraImageFDP.this, FacultyDashboard.class);
                } else {
                    intent = new Intent(CaptureCameraImageFDP.this, ViewDayReport.class);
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
        Intent intent = new Intent(CaptureCameraImageFDP.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    //Function for opening a pdf file for display from sd card.
    public void showPdf(String fname) {
        File file = new File(Environment.getExternalStorageDirectory() + "/pdf/" + fname);
        final PackageManager packageManager = getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        String[] mimeTypes = {"application/pdf", "image/jpeg", "video/mp4"};
        testIntent.setType("*/*");
        testIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no installed app accepts the intent, startActivity throws ActivityNotFoundException.
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only index 0, the read permission, is checked; an empty result array skips the download.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Derives the folder and target file names the same way onCreate does, from the stored
            // URLs, and downloads both documents again.
            File folder = new File(Environment.getExternalStorageDirectory(), "pdf");
            folder.mkdir();
            Downloader.DownloadFile(IMAGE_URL, new File(folder, IMAGE_URL.substring(IMAGE_URL.lastIndexOf('/') + 1)));
            Downloader.DownloadFile(IMAGE_URL2, new File(folder, IMAGE_URL2.substring(IMAGE_URL2.lastIndexOf('/') + 1)));
        }
    }

    // Requests storage permissions when write access is not granted.
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // When write access is missing, read and write are requested together under
        // REQUEST_EXTERNAL_STORAGE. The method returns at once, and the user's answer arrives
        // later in the given activity's onRequestPermissionsResult.
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

}
