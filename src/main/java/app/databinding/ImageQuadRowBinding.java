/*
 * Binds image_quad_row, an ImageView and three TextViews under a LinearLayout root. bind looks
 * them up in a fixed order, icon first, and leaves the labeled block at the first missing child.
 * That child's resource name then goes into a NullPointerException. inflate inflates the layout,
 * attaches it to parent only when asked, and then delegates to bind.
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

public final class ImageQuadRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView textA;

  @NonNull
  public final TextView textB;

  @NonNull
  public final TextView textC;

  private ImageQuadRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView textA, @NonNull TextView textB, @NonNull TextView textC) {
    this.rootView = rootView;
    this.icon = icon;
    this.textA = textA;
    this.textB = textB;
    this.textC = textC;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageQuadRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent provides layout params only; attaching happens through addView and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.image_quad_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageQuadRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The icon is read from R.id.itemIcon.
      id = R.id.itemIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.textA;
      TextView textA = ViewBindings.findChildViewById(rootView, id);
      if (textA == null) {
        break missingId;
      }

      // textB comes from R.id.textSecond and textC from R.id.label, so field names and layout ids
      // do not line up.
      id = R.id.textSecond;
      TextView textB = ViewBindings.findChildViewById(rootView, id);
      if (textB == null) {
        break missingId;
      }

      id = R.id.label;
      TextView textC = ViewBindings.findChildViewById(rootView, id);
      if (textC == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four children are found.
      return new ImageQuadRowBinding((LinearLayout) rootView, icon, textA, textB, textC);
    }
    // For example, if itemIcon and textA exist but textSecond does not, id is R.id.textSecond
    // here, and R.id.label is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
