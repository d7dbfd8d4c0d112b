/*
 * Binds a RelativeLayout root and two child views typed as plain View, so no widget-specific cast
 * is applied to them. inflate builds R.layout.two_view and delegates to bind. bind throws naming
 * the first of firstView and secondView that it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

/**
 * View binding for the two_view layout.
 */
public final class TwoViewBinding {
  public final View firstView;
  public final View secondView;

  private final RelativeLayout rootView;

  private TwoViewBinding(RelativeLayout rootView, View firstView, View secondView) {
    this.rootView = rootView;
    this.firstView = firstView;
    this.secondView = secondView;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent and no attachment, the root carries no parent-derived layout params.
   */
  public static TwoViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TwoViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.two_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TwoViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.firstView;
      View firstView = ViewBindings.findChildViewById(rootView, id);
      if (firstView == null) {
        break missingId;
      }

      id = R.id.secondView;
      View secondView = ViewBindings.findChildViewById(rootView, id);
      if (secondView == null) {
        break missingId;
      }

      // Only here is the root cast, so a root that is not a RelativeLayout fails with
      // ClassCastException after both children were found.
      return new TwoViewBinding((RelativeLayout) rootView, firstView, secondView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
