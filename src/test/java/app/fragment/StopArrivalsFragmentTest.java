/*
 * Checks the stop timetable screen for Park Street on the Red line. open() goes through
 * UiHelper.openScheduledArrival, and shown() waits until the list is visible, lays it out at 1080
 * by 2000 and returns its row count. Each test sets the default time zone to New York and restores
 * it afterwards, so today's timetable, the passed-train marks and the day picker follow Boston
 * time. One test compares each weekday's rows with rowsOn() and checks which rows are marked
 * passed. The other saves and unsaves the stop as a timetable stop with the favorite button and
 * reads the result from the database.
 */
package app.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.myttc.R;
import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.Activity.CommonActivity;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.Stop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timetable of a stop, opened as the prediction screen's stop menu opens it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StopArrivalsFragmentTest {

    private static final ZoneId BOSTON = ZoneId.of("America/New_York");
    private TimeZone zone;

    @Before
    public void aDeviceInBoston() {
        // The previous default is kept so @After can restore it; otherwise later tests in the same
        // JVM would see New York time.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(BOSTON));
    }

    @After
    public void back() {
        TimeZone.setDefault(zone);
    }

    /** Park Street on the Red line, as PredictionActivity hands it on. */
    private static Stop parkStreetRed() {
        // Built fresh on every call, so the save test compares the database against an equal but
        // separate Stop.
        Stop stop = new Stop();
        stop.setAgency("mbta");
        stop.setStop_id("place-pktrm");
        stop.setStop_code("70076");
        stop.setStop_name("Park Street");
        stop.setRoute("Red");
        stop.setRouteTitle("Red Line");
        stop.setRouteBranch("Red");
        stop.setRouteType(1);
        stop.setRoute_color("DA291C");
        stop.setRoute_text_color("FFFFFF");
        return stop;
    }

    private static CommonActivity open() {
        return TestHost.open(CommonActivity.class, host -> UiHelper.openScheduledArrival(host, parkStreetRed()));
    }

    /** Waits for the timetable of the chosen day, lays the list out and answers its row count. */
    private static int shown(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.arrivalsList);
        TestHost.until(() -> list.getVisibility() == View.VISIBLE ? true : null);
        // A fixed measure and layout make the RecyclerView create child views, which the mark
        // checks read through getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list.getAdapter().getItemCount();
    }

    /** Both directions, 5:15 to 24:30 from the ends of the line: every 8 minutes on weekdays, 10 on Saturdays, 12 on Sundays. */
    private static int rowsOn(DayOfWeek day) {
        // 5:15 to 24:30 is 1155 minutes. At 8 minutes that gives 145 trains each way (290 rows).
        // At 10 it gives 116 (232 rows), and at 12 it gives 97 (194 rows).
        return day == DayOfWeek.SUNDAY ? 2 * 97 : day == DayOfWeek.SATURDAY ? 2 * 116 : 2 * 145;
    }

    @Test
    public void todaysTimetableStandsAtTheNextTrainAndOtherDaysHaveTheirOwn() {
        TestHost.startApp();
        CommonActivity screen = open();
        int today = shown(screen);

        // Today's count depends on the real date in Boston, so the expected value is picked for
        // that same weekday.
        assertEquals(rowsOn(LocalDate.now(BOSTON).getDayOfWeek()), today);
        // The line's 5:15 and 24:30 bounds appear here as 5:18 AM and 12:37 AM, with the
        // after-midnight train written in 12-hour form.
        assertEquals("First: 5:18 AM", ((TextView) screen.findViewById(R.id.firstArrival)).getText().toString());
        assertEquals("Last: 12:37 AM", ((TextView) screen.findViewById(R.id.lastArrival)).getText().toString());
        // the list opens at the last passed train, marked (at the top unless the day's end is near),
        // and the trains after it unmarked
        RecyclerView list = screen.findViewById(R.id.arrivalsList);
        // HHmm read as an int orders the times of day. For example, 9:05 AM is 905, so now > 518
        // means the 5:18 first train has left.
        int now = Integer.parseInt(new SimpleDateFormat("HHmm", Locale.US).format(new Date()));
        List<Boolean> marks = new ArrayList<>();
        // Only laid-out children are read, so the marks cover the rows shown around the scroll
        // position, not the whole day.
        for (int i = 0; i < list.getChildCount(); i++)
            marks.add(passed(list.getChildAt(i)));
        int next = marks.indexOf(false);
        // The top row is marked once any train has left. Before 5:18 the list starts at the first
        // train, unmarked.
        assertEquals(marks.toString(), now > 518, marks.get(0));
        // Once an unmarked row appears, no marked row may follow it: the passed trains form one
        // block above the next train.
        assertFalse(marks.toString(), next >= 0 && marks.subList(next, marks.size()).contains(true));

        // the picker counts Sunday 1 to Saturday 7, after Today; no train has passed on another day
        Spinner days = screen.findViewById(R.id.daySpinner);
        // Position 1 is Sunday, because position 0 is Today.
        pick(days, 1);
        assertEquals(rowsOn(DayOfWeek.SUNDAY), shown(screen));
        assertEquals("First: 5:18 AM", ((TextView) screen.findViewById(R.id.firstArrival)).getText().toString());
        // list is the same RecyclerView, which shown() has just laid out again for Sunday.
        assertFalse(passed(list.getChildAt(0)));
        pick(days, 7);
        assertEquals(rowsOn(DayOfWeek.SATURDAY), shown(screen));
        pick(days, 2);
        assertEquals(rowsOn(DayOfWeek.MONDAY), shown(screen));
    }

    /** The rider picks a day; the picker reports it once laid out. */
    private static void pick(Spinner days, int position) {
        // Both the selection and the layout are needed; without the layout the day is not reported
        // and shown() would wait in vain.
        days.setSelection(position);
        days.measure(0, 0);
        days.layout(0, 0, days.getMeasuredWidth(), days.getMeasuredHeight());
    }

    private static boolean passed(View row) {
        // A passed row has a ColorDrawable background with a non-zero color, and an unmarked row
        // has color 0. The cast fails on any other kind of background.
        return ((ColorDrawable) row.getBackground()).getColor() != 0;
    }

    @Test
    public void theSaveToggleKeepsTheStopAmongTheTimetableStops() {
        App app = (App) TestHost.startApp();
        CommonActivity screen = open();
        View save = screen.findViewById(R.id.favoriteButton);
        assertFalse(save.isSelected());

        // Saving selects the toggle, stores the stop as a timetable stop and sets RESULT_OK for
        // the activity that opened the screen.
        save.performClick();
        assertTrue(save.isSelected());
        assertTrue(App.getDatabase(app).isScheduledArrival(parkStreetRed()));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // opened again, the screen knows the stop is saved
        View again = open().findViewById(R.id.favoriteButton);
        assertTrue(again.isSelected());

        again.performClick();
        assertFalse(again.isSelected());
        // The second click removes the stored stop again.
        assertFalse(App.getDatabase(app).isScheduledArrival(parkStreetRed()));
    }
}
