/*
 * Binds the button_row layout. bind looks up eight children of the root by id in a fixed order,
 * wraps the included statusInclude view in its own ImageRowBinding, and reuses the root
 * LinearLayout as footerLayout. inflate inflates the layout, attaches it if asked, then delegates
 * to bind, so a binding from either path has passed the same checks. If any looked-up child is
 * absent, bind throws NullPointerException naming that child's resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

public final class ButtonRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  /**
   * A nested binding built from the view found under R.id.statusInclude, not the raw view itself.
   */
  @NonNull
  public final ImageRowBinding statusInclude;

  @NonNull
  public final LinearLayout middleLayout;

  @NonNull
  public final TextView valueOne;

  @NonNull
  public final TextView valueTwo;

  @NonNull
  public final TextView valueThree;

  @NonNull
  public final LinearLayout footerLayout;

  private ButtonRowBinding(@NonNull LinearLayout rootView, @NonNull Button actionButton,
      @NonNull ImageView icon, @NonNull TextView title, @NonNull ImageRowBinding statusInclude,
      @NonNull LinearLayout middleLayout, @NonNull TextView valueOne, @NonNull TextView valueTwo,
      @NonNull TextView valueThree, @NonNull LinearLayout footerLayout) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.icon = icon;
    this.title = title;
    this.statusInclude = statusInclude;
    this.middleLayout = middleLayout;
    this.valueOne = valueOne;
    this.valueTwo = valueTwo;
    this.valueThree = valueThree;
    this.footerLayout = footerLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can create layout params that suit it; the view joins
    // parent through addView below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.button_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The title field is read from R.id.titleText, so the layout id and the field name differ.
      id = R.id.titleText;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.statusInclude;
      View statusInclude = ViewBindings.findChildViewById(rootView, id);
      if (statusInclude == null) {
        break missingId;
      }
      // The found view is handed to ImageRowBinding.bind, whose result becomes the statusInclude
      // field; id is not changed by this call, so a later missing child is still reported under
      // its own id.
      ImageRowBinding binding_statusInclude = ImageRowBinding.bind(statusInclude);

      id = R.id.middleLayout;
      LinearLayout middleLayout = ViewBindings.findChildViewById(rootView, id);
      if (middleLayout == null) {
        break missingId;
      }

      id = R.id.valueOne;
      TextView valueOne = ViewBindings.findChildViewById(rootView, id);
      if (valueOne == null) {
        break missingId;
      }

      id = R.id.valueTwo;
      TextView valueTwo = ViewBindings.findChildViewById(rootView, id);
      if (valueTwo == null) {
        break missingId;
      }

      id = R.id.valueThree;
      TextView valueThree = ViewBindings.findChildViewById(rootView, id);
      if (valueThree == null) {
        break missingId;
      }

      // The root view doubles as the footer layout.
      LinearLayout footerLayout = (LinearLayout) rootView;

      // The root is cast to LinearLayout only after every lookup has succeeded. A root of another
      // type therefore passes the id checks and then fails with ClassCastException.
      return new ButtonRowBinding((LinearLayout) rootView, actionButton, icon, title, binding_statusInclude, middleLayout, valueOne, valueTwo, valueThree, footerLayout);
    }
    // When the labeled block is left by break, id holds the failing lookup. For example, if icon
    // is found but titleText is not, id equals R.id.titleText and the message carries that
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
