package common.util.config;

/**
 * Working folders under the app's documents folder: [0] the generated reports, [1] temporary
 * copies (an image being cropped).
 */
public final class AppConstants {

    public static final String[] folderNames = {"reports", "temp"};

    private AppConstants() {
    }
}
