/*
 * Binds the recycler_list layout, whose LinearLayout root holds a RecyclerView and two TextViews
 * reached by ID. Only the three-argument inflate is offered, so callers state the parent and
 * attachment explicitly; a missing child makes bind, and so inflate, throw a NullPointerException
 * naming its ID.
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

public final class RecyclerListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextView footerView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Reached only through bind, after all three lookups returned non-null.
   */
  private RecyclerListBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyView,
      @NonNull TextView footerView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.footerView = footerView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.recycler_list, parent, false);
    // parent must be non-null whenever this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go recyclerView, emptyView, then the footer; the first null result ends binding with
    // that ID reported.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // The footerView field is filled from the listFooterView ID.
      id = R.id.listFooterView;
      TextView footerView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      return new RecyclerListBinding((LinearLayout) rootView, emptyView, footerView, recyclerView);
    }
    // id still holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
