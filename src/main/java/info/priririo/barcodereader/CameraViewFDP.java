package info.priririo.barcodereader;

import android.widget.ImageView;

/**
 * CameraView for CaptureCameraImageFDP: the same screen, using that caller's statics.
 */
public class CameraViewFDP extends CameraView {

    @Override
    boolean isBlack() {
        return CaptureCameraImageFDP.isBlack;
    }

    @Override
    int cameraID() {
        return CaptureCameraImageFDP.cameraID;
    }

    @Override
    ImageView image() {
        return CaptureCameraImageFDP.image;
    }
}
