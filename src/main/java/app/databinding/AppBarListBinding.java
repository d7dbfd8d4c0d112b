/*
 * Wraps a LinearLayout-rooted view tree that holds an app bar, an image, three text views and a
 * RecyclerView, and gives a typed field for each. The inflate methods build the tree from
 * R.layout.appbar_list and hand its root to bind. bind finds every child by id and either returns
 * a fully populated binding or throws, naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

/**
 * View binding for the appbar_list layout.
 */
public final class AppBarListBinding {
  public final ImageView image;

  public final AppBarLayout appBar;
  public final RecyclerView recyclerView;
  public final TextView titleText;
  public final TextView subtitleText;
  public final TextView footerText;

  /**
   * This is the root passed to bind, which casts it, so a root that is not a LinearLayout fails
   * there with ClassCastException.
   */
  private final LinearLayout rootView;

  private AppBarListBinding(LinearLayout rootView, AppBarLayout appBar, ImageView image, TextView titleText,
      TextView subtitleText, TextView footerText, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.image = image;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static AppBarListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AppBarListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches, even when attachToParent is true, and parent only supplies
    // layout params. The explicit addView keeps root, not the parent, as the view handed to bind.
    View root = inflater.inflate(R.layout.appbar_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AppBarListBinding bind(View rootView) {
    int id;
    // Each lookup stores its id before searching, so leaving this block early leaves id set to the
    // missing view. If image and footerText are both absent, the check order stops at image and
    // only that name is reported.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new AppBarListBinding((LinearLayout) rootView, appBar, image,
          titleText, subtitleText, footerText, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
