/*
 * Binds progress_stats, which holds an icon, a label, an included status row, a ProgressBar, four
 * value texts and a footer LinearLayout under a LinearLayout root. bind looks up nine children in
 * a fixed order and wraps the included one in an ImageRowBinding. At the first missing child it
 * throws NullPointerException carrying that child's resource name. inflate inflates the layout,
 * attaches it only when asked, and delegates to bind, so both entry points share these checks.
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

public final class ProgressStatsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * Filled from R.id.titleText, so the field name differs from the layout id.
   */
  @NonNull
  public final TextView label;

  /**
   * A nested binding built from the view under R.id.statusInclude.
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

  private ProgressStatsBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView label, @NonNull ImageRowBinding statusInclude,
      @NonNull ProgressBar progressBar, @NonNull TextView valueOne, @NonNull TextView valueTwo,
      @NonNull TextView valueThree, @NonNull TextView valueFour,
      @NonNull LinearLayout footerLayout) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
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
  public static ProgressStatsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params; the view is attached only by the optional addView below.
    View root = inflater.inflate(R.layout.progress_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressStatsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.statusInclude;
      View statusInclude = ViewBindings.findChildViewById(rootView, id);
      if (statusInclude == null) {
        break missingId;
      }
      // Wrapping happens right after the include is found; id keeps R.id.statusInclude until the
      // next assignment, so a later failure names its own id.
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

      // The footer is a child found by its own id, not the root.
      id = R.id.footerLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // The cast of the root runs after every lookup, so a non-LinearLayout root fails here with
      // ClassCastException.
      return new ProgressStatsBinding((LinearLayout) rootView, icon, label, binding_statusInclude,
          progressBar, valueOne, valueTwo, valueThree, valueFour, footerLayout);
    }
    // For example, if icon and titleText are found but statusInclude is not, id is
    // R.id.statusInclude, and nothing after it is searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
