/*
 * A scroll view that also zooms its content with a pinch. Touch events feed a scale detector,
 * whose listener updates the shared mScaleFactor and requests a redraw. dispatchDraw then applies
 * that factor to the canvas before the children are drawn.
 */
package info.priririo.barcodereader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ScrollView;

public class ZoomableScrollView extends ScrollView {
    float mScaleFactor = 1.0f;
    static final float MAX_SCALE = 4.0f;
    static final float MIN_SCALE = 1.0f;

    private final ScaleGestureDetector mScaleDetector;

    public ZoomableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScaleDetector = new ScaleGestureDetector(context, new OnScaleListener());
    }
    public ZoomableScrollView(Context context) {
        this(context, null, 0);
    }

    public ZoomableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.w("DEBUG", "On touch event");
        boolean retVal = mScaleDetector.onTouchEvent(ev);
        // Both the detector and the scroll view see every event, so pinching and scrolling work
        // together. The event counts as handled if either one consumed it.
        return super.onTouchEvent(ev) || retVal;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Log.w("DEBUG", String.format("Scaling with scale factor %f", mScaleFactor));
        // Saving and restoring the canvas keeps the scale to the children drawn by
        // super.dispatchDraw. The scale is applied about the top-left origin, and layout size is
        // not changed.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(mScaleFactor, mScaleFactor);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private class OnScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Multiplies rather than replaces, so gestures compound: at 3.0, a gesture factor of
            // 1.5 gives 4.5, which the next line clamps to 4.0.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(MIN_SCALE, Math.min(mScaleFactor, MAX_SCALE));
            Log.w("DEBUG", "OnScale: scale factor: " + mScaleFactor);
            invalidate();
            return true;
        }
    }

}
