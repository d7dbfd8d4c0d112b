/*
 * Binds a screen layout rooted at a LinearLayout that holds list, progress, overlay and bar views
 * plus one included sub-layout. inflate creates the view tree and passes its root to bind. bind
 * checks thirteen child ids one after another, wraps the included view in a ButtonTextBinding, and
 * builds the binding only when every lookup has succeeded. A failed lookup leaves the labeled
 * block with id naming that view, and the code after the block turns the id into a resource name
 * and throws.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;

public final class DetailScreenBinding2 {
    @androidx.annotation.NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final LinearLayout actions;

    @androidx.annotation.NonNull
    public final LinearLayout bottomBar;

    @androidx.annotation.NonNull
    public final FrameLayout emptyContainer;

    @androidx.annotation.NonNull
    public final FrameLayout frame;

    @androidx.annotation.NonNull
    public final FloatingActionButton fab;

    @androidx.annotation.NonNull
    public final TextView hintText;

    /**
     * Typed as ButtonTextBinding rather than View: bind builds it with ButtonTextBinding.bind from
     * the view found under the include id.
     */
    @androidx.annotation.NonNull
    public final ButtonTextBinding includeHeader;

    @androidx.annotation.NonNull
    public final TextView message;

    /**
     * Kept as a plain View, so bind applies no cast to it and accepts any view class under this
     * id.
     */
    @androidx.annotation.NonNull
    public final View divider;

    @androidx.annotation.NonNull
    public final RelativeLayout overlay;

    @androidx.annotation.NonNull
    public final RelativeLayout panel;

    @androidx.annotation.NonNull
    public final ProgressBar progressBar;

    @androidx.annotation.NonNull
    public final RecyclerView recyclerView;

    /**
     * Parameter order follows the lookup order in bind, not the field order. Several pairs share a
     * type (frame and emptyContainer, overlay and panel, actions and bottomBar, message and
     * hintText), so swapped arguments would still compile and would wire the wrong views to the
     * fields.
     */
    private DetailScreenBinding2(@androidx.annotation.NonNull LinearLayout rootView,
                                 @androidx.annotation.NonNull FrameLayout frame,
                                 @androidx.annotation.NonNull FloatingActionButton fab,
                                 @androidx.annotation.NonNull RecyclerView recyclerView,
                                 @androidx.annotation.NonNull FrameLayout emptyContainer,
                                 @androidx.annotation.NonNull ProgressBar progressBar,
                                 @androidx.annotation.NonNull RelativeLayout overlay,
                                 @androidx.annotation.NonNull ButtonTextBinding includeHeader,
                                 @androidx.annotation.NonNull TextView message,
                                 @androidx.annotation.NonNull RelativeLayout panel,
                                 @androidx.annotation.NonNull LinearLayout actions,
                                 @androidx.annotation.NonNull View divider,
                                 @androidx.annotation.NonNull LinearLayout bottomBar,
                                 @androidx.annotation.NonNull TextView hintText) {
        this.rootView = rootView;
        this.frame = frame;
        this.fab = fab;
        this.recyclerView = recyclerView;
        this.emptyContainer = emptyContainer;
        this.progressBar = progressBar;
        this.overlay = overlay;
        this.includeHeader = includeHeader;
        this.message = message;
        this.panel = panel;
        this.actions = actions;
        this.divider = divider;
        this.bottomBar = bottomBar;
        this.hintText = hintText;
    }

    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static DetailScreenBinding2 inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                              @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached so that the parent only supplies layout parameters; it is
        // added only when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(2131492939, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in ascending id order from frame to hintText, and the first absent child ends
     * the search. For example, if progressBar is missing, frame, fab, recyclerView and
     * emptyContainer have been found, id holds the progressBar id, and overlay and every later
     * view are never searched.
     */
    @androidx.annotation.NonNull
    public static DetailScreenBinding2 bind(@androidx.annotation.NonNull View rootView) {
        // id holds the view being looked up, reported when it is missing
        int id;
        missingId:
        {
            id = 2131296334;
            FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131296334);
            if (frame == null) {
                break missingId;
            }

            id = 2131296392;
            FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, 2131296392);
            if (fab == null) {
                break missingId;
            }

            id = 2131296618;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131296618);
            if (recyclerView == null) {
                break missingId;
            }

            id = 2131296621;
            FrameLayout emptyContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131296621);
            if (emptyContainer == null) {
                break missingId;
            }

            id = 2131296742;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, 2131296742);
            if (progressBar == null) {
                break missingId;
            }

            id = 2131296931;
            RelativeLayout overlay = (RelativeLayout) ViewBindings.findChildViewById(rootView, 2131296931);
            if (overlay == null) {
                break missingId;
            }

            id = 2131296938;
            // The include is fetched as a plain View because only its presence is checked here;
            // its contents are bound in the next step.
            View includeHeader = ViewBindings.findChildViewById(rootView, 2131296938);
            if (includeHeader == null) {
                break missingId;
            }
            // This runs before the remaining lookups, so anything ButtonTextBinding.bind throws
            // surfaces ahead of a missing message, panel or later view.
            ButtonTextBinding binding_includeHeader = ButtonTextBinding.bind(includeHeader);

            id = 2131296945;
            TextView message = (TextView) ViewBindings.findChildViewById(rootView, 2131296945);
            if (message == null) {
                break missingId;
            }

            id = 2131296946;
            RelativeLayout panel = (RelativeLayout) ViewBindings.findChildViewById(rootView, 2131296946);
            if (panel == null) {
                break missingId;
            }

            id = 2131296949;
            LinearLayout actions = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131296949);
            if (actions == null) {
                break missingId;
            }

            id = 2131296966;
            View divider = ViewBindings.findChildViewById(rootView, 2131296966);
            if (divider == null) {
                break missingId;
            }

            id = 2131296977;
            LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131296977);
            if (bottomBar == null) {
                break missingId;
            }

            id = 2131296981;
            TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, 2131296981);
            if (hintText == null) {
                break missingId;
            }

            // rootView is cast to LinearLayout only here, after all thirteen lookups. The
            // remaining arguments are the locals found above, passed in the constructor's
            // parameter order.
            return new DetailScreenBinding2((LinearLayout) rootView, frame, fab, recyclerView,
                    emptyContainer, progressBar, overlay, binding_includeHeader, message, panel, actions,
                    divider, bottomBar, hintText);
        }
        // Reached only through a break, with id holding the first child that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
