/*
 * Shows the image at the "imageurl" extra, loaded through ImageLoader, and on Back reopens
 * AssignmentAttachmentView. The ids it was opened with, under subjectidx, assignmentidx, actidx
 * and useridx, are kept only to be sent back under subjectid, assignmentid, actid and userid,
 * after which this screen finishes.
 */
package info.priririo.barcodereader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Shows the attachment image of the "imageurl" extra in a ZoomableScrollView. Back returns to
 * AssignmentAttachmentView with the ids it was opened with.
 */
public class ImageViewz extends AppCompatActivity {
    private Button btnBack;
    private ImageLoader imageLoader;
    /**
     * Held only so the Back handler can pass them on; each one is null if its extra was missing.
     */
    String subjectidx, assignmentidx, actidx, useridx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewz);

        Intent intent = getIntent();
        String IMAGE_URL = intent.getStringExtra("imageurl");
        subjectidx = intent.getStringExtra("subjectidx");
        assignmentidx = intent.getStringExtra("assignmentidx");
        actidx = intent.getStringExtra("actidx");
        useridx = intent.getStringExtra("useridx");

        Log.d("imageurl", IMAGE_URL);
        ImageView iv = (ImageView) findViewById(R.id.image);
        imageLoader = new ImageLoader(this);
        // Passes this activity so the loader can set the bitmap on the UI thread once the download
        // finishes.
        imageLoader.DisplayImage(IMAGE_URL, this, iv);

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent iDetail = new Intent(ImageViewz.this, AssignmentAttachmentView.class);
                iDetail.putExtra("subjectid", subjectidx);
                iDetail.putExtra("assignmentid", assignmentidx);
                iDetail.putExtra("actid", actidx);
                iDetail.putExtra("userid", useridx);
                startActivity(iDetail);
                // Finishing removes this viewer, so Back from the new AssignmentAttachmentView
                // does not come here.
                finish();
            }
        });
    }
}
