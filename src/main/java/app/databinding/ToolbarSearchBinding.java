/*
 * Binds a LinearLayout-rooted search screen with an app bar, image, RecyclerView, progress bar,
 * search field, toolbar and an included layout bound through ButtonTextBinding. inflate builds
 * R.layout.toolbar_search and passes the root to bind. bind looks up seven ids in order and makes
 * one nested binding call. A missing view, here or inside the include, ends in a
 * NullPointerException naming its resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

/**
 * View binding for the toolbar_search layout.
 */
public final class ToolbarSearchBinding {
  /**
   * This nested binding covers the view with id toolbarInclude; its own fields reach that
   * include's button, icon and two texts.
   */
  public final ButtonTextBinding toolbarInclude;

  public final EditText searchField;

  /**
   * The image field is filled from the id searchImage.
   */
  public final ImageView image;

  public final ProgressBar progressBar;

  public final AppBarLayout appBar;
  public final RecyclerView recyclerView;
  public final Toolbar toolbar;

  private final LinearLayout rootView;

  private ToolbarSearchBinding(LinearLayout rootView,
      AppBarLayout appBar,
      ImageView image,
      RecyclerView recyclerView,
      ProgressBar progressBar,
      EditText searchField,
      ButtonTextBinding toolbarInclude,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.image = image;
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
    this.searchField = searchField;
    this.toolbarInclude = toolbarInclude;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ToolbarSearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ToolbarSearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ToolbarSearchBinding bind(View rootView) {
    int id;
    // The order is appBar, searchImage, recyclerView, progressBar, searchField, toolbarInclude,
    // toolbar. id keeps the last attempted value for the message after the block.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.searchImage;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.searchField;
      EditText searchField = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      // The include is checked for presence, then bound by ButtonTextBinding.bind. That call's
      // missing-id exception propagates and names an id inside the include rather than
      // toolbarInclude, and the include root must be a LinearLayout for its cast.
      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ButtonTextBinding toolbarBinding = ButtonTextBinding.bind(toolbarInclude);

      // The toolbar is looked up after the include is bound, so a layout missing both an include
      // child and the toolbar reports the include child.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      return new ToolbarSearchBinding((LinearLayout) rootView,
          appBar, image, recyclerView, progressBar, searchField, toolbarBinding, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
