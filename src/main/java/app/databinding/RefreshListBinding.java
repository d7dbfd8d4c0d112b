/*
 * Binds a screen whose LinearLayout root holds an AppBarLayout, a FrameLayout, a RecyclerView, a
 * SwipeRefreshLayout, and two included layouts, a header and a footer. inflate creates the tree,
 * and bind checks six ids in turn, wrapping the header view in a ButtonTextBinding and the footer
 * view in a ToolbarFormBinding. contentLayout is not looked up because it is the root itself. Any
 * absent child stops bind with a NullPointerException naming that child's resource.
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

public final class RefreshListBinding {
    @androidx.annotation.NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final AppBarLayout appBar;

    /**
     * Same object as rootView; bind takes it from the root rather than finding it by id.
     */
    @androidx.annotation.NonNull
    public final LinearLayout contentLayout;

    @androidx.annotation.NonNull
    public final FrameLayout frame;

    /**
     * These two fields hold binding objects, not views: bind wraps each included view with
     * ButtonTextBinding.bind or ToolbarFormBinding.bind.
     */
    @androidx.annotation.NonNull
    public final ButtonTextBinding includeHeader;

    @androidx.annotation.NonNull
    public final ToolbarFormBinding includeFooter;

    @androidx.annotation.NonNull
    public final RecyclerView recyclerView;

    @androidx.annotation.NonNull
    public final SwipeRefreshLayout refreshLayout;

    private RefreshListBinding(@androidx.annotation.NonNull LinearLayout rootView,
                               @androidx.annotation.NonNull LinearLayout contentLayout,
                               @androidx.annotation.NonNull FrameLayout frame,
                               @androidx.annotation.NonNull AppBarLayout appBar,
                               @androidx.annotation.NonNull RecyclerView recyclerView,
                               @androidx.annotation.NonNull SwipeRefreshLayout refreshLayout,
                               @androidx.annotation.NonNull ButtonTextBinding includeHeader,
                               @androidx.annotation.NonNull ToolbarFormBinding includeFooter) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.frame = frame;
        this.appBar = appBar;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.includeHeader = includeHeader;
        this.includeFooter = includeFooter;
    }

    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static RefreshListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added only when attachToParent is true, which requires a non-null
        // parent.
        View root = inflater.inflate(2131492936, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Example: if refreshLayout is absent, frame, appBar and recyclerView have been found, id
     * holds the refreshLayout id, and neither include is looked up or bound.
     */
    @androidx.annotation.NonNull
    public static RefreshListBinding bind(@androidx.annotation.NonNull View rootView) {
        // id holds the view being looked up, reported when it is missing
        int id;
        missingId:
        {
            // The cast happens before any lookup, so a root that is not a LinearLayout throws
            // ClassCastException before any child is searched.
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

            id = 2131296938;
            View includeHeader = ViewBindings.findChildViewById(rootView, 2131296938);
            if (includeHeader == null) {
                break missingId;
            }
            // The header's bind runs before the footer include is looked up, so anything it throws
            // comes ahead of a missing footer.
            ButtonTextBinding binding_includeHeader = ButtonTextBinding.bind(includeHeader);

            id = 2131296974;
            View includeFooter = ViewBindings.findChildViewById(rootView, 2131296974);
            if (includeFooter == null) {
                break missingId;
            }
            // Built only after the footer view has been confirmed non-null.
            ToolbarFormBinding binding_includeFooter = ToolbarFormBinding.bind(includeFooter);

            // rootView and contentLayout are the same object, passed twice in the constructor's
            // parameter order.
            return new RefreshListBinding((LinearLayout) rootView, contentLayout, frame, appBar,
                    recyclerView, refreshLayout, binding_includeHeader, binding_includeFooter);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
