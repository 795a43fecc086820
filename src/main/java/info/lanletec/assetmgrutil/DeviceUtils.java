package info.lanletec.assetmgrutil;

import android.os.Environment;

/**
 * What the device allows: with its storage mounted read-only the asset screens offer no editing.
 */
final class DeviceUtils {

    private DeviceUtils() {
    }

    static boolean isReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }
}
