/*
 * Wraps a view assumed to be a LinearLayout and exposes that same view as alertButton, with no
 * child lookups.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Just the root.
 */
public final class RootOnlyBinding {
  public final LinearLayout alertButton;

  private final LinearLayout rootView;

  private RootOnlyBinding(LinearLayout rootView, LinearLayout content) {
    this.rootView = rootView;
    this.alertButton = content;
  }

  public static RootOnlyBinding bind(View rootView) {
    // Casting null succeeds, so without this check a null root would yield a binding whose fields
    // are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout content = (LinearLayout) rootView;

    return new RootOnlyBinding((LinearLayout) rootView, content);
  }
}
