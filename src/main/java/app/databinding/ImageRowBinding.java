/*
 * Binds an existing LinearLayout tree with four image views, three text views and two nested
 * LinearLayout rows. There is no inflate and no getRoot, so the root is kept only in a private
 * field. bind looks up nine ids in a fixed order and throws naming the first one not found.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * View binding for a layout with four images, three texts and two rows.
 */
public final class ImageRowBinding {
  public final ImageView imageOne;
  public final ImageView imageTwo;
  /**
   * alertIcon is filled from the view with id rowImageThree and crowdIcon from the view with id
   * imageFour, through constructor parameters imageThree and imageFour.
   */
  public final ImageView alertIcon;
  public final ImageView crowdIcon;

  /**
   * textOne comes from the id firstText, while textTwo and textThree use ids of the same name.
   */
  public final TextView textOne;
  public final TextView textTwo;
  public final TextView textThree;

  public final LinearLayout rowOne;
  public final LinearLayout rowTwo;

  private final LinearLayout rootView;

  private ImageRowBinding(LinearLayout rootView,
      ImageView imageOne,
      ImageView imageTwo,
      ImageView imageThree,
      ImageView imageFour,
      TextView textOne,
      TextView textTwo,
      TextView textThree,
      LinearLayout rowOne,
      LinearLayout rowTwo) {
    this.rootView = rootView;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.alertIcon = imageThree;
    this.crowdIcon = imageFour;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
  }

  public static ImageRowBinding bind(View rootView) {
    int id;
    // The nine lookups run images first, then texts, then rows. With firstText and rowTwo both
    // absent, the block exits at firstText and that name is reported.
    missingId: {
      id = R.id.rowImageOne;
      ImageView imageOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.rowImageTwo;
      ImageView imageTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.rowImageThree;
      ImageView imageThree = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.imageFour;
      ImageView imageFour = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageFour == null) {
        break missingId;
      }

      id = R.id.firstText;
      TextView textOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.textTwo;
      TextView textTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = R.id.textThree;
      TextView textThree = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.rowOne;
      LinearLayout rowOne = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }

      id = R.id.rowTwo;
      LinearLayout rowTwo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which differs from the field
      // declaration order. The third and fourth images land in alertIcon and crowdIcon.
      return new ImageRowBinding((LinearLayout) rootView, imageOne, imageTwo, imageThree,
          imageFour, textOne, textTwo, textThree, rowOne, rowTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
