/*
 * Drives the trip planner and its trip settings screen together under Robolectric. A planner is
 * opened for a trip from a set location, and its settings icon launches the single-fragment
 * activity. The fragment's binding then toggles route types and flags and saves them. The settings
 * activity's result goes back to the planner, which plans again, and the itinerary routes and
 * divider show the new plan. Reopening settings checks that the choices were kept. The app, the
 * location permission and the location must be in place before the planner opens, since its first
 * plan depends on them.
 */
package app.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.Activity.CommonActivity;
import com.mellavio.myttc.old.Activity.NewTripPlannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import app.databinding.DetailScreenBinding;
import app.databinding.TripSettingsBinding;

import static com.mellavio.myttc.old.Activity.NewTripPlannerActivityTest.address;
import static com.mellavio.myttc.old.Activity.NewTripPlannerActivityTest.itineraryRoutes;
import static com.mellavio.myttc.old.Activity.NewTripPlannerActivityTest.openPlanner;
import static com.mellavio.myttc.old.Activity.NewTripPlannerActivityTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trip settings, opened from the planner, and the plan the planner sends after them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TripSettingsFragmentTest {

    /** The planner's settings icon opens them in the single-fragment screen. */
    private static TripSettingsBinding openSettings(NewTripPlannerActivity planner, DetailScreenBinding screen) {
        // The click only records the started Intent in the planner's shadow;
        // peekNextStartedActivity reads it without taking it off the queue, so the caller can
        // later take the same Intent with getNextStartedActivity to deliver a result.
        screen.avatarImage.performClick();
        Intent intent = shadowOf(planner).peekNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // and has a view before it is looked up by tag.
        CommonActivity settings = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        TripSettingsFragment fragment = (TripSettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("mFragmentTripSettings");
        // If no fragment has that tag, the cast passes null and getView throws, so the test fails
        // here rather than at a later assertion.
        return TripSettingsBinding.bind(fragment.getView());
    }

    @Test
    public void avoidingTheSubwayTurnsTheNextPlanIntoAWalk() {
        Application app = TestHost.startApp();
        TestHost.grantLocation(app);
        TestHost.setLocation(app, 42.3551, -71.0657); // Boston Common
        NewTripPlannerActivity planner = openPlanner(address("Harvard Square", 42.3734, -71.119, 2));
        DetailScreenBinding screen = screen(planner);
        // Each itinerary's route list must equal exactly ["Red"]; allMatch on an empty stream is
        // true, so this check alone would also pass with no itineraries.
        assertTrue(itineraryRoutes(screen).stream().allMatch(r -> r.equals(List.of("Red"))));
        assertEquals(View.INVISIBLE, screen.dividerView.getVisibility());

        // every route type is allowed until one is unchecked: Subway is type 1
        TripSettingsBinding settings = openSettings(planner, screen);
        // The checkboxes are found by child position, so the layout must keep Subway at index 1;
        // the text check catches a reordering.
        CheckBox subway = (CheckBox) settings.routeTypesLayout.getChildAt(1);
        assertEquals("Subway", subway.getText().toString());
        assertTrue(subway.isChecked());
        subway.performClick();
        // Slow walker is toggled as well, so the reopened screen can show that more than the route
        // types was saved.
        settings.slowWalkerCheck.performClick();
        settings.saveButton.performClick();

        // back in the planner: the changed request plans again, and the Red Line no longer joins the ends
        shadowOf(planner).receiveResult(shadowOf(planner).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A single itinerary with an empty route list is a plan with no ride, and the divider
        // turns visible with it.
        assertEquals(List.of(List.of()), itineraryRoutes(screen));
        assertEquals(View.VISIBLE, screen.dividerView.getVisibility());

        // the settings screen shows what was saved
        settings = openSettings(planner, screen);
        assertFalse(((CheckBox) settings.routeTypesLayout.getChildAt(1)).isChecked());
        // Index 3 was never touched and stays checked, so unchecking is kept per route type.
        assertTrue(((CheckBox) settings.routeTypesLayout.getChildAt(3)).isChecked());
        assertTrue(settings.slowWalkerCheck.isChecked());
        assertFalse(settings.accessibleCheck.isChecked());
    }
}
