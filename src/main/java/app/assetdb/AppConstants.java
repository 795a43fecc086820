/*
 * Shared formatting constants: fifteen date formatters built once when the class loads, label
 * tables for field types and due durations, and fixed strings for the manager name, the terms
 * markup and two export labels. Each formatter keeps the default locale read at that moment, so
 * month and weekday names follow that locale and do not change if it changes later.
 */
package app.assetdb;

import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Abstract, so it cannot be instantiated; implementing BaseColumns adds the _ID and _COUNT name
 * constants to it.
 */
public abstract class AppConstants implements BaseColumns {

    public static final SimpleDateFormat formatDateTimeMonthName = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss", java.util.Locale.getDefault());
    public static final SimpleDateFormat formatDashDate = new SimpleDateFormat("dd-MM-yyyy", java.util.Locale.getDefault());
    public static final SimpleDateFormat formatSlashDate = new SimpleDateFormat("dd/MM/yyyy", java.util.Locale.getDefault());
    public static final SimpleDateFormat formatSlashDateTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", java.util.Locale.getDefault());
    /**
     * The compact patterns are fixed-width, zero-padded and year first, so for four-digit years
     * their strings sort in the same order as the moments they encode.
     */
    public static final SimpleDateFormat formatCompactDateTime = new SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.getDefault());
    public static final SimpleDateFormat formatCompactDate = new SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault());
    public static final SimpleDateFormat formatCompactTime = new SimpleDateFormat("HHmmss", java.util.Locale.getDefault());
    public static final SimpleDateFormat formatWeekdayShort = new SimpleDateFormat("EEE", java.util.Locale.getDefault());
    public static final SimpleDateFormat formatMonthShort = new SimpleDateFormat("MMM", java.util.Locale.getDefault());
    public static final SimpleDateFormat formatWeekdaySlashMonth = new SimpleDateFormat("EEE/dd/MMM/yyyy", java.util.Locale.getDefault());
    public static final SimpleDateFormat formatWeekdayDate = new SimpleDateFormat("EEE, dd MMM yyyy", java.util.Locale.getDefault());
    public static final SimpleDateFormat formatLongWeekdayDate = new SimpleDateFormat("EEEE, dd MMM yyyy", java.util.Locale.getDefault());
    public static final SimpleDateFormat formatDayMonthYear = new SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault());
    public static final SimpleDateFormat formatDayMonthYearTime = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", java.util.Locale.getDefault());
    public static final SimpleDateFormat formatSlashMonthDate = new SimpleDateFormat("yyyy/MMM/dd", java.util.Locale.getDefault());

    /**
     * Position matters: entry 0 is empty and real names start at 1, so Text is 1 and Hyperlink is
     * 11, twelve entries in all.
     */
    public static final String[] fieldTypeNames = new String[] {"", "Text", "TextArea", "Drop-down", "Number", "Currency", "Date", "Time", "Barcode", "Image", "Signature", "Hyperlink"};
    /**
     * Same layout with ten entries: entry 0 is empty, 1 day is at 1 and 1 year+ is at 9.
     */
    public static final String[] dueDurationNames = new String[] {"", "1 day", "2 days", "3 days", "1 week", "2 weeks", "1 month", "3 months", "6 months", "1 year+"};

    public static final String assetManagerName  = "AssetManager";
    public static final String termsAndPrivacyHtml = "<a href='https://www.vendor.example/about/terms'>Terms of Service</a> and <a href='https://www.vendor.example/about/privacy'>Privacy Policy</a>";

    /**
     * Unlike the constants above, these two labels are not final and can be reassigned at run
     * time.
     */
    public static String pdfLabel = "PDF";
    public static String excelLabel = "EXCEL";

}
