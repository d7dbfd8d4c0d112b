/*
 * Binds a RelativeLayout-rooted tree of three image views and a spacer view. inflate builds
 * R.layout.image_grid, optionally adds it to parent, and binds it; bind also accepts any existing
 * tree with those ids. Unlike most bindings here, getRoot and the root cast use RelativeLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

/**
 * View binding for the image_grid layout.
 */
public final class ImageGridBinding {
  public final ImageView imageOne;
  public final ImageView imageTwo;
  public final ImageView imageThree;

  public final View spacer;

  /**
   * It is set from the cast in bind, so a LinearLayout root fails there with ClassCastException
   * even when every child id is present.
   */
  private final RelativeLayout rootView;

  private ImageGridBinding(RelativeLayout rootView,
      ImageView imageOne,
      ImageView imageTwo,
      ImageView imageThree,
      View spacer) {
    this.rootView = rootView;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.spacer = spacer;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ImageGridBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ImageGridBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToParent never reaches the inflater; attachment is done by addView, so bind always
    // receives the image_grid root.
    View root = inflater.inflate(R.layout.image_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageGridBinding bind(View rootView) {
    int id;
    // The lookup order imageOne, imageTwo, imageThree, spacer decides which id is reported when
    // several are missing.
    missingId: {
      id = R.id.imageOne;
      ImageView imageOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.imageTwo;
      ImageView imageTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.imageThree;
      ImageView imageThree = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      return new ImageGridBinding((RelativeLayout) rootView, imageOne, imageTwo, imageThree, spacer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
