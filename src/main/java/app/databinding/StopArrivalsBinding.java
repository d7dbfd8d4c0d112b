/*
 * Holds the stop timetable screen's LinearLayout root and its views, including two included
 * layouts that are exposed as their own bindings. bind checks the children one by one in field
 * order and throws on the first missing one, so a returned binding has every field set. inflate
 * inflates the layout detached, adds the root to parent only on request, and then calls bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.google.android.gms.ads.AdView;

/**
 * Binds stop_arrivals: a stop's timetable with its route header, day picker, error state and
 * banner.
 */
public final class StopArrivalsBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a View but a nested ImageRowBinding built from the included layout's root, so its own
   * fields are reached through this one.
   */
  @NonNull
  public final ImageRowBinding routeHeader;

  @NonNull
  public final Spinner daySpinner;

  @NonNull
  public final ImageButton favoriteButton;

  @NonNull
  public final TextView firstArrival;

  @NonNull
  public final TextView lastArrival;

  /**
   * A nested ButtonTextBinding, built the same way as routeHeader.
   */
  @NonNull
  public final ButtonTextBinding errorLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView arrivalsList;

  /**
   * The Google Mobile Ads AdView; the layout must contain it or bind throws.
   */
  @NonNull
  public final AdView adView;

  private StopArrivalsBinding(@NonNull LinearLayout rootView, @NonNull ImageRowBinding routeHeader,
      @NonNull Spinner daySpinner, @NonNull ImageButton favoriteButton,
      @NonNull TextView firstArrival, @NonNull TextView lastArrival,
      @NonNull ButtonTextBinding errorLayout, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView arrivalsList, @NonNull AdView adView) {
    this.rootView = rootView;
    this.routeHeader = routeHeader;
    this.daySpinner = daySpinner;
    this.favoriteButton = favoriteButton;
    this.firstArrival = firstArrival;
    this.lastArrival = lastArrival;
    this.errorLayout = errorLayout;
    this.progressBar = progressBar;
    this.arrivalsList = arrivalsList;
    this.adView = adView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StopArrivalsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.stop_arrivals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StopArrivalsBinding bind(@NonNull View rootView) {
    // The first missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.routeHeader;
      // An included layout is first found as a plain View by its include id, and only then is the
      // nested binding made from it, so a missing include is reported here under this id.
      View routeHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (routeHeaderView == null) {
        break missingId;
      }
      ImageRowBinding routeHeader = ImageRowBinding.bind(routeHeaderView);

      // Checks resume on the top-level root once the nested binding is made, and their order
      // decides which missing id is reported first.
      id = R.id.daySpinner;
      Spinner daySpinner = ViewBindings.findChildViewById(rootView, id);
      if (daySpinner == null) {
        break missingId;
      }

      id = R.id.favoriteButton;
      ImageButton favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.firstArrival;
      TextView firstArrival = ViewBindings.findChildViewById(rootView, id);
      if (firstArrival == null) {
        break missingId;
      }

      id = R.id.lastArrival;
      TextView lastArrival = ViewBindings.findChildViewById(rootView, id);
      if (lastArrival == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      View errorLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (errorLayoutView == null) {
        break missingId;
      }
      ButtonTextBinding errorLayout = ButtonTextBinding.bind(errorLayoutView);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.arrivalsList;
      RecyclerView arrivalsList = ViewBindings.findChildViewById(rootView, id);
      if (arrivalsList == null) {
        break missingId;
      }

      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      // All nine lookups succeeded; the root must be a LinearLayout for this cast.
      return new StopArrivalsBinding((LinearLayout) rootView, routeHeader, daySpinner,
          favoriteButton, firstArrival, lastArrival, errorLayout, progressBar, arrivalsList,
          adView);
    }
    // id holds the lookup that failed, and its name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
