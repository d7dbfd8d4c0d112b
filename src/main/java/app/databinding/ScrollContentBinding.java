/*
 * Binds a LinearLayout root containing a frame, an app bar and two included layouts, each wrapped
 * in its own nested binding. bind casts the root into content, finds each child by id, and hands
 * the include roots to ButtonRowBinding.bind and ToolbarFormBinding.bind. Any exception those
 * throw propagates out of this bind.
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
 * View binding for the scroll_content layout.
 */
public final class ScrollContentBinding {
  public final ToolbarFormBinding footerInclude;

  public final FrameLayout frame;

  public final AppBarLayout appBar;

  public final ButtonRowBinding innerInclude;

  /**
   * This is the same object as rootView, cast once in bind and stored under both fields.
   */
  public final LinearLayout content;

  private final LinearLayout rootView;

  private ScrollContentBinding(LinearLayout rootView,
      LinearLayout content,
      FrameLayout frame,
      AppBarLayout appBar,
      ButtonRowBinding innerInclude,
      ToolbarFormBinding footerInclude) {
    this.rootView = rootView;
    this.footerInclude = footerInclude;
    this.frame = frame;
    this.appBar = appBar;
    this.innerInclude = innerInclude;
    this.content = content;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ScrollContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ScrollContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.scroll_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScrollContentBinding bind(View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when children are missing.
      LinearLayout content = (LinearLayout) rootView;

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

      id = R.id.innerInclude;
      // Only presence is checked here. The view then goes to ButtonRowBinding.bind, which runs
      // before the toolbar lookup, so an error inside this include surfaces before a missing
      // toolbar would.
      View innerInclude = ViewBindings.findChildViewById(rootView, id);
      if (innerInclude == null) {
        break missingId;
      }
      ButtonRowBinding innerBinding = ButtonRowBinding.bind(innerInclude);

      // The footer include is found under R.id.toolbar, not under an id named after footerInclude.
      id = R.id.toolbar;
      View footerInclude = ViewBindings.findChildViewById(rootView, id);
      if (footerInclude == null) {
        break missingId;
      }
      ToolbarFormBinding footerBinding = ToolbarFormBinding.bind(footerInclude);

      return new ScrollContentBinding((LinearLayout) rootView, content, frame, appBar, innerBinding, footerBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
