/*
 * Binds a list screen whose LinearLayout root holds an AppBarLayout, a FrameLayout, a
 * RecyclerView, a SwipeRefreshLayout and one included footer layout wrapped in a
 * ToolbarFormBinding. It looks up the same child ids as RefreshListBinding, without the header
 * include. inflate creates the tree, and bind checks five ids in order, returning a binding only
 * when every one is present and otherwise throwing a NullPointerException with the first absent
 * resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class RefreshListWithFooterBinding {
    @androidx.annotation.NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final AppBarLayout appBar;

    /**
     * Same object as rootView, taken from the root in bind rather than found by id.
     */
    @androidx.annotation.NonNull
    public final LinearLayout contentLayout;

    @androidx.annotation.NonNull
    public final FrameLayout frame;

    /**
     * A binding object, not a view; bind builds it from the view found under the footer include
     * id.
     */
    @androidx.annotation.NonNull
    public final ToolbarFormBinding includeFooter;

    @androidx.annotation.NonNull
    public final RecyclerView recyclerView;

    @androidx.annotation.NonNull
    public final SwipeRefreshLayout refreshLayout;

    /**
     * contentLayout and rootView receive the same object from bind; keep this parameter order
     * aligned with the call there.
     */
    private RefreshListWithFooterBinding(@androidx.annotation.NonNull LinearLayout rootView,
                                         @androidx.annotation.NonNull LinearLayout contentLayout,
                                         @androidx.annotation.NonNull FrameLayout frame,
                                         @androidx.annotation.NonNull AppBarLayout appBar,
                                         @androidx.annotation.NonNull RecyclerView recyclerView,
                                         @androidx.annotation.NonNull SwipeRefreshLayout refreshLayout,
                                         @androidx.annotation.NonNull ToolbarFormBinding includeFooter) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.frame = frame;
        this.appBar = appBar;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.includeFooter = includeFooter;
    }

    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static RefreshListWithFooterBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                                      @androidx.annotation.Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // The parent only supplies layout parameters; the view is added to it only when
        // attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(2131492940, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Example: if the view under the footer include id is absent, the four earlier children are
     * found, id holds the include id, and ToolbarFormBinding.bind is never called.
     */
    @androidx.annotation.NonNull
    public static RefreshListWithFooterBinding bind(@androidx.annotation.NonNull View rootView) {
        // id holds the view being looked up, reported when it is missing
        int id;
        missingId:
        {
            // Cast before any lookup, so a root of another type throws ClassCastException before
            // any child is searched.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = 2131296334;
            FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131296334);
            if (frame == null) {
                break missingId;
            }

            id = 2131296345;
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, 2131296345);
            if (appBar == null) {
                break missingId;
            }

            id = 2131296618;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131296618);
            if (recyclerView == null) {
                break missingId;
            }

            id = 2131296823;
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, 2131296823);
            if (refreshLayout == null) {
                break missingId;
            }

            id = 2131296974;
            View includeFooter = ViewBindings.findChildViewById(rootView, 2131296974);
            if (includeFooter == null) {
                break missingId;
            }
            // Reached only with a non-null footer view, so the wrapper is always built from a real
            // view.
            ToolbarFormBinding binding_includeFooter = ToolbarFormBinding.bind(includeFooter);

            return new RefreshListWithFooterBinding((LinearLayout) rootView, contentLayout, frame, appBar,
                    recyclerView, refreshLayout, binding_includeFooter);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
