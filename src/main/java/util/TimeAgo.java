/*
 * format takes the moment, a reference time and a smallest unit. It fills the two optional ones
 * with the clock and a minute and lets android DateUtils phrase the gap.
 */
package util;

import android.text.format.DateUtils;

import java.util.Date;

/**
 * How long ago a moment was, in the device's language, such as "5 minutes ago".
 */
public class TimeAgo {

    /**
     * @param now           the moment to count from, or null for the clock's time
     * @param minResolution the smallest unit shown in milliseconds, or null for a minute
     * @param date          the moment to describe
     */
    public static String format(Date now, Long minResolution, Date date) {
        long from = now != null ? now.getTime() : System.currentTimeMillis();
        long unit = minResolution != null ? minResolution : DateUtils.MINUTE_IN_MILLIS;
        // A date after the reference reads as a future span, such as "in 5 minutes"; a null date
        // throws.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), from, unit).toString();
    }
}
