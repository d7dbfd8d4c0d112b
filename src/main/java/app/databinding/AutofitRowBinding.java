/*
 * Inflates the autofit_row layout, or wraps an existing view of it, and keeps direct references to
 * its four text children and its root LinearLayout. Both entry points end in bind, so they apply
 * the same checks. bind either returns a binding with every looked-up view non-null or throws. The
 * root is stored twice, as rootView and as contentLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

import me.grantland.widget.AutofitTextView;
import androidx.viewbinding.ViewBindings;

public final class AutofitRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  /**
   * Comes from the me.grantland.widget library; the view found under R.id.autofitText must be of
   * this type, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final AutofitTextView autofitText;

  @NonNull
  public final TextView tertiaryText;

  private AutofitRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull TextView primaryText, @NonNull TextView secondaryText,
      @NonNull AutofitTextView autofitText, @NonNull TextView tertiaryText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.autofitText = autofitText;
    this.tertiaryText = tertiaryText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutofitRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for parent
    // without adding the view; the addView below attaches it only when asked, and bind sees the
    // same tree either way.
    View root = inflater.inflate(R.layout.autofit_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutofitRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // The cast to LinearLayout for contentLayout runs before any lookup, so a root of another type
    // fails with ClassCastException before any id is checked.
    missingId: {
      // The root view doubles as the content layout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      // primaryText is filled from R.id.valueOne and tertiaryText from R.id.valueFour, so the
      // layout must use those ids.
      id = R.id.valueOne;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.secondaryText;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.autofitText;
      AutofitTextView autofitText = ViewBindings.findChildViewById(rootView, id);
      if (autofitText == null) {
        break missingId;
      }

      id = R.id.valueFour;
      TextView tertiaryText = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryText == null) {
        break missingId;
      }

      return new AutofitRowBinding((LinearLayout) rootView, contentLayout, primaryText,
          secondaryText, autofitText, tertiaryText);
    }
    // id still holds the last id tried, which is the first one not found. For example, if valueOne
    // and secondaryText exist but autofitText does not, id is R.id.autofitText and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
