/*
 * Binds a layout with a Toolbar root that contains an icon, three TextViews and a LinearLayout.
 * Children are found through ViewFinder.findChildViewById, and a null result is treated as a
 * missing view, which raises a NullPointerException naming its ID. innerToolbar is the root
 * Toolbar itself, not a separate child.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.R;
import views.ViewFinder;

public final class ToolbarHeaderBinding {
  /**
   * Stored privately; bind requires the root to be a Toolbar.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView iconView;

  /**
   * The same object as rootView, assigned from the root cast in bind.
   */
  @NonNull
  public final Toolbar innerToolbar;

  @NonNull
  public final TextView captionView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  /**
   * Private so that instances come only from bind with every view present.
   */
  private ToolbarHeaderBinding(@NonNull Toolbar rootView, @NonNull LinearLayout contentLayout,
      @NonNull ImageView iconView, @NonNull Toolbar innerToolbar, @NonNull TextView captionView,
      @NonNull TextView subtitleView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.iconView = iconView;
    this.innerToolbar = innerToolbar;
    this.captionView = captionView;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  @NonNull
  public static ToolbarHeaderBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the error after the block reports the ID that failed.
    int id;
    // Every break leaves this block early and skips the constructor call.
    missingId: {
      id = R.id.iconView;
      ImageView iconView = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.captionView;
      TextView captionView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      TextView subtitleView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // The titleView field is filled from the headerTitle ID.
      id = R.id.headerTitle;
      TextView titleView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Cast from the root rather than looked up, so it cannot cause the missing-view error.
      Toolbar innerToolbar = (Toolbar) rootView;

      return new ToolbarHeaderBinding((Toolbar) rootView, contentLayout, iconView, innerToolbar,
          captionView, subtitleView, titleView);
    }
    // Reached only through a break; the message names the resource whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
