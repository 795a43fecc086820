/*
 * Freehand drawing view: finished strokes are painted into an off-screen bitmap, while the stroke
 * in progress lives in path and is drawn over it on every onDraw. A touch-down starts a path,
 * moves extend it with smoothed curves, and lift-up commits it to the bitmap. The bitmap and its
 * canvas exist only after onSizeChanged, which onDraw, clearCanvas and ACTION_UP all rely on.
 */
package info.lanletec.assetmgrutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

public final class SignatureView extends View {

    private Paint strokePaint;
    private Path path;

    private float lastX;
    private float lastY;
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint bitmapPaint;


    public SignatureView(ActivityParent a) {
        super(a, null);

        path = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.argb(255, 0, 0, 0));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Round caps also make a lone drawPoint show as a dot 8 pixels across.
        strokePaint.setStrokeWidth(8f);
    }


    protected final void clearCanvas() {
        // Paints the stored bitmap white, erasing committed strokes.
        canvas.drawColor(Color.WHITE);
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // White goes underneath because a new ARGB_8888 bitmap is transparent where nothing has
        // been drawn.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero height falls back to the parent's height; each size change creates a fresh
        // bitmap, so earlier strokes are dropped.
        h = h > 0 ? h : ((View) this.getParent()).getHeight();

        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);

                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = Math.abs(x - lastX);
                float dY = Math.abs(y - lastY);
                // Moves under 4 pixels on both axes are skipped without updating lastX and lastY,
                // so small motions add up until one axis reaches 4.
                if (dX >= 4 || dY >= 4) {

                    // The previous point is the control and the midpoint the end: from (10,10) to
                    // (16,10) the curve ends at (13,10), which keeps the joins smooth.
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:

                // A tap with no qualifying move leaves only the moveTo, which isEmpty treats as
                // empty, so a dot is drawn instead.
                if (!path.isEmpty()) {
                    path.lineTo(lastX, lastY);
                    canvas.drawPath(path, strokePaint);
                } else {
                    canvas.drawPoint(lastX, lastY, strokePaint);
                }
                path.reset();
                invalidate();
                break;
            default:
                break;
        }
        // Consuming every event keeps the move and up events coming after the down.
        return true;

    }
}
