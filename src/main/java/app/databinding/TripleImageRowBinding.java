/*
 * Binds triple_image_row, two ImageViews, three TextViews and a LinearLayout under a LinearLayout
 * root. bind looks up the six children in a fixed order and stops at the first one missing,
 * throwing NullPointerException with its resource name. inflate inflates the layout, adds it to
 * parent only if asked, and delegates to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

public final class TripleImageRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconFirst;

  @NonNull
  public final ImageView iconSecond;

  @NonNull
  public final TextView textA;

  @NonNull
  public final TextView textB;

  @NonNull
  public final TextView textC;

  @NonNull
  public final LinearLayout footerLayout;

  private TripleImageRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconFirst,
      @NonNull ImageView iconSecond, @NonNull TextView textA, @NonNull TextView textB,
      @NonNull TextView textC, @NonNull LinearLayout footerLayout) {
    this.rootView = rootView;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.textA = textA;
    this.textB = textB;
    this.textC = textC;
    this.footerLayout = footerLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripleImageRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent is given for layout params only; the addView below attaches the view when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.triple_image_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripleImageRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.iconFirst;
      ImageView iconFirst = ViewBindings.findChildViewById(rootView, id);
      if (iconFirst == null) {
        break missingId;
      }

      // iconSecond is taken from R.id.iconPrimary and textA from R.id.textFirst, so field names
      // and ids differ.
      id = R.id.iconPrimary;
      ImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
      if (iconSecond == null) {
        break missingId;
      }

      id = R.id.textFirst;
      TextView textA = ViewBindings.findChildViewById(rootView, id);
      if (textA == null) {
        break missingId;
      }

      id = R.id.textB;
      TextView textB = ViewBindings.findChildViewById(rootView, id);
      if (textB == null) {
        break missingId;
      }

      id = R.id.textC;
      TextView textC = ViewBindings.findChildViewById(rootView, id);
      if (textC == null) {
        break missingId;
      }

      // footerLayout is filled from R.id.infoLayout, a child of the root rather than the root
      // itself.
      id = R.id.infoLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // The root is cast only after all six lookups pass.
      return new TripleImageRowBinding((LinearLayout) rootView, iconFirst, iconSecond, textA, textB, textC, footerLayout);
    }
    // For example, if both icons and textFirst are found but textB is not, id is R.id.textB here,
    // and textC and infoLayout are never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
