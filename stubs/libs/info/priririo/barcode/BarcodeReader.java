// Stand-in for the BarcodeReader library, which wraps the device's camera and no registry here
// serves. Instead of a camera it offers a text field and a Scan button, and hands the typed code
// to the activity's onScanned.
package info.priririo.barcode;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.List;

public class BarcodeReader extends Fragment {
    private BarcodeReaderListener listener;
    private Button btnScan;

    public interface BarcodeReaderListener {
        void onScanned(Barcode barcode);

        void onScannedMultiple(List<Barcode> barcodes);

        void onBitmapScanned(SparseArray<Barcode> sparseArray);

        void onScanError(String errorMessage);

        void onCameraPermissionDenied();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (BarcodeReaderListener) context;
    }

    /**
     * Builds a text field and a Scan button where the library shows a camera preview, and tapping
     * Scan reports the typed text as a scanned barcode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(getActivity());
        code.setHint("QR code");
        btnScan = new Button(getActivity());
        btnScan.setText("Scan");
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Barcode barcode = new Barcode();
                barcode.displayValue = code.getText().toString();
                listener.onScanned(barcode);
            }
        });
        layout.addView(code);
        layout.addView(btnScan);
        return layout;
    }

    public void playBeep() {
        new ToneGenerator(AudioManager.STREAM_MUSIC, 100).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    /**
     * Only disables the Scan button, whereas the library stops detecting barcodes from the camera.
     */
    public void pauseScanning() {
        btnScan.setEnabled(false);
    }

    public void resumeScanning() {
        btnScan.setEnabled(true);
    }
}
