/*
 * Wraps the text_pair layout, whose root is a TextView. The same object is stored both as rootView
 * and as titleText, and bind performs no child lookups.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;

public final class TextPairBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView titleText;

  private TextPairBinding(@NonNull TextView rootView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.titleText = titleText;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextPairBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.text_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextPairBinding bind(@NonNull View rootView) {
    // This check is the only guard against a null root; a non-TextView root fails at the cast with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the title text.
    TextView titleText = (TextView) rootView;
    return new TextPairBinding((TextView) rootView, titleText);
  }
}
