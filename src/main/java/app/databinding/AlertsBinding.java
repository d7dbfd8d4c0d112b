/*
 * Holds the alerts layout's root and its one RecyclerView. inflate inflates the layout detached
 * and adds the view itself, so both ways of creating a binding end in bind, which looks up the
 * list and throws if the layout lacks it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

/**
 * Binds alerts: a LinearLayout root holding the list of service alerts.
 */
public final class AlertsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView alertsList;

  private AlertsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView alertsList) {
    this.rootView = rootView;
    this.alertsList = alertsList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.alerts, parent, false);
    if (attachToParent) {
      // parent may be null, but only when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertsBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block with id naming the view that was not found, which brings control
    // to the throw below.
    missingId: {
      id = R.id.alertsList;
      RecyclerView alertsList = ViewBindings.findChildViewById(rootView, id);
      if (alertsList == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new AlertsBinding((LinearLayout) rootView, alertsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
