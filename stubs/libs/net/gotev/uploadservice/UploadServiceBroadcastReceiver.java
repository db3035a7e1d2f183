// Stand-in for the upload library's status receiver (no registry here serves the library): it
// receives the status that MultipartUploadRequest broadcasts and hands it to the callbacks below.
package net.gotev.uploadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class UploadServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String uploadId = intent.getStringExtra("uploadId");
        Exception error = (Exception) intent.getSerializableExtra("error");
        if (error != null) {
            onError(context, uploadId, error);
            return;
        }
        long uploaded = intent.getLongExtra("uploadedBytes", 0), total = intent.getLongExtra("totalBytes", 0);
        // Progress arrives only once, just before completion, and reports the whole body as sent,
        // unlike the library, which reports progress during the upload.
        onProgress(context, uploadId, uploaded, total);
        onCompleted(context, uploadId, intent.getIntExtra("serverResponseCode", 0),
                intent.getByteArrayExtra("serverResponseBody"));
    }

    public void register(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(MultipartUploadRequest.ACTION));
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    public void onProgress(Context context, String uploadId, long uploadedBytes, long totalBytes) {
    }

    public void onError(Context context, String uploadId, Exception exception) {
    }

    public void onCompleted(Context context, String uploadId, int serverResponseCode, byte[] serverResponseBody) {
    }
}
