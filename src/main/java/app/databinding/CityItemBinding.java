/*
 * Holds a city row's root and its two text views, either inflated fresh or bound to an existing
 * row view. inflate always ends in bind, which looks up each view in turn and throws on the first
 * one that is absent. The root is reached through getRootView here, not getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

/**
 * Binds city_item: a LinearLayout row with the city's name and its state and country.
 */
public final class CityItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView locationText;

  private CityItemBinding(@NonNull LinearLayout rootView, @NonNull TextView nameText,
      @NonNull TextView locationText) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.locationText = locationText;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static CityItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false and added by hand, so attaching happens only
    // when asked and the same bind runs either way.
    View root = inflater.inflate(R.layout.city_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CityItemBinding bind(@NonNull View rootView) {
    int id;
    // Each break carries id, the last one looked up, to the throw below.
    missingId: {
      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.locationText;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      return new CityItemBinding((LinearLayout) rootView, nameText, locationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
