/*
 * Binds progress_row, which holds two icons, a title, an included status row, a ProgressBar, four
 * value texts and a footer LinearLayout under a LinearLayout root. bind looks up the ten children
 * in a fixed order and stops at the first one missing, throwing NullPointerException with that
 * resource name. The included view is wrapped in its own ImageRowBinding before the remaining
 * lookups continue. inflate inflates the layout, attaches it if asked, and then delegates to bind,
 * so both paths apply the same checks.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

public final class ProgressRowBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under R.id.iconPrimary.
   */
  @NonNull
  public final ImageView iconPrimary;

  /**
   * Found under R.id.icon, not under an id matching this field's name.
   */
  @NonNull
  public final ImageView iconSecondary;

  @NonNull
  public final TextView titleText;

  /**
   * A nested binding made from the view under R.id.statusInclude.
   */
  @NonNull
  public final ImageRowBinding statusInclude;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView valueOne;

  @NonNull
  public final TextView valueTwo;

  @NonNull
  public final TextView valueThree;

  @NonNull
  public final TextView valueFour;

  @NonNull
  public final LinearLayout footerLayout;

  private ProgressRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconPrimary,
      @NonNull ImageView iconSecondary, @NonNull TextView titleText,
      @NonNull ImageRowBinding statusInclude, @NonNull ProgressBar progressBar,
      @NonNull TextView valueOne, @NonNull TextView valueTwo, @NonNull TextView valueThree,
      @NonNull TextView valueFour, @NonNull LinearLayout footerLayout) {
    this.rootView = rootView;
    this.iconPrimary = iconPrimary;
    this.iconSecondary = iconSecondary;
    this.titleText = titleText;
    this.statusInclude = statusInclude;
    this.progressBar = progressBar;
    this.valueOne = valueOne;
    this.valueTwo = valueTwo;
    this.valueThree = valueThree;
    this.valueFour = valueFour;
    this.footerLayout = footerLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; addView below attaches the view, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.progress_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.iconPrimary;
      ImageView iconPrimary = ViewBindings.findChildViewById(rootView, id);
      if (iconPrimary == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView iconSecondary = ViewBindings.findChildViewById(rootView, id);
      if (iconSecondary == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.statusInclude;
      View statusInclude = ViewBindings.findChildViewById(rootView, id);
      if (statusInclude == null) {
        break missingId;
      }
      // The included view is passed to ImageRowBinding.bind only after it is found; id stays
      // unchanged, so later missing children are reported under their own ids.
      ImageRowBinding binding_statusInclude = ImageRowBinding.bind(statusInclude);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      id = R.id.valueFour;
      TextView valueFour = ViewBindings.findChildViewById(rootView, id);
      if (valueFour == null) {
        break missingId;
      }

      // footerLayout is a separate child found by id here, whereas in ButtonRowBinding the root
      // itself serves as the footer.
      id = R.id.footerLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all ten lookups pass, so a wrong root type
      // surfaces as ClassCastException rather than as a missing id.
      return new ProgressRowBinding((LinearLayout) rootView, iconPrimary, iconSecondary, titleText,
          binding_statusInclude, progressBar, valueOne, valueTwo, valueThree, valueFour,
          footerLayout);
    }
    // id holds the first id not found. For example, if everything up to valueTwo exists but
    // valueThree does not, the message names R.id.valueThree, and valueFour and footerLayout are
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
