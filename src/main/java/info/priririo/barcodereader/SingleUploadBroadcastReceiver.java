/*
 * Narrows the upload service's broadcast events down to one upload. setUploadID chooses the id and
 * setDelegate the listener. Progress, error and completion events are forwarded only when their id
 * matches and a delegate is set. Until both setters have been called, nothing is forwarded.
 */
package info.priririo.barcodereader;

import android.content.Context;

import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

/**
 * Passes the status of one upload (the id set with setUploadID) to its Delegate.
 */
public class SingleUploadBroadcastReceiver extends UploadServiceBroadcastReceiver {

    public interface Delegate {
        void onProgress(int progress);
        void onProgress(long uploadedBytes, long totalBytes);
        void onError(Exception exception);
        void onCompleted(int serverResponseCode, byte[] serverResponseBody);
        void onCancelled();
    }

    private String mUploadID;
    private Delegate mDelegate;

    public void setUploadID(String uploadID) {
        mUploadID = uploadID;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onProgress(Context context, String uploadId, long uploadedBytes, long totalBytes) {
        // equals is called on the event's id, so an unset mUploadID simply never matches instead
        // of throwing.
        if (uploadId.equals(mUploadID) && mDelegate != null) {
            // Percent by integer division in long: 512 of 2048 bytes gives 51200 / 2048 = 25. A
            // total of zero gives 0 rather than dividing by zero, and the long product does not
            // overflow for large files before the cast.
            mDelegate.onProgress(totalBytes == 0 ? 0 : (int) (uploadedBytes * 100 / totalBytes));
            mDelegate.onProgress(uploadedBytes, totalBytes);
        }
    }

    @Override
    public void onError(Context context, String uploadId, Exception exception) {
        if (uploadId.equals(mUploadID) && mDelegate != null) {
            mDelegate.onError(exception);
        }
    }

    @Override
    public void onCompleted(Context context, String uploadId, int serverResponseCode, byte[] serverResponseBody) {
        if (uploadId.equals(mUploadID) && mDelegate != null) {
            mDelegate.onCompleted(serverResponseCode, serverResponseBody);
        }
    }
}
