/*
 * Holds the trip tracking screen's CoordinatorLayout root and eight child views: the app bar, back
 * button, arrival text, start button, three floating action buttons and the legs list. Instances
 * exist only through bind, which inflate also ends in. bind either returns a binding with every
 * field set or throws for the first view it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binds trip_tracking: the trip map container, its controls and the bottom sheet of legs.
 */
public final class TripTrackingBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Named toolbar but typed as AppBarLayout, so the field holds the bar container rather than a
   * Toolbar widget.
   */
  @NonNull
  public final AppBarLayout toolbar;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView arrivalText;

  /**
   * Start is a plain Button, while stop, voice and locate are FloatingActionButtons.
   */
  @NonNull
  public final Button startTrackingButton;

  @NonNull
  public final FloatingActionButton stopTrackingButton;

  @NonNull
  public final FloatingActionButton voiceButton;

  @NonNull
  public final FloatingActionButton locateButton;

  @NonNull
  public final RecyclerView legsRecyclerView;

  private TripTrackingBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout toolbar,
      @NonNull ImageButton backButton, @NonNull TextView arrivalText,
      @NonNull Button startTrackingButton, @NonNull FloatingActionButton stopTrackingButton,
      @NonNull FloatingActionButton voiceButton, @NonNull FloatingActionButton locateButton,
      @NonNull RecyclerView legsRecyclerView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.backButton = backButton;
    this.arrivalText = arrivalText;
    this.startTrackingButton = startTrackingButton;
    this.stopTrackingButton = stopTrackingButton;
    this.voiceButton = voiceButton;
    this.locateButton = locateButton;
    this.legsRecyclerView = legsRecyclerView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripTrackingBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated with attach set to false, then added by hand when attachToParent is
    // true, so parent may be null only when it is false.
    View root = inflater.inflate(R.layout.trip_tracking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripTrackingBinding bind(@NonNull View rootView) {
    // The first missing view is reported by its resource name.
    int id;
    // Lookups follow field order, toolbar first and legsRecyclerView last, and that order decides
    // the id reported when more than one view is missing.
    missingId: {
      id = R.id.toolbar;
      AppBarLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.arrivalText;
      TextView arrivalText = ViewBindings.findChildViewById(rootView, id);
      if (arrivalText == null) {
        break missingId;
      }

      id = R.id.startTrackingButton;
      Button startTrackingButton = ViewBindings.findChildViewById(rootView, id);
      if (startTrackingButton == null) {
        break missingId;
      }

      id = R.id.stopTrackingButton;
      FloatingActionButton stopTrackingButton = ViewBindings.findChildViewById(rootView, id);
      if (stopTrackingButton == null) {
        break missingId;
      }

      id = R.id.voiceButton;
      FloatingActionButton voiceButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceButton == null) {
        break missingId;
      }

      id = R.id.locateButton;
      FloatingActionButton locateButton = ViewBindings.findChildViewById(rootView, id);
      if (locateButton == null) {
        break missingId;
      }

      id = R.id.legsRecyclerView;
      RecyclerView legsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (legsRecyclerView == null) {
        break missingId;
      }

      // Reached only after all eight views were found; the root must be a CoordinatorLayout or
      // this cast throws.
      return new TripTrackingBinding((CoordinatorLayout) rootView, toolbar, backButton, arrivalText,
          startTrackingButton, stopTrackingButton, voiceButton, locateButton, legsRecyclerView);
    }
    // id still names the failed lookup, and getResourceName turns it into the full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
