/*
 * Binds a LinearLayout root with a single label text view. inflate requires a parent argument, and
 * bind throws if label is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * View binding for the text_item layout.
 */
public final class TextItemBinding {
  public final TextView label;

  private final LinearLayout rootView;

  private TextItemBinding(LinearLayout rootView, TextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TextItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TextItemBinding bind(View rootView) {
    // With only one lookup there is no labeled block; R.id.label is used directly in both the
    // search and the error message.
    TextView label = (TextView) ViewBindings.findChildViewById(rootView, R.id.label);
    if (label == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.label)));
    }

    // The root cast comes after the label check, so a missing label is reported even if the root
    // has the wrong type.
    return new TextItemBinding((LinearLayout) rootView, label);
  }
}
