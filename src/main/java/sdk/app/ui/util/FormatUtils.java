package sdk.app.ui.util;

import android.text.Spanned;

import java.text.NumberFormat;

/**
 * Amounts and HTML text as the screens show them.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    /** Grouped, with decimals only when it has some: 1,250 or 2.5. */
    public static String formatAmount(double amount) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        return format.format(amount);
    }

    /** Without the blank lines and spaces HTML parsing leaves at its ends. */
    public static CharSequence trimSpanned(Spanned text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }
}
