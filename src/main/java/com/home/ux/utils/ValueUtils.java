/*
 * Converts dp to pixels for the current screen and formats timestamps as date strings in the
 * default locale.
 */
package com.home.ux.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ValueUtils {

    public static int getPixels(float dp, Context c) {
        Resources r = c.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        // The cast truncates: at density 1.5, 3.3 dp is 4.95 px and becomes 4.
        return (int) px;
    }

    public static String getCurrentDate() {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        // LONG style gives the locale's full date with a spelled-out month, without a time.
        return dateFormat.format(new Date());
    }

    public static String getDate(long milliSeconds) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(milliSeconds);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * dateFormat is a SimpleDateFormat pattern; an invalid pattern makes the constructor throw
     * IllegalArgumentException.
     */
    public static String parseDate(long milliSeconds, String dateFormat) {

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(milliSeconds);
        return formatter.format(cal.getTime());
    }


}
