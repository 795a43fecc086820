package imaging;

import android.graphics.Bitmap;

/** A screen that takes a picked or captured picture for its record. */
public interface ImageSelectedListener {

    void onImageSelected(Bitmap image, boolean portrait);
}
