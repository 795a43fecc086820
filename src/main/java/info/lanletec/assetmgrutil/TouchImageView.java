/*
 * Keeps the zoom as an extra matrix that onDraw applies on top of the normal drawing, leaving the
 * base fitting to the superclass. Both gesture detectors feed zoomBy, which clamps the level,
 * scales the matrix around the touch point and redraws.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The gallery's page image: shown fitted; pinching zooms in and out (1x to 4x) and a double tap
 * zooms in or back, both around the touched point.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix zoomMatrix = new Matrix();
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // From 1x a double tap gives 2x. From any level above 1x the factor 1/zoom returns
                // to 1x, for example 3x times 1/3.
                zoomBy(zoom > 1f ? 1f / zoom : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    private void zoomBy(float factor, float x, float y) {
        // The clamped target, not the raw factor, drives the matrix. At 3x a pinch factor of 2
        // targets 4x, so the matrix scales by 4/3.
        float target = Math.max(1f, Math.min(zoom * factor, MAX_ZOOM));
        zoomMatrix.postScale(target / zoom, target / zoom, x, y);
        zoom = target;
        // Back at 1x the matrix is reset. This drops any translation left by scaling around
        // different points, so the image returns to its fitted place.
        if (zoom == 1f) {
            zoomMatrix.reset();
        }
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        int save = canvas.save();
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // While zoomed in the image keeps the touches, so the pager does not turn the page.
        if (zoom > 1f) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consuming the event keeps the detectors receiving the whole gesture.
        return true;
    }
}
