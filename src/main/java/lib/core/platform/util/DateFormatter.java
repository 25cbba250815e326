package lib.core.platform.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Date;

/**
 * Dates as the device's settings write them, and the date picker.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(Context context, Date date) {
        return android.text.format.DateFormat.getDateFormat(context).format(date);
    }

    /** A picker in the given style, opened on year/month (0-based)/day, with no date after maxDateMillis. */
    public static void showDatePicker(Activity activity, int styleRes, int year, int month, int day, long maxDateMillis,
                                      DatePickerDialog.OnDateSetListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(activity, styleRes, listener, year, month, day);
        dialog.getDatePicker().setMaxDate(maxDateMillis);
        dialog.show();
    }
}
