/*
 * Binds the swipe_list layout, which holds a SwipeRefreshLayout, a RecyclerView, a progress bar,
 * buttons and two included sub-layouts. bind looks up each view in a fixed order, wraps the
 * loadingPanel and stateLayout includes in their own bindings as it goes, and builds this object
 * only after every lookup succeeds; the first missing view ends binding with a
 * NullPointerException naming its ID. contentLayout is not a separate child: it refers to the same
 * LinearLayout as the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.R;
import androidx.viewbinding.ViewBindings;

public final class SwipeListBinding {
  /**
   * Top LinearLayout, returned by getRoot and also stored as contentLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * The same object as rootView, set in bind from the root cast rather than from an ID lookup.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Nested binding over the view found under R.id.stateLayout.
   */
  @NonNull
  public final ButtonTextBinding stateLayout;

  /**
   * Nested binding over the included view with ID loadingPanel.
   */
  @NonNull
  public final RootOnlyBinding loadingPanel;

  /**
   * Private so that instances come only from bind; the two nested bindings arrive already bound.
   */
  private SwipeListBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull LinearLayout contentLayout, @NonNull View dividerView,
      @NonNull LinearLayout footerLayout, @NonNull FrameLayout frameContainer,
      @NonNull Button firstButton, @NonNull RecyclerView recyclerView, @NonNull Button secondButton,
      @NonNull ProgressBar progressBar, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull ButtonTextBinding stateLayout, @NonNull RootOnlyBinding loadingPanel) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.contentLayout = contentLayout;
    this.dividerView = dividerView;
    this.footerLayout = footerLayout;
    this.frameContainer = frameContainer;
    this.firstButton = firstButton;
    this.recyclerView = recyclerView;
    this.secondButton = secondButton;
    this.progressBar = progressBar;
    this.swipeRefresh = swipeRefresh;
    this.stateLayout = stateLayout;
    this.loadingPanel = loadingPanel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are ignored.
   */
  @NonNull
  public static SwipeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the inflater returns the layout root itself.
    View root = inflater.inflate(R.layout.swipe_list, parent, false);
    // parent must be non-null here, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeListBinding bind(@NonNull View rootView) {
    // Records the ID of each lookup in turn so a failure can name the missing view.
    int id;
    // Every break exits this block, skips construction and falls through to the error code below
    // it.
    missingId: {
      // Taken from the root before any lookup, so it never triggers the missing-view error; a root
      // that is not a LinearLayout fails here with a ClassCastException instead.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.contentFrame;
      // The frameContainer field is filled from the contentFrame ID.
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.listFirstButton;
      Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.listSecondButton;
      Button secondButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.listDivider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.itemList;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.loadingPanel;
      // Only the presence of the included view is checked here; its inner views are resolved on
      // the next step.
      View loadingPanel = ViewBindings.findChildViewById(rootView, id);
      if (loadingPanel == null) {
        break missingId;
      }
      // Bound before progressBar and the later views are searched, and with no try/catch, so an
      // exception from RootOnlyBinding.bind leaves this method right away.
      RootOnlyBinding binding_loadingPanel = RootOnlyBinding.bind(loadingPanel);

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh =
          (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.listFooterLayout;
      LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      // Last lookup; if it is missing, every earlier view was already found.
      View stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }
      // Wraps the included view so its children are reached through the nested binding; any
      // exception from that bind propagates out of this method.
      ButtonTextBinding binding_stateLayout = ButtonTextBinding.bind(stateLayout);

      // Reached only when all lookups succeeded; rootView and contentLayout are passed as the same
      // object.
      return new SwipeListBinding((LinearLayout) rootView, appBar, contentLayout, dividerView,
          footerLayout, frameContainer, firstButton, recyclerView, secondButton, progressBar,
          swipeRefresh, binding_stateLayout, binding_loadingPanel);
    }
    // id names the lookup that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
