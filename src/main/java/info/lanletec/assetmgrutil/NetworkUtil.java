package info.lanletec.assetmgrutil;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Small helpers for the screens.
 */
final class NetworkUtil {

    private NetworkUtil() {
    }

    /** A number in a DecimalFormat pattern in the screen's locale: ("00", 3) gives "03". */
    static String formatNumber(Context context, String pattern, int number) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(
                context.getResources().getConfiguration().getLocales().get(0))).format(number);
    }
}
