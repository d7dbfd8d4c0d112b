/*
 * Static helpers that start the settings, about and image screens from a given activity.
 */
package app.location;

import android.app.Activity;
import android.content.Intent;

import com.mellavio.myttc.old.Activity.AboutActivity;
import com.mellavio.myttc.old.Activity.ImageActivity;
import com.mellavio.myttc.old.Activity.SettingsActivity;

public abstract class Navigator {
    public static void openSettings(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        // The calling activity receives request code 500 in onActivityResult when the settings
        // screen returns.
        activity.startActivityForResult(intent, 500);
    }

    public static void openAbout(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    public static void openImage(Activity activity, int pagerNo) {
        Intent intent = new Intent(activity, ImageActivity.class);
        // ImageActivity has to read the page index under the key "pagerNo".
        intent.putExtra("pagerNo", pagerNo);
        activity.startActivity(intent);
    }
}
