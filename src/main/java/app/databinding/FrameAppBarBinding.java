/*
 * Binds a LinearLayout root holding two FrameLayouts and an AppBarLayout. inflate builds
 * R.layout.frame_appbar and passes the root to bind. bind checks frame, appBar, then secondFrame
 * and throws naming the first one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

/**
 * View binding for the frame_appbar layout.
 */
public final class FrameAppBarBinding {
  public final FrameLayout frame;

  public final AppBarLayout appBar;

  public final FrameLayout secondFrame;

  private final LinearLayout rootView;

  private FrameAppBarBinding(LinearLayout rootView, FrameLayout frame, AppBarLayout appBar, FrameLayout secondFrame) {
    this.rootView = rootView;
    this.frame = frame;
    this.appBar = appBar;
    this.secondFrame = secondFrame;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FrameAppBarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FrameAppBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation runs with attachment off and attaches by hand afterwards, so the returned binding
    // always wraps the layout's own root. parent must be non-null when attachToParent is true,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.frame_appbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FrameAppBarBinding bind(View rootView) {
    int id;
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

      id = R.id.secondFrame;
      FrameLayout secondFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondFrame == null) {
        break missingId;
      }

      // This is reached only when all three lookups succeed. The root cast follows them, so a
      // wrong root type surfaces as ClassCastException rather than the missing-id message.
      return new FrameAppBarBinding((LinearLayout) rootView, frame, appBar, secondFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
