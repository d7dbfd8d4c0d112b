/*
 * Binds a LinearLayout root holding two image views and a divider view, found by id. inflate
 * builds R.layout.image_card and delegates to bind, which fills the three fields or throws a
 * NullPointerException naming the first id not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

/**
 * View binding for the image_card layout.
 */
public final class ImageCardBinding {
  public final ImageView firstImage;
  public final ImageView secondImage;

  /**
   * It is held as plain View, so no cast is applied to whatever carries R.id.divider.
   */
  public final View divider;

  private final LinearLayout rootView;

  private ImageCardBinding(LinearLayout rootView, ImageView firstImage, ImageView secondImage, View divider) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.divider = divider;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, no parent layout params are applied and nothing is attached.
   */
  public static ImageCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ImageCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageCardBinding bind(View rootView) {
    int id;
    // firstImage, secondImage and divider are checked in that order. If only divider is absent, id
    // ends as R.id.divider and the message shows its resource name.
    missingId: {
      id = R.id.firstImage;
      ImageView firstImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.secondImage;
      ImageView secondImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new ImageCardBinding((LinearLayout) rootView, firstImage, secondImage, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
