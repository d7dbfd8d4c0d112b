/*
 * Wraps the caption layout, whose root is itself a TextView. rootView and caption therefore refer
 * to the same object, and no child lookup is needed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;

public final class CaptionBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView caption;

  private CaptionBinding(@NonNull TextView rootView, @NonNull TextView caption) {
    this.rootView = rootView;
    this.caption = caption;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptionBinding bind(@NonNull View rootView) {
    // The explicit null check is needed here because no lookup runs that could fail first. A root
    // that is not a TextView fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the caption.
    TextView caption = (TextView) rootView;
    return new CaptionBinding((TextView) rootView, caption);
  }
}
