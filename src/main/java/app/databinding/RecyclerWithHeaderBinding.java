/*
 * Binds the recycler_with_header layout, pairing a RecyclerView with two TextViews under a
 * LinearLayout root. Only the three-argument inflate is offered; both it and bind end in a
 * NullPointerException naming the first required view that is absent, so a returned binding always
 * has all three children.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import androidx.viewbinding.ViewBindings;

public final class RecyclerWithHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView footerView;

  @NonNull
  public final TextView headerView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private so instances come only from bind, which supplies non-null views.
   */
  private RecyclerWithHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView footerView,
      @NonNull TextView headerView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.footerView = footerView;
    this.headerView = headerView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the root itself rather than parent reaches bind.
    View root = inflater.inflate(R.layout.recycler_with_header, parent, false);
    // parent must be non-null when attaching, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerWithHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The RecyclerView is checked first; if it is missing, no other lookup runs and its ID is
    // reported.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView footerView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.headerView;
      TextView headerView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root must be a LinearLayout for this
      // cast.
      return new RecyclerWithHeaderBinding((LinearLayout) rootView, footerView, headerView,
          recyclerView);
    }
    // id is the ID of the lookup that returned null, named in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
