/*
 * Stand-in for the image cropper library (com.theartofdev.edmodo:android-image-cropper), which no
 * registry here serves. It holds only the members CropImageActivity calls, under the library's
 * names, and crops for real: the image is shown fitted in the view with a crop window over
 * it; a touch near a corner drags that corner, a touch inside the window moves it; the crop is the
 * part of the (rotated) bitmap inside the window.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {

    /** Told when a crop asked for by getCroppedImageAsync() is done. */
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropResult result);
    }

    /** A crop's outcome; getBitmap() is the cropped bitmap. */
    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private Bitmap bitmap;
    /** The crop window, in bitmap pixels. */
    private final RectF window = new RectF();
    private final Paint paint = new Paint();
    private OnCropImageCompleteListener listener;
    private int dragCorner = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
    }

    /** Free crop window, not held to an aspect ratio. */
    public void clearAspectRatio() {
        resetWindow();
    }

    /** Largest zoom into the image: this view shows the image fitted and never zooms. */
    public void setMaxZoom(int zoom) {
    }

    /** Shows the image at the uri, the crop window over all of it. */
    public void setImageUriAsync(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            setBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            setBitmap(null);
        }
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /** Crops to the window and hands the result to the listener. */
    public void getCroppedImageAsync() {
        int left = Math.round(window.left), top = Math.round(window.top);
        int width = Math.max(1, Math.round(window.right) - left), height = Math.max(1, Math.round(window.bottom) - top);
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
        if (listener != null) {
            listener.onCropImageComplete(new CropResult(cropped));
        }
    }

    /** Turns the image by the degrees (a multiple of 90); the window again covers all of it. */
    public void rotateImage(int degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    private void setBitmap(Bitmap image) {
        bitmap = image;
        setImageBitmap(image);
        resetWindow();
    }

    private void resetWindow() {
        if (bitmap != null) {
            window.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    /** From view to bitmap pixels. */
    private float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float[] p = toBitmap(event.getX(), event.getY());
        float reach = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[][] corners = {{window.left, window.top}, {window.right, window.top},
                        {window.left, window.bottom}, {window.right, window.bottom}};
                dragCorner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(p[0] - corners[i][0]) <= reach && Math.abs(p[1] - corners[i][1]) <= reach) {
                        dragCorner = i;
                        break;
                    }
                }
                if (dragCorner < 0 && window.contains(p[0], p[1])) {
                    dragCorner = 4;
                }
                lastX = p[0];
                lastY = p[1];
                return dragCorner >= 0;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = clamp(p[0], bitmap.getWidth()), y = clamp(p[1], bitmap.getHeight());
                if (dragCorner == 4) {
                    float dx = Math.max(-window.left, Math.min(p[0] - lastX, bitmap.getWidth() - window.right));
                    float dy = Math.max(-window.top, Math.min(p[1] - lastY, bitmap.getHeight() - window.bottom));
                    window.offset(dx, dy);
                } else if (dragCorner >= 0) {
                    if (dragCorner % 2 == 0) {
                        window.left = Math.min(x, window.right - 1);
                    } else {
                        window.right = Math.max(x, window.left + 1);
                    }
                    if (dragCorner < 2) {
                        window.top = Math.min(y, window.bottom - 1);
                    } else {
                        window.bottom = Math.max(y, window.top + 1);
                    }
                }
                lastX = p[0];
                lastY = p[1];
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragCorner = -1;
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static float clamp(float value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF shown = new RectF();
            getImageMatrix().mapRect(shown, window);
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, paint);
        }
    }
}
