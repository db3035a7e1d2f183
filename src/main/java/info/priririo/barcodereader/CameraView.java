package info.priririo.barcodereader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A black or white screen (by the caller's isBlack) that asks the device's camera app for one
 * photo, front camera when the caller's cameraID is 1. The photo is shown in the caller's static
 * image. CaptureCameraImage's statics are used here; CameraViewFDP uses CaptureCameraImageFDP's.
 */
public class CameraView extends Activity {
    private static final String TAG = CameraView.class.getSimpleName();
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    File mediaFile;

    boolean isBlack() {
        return CaptureCameraImage.isBlack;
    }

    int cameraID() {
        return CaptureCameraImage.cameraID;
    }

    ImageView image() {
        return CaptureCameraImage.image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // file:// Uris are handed to the camera app, as AssignmentAttachmentView does.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        View view = new View(this);
        view.setBackgroundColor(isBlack() ? Color.BLACK : Color.WHITE);
        setContentView(view);

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), Config.IMAGE_DIRECTORY_NAME);
        mediaStorageDir.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        mediaFile = new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
        Log.d(TAG, mediaFile.getPath());

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
        if (cameraID() == 1) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            image().setImageBitmap(BitmapFactory.decodeFile(mediaFile.getPath()));
            setResult(RESULT_OK);
        }
        finish();
    }
}
