/*
 * Binds a LinearLayout-rooted tree containing a frame, an app bar, a button, an image, a text, a
 * plain divider view and a RelativeLayout. inflate builds R.layout.button_frame and forwards its
 * root, while bind also accepts an existing tree. bind fills all seven fields or throws, so
 * callers never see a partly bound instance.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

/**
 * View binding for the button_frame layout.
 */
public final class ButtonFrameBinding {
  public final Button button;
  public final ImageView image;

  public final TextView text;
  /**
   * It is typed only as View, so any widget carrying the frameDivider id passes the lookup with no
   * cast.
   */
  public final View divider;

  public final AppBarLayout appBar;

  public final FrameLayout frame;

  public final RelativeLayout relativeContainer;

  private final LinearLayout rootView;

  private ButtonFrameBinding(LinearLayout rootView,
      FrameLayout frame,
      AppBarLayout appBar,
      Button button,
      ImageView image,
      TextView text,
      View divider,
      RelativeLayout relativeContainer) {
    this.rootView = rootView;
    this.frame = frame;
    this.appBar = appBar;
    this.button = button;
    this.image = image;
    this.text = text;
    this.divider = divider;
    this.relativeContainer = relativeContainer;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This passes a null parent, so the root is built without parent layout params and stays
   * detached.
   */
  public static ButtonFrameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ButtonFrameBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The third argument is always false; when attachToParent is true the root is added here
    // instead, so the returned binding still wraps root itself.
    View root = inflater.inflate(R.layout.button_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ButtonFrameBinding bind(View rootView) {
    int id;
    // Lookups run in the order frame, appBar, frameButton, frameImage, text, frameDivider,
    // relativeContainer. The first null breaks out with id still holding that entry, so a tree
    // missing both frameImage and text reports frameImage.
    missingId: {
      id = R.id.frame;
      FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.frameButton;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.frameImage;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.frameDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.relativeContainer;
      RelativeLayout relativeContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (relativeContainer == null) {
        break missingId;
      }

      // The root cast comes only after all children are found, so a missing child is reported
      // before a wrong root type would be.
      return new ButtonFrameBinding((LinearLayout) rootView, frame, appBar, button, image, text, divider, relativeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
