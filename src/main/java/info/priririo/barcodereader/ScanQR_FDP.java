/*
 * Scans a QR code with the BarcodeReader fragment, sends it with the logged-in user's id to a
 * server by HTTP GET, and on a success reply opens the image capture screen with the returned
 * details. onScanned pauses scanning and calls makeGETRequest directly in the scan callback.
 * makeGETRequest both fetches and interprets the reply. When the JSON "subscriber" object has
 * error false, it stores its fields in static fields, starts CaptureCameraImageFDP and finishes
 * this activity. onScanned then checks isFinishing to decide whether to show a retry message and
 * resume scanning.
 */
package info.priririo.barcodereader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;

import info.priririo.barcode.BarcodeReader;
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

public class ScanQR_FDP extends AppCompatActivity implements BarcodeReader.BarcodeReaderListener {
    private static final String TAG = ScanQR_FDP.class.getSimpleName();
    private Button btnScan;
    final Context context = this;
    private BarcodeReader barcodeReader;
    private SessionManager session;

    /**
     * Hold the fields of the last accepted reply; makeGETRequest writes them and also passes them
     * as extras to the capture screen.
     */
    static   String fdpurl;
    static   String fdpurl2;
    static   String qrcode;
    static   String qrdate;
    static   String fname;
    static   String dueArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanqr_fdp);

        session = new SessionManager(getApplicationContext());
        // onScanned uses this fragment to beep, pause and resume, so the layout must contain
        // barcode_fragment.
        barcodeReader = (BarcodeReader) getSupportFragmentManager().findFragmentById(R.id.barcode_fragment);
    }


    @Override
    public void onScanned(Barcode barcode) {

        Log.e(TAG, "onScanned: " + barcode.displayValue);

        barcodeReader.playBeep();
        // Scanning stays paused while the request runs and is resumed below only when the reply
        // did not lead to the next screen.
        barcodeReader.pauseScanning();
        Log.e(TAG, "onScanned1: " + barcode.displayValue);

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        HashMap<String, String> user = session.getUserDetails();
        // The user id comes from the session under the key "schooliid" and is sent together with
        // the scanned text.
        String userid = user.get("schooliid");
        Log.e(TAG, "onScanned3: " + userid);
        Log.d("onScanned4", userid);
        nameValuePairs.add(new BasicNameValuePair("userid", userid));
        nameValuePairs.add(new BasicNameValuePair("qrcode", barcode.displayValue));


        String URL_QRCODE_INSERT = "http://www.campus-admin.example/locator/api/insert_qrcode_fdp.php";
        // The request runs synchronously here; by the time it returns, makeGETRequest may already
        // have started the next screen and finished this one.
        String response = makeGETRequest(URL_QRCODE_INSERT, nameValuePairs);
        Log.e(TAG, "onScanned5: " + response);
        Log.d("response", response);
        // A refused code or a failed request leaves this screen open: say so and scan again
        if (!isFinishing()) {
            Toast.makeText(getApplicationContext(), "Scan not accepted, please scan again!", Toast.LENGTH_LONG).show();
            barcodeReader.resumeScanning();
        }
    }

    /**
     * Multiple-code scans, bitmap scans and scan errors are ignored; only single scans are
     * handled.
     */
    @Override
    public void onScannedMultiple(List<Barcode> list) {

    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onScanError(String errorMessage) {

    }

    @Override
    public void onCameraPermissionDenied() {
        // Without camera access the screen cannot scan, so it closes after the message.
        Toast.makeText(getApplicationContext(), "Camera permission denied!", Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Sends the pairs as a GET query and acts on the reply, returning the raw body, or an empty
     * string when the request fails. E.g. userid 12 and qrcode "A B" give
     * "...php?userid=12&qrcode=A+B".
     */
    public String makeGETRequest(String URL, List<NameValuePair> ep) {
        String result = "";
        HttpClient httpClient;
        HttpResponse httpResponse;
        try {
            httpClient = new DefaultHttpClient();
            String paramString = URLEncodedUtils.format(ep, "utf-8");
            // A "?" is always appended, so the base URL must have no query of its own.
            URL += "?" + paramString;
            HttpGet httpGet = new HttpGet(URL);
            httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            result = EntityUtils.toString(httpEntity);
            Log.d(TAG, "POST Response >>> " + result);
            try {
                // The body must be an object with a "subscriber" object holding a boolean "error";
                // a missing key or a non-JSON body lands in the catch below and leaves this screen
                // open.
                JSONObject jObj = new JSONObject(result);
                JSONObject jObject_subscriber = jObj.getJSONObject("subscriber");
                boolean error = jObject_subscriber.getBoolean("error");
                Log.d("qrerror",String.valueOf(error));

                if (!error) {

                    // All five strings must be present; if one is missing, the catch is reached
                    // before the next screen starts, with the earlier statics already overwritten.
                    qrcode = jObject_subscriber.getString("qrcode");
                     qrdate=jObject_subscriber.getString("qrdate");
                    fdpurl =jObject_subscriber.getString("fdpurl");
                fdpurl2=jObject_subscriber.getString("fdpurl2");
                    fname=jObject_subscriber.getString("FacultyName");
                    Log.d("qqrdate",String.valueOf(qrdate));
                    Log.d("qfdpurl",String.valueOf(fdpurl));
                    Log.d("qfdpurl2",String.valueOf(fdpurl2));
                        Intent loginAc = new Intent(this, CaptureCameraImageFDP.class);
                    loginAc.putExtra("qrcode",qrcode);
                    loginAc.putExtra("qrdate",qrdate);
                    loginAc.putExtra("fdpurl",fdpurl);
                    loginAc.putExtra("fdpurl2",fdpurl2);
                    loginAc.putExtra("fname",fname);
                    startActivity(loginAc);
                            // Finishing here makes isFinishing() true back in onScanned, which
                            // suppresses the retry message.
                            finish();

                    }


            } catch (JSONException err) {
                err.printStackTrace();

            }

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
}
