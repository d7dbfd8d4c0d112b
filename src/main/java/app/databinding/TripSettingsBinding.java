/*
 * Holds the trip settings form's ScrollView root and its six controls, bound in one pass that
 * throws on the first missing view. TripSettingsFragment inflates this binding, reads and writes
 * these controls, and adds its own check boxes under routeTypesLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

/**
 * Binds trip_settings: the trip planner's settings form.
 */
public final class TripSettingsBinding {
  /**
   * The root is a ScrollView, unlike the LinearLayout roots of the other bindings, so getRoot
   * returns that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox accessibleCheck;

  @NonNull
  public final CheckBox slowWalkerCheck;

  /**
   * The spinner's selected position is read and set as the route preference number itself.
   */
  @NonNull
  public final Spinner routePreferenceSpinner;

  /**
   * TripSettingsFragment adds one CheckBox per route type name into this layout at runtime, so
   * only the container is bound here.
   */
  @NonNull
  public final LinearLayout routeTypesLayout;

  /**
   * Holds agencies as comma separated text: TripSettingsFragment joins them when loading and
   * splits and trims them when saving.
   */
  @NonNull
  public final EditText bannedAgenciesInput;

  @NonNull
  public final Button saveButton;

  private TripSettingsBinding(@NonNull ScrollView rootView, @NonNull CheckBox accessibleCheck,
      @NonNull CheckBox slowWalkerCheck, @NonNull Spinner routePreferenceSpinner,
      @NonNull LinearLayout routeTypesLayout, @NonNull EditText bannedAgenciesInput,
      @NonNull Button saveButton) {
    this.rootView = rootView;
    this.accessibleCheck = accessibleCheck;
    this.slowWalkerCheck = slowWalkerCheck;
    this.routePreferenceSpinner = routePreferenceSpinner;
    this.routeTypesLayout = routeTypesLayout;
    this.bannedAgenciesInput = bannedAgenciesInput;
    this.saveButton = saveButton;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TripSettingsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so that bind always sees the same root; parent is needed only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.trip_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripSettingsBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps past the return with id set to the lookup that failed.
    missingId: {
      id = R.id.accessibleCheck;
      CheckBox accessibleCheck = ViewBindings.findChildViewById(rootView, id);
      if (accessibleCheck == null) {
        break missingId;
      }

      id = R.id.slowWalkerCheck;
      CheckBox slowWalkerCheck = ViewBindings.findChildViewById(rootView, id);
      if (slowWalkerCheck == null) {
        break missingId;
      }

      id = R.id.routePreferenceSpinner;
      Spinner routePreferenceSpinner = ViewBindings.findChildViewById(rootView, id);
      if (routePreferenceSpinner == null) {
        break missingId;
      }

      id = R.id.routeTypesLayout;
      LinearLayout routeTypesLayout = ViewBindings.findChildViewById(rootView, id);
      if (routeTypesLayout == null) {
        break missingId;
      }

      id = R.id.bannedAgenciesInput;
      EditText bannedAgenciesInput = ViewBindings.findChildViewById(rootView, id);
      if (bannedAgenciesInput == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Every control was found; the root must be a ScrollView for this cast to succeed.
      return new TripSettingsBinding((ScrollView) rootView, accessibleCheck, slowWalkerCheck,
          routePreferenceSpinner, routeTypesLayout, bannedAgenciesInput, saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
