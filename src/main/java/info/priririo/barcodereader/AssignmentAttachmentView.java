/*
 * Shows one student's assignment submission and lets the student edit a text answer, attach one
 * pdf, jpeg or mp4 file of up to 4 MB, delete an existing attachment and submit. In onCreate the
 * info query URL is built, and getDataTask fetches the reply into str on a background thread. Its
 * onPostExecute calls filltable, which parses str into table rows and into the shared static
 * fields. It then builds the delete URL from the athid that filltable just loaded. Submit calls
 * uploadMultipart, which sends a plain GET when no file was picked, or a multipart upload whose
 * result comes back through onCompleted. A delete runs getDataTaskdel, which always reloads the
 * table after the server replies.
 */
package info.priririo.barcodereader;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import info.priririo.barcodereader.helper.SessionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextWatcher so afterTextChanged can count the words in the answer box, and the upload
 * delegate so onCompleted can react to the multipart upload's result.
 */
public class AssignmentAttachmentView extends FragmentActivity implements TextWatcher, SingleUploadBroadcastReceiver.Delegate {

    /**
     * Takes RegisterActivity's simple name, so makeGETRequest logs under that tag.
     */
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private Button btnSubmit;
    private Button btnBack;
    TextView WordCountTXT;
    private Button btnLogout;
    private Button buttonChoose1;
    /**
     * These are static, so they are shared by every instance of the activity. filltable overwrites
     * athid, name, urlid1 and IMAGE_URL for each entry, so after a load they hold the last entry's
     * values. clearData nulls name and urlid1.
     */
    static String subjectidx, assignmentidx, actidx, athid, useridx, userid, IMAGE_URL, name, urlid1, mimeType, extension;
    /**
     * MenuAPI is built once in onCreate. MenuAPIdel is rebuilt after each load in
     * getDataTask.onPostExecute, and parseJSONDatadel then appends the adid parameter to it.
     */
    String MenuAPI, MenuAPIdel;
    EditText t1v;
    private Button viewAttachmentButton;
    private SessionManager session;
    TableLayout stk;
    ProgressBar prgLoading;

    Button btn1del,btn2del,btn3del,btn4del,btn5del;

    /**
     * Both come from the loaded attachment_details. asubstate equal to "1" allows browsing and
     * submitting; any other value makes those buttons show asubstatemsg instead. asubstate stays
     * null until the first load.
     */
    String asubstate,asubstatemsg;
    private Uri filePath;
    private ImageLoader imageLoader;
    private Animator mCurrentAnimator;
    private int mShortAnimationDuration;    int IOConnect = 0;
    ImageButton studentpic;
    /**
     * str holds the raw body of the info request and strdel the body of the delete request. Each
     * is reset to "" before its request, so a failed request leaves it empty or partial.
     */
    String str = "", strdel = "";
    public static final String UPLOAD_URL = "http://portal.example/uploads/api/upload_update.php";
    /**
     * The delete button sets this to "1" before getDataTaskdel runs, and parseJSONDatadel sends it
     * as the adid parameter.
     */
    String adid = "";
    Bitmap image = null;
    /**
     * Request code passed to the file chooser; onActivityResult only handles results that carry
     * it.
     */
    private int PICK_PDF_REQUEST = 1;
    static Uri filePath1a;
    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

    /**
     * URIs of accepted picks, newest at index 0, and uploadMultipart reads only index 0. Because
     * the list is static, onCreate clears it so a pick from an earlier instance is not uploaded.
     */
    static ArrayList<Uri> filePatha = new ArrayList<Uri>();

    static ArrayList<Integer> filePathai = new ArrayList<Integer>();
    /**
     * Registered in onResume and unregistered in onPause. uploadMultipart gives it this activity
     * as delegate and the current upload id.
     */
    private final SingleUploadBroadcastReceiver uploadReceiver =
            new SingleUploadBroadcastReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assignment_attachments_view);
        StrictMode.setVmPolicy(builder.build());
        // Clears the static pick list left by any earlier instance.
        filePatha.clear();

        Intent intent = getIntent();

        subjectidx = intent.getStringExtra("subjectid");
        assignmentidx = intent.getStringExtra("assignmentid");
        actidx = intent.getStringExtra("actid");
        useridx = intent.getStringExtra("userid");

        prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
        buttonChoose1 = (Button) findViewById(R.id.btnBrowse1);
        txtFile1 = (TextView) findViewById(R.id.txtfile1);
        stk = (TableLayout) findViewById(R.id.table_studentpro);

        session = new SessionManager(getApplicationContext());


        if (!session.isLoggedIn()) {
            // logoutUser marks the session as logged out, opens the login screen and finishes this
            // activity.
            logoutUser();
        }

        HashMap<String, String> user = session.getUserDetails();

        // The query uses the session's schooliid as userid. The upload sends useridx, which comes
        // from the launching intent, so the two ids can come from different sources.
        userid = user.get("schooliid");


        MenuAPI = Utils.MenuStudentAttachdsipinfo + "?accesskey=" + Utils.AccessKey;

        // Gives a query of the form ?accesskey=K&userid=U&subjectid=S&assignmentid=A&actid=C. The
        // values are concatenated without URL encoding.
        MenuAPI = MenuAPI + "&userid=" + userid + "&subjectid=" + subjectidx + "&assignmentid=" + assignmentidx + "&actid=" + actidx;

        // The access key is masked before logging
        Log.d("MenuApiAttinfo", MenuAPI.replace("accesskey=" + Utils.AccessKey, "accesskey=***"));

        IOConnect = 0;
        // The network work runs off the UI thread. The table, t1v, txtFile1 and asubstate only
        // exist or get set once this task's onPostExecute runs filltable.
        new getDataTask().execute();

        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // nothing to submit until the assignment has loaded
                if (asubstate == null) {
                    return;
                }
                // A status of "1" means the submission is open. Otherwise the server's error_msg
                // from the last load is shown as a toast.
                if(asubstate.equals("1")) {

                Intent intent = new Intent(AssignmentAttachmentView.this, assignment_success.class);
                intent.putExtra("actid", actidx);
                intent.putExtra("subjectid", subjectidx);
                intent.putExtra("assignmentid", assignmentidx);

                // t1v is the answer box made by filltable for the last entry. Leading and trailing
                // spaces are dropped before the length check.
                int textboxsize = t1v.getText().toString().trim().length();

                String file1size = txtFile1.getText().toString();
                // Needs non-blank text or a file. txtFile1 reads "file1" only as the placeholder
                // shown when there is no attachment, and onActivityResult replaces it with the
                // picked name. For example, blank text plus "file1" gives the empty toast instead.
                if (textboxsize > 0 || !file1size.equals("file1")) {

                    // uploadMultipart starts its network work asynchronously, so the next line
                    // opens the success screen without waiting for the upload to finish.
                    uploadMultipart();

                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Your Assignment is Empty!", Toast.LENGTH_LONG)
                            .show();

                }
            } else {
                    String errorMsg = null;
                    try {
                        // Shows the error_msg stored by filltable for the last loaded entry.
                        errorMsg = asubstatemsg;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getApplicationContext(),errorMsg, Toast.LENGTH_LONG)
                            .show();

                }
            }
        });

        mShortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        btnBack = (Button) findViewById(R.id.btnBack);

        btnLogout = (Button) findViewById(R.id.btnLogout);

        btnLogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                logoutUser();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Returns to the submitted-assignments list for the same subject and finishes, so
                // Back from there does not come back here.
                Intent intent = new Intent(AssignmentAttachmentView.this, MenuListAssignmentsSubmitted.class);
                intent.putExtra("subjectid", subjectidx);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Forgets the loaded name and URL. It is called both before a delete request and after the
     * reload is started.
     */
    void clearData() {
        name = null;
        urlid1 = null;
    }


    /**
     * Runs on getDataTaskdel's background thread and stores the reply body in strdel for
     * onPostExecute to parse. The adid is appended to the MenuAPIdel that getDataTask last built.
     * Network failures are only printed, which leaves strdel empty or partial.
     */
    public Void parseJSONDatadel() {
        strdel = "";

        MenuAPIdel = MenuAPIdel + "&adid=" + adid;


        try {
            HttpClient client = new DefaultHttpClient();
            // Both connecting and each read give up after 15 seconds and surface as an
            // IOException, which is caught below.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000); //Timeout Limit
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
            HttpUriRequest request = new HttpGet(MenuAPIdel);
            HttpResponse response = client.execute(request);
            InputStream atomInputStream = response.getEntity().getContent();

            BufferedReader in = new BufferedReader(new InputStreamReader(atomInputStream));
            // Lines are joined without separators. That is enough for a JSON body but removes any
            // newlines inside it.
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                strdel += line;
            }


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }

        return null;
    }


    /**
     * Runs on getDataTask's background thread and fills str with the body of the MenuAPI request.
     * The result is read on the UI thread by filltable, after doInBackground has returned.
     */
    public Void parseJSONData() {
        str = "";

         try {
            HttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000); //Timeout Limit
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
            HttpUriRequest request = new HttpGet(MenuAPI);
            HttpResponse response = client.execute(request);
            InputStream atomInputStream = response.getEntity().getContent();

            BufferedReader in = new BufferedReader(new InputStreamReader(atomInputStream));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                 str += line;
            }

             Log.d("response_atview", str);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }

       return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    /**
     * Counts words after every edit. Once the count reaches 250, the box is frozen at its current
     * length by replacing its filters with a LengthFilter of that many characters. Deleting text
     * does not lift the filter.
     */
    @Override
    public void afterTextChanged(Editable s) {

        int slenght = s.length();
        String line = t1v.getText().toString().trim();
        // Newlines are removed rather than replaced, so "a\nb" becomes "ab" and counts as one
        // word.
        line = line.replaceAll("\n", "");
        // Splits on single whitespace characters, so "a  b" gives ["a", "", "b"] and counts 3.
        // Empty text gives [""] and counts 1.
        String[] separated = line.split("\\s");
        int lenght = separated.length;
        if (lenght >= 250) {

            Toast.makeText(this, "Maximum Words Reached (Max 250 words)", Toast.LENGTH_SHORT).show();

            InputFilter[] FilterArray = new InputFilter[1];
            // Uses s.length(), the untrimmed character count, so the limit is exactly the text
            // currently in the box.
            FilterArray[0] = new InputFilter.LengthFilter(slenght);
            t1v.setFilters(FilterArray);
        }
        // WordCountTXT is created by filltable for the same row as t1v, and this listener is
        // attached only after both exist.
        WordCountTXT.setText("Word Count is: " + String.valueOf(lenght));

        WordCountTXT.setTextColor(Color.GREEN);
    }


    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private static final int STORAGE_PERMISSION_CODE = 123;
    TextView txtFile1;
    /**
     * Requested together by verifyStoragePermissions under REQUEST_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private void showFileChooser1() {

        Intent intent = new Intent();
        String[] mimeTypes = {"application/pdf","image/jpeg","video/mp4"};
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);


        startActivityForResult(Intent.createChooser(intent, "Select Pdf"), PICK_PDF_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("chcheckrc", String.valueOf(requestCode));

         // Both static fields are reset on every result. mimeType is then replaced with the
         // resolver's type when a file was returned.
         extension = "1";

        mimeType = "1";
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {


            filePath = data.getData();


            mimeType = getContentResolver().getType(filePath);

            filePathai.add(0);


            Log.d("filepath",filePath.toString());

            File file = new File(filePath.toString());

            filePath1a = data.getData();

           long fileSizeInBytes = 0;

            String scheme = filePath.getScheme();

           Log.d("Scheme type ", scheme);

            // For content URIs the size comes from the asset descriptor's length. If opening it
            // fails, the size stays 0 and the 4 MB check lets the file through.
            if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                try {
                 AssetFileDescriptor fis = getApplicationContext().getContentResolver().openAssetFileDescriptor(filePath, "r");

                 fileSizeInBytes = fis.getLength();
                 fis.close();
                 } catch(Exception e){
                    e.printStackTrace();
                 }


                Log.d("fileSizeInBytes1", String.valueOf(fileSizeInBytes));


            } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                String path = filePath.getPath();
                File filez = null;
                try {
                filez = new File(path);
                } catch (Exception e){
                    e.printStackTrace();
                }
                // For file URIs the size is the File's length, which is 0 for a path that does not
                // exist.
                fileSizeInBytes = filez.length();

                Log.d("fileSizeInBytes2", String.valueOf(fileSizeInBytes));
            }

            Log.d("fileSizeInBytes", String.valueOf(fileSizeInBytes));

            // 4194304 is 4 × 1024 × 1024 bytes, so a file of exactly 4 MiB is still accepted.
            if (fileSizeInBytes > 4194304) {
               Toast.makeText(getApplicationContext(),
                        "Assignment Attachement Exceeds 4 MB Limit!", Toast.LENGTH_LONG)
                       .show();
             }else if (!mimeType.equals("application/pdf") && !mimeType.equals("image/jpeg")  && !mimeType.equals("video/mp4")){
                 Toast.makeText(getApplicationContext(),
                         "Please Select only .pdf or .jpg or .mp4 to Upload!", Toast.LENGTH_LONG)
                         .show();

             } else {
                // Inserted at the front so uploadMultipart, which reads index 0, sends the latest
                // accepted pick. Earlier picks stay behind it in the list.
                filePatha.add(0, filePath);
                txtFile1.setText(file.getName());

            }
         }

    }


    /**
     * Returns at once if read access is already granted. Otherwise it asks for it under
     * STORAGE_PERMISSION_CODE, and the answer arrives in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            return;

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //If the user has denied the permission previously your code will come to this block
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    /**
     * Reacts only to STORAGE_PERMISSION_CODE. Requests made by verifyStoragePermissions use code 1
     * and get no toast here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                //Displaying a toast
                Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the answer text and ids to UPLOAD_URL. When no file path is available, the fields go
     * as a GET query on a background task, which then opens the success screen and finishes.
     * Otherwise a multipart upload carries the newest picked file plus the same fields, and its
     * result arrives in onCompleted.
     */
    public void uploadMultipart() {

       String name = t1v.getText().toString().trim();
        String subjectid = subjectidx;
        String assignmentid = assignmentidx;
        String actid = actidx;
        String userid = useridx;
        String athidl = athid;

        String path = null;

        try {
          // get(0) throws IndexOutOfBoundsException when nothing was picked. The catch leaves path
          // null, which selects the GET branch.
          path = FilePath.getPath(this, filePatha.get(0));

            Log.d("attch","1");
            Log.d("attchp",path);
            } catch (IndexOutOfBoundsException e) {


        }

        if(path == null){


                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("name", name));
                nameValuePairs.add(new BasicNameValuePair("subjectid", subjectid));
                nameValuePairs.add(new BasicNameValuePair("assignmentid", assignmentid));
                nameValuePairs.add(new BasicNameValuePair("actid", actid));
                nameValuePairs.add(new BasicNameValuePair("userid", userid));
                // athid is the attachment id from the last loaded entry. name is the current
                // answer text, which shadows the static field of the same name.
                nameValuePairs.add(new BasicNameValuePair("athid", athidl));


            // The GET runs in doInBackground, off the UI thread. onPostExecute runs on the UI
            // thread, so it can start the next activity.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... arg0) {
                    makeGETRequest(UPLOAD_URL, nameValuePairs);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    Intent iDetail = new Intent(AssignmentAttachmentView.this, assignment_success.class);
                    iDetail.putExtra("actid", actidx);
                    iDetail.putExtra("subjectid", subjectidx);
                    iDetail.putExtra("assignmentid", assignmentidx);
                    iDetail.putExtra("userid", useridx);

                    startActivity(iDetail);

                    finish();
                }
            }.execute();


            } else {

            //Uploading code
            try {
                // The same fresh random id is given to both the receiver and the request below.
                String uploadId = UUID.randomUUID().toString();

                uploadReceiver.setDelegate(this);
                uploadReceiver.setUploadID(uploadId);

                Log.d("uploadurl", UPLOAD_URL);

                //Creating a multi part request
                new MultipartUploadRequest(this, uploadId, UPLOAD_URL)
                        .addFileToUpload(path, "pdf") //Adding file
                        .addParameter("athid", athidl) //Adding text parameter to the request

                        .addParameter("name", name) //Adding text parameter to the request
                        .addParameter("subjectid", subjectid) //Adding text parameter to the request
                        .addParameter("assignmentid", assignmentid) //Adding text parameter to the request
                        .addParameter("actid", actid) //Adding text parameter to the request
                        .addParameter("userid", userid) //Adding text parameter to the request
                        .setNotificationConfig(new UploadNotificationConfig())
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload

            } catch (Exception exc) {
                // Failures while building or starting the request are shown as a toast with the
                // exception's message.
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so the receiver is registered only while this
        // activity is resumed.
        uploadReceiver.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uploadReceiver.unregister(this);
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onProgress(long uploadedBytes, long totalBytes) {

    }

    @Override
    public void onError(Exception exception) {

    }

    /**
     * Logs the response and tries to parse it as JSON only for the log, printing any parse
     * failure. Only HTTP 200 leads on to the success screen with the ids, after which this
     * activity finishes. Any other code leaves the user here.
     */
    @Override
    public void onCompleted(int serverResponseCode, byte[] serverResponseBody) {

        Log.d("srcode", String.valueOf(serverResponseCode));
        Log.d("srcode", String.valueOf(serverResponseBody));

        try {

            JSONObject jsonObject = new JSONObject(new String(serverResponseBody));
            Log.d("srcode", String.valueOf(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }





        if (serverResponseCode == 200) {

            Intent iDetail = new Intent(AssignmentAttachmentView.this, assignment_success.class);
            iDetail.putExtra("actid", actidx);
            iDetail.putExtra("subjectid", subjectidx);
            iDetail.putExtra("assignmentid", assignmentidx);
            iDetail.putExtra("userid", useridx);

            startActivity(iDetail);

            finish();

        }
    }

    @Override
    public void onCancelled() {

    }


    /**
     * Encodes the pairs as a UTF-8 form query and appends it after "?", so url must not already
     * contain a query. For example, name "a b" becomes name=a+b. It returns the response body, or
     * "" when any listed exception occurs.
     */
    public String makeGETRequest(String url, List<NameValuePair> nameValuePairs) {
        String response = "";
        Log.d("URL",url);
        Log.d("ep",nameValuePairs.toString());
        try {
            HttpClient httpClient = new DefaultHttpClient();

            String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");

            url += "?" + paramString;
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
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
     * Parses str and rebuilds the table. If str is not JSON or has no assignments_data array, it
     * returns before touching the table. For each entry it takes attachment_details, stores its
     * ids and status in the shared fields and adds rows: a header, the answer box, a word count,
     * and then either the file picker or the existing attachment with a delete button. It always
     * returns null.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public Bitmap filltable() {


        // Asks for write access first, because a document attachment below is downloaded to
        // external storage.
        verifyStoragePermissions(this);
        Log.d("MenuApistr", str);

        JSONObject json = null;

        try {
            json = new JSONObject(str);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // No usable response, nothing to show
        if (json == null) {
            return null;
        }

        JSONArray data = null;
        try {
            data = json.getJSONArray("assignments_data");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (data == null) {
            return null;
        }

        int size = data.length();

        Log.d("valp", String.valueOf(size));

        // Clears all rows so a reload after a delete rebuilds the table from scratch rather than
        // appending to it.
        stk.removeAllViews();

        TableRow tbrow0 = new TableRow(this);

        tbrow0.setBackgroundColor(Color.DKGRAY);
        tbrow0.setMinimumWidth(400);

        JSONObject another_json_object;

        for (int i = 0; i < size; i++) {

            try {


                another_json_object = data.getJSONObject(i);


                JSONObject menu = another_json_object.getJSONObject("attachment_details");

                // getString throws JSONException for a missing key. The catch below then skips the
                // rest of that entry, including its rows.
                athid = menu.getString("ath_id");
                name = menu.getString("name");
                urlid1 = menu.getString("url");
                asubstate = menu.getString("ass_com_status");
                asubstatemsg = menu.getString("error_msg");




                TableRow tbrowh0 = new TableRow(this);

                tbrowh0.setBackgroundColor(Color.DKGRAY);
                tbrowh0.setMinimumWidth(400);

                TextView tvh1 = new TextView(this);
                tvh1.setText("Assignment Description ");
                tvh1.setTextColor(Color.WHITE);

                tvh1.setPadding(8, 8, 8, 8);
                tvh1.setBackgroundColor(Color.rgb(204, 102, 0));

                tbrowh0.addView(tvh1, new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT, 1f));
                stk.addView(tbrowh0);


                TableRow tbrow1 = new TableRow(this);

                    // A new answer box is made for each entry, so the submit check and
                    // uploadMultipart read the one from the last entry.
                    t1v = new MultiAutoCompleteTextView(this);
                    t1v.setText(name);
                    t1v.setPadding(8, 8, 8, 8);
                    t1v.setTextColor(Color.BLACK);
                    t1v.setBackgroundColor(Color.rgb(255, 255, 204));


                tbrow1.addView(t1v, new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT, 1f));

                stk.addView(tbrow1);

                WordCountTXT = new TextView(this);
                TableRow tbrowwc = new TableRow(this);
                tbrowwc.addView(WordCountTXT);
                stk.addView(tbrowwc);
                // The listener is attached after setText, so loading the saved text does not
                // trigger a count. The count row stays empty until the first edit.
                t1v.addTextChangedListener(this);

                 // An empty url means nothing is attached yet, so the picker and the "file1"
                 // placeholder label are shown. Any other url shows the attachment and a delete
                 // button.
                 if (urlid1.equals("")) {

                    TableRow tbrowhid1 = new TableRow(this);

                    buttonChoose1 = new Button(this);
                    buttonChoose1.setText("Browse" + "file" + " To Upload");

                    tbrowhid1.setGravity(Gravity.CENTER);

                    buttonChoose1.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    tbrowhid1.addView(buttonChoose1);
                    stk.addView(tbrowhid1);


                    TableRow tbrowhid2 = new TableRow(this);

                    txtFile1 = new TextView(this);
                    tbrowhid2.setGravity(Gravity.CENTER);
                    txtFile1.setText("file1");
                    txtFile1.setTextColor(Color.BLACK);
                    tbrowhid2.addView(txtFile1);
                    stk.addView(tbrowhid2);

                    buttonChoose1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {

                            // menu is the entry captured when the listener was made, so the
                            // message comes from that entry's error_msg.
                            if(asubstate.equals("1")) {
                                showFileChooser1();
                            } else {
                                String errorMsg = null;
                                try {
                                    errorMsg = menu.getString("error_msg");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(getApplicationContext(),errorMsg, Toast.LENGTH_LONG)
                                        .show();

                            }

                        }
                    });



                } else {

                     IMAGE_URL = urlid1;

                     // The extension keeps its dot and its case. For example, .../files/photo.JPG
                     // gives ".JPG", and FileName from the next line gives "photo.JPG".
                     String extension = IMAGE_URL.substring(IMAGE_URL.lastIndexOf("."));

                     String FileName = IMAGE_URL.substring(IMAGE_URL.lastIndexOf('/') + 1);

                     Log.d("extensionfile", extension);

                     // The comparison is case-sensitive, so among the upper-case spellings only
                     // ".JPG" is shown as an image.
                     if (extension.equals(".jpeg") || extension.equals(".jpg") || extension.equals(".JPG")
                              || extension.equals(".png")) {

                         TableRow tbrowhi = new TableRow(this);


                         imageLoader = new ImageLoader(this);

                         final ImageView tiv = new ImageView(this);

                         // The URL is stored as the view's tag so the click handler below can pass
                         // it on to ImageViewz.
                         tiv.setTag(IMAGE_URL);

                         tiv.setPadding(5, 5, 5, 5);

                         tiv.setLayoutParams(new TableRow.LayoutParams(
                                 TableRow.LayoutParams.WRAP_CONTENT,
                                 TableRow.LayoutParams.WRAP_CONTENT));

                         tbrowhi.setGravity(Gravity.CENTER);

                         Log.d("imageurl", IMAGE_URL);

                         imageLoader.DisplayImage(IMAGE_URL, this, tiv);

                         tbrowhi.addView(tiv);

                         // Forces the image row to 800 pixels high after the view has been given
                         // layout params.
                         tiv.getLayoutParams().height = 800;

                         stk.addView(tbrowhi);

                         tiv.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View view) {

                                 Intent iDetail = new Intent(AssignmentAttachmentView.this, ImageViewz.class);
                                 iDetail.putExtra("imageurl", tiv.getTag().toString());
                                 iDetail.putExtra("subjectidx", subjectidx);
                                 iDetail.putExtra("assignmentidx", assignmentidx);
                                 iDetail.putExtra("actidx", actidx);
                                 iDetail.putExtra("useridx", useridx);
                                 iDetail.putExtra("athid",athid);
                                 startActivity(iDetail);

                              }
                         });


                         // The new TextView starts with empty text, not "file1", so the Submit
                         // check treats the submission as having a file even when the answer box
                         // is blank.
                         txtFile1 = new TextView(this);
                     }


                     if (extension.equals(".pdf") || extension.equals(".ppt") || extension.equals(".pptx")
                              || extension.equals(".doc") || extension.equals(".docx")) {

                         String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                         // Documents are saved under a pdf folder in external storage, using the
                         // URL's last path segment. showPdf later reads the file from the same
                         // place.
                         File folder = new File(extStorageDirectory, "pdf");
                         folder.mkdir();
                         File file = new File(folder, FileName);
                         try {
                             file.createNewFile();
                         } catch (IOException e1) {
                             e1.printStackTrace();

                         }
                           Log.d("responseiurl", IMAGE_URL);
                            verifyStoragePermissions(this);

                         // The file is created empty first, then DownloadFile is called with the
                         // URL and that target.
                         Downloader.DownloadFile(IMAGE_URL, file);

                         TableRow tbrowhid2 = new TableRow(this);

                         txtFile1 = new TextView(this);
                         tbrowhid2.setGravity(Gravity.CENTER);
                         tbrowhid2.setPadding(25, 5, 5, 5);

                         // Only the label differs between types. The outer check guarantees
                         // exactly one of these blocks runs, so viewAttachmentButton is set before
                         // it is added below.
                         if (extension.equals(".pdf")) {
                             viewAttachmentButton = new Button(this);
                             viewAttachmentButton.setBackgroundColor(Color.rgb(204, 102, 0));
                             viewAttachmentButton.setLayoutParams(new TableRow.LayoutParams(
                                     TableRow.LayoutParams.WRAP_CONTENT,
                                     TableRow.LayoutParams.WRAP_CONTENT));
                             viewAttachmentButton.setGravity(Gravity.CENTER);
                             viewAttachmentButton.setPadding(5, 5, 5, 5);
                             viewAttachmentButton.setText("View PDF Attachement");

                         }

                         if (extension.equals(".ppt")) {
                             viewAttachmentButton = new Button(this);
                             viewAttachmentButton.setLayoutParams(new TableRow.LayoutParams(
                                     TableRow.LayoutParams.WRAP_CONTENT,
                                     TableRow.LayoutParams.WRAP_CONTENT));
                             viewAttachmentButton.setGravity(Gravity.CENTER);
                             viewAttachmentButton.setPadding(5, 5, 5, 5);
                             viewAttachmentButton.setBackgroundColor(Color.rgb(204, 102, 0));
                             viewAttachmentButton.setText("View PPT Attachement");

                         }
                         if (extension.equals(".pptx")) {
                             viewAttachmentButton = new Button(this);
                             viewAttachmentButton.setLayoutParams(new TableRow.LayoutParams(
                                     TableRow.LayoutParams.WRAP_CONTENT,
                                     TableRow.LayoutParams.WRAP_CONTENT));
                             viewAttachmentButton.setGravity(Gravity.CENTER);
                             viewAttachmentButton.setPadding(5, 5, 5, 5);
                             viewAttachmentButton.setBackgroundColor(Color.rgb(204, 102, 0));
                             viewAttachmentButton.setText("View PPT Attachement");

                         }

                         if (extension.equals(".doc") || extension.equals(".docx")) {
                             viewAttachmentButton = new Button(this);
                             viewAttachmentButton.setLayoutParams(new TableRow.LayoutParams(
                                     TableRow.LayoutParams.WRAP_CONTENT,
                                     TableRow.LayoutParams.WRAP_CONTENT));
                             viewAttachmentButton.setGravity(Gravity.CENTER);
                             viewAttachmentButton.setPadding(5, 5, 5, 5);
                             viewAttachmentButton.setBackgroundColor(Color.rgb(204, 102, 0));
                             viewAttachmentButton.setText("View DOC Attachement");

                         }

                         tbrowhid2.addView(viewAttachmentButton);
                         stk.addView(tbrowhid2);
                         viewAttachmentButton.setOnClickListener(new View.OnClickListener() {
                             public void onClick(View arg0) {
                                 // FileName is captured per entry, so the button opens the local
                                 // copy of that entry's file.
                                 showPdf(FileName);


                             }

                         });


                     }

                    // Added for every existing attachment, including types that match neither
                    // branch above, such as ".mp4", which then shows only this button.
                    TableRow tbrowhid1 = new TableRow(this);

                    btn1del = new Button(this);
                    btn1del.setText("Delete Attachment");
                    tbrowhid1.setGravity(Gravity.CENTER);
                    btn1del.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    tbrowhid1.addView(btn1del);
                    stk.addView(tbrowhid1);


                     btn1del.setOnClickListener(new View.OnClickListener() {
                         public void onClick(View arg0) {


                                 // adid becomes the adid parameter of the delete request.
                                 // clearData drops the loaded name and url before the request goes
                                 // out.
                                 adid = "1";
                                 clearData();

                                 new getDataTaskdel().execute();

                         }
                     });
                }


            } catch (JSONException e1) {
                e1.printStackTrace();

            }}

        return null;
    }

    public  void showPdf(String filename)
    {

        File file = new File(Environment.getExternalStorageDirectory() + "/pdf/"+filename);
        PackageManager packageManager = this.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        String[] mimeTypes = {"application/pdf","image/jpeg","video/mp4"};
        testIntent.setType("*/*");
        testIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(intent);






    }

    View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
             return true;
        }
    };
    /**
     * If write access is missing, asks for both read and write under REQUEST_EXTERNAL_STORAGE. The
     * call returns right away and does not wait for the user's answer.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
         if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    private void logoutUser() {
        // Clears the logged-in flag before opening the login screen. finish keeps this activity
        // off the back stack.
        session.setLogin(false);


        Intent intent = new Intent(AssignmentAttachmentView.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Loads the submission info. The constructor runs on the thread that creates the task, the UI
     * thread here, and shows the spinner. doInBackground fills str, and onPostExecute hides the
     * spinner, builds the table and then the delete URL.
     */
    public class getDataTask extends AsyncTask<Void, Void, Void> {

        getDataTask() {

            if (!prgLoading.isShown()) {
                prgLoading.setVisibility(View.VISIBLE);

            }
        }

        protected Void doInBackground(Void... arg0) {


            parseJSONData();
            return null;
        }

        protected void onPostExecute(Void result) {
            prgLoading.setVisibility(View.GONE);

            filltable();

                 MenuAPIdel = Utils.MenuStudentAttachinfodel + "?accesskey=" + Utils.AccessKey;

                 // Built after filltable because it needs the athid loaded there. A load with no
                 // entries keeps the previous athid, or null on the first load.
                 MenuAPIdel = MenuAPIdel + "&userid=" + userid + "&subjectid=" + subjectidx + "&assignmentid=" + assignmentidx
                    + "&actid=" + actidx + "&athid=" + athid;

                 // The access key is masked before logging
                 Log.d("MenuApiAttinfodel", MenuAPIdel.replace("accesskey=" + Utils.AccessKey, "accesskey=***"));


        }
    }

    /**
     * Sends the delete request and reloads. onPostExecute shows error_msg only when the reply's
     * error flag is true. A reply that cannot be parsed is just printed, and the reload still
     * runs.
     */
    public class getDataTaskdel extends AsyncTask<Void, Void, Void> {

        getDataTaskdel() {

            if (!prgLoading.isShown()) {
                prgLoading.setVisibility(View.VISIBLE);

            }
        }

        protected Void doInBackground(Void... arg0) {


                    parseJSONDatadel();


            return null;
        }

        protected void onPostExecute(Void result) {
            prgLoading.setVisibility(View.GONE);

            try {

                Log.d("toastmessage", strdel);

                JSONObject jObj = new JSONObject(strdel);
                boolean error = jObj.getBoolean("error");

                // Check for error node in json
                if (error) {

                    String errorMsg = jObj.getString("error_msg");
                    Toast.makeText(getApplicationContext(),
                            errorMsg, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // JSON error
                e.printStackTrace();
            }


            // Reloads whatever the result was, so the table shows the server's current state.
            new getDataTask().execute();

            // Runs on the UI thread before the reload's onPostExecute, so filltable sets name and
            // urlid1 again afterwards.
            clearData();
        }
    }



}
