/*
 * Binds a LinearLayout root holding two text views, exposed as lineText and routeText. inflate
 * builds R.layout.two_text and forwards to bind, which throws on the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * View binding for the two_text layout.
 */
public final class TwoTextBinding {
  public final TextView lineText;
  public final TextView routeText;

  private final LinearLayout rootView;

  /**
   * firstText feeds lineText and secondText feeds routeText; these are the ids searched in bind.
   */
  private TwoTextBinding(LinearLayout rootView, TextView firstText, TextView secondText) {
    this.rootView = rootView;
    this.lineText = firstText;
    this.routeText = secondText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TwoTextBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TwoTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attachment is kept out of inflation and done by addView, so bind receives the two_text root
    // itself.
    View root = inflater.inflate(R.layout.two_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TwoTextBinding bind(View rootView) {
    int id;
    // If firstText is present but secondText is not, id ends as R.id.secondText and that resource
    // name goes into the message.
    missingId: {
      id = R.id.firstText;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.secondText;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new TwoTextBinding((LinearLayout) rootView, firstText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
