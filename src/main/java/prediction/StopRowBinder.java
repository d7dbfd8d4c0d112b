/*
 * Each binder serves one bind of one row. The constructor clears the row's second minutes and
 * unit, tags minutesText with the stop and sends one prediction request. onPredictions or onError
 * runs when the request answers; both first check the tag, so an answer for a row since rebound to
 * another stop is dropped. onPredictions picks a prediction through findPrediction and then writes
 * the views.
 */
package prediction;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellavio.myttc.R;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.Prediction;
import com.mellavio.transitprediction.Server.TransitApi;

import app.util.MinuteColors;

import java.util.List;

/**
 * Fills one saved or nearby stop row with its live arrivals. The constructor asks for the stop's
 * predictions (for "ttc" the legacy feed first, unless the server flag is on) and, when they
 * come, shows the prediction of the stop's route and direction: the minutes of the next one or two
 * vehicles, the live icon for live arrivals (layout 0), the destination when the stop has none,
 * and the colour by minutes when colored is set. submitRoute asks the server for the stop's
 * route only.
 */
public class StopRowBinder {

    private final String tag = getClass().getSimpleName();
    private final TextView minutesText;
    private final TextView nextMinutesText;
    private final TextView unitText;
    private final ImageView liveIcon;
    private final TextView statusText;
    private final TextView towardsText;
    private final Stop stop;
    private final LinearLayout footerLayout;
    private final ProgressBar progressBar;
    /**
     * When set, the minutes, unit and live icon all take the colour of the first arrival.
     */
    private final boolean colored;

    public StopRowBinder(TextView minutesText, TextView nextMinutesText, TextView unitText, ImageView liveIcon,
                         TextView statusText, TextView towardsText, Stop stop, Context context,
                         LinearLayout footerLayout, ProgressBar progressBar, boolean colored, boolean submitRoute) {
        this.minutesText = minutesText;
        this.nextMinutesText = nextMinutesText;
        this.unitText = unitText;
        this.liveIcon = liveIcon;
        this.statusText = statusText;
        this.towardsText = towardsText;
        this.stop = stop;
        this.footerLayout = footerLayout;
        this.progressBar = progressBar;
        this.colored = colored;

        // A recycled row may be bound to another stop before this answer comes; the tag tells.
        minutesText.setTag(stop);
        // Cleared at once, so a recycled row shows none of the previous stop's second arrival or
        // unit while this answer is pending.
        nextMinutesText.setVisibility(View.GONE);
        unitText.setText("");
        new TransitApi(context).fetchStopPredictions(stop, submitRoute, App.serverEnabled,
                response -> onPredictions((List) response), error -> onError(error));
    }

    private boolean isStillBound() {
        // Identity, not equals: once the row is rebound to another Stop object, even one with the
        // same values, this answer is ignored.
        return minutesText.getTag() == stop;
    }

    private void onPredictions(List predictions) {
        if (!isStillBound())
            return;
        try {
            progressBar.setVisibility(View.GONE);
            // A null list is handled like an empty one: no match, so "-" and the no-arrivals text.
            Prediction prediction = predictions == null ? null : findPrediction(predictions);
            if (prediction == null) {
                minutesText.setText("-");
                statusText.setText(R.string.no_arrivals);
                return;
            }
            List<Integer> minutes = prediction.getMinutes();
            // findPrediction skips predictions with no minutes, so get(0) always exists here.
            minutesText.setText(UiHelper.formatDuration(minutes.get(0)));
            unitText.setText(R.string.minutes_suffix);
            // With one arrival, nextMinutesText stays hidden from the constructor; with two or
            // more, the second follows after " & " and later ones are not shown.
            if (minutes.size() > 1) {
                nextMinutesText.setText(" & " + UiHelper.formatDuration(minutes.get(1)));
                nextMinutesText.setVisibility(View.VISIBLE);
            }
            // Shown only for layout 0 and hidden otherwise, so a recycled row loses an earlier
            // icon.
            liveIcon.setVisibility(prediction.getLayout() == 0 ? View.VISIBLE : View.GONE);
            // The stop's own destination wins: the prediction's is written only when the stop has
            // none and the prediction has one.
            if (TextUtils.isEmpty(stop.getFancyTowards()) && !TextUtils.isEmpty(prediction.getFancyTowards()))
                towardsText.setText(prediction.getFancyTowards());
            if (colored) {
                // One colour for all four views, chosen by the first arrival: with minutes [3, 15]
                // everything takes the colour for 3.
                int color = MinuteColors.getColorForMinutes(minutes.get(0));
                minutesText.setTextColor(color);
                nextMinutesText.setTextColor(color);
                unitText.setTextColor(color);
                liveIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            footerLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Views written before the failure keep their new values; the rest keep their previous
            // ones.
            ErrorLogger.logException(tag, e);
        }
    }

    /**
     * The first arriving prediction of the stop's route in the row's own direction (its towards);
     * failing that, of its branch, then of its route. With no route on the stop, the first one
     * with minutes.
     */
    private Prediction findPrediction(List predictions) {
        // The two fallbacks keep the first candidate of each kind while the loop looks on for a
        // direction match, which returns at once. Example: a stop on route "1" towards "North",
        // branch "1A", gets predictions for route 2, then route 1 branch 1A towards South, then
        // route 1 towards North. The first is skipped, the second becomes both fallbacks and the
        // third is returned; without the third, the second is returned.
        Prediction branchMatch = null, routeMatch = null;
        for (Object o : predictions) {
            Prediction prediction = (Prediction) o;
            // Predictions without data or minutes never count, even as fallbacks.
            if (!prediction.isPredictionLayoutWithData() || prediction.getMinutes() == null || prediction.getMinutes().isEmpty())
                continue;
            if (TextUtils.isEmpty(stop.getRoute()))
                return prediction;
            if (!stop.getRoute().equalsIgnoreCase(prediction.getRoute()))
                continue;
            // A stop with no towards never matches here, so it takes the branch or route fallback.
            if (!TextUtils.isEmpty(stop.getTowards()) && stop.getTowards().equalsIgnoreCase(prediction.getTowards()))
                return prediction;
            // A null branch on the stop never matches; route, towards and branch are all compared
            // case-insensitively.
            if (branchMatch == null && stop.getRouteBranch() != null && stop.getRouteBranch().equalsIgnoreCase(prediction.getBranch()))
                branchMatch = prediction;
            if (routeMatch == null)
                routeMatch = prediction;
        }
        return branchMatch != null ? branchMatch : routeMatch;
    }

    // the "-" placeholder stays
    private void onError(VolleyError error) {
        if (isStillBound())
            progressBar.setVisibility(View.GONE);
    }
}
