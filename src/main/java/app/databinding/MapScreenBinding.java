/*
 * Binds a LinearLayout-rooted screen with thirteen required parts: a FrameLayout and three
 * LinearLayouts, an app bar, two buttons, a RecyclerView, a MapView, a progress bar, a spinner,
 * and two included sections wrapped in their own binding classes. bind resolves these in a fixed
 * order and records each id before its lookup, so a missing view is reported by name. For the two
 * included sections it finds the section's root view and delegates to that section's bind. inflate
 * builds the tree, optionally attaches it, and passes it through the same bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapView;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class MapScreenBinding {
    public final FrameLayout frame;
    public final AppBarLayout appBar;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final RecyclerView recyclerView;
    public final MapView mapView;
    public final ProgressBar progressBar;
    public final Spinner spinner;
    public final LinearLayout topPanel;
    public final LinearLayout bottomPanel;
    /**
     * header and sidebar hold binding objects for included sections rather than views; their views
     * are reached through those objects.
     */
    public final ButtonTextBinding header;
    public final LinearLayout footer;
    public final ImageRowBinding sidebar;

    private final LinearLayout root;

    private MapScreenBinding(LinearLayout root, FrameLayout frame, AppBarLayout appBar,
        Button primaryButton, Button secondaryButton, RecyclerView recyclerView, MapView mapView,
        ProgressBar progressBar, Spinner spinner, LinearLayout topPanel, LinearLayout bottomPanel,
        ButtonTextBinding header, LinearLayout footer, ImageRowBinding sidebar) {
        this.root = root;
        this.frame = frame;
        this.appBar = appBar;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.recyclerView = recyclerView;
        this.mapView = mapView;
        this.progressBar = progressBar;
        this.spinner = spinner;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.header = header;
        this.footer = footer;
        this.sidebar = sidebar;
    }

    public static MapScreenBinding bind(View view) {
        int id = 2131296334;
        // Lookups proceed in this order and stop at the first null, leaving id set to the failing
        // child's id; for example, with frame, appBar and both buttons present but no
        // RecyclerView, the message names the RecyclerView's id.
        FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(view, 2131296334);
        if (frame != null) {
            id = 2131296345;
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(view, 2131296345);
            if (appBar != null) {
                id = 2131296369;
                Button primaryButton = (Button) ViewBindings.findChildViewById(view, 2131296369);
                if (primaryButton != null) {
                    id = 2131296374;
                    Button secondaryButton = (Button) ViewBindings.findChildViewById(view, 2131296374);
                    if (secondaryButton != null) {
                        id = 2131296618;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131296618);
                        if (recyclerView != null) {
                            id = 2131296621;
                            // The MapView is only located and stored here; bind calls none of its
                            // methods.
                            MapView mapView = (MapView) ViewBindings.findChildViewById(view, 2131296621);
                            if (mapView != null) {
                                id = 2131296742;
                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, 2131296742);
                                if (progressBar != null) {
                                    id = 2131296800;
                                    Spinner spinner = (Spinner) ViewBindings.findChildViewById(view, 2131296800);
                                    if (spinner != null) {
                                        id = 2131296931;
                                        LinearLayout topPanel = (LinearLayout) ViewBindings.findChildViewById(view, 2131296931);
                                        if (topPanel != null) {
                                            id = 2131296932;
                                            LinearLayout bottomPanel = (LinearLayout) ViewBindings.findChildViewById(view, 2131296932);
                                            if (bottomPanel != null) {
                                                id = 2131296938;
                                                // header is looked up as a plain View and handed to
                                                // ButtonTextBinding.bind, which receives only
                                                // that subtree.
                                                View header = ViewBindings.findChildViewById(view, 2131296938);
                                                if (header != null) {
                                                    // Any exception thrown by ButtonTextBinding.bind is
                                                    // not caught here, so it leaves this bind directly
                                                    // and id plays no part in it.
                                                    ButtonTextBinding headerBinding =
                                                        ButtonTextBinding.bind(header);
                                                    // headerBinding is already built at this point; if
                                                    // footer or sidebar turns out missing, it is dropped
                                                    // along with the failed call.
                                                    id = 2131296965;
                                                    LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(view, 2131296965);
                                                    if (footer != null) {
                                                        id = 2131296974;
                                                        View sidebar = ViewBindings.findChildViewById(view, 2131296974);
                                                        if (sidebar != null) {
                                                            // The sidebar is bound last, so its nested lookups
                                                            // run only after every other child has been found.
                                                            ImageRowBinding sidebarBinding =
                                                                ImageRowBinding.bind(sidebar);
                                                            // The root cast occurs only here, after all children
                                                            // and both nested bindings exist.
                                                            return new MapScreenBinding((LinearLayout) view, frame, appBar,
                                                                primaryButton, secondaryButton, recyclerView, mapView,
                                                                progressBar, spinner, topPanel, bottomPanel,
                                                                headerBinding, footer, sidebarBinding);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a direct lookup returns null; failures inside the nested bind calls
        // surface from those calls instead.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent and no attaching, so the caller adds getRoot() to a hierarchy
     * itself.
     */
    public static MapScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MapScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // parent only supplies layout params because attachToRoot is false; attachToParent true
        // needs a non-null parent for the addView below.
        View view = inflater.inflate(2131492904, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
