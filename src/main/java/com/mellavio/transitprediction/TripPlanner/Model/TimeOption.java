/*
 * Tracks a single chosen time for trip planning, plus flags recording whether it counts as a
 * departure or an arrival time. The no-argument constructor and resetTime set the time to now and
 * clear both flags. addMinutes moves the time but never lets it fall before the moment of the
 * call. The getters format the current value for requests and display.
 */
package com.mellavio.transitprediction.TripPlanner.Model;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeOption {

    private Date mCurrentTime;

    private boolean isDepartureTimeSet = false;

    private boolean isArrivalTimeSet = false;

    public TimeOption() {
        resetTime();
    }

    /**
     * Stores the given Date reference without copying it, leaves both flags false, and skips
     * resetTime.
     */
    public TimeOption(Date currentTime) {
        mCurrentTime = currentTime;
    }

    public String getDate( ) {
        // Locale.US fixes the output format whatever the device locale, for example "2024-03-05"
        // style digits.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String strDate = sdfDate.format(mCurrentTime);
        return strDate;
    }

    /**
     * Uses the device locale. If the stored time falls on the current day, the month and day are
     * dropped, giving "9:05 PM" instead of "Mar 05, 9:05 PM".
     */
    public String getFullDateTime() {
        SimpleDateFormat sdfDateTime = new SimpleDateFormat("MMM dd, h:mm a", Locale.getDefault());
        if (DateUtils.isToday(mCurrentTime.getTime())) {
            sdfDateTime = new SimpleDateFormat("h:mm a", Locale.getDefault());
        }
        String strDateTime = sdfDateTime.format(mCurrentTime);
        return strDateTime;
    }

    /**
     * Adds minutes (negative values move back) and compares the result with now in milliseconds.
     * Example: the stored time is 10:00 and now is 10:05. Adding -10 gives 9:50, which is earlier
     * than now, so resetTime runs, both flags clear and it returns false. Adding 30 stores 10:30
     * and returns true. A result exactly equal to now is accepted.
     */
    public boolean addMinutes(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentTime);
        calendar.add(Calendar.MINUTE, minutes);

        Calendar now = Calendar.getInstance();
        if (calendar.getTimeInMillis() < now.getTimeInMillis()) {
            resetTime();
            return false;
        }
        mCurrentTime = calendar.getTime();

        // Marks the time as a departure only when it has not already been marked as an arrival; an
        // existing arrival flag is left as is.
        if (!isArrivalTimeSet) {
            isDepartureTimeSet = true;
        }

        return true;
    }

    public String getTime( ) {
        // "hh" zero-pads the hour, giving "09:05 AM"; getTimeShort's "h" gives "9:05 AM".
        SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm aa", Locale.US);
        String strTime = sdfTime.format(mCurrentTime);
        return strTime;
    }

    public String getTimeShort( ) {
        SimpleDateFormat sdfTime = new SimpleDateFormat("h:mm aa", Locale.US);
        String strTime = sdfTime.format(mCurrentTime);
        return strTime;
    }

    public boolean isArrivalTimeSet() {
        return isArrivalTimeSet;
    }


    public void setArrivalTimeSet(boolean arrivalTimeSet) {
        isArrivalTimeSet = arrivalTimeSet;
    }


    public boolean isDepartureTimeSet() {
        return isDepartureTimeSet;
    }


    /**
     * The two flags are independent; nothing here stops both from being true at once, apart from
     * addMinutes skipping the departure flag.
     */
    public void setDepartureTimeSet(boolean departureTimeSet) {
        isDepartureTimeSet = departureTimeSet;
    }

    public void resetTime() {
        mCurrentTime = Calendar.getInstance().getTime();
        isDepartureTimeSet = false;
        isArrivalTimeSet = false;
    }
}
