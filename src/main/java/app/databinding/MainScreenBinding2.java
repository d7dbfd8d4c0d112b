/*
 * Binds a main screen whose CoordinatorLayout root holds a floating action button, a Button, a
 * RecyclerView, a Spinner, an EditText and two LinearLayouts. inflate builds the tree, and bind
 * looks up the seven children with ViewFinder.findView in the order fab, button, recyclerView,
 * spinner, editText, actions, footer. A null from any lookup jumps out of the labeled block, and
 * the code after it throws a NullPointerException naming that id. The root is cast to
 * CoordinatorLayout only after all seven lookups succeed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import views.ViewFinder;

public final class MainScreenBinding2 {
    @androidx.annotation.NonNull
    private final CoordinatorLayout rootView;

    @androidx.annotation.NonNull
    public final LinearLayout actions;

    @androidx.annotation.NonNull
    public final Button button;

    @androidx.annotation.NonNull
    public final EditText editText;

    @androidx.annotation.NonNull
    public final FloatingActionButton fab;

    @androidx.annotation.NonNull
    public final LinearLayout footer;

    @androidx.annotation.NonNull
    public final RecyclerView recyclerView;

    @androidx.annotation.NonNull
    public final Spinner spinner;

    private MainScreenBinding2(@androidx.annotation.NonNull CoordinatorLayout rootView,
                               @androidx.annotation.NonNull FloatingActionButton fab,
                               @androidx.annotation.NonNull Button button,
                               @androidx.annotation.NonNull RecyclerView recyclerView,
                               @androidx.annotation.NonNull Spinner spinner,
                               @androidx.annotation.NonNull EditText editText,
                               @androidx.annotation.NonNull LinearLayout actions,
                               @androidx.annotation.NonNull LinearLayout footer) {
        this.rootView = rootView;
        this.fab = fab;
        this.button = button;
        this.recyclerView = recyclerView;
        this.spinner = spinner;
        this.editText = editText;
        this.actions = actions;
        this.footer = footer;
    }

    /**
     * Returns the CoordinatorLayout root rather than a LinearLayout, matching the cast in bind.
     */
    @androidx.annotation.NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static MainScreenBinding2 inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                              @androidx.annotation.Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // The parent only supplies layout parameters during inflation; the view is added to it
        // only when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(2131492938, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Example: if spinner is absent, fab, button and recyclerView are found, id holds the spinner
     * id when the break runs, and editText, actions and footer are never searched.
     */
    @androidx.annotation.NonNull
    public static MainScreenBinding2 bind(@androidx.annotation.NonNull View rootView) {
        // id holds the view being looked up, reported when it is missing
        int id;
        missingId:
        {
            id = 2131296368;
            FloatingActionButton fab = (FloatingActionButton) ViewFinder.findView(rootView, 2131296368);
            if (fab == null) {
                break missingId;
            }

            id = 2131296383;
            Button button = (Button) ViewFinder.findView(rootView, 2131296383);
            if (button == null) {
                break missingId;
            }

            id = 2131296618;
            RecyclerView recyclerView = (RecyclerView) ViewFinder.findView(rootView, 2131296618);
            if (recyclerView == null) {
                break missingId;
            }

            id = 2131296798;
            Spinner spinner = (Spinner) ViewFinder.findView(rootView, 2131296798);
            if (spinner == null) {
                break missingId;
            }

            id = 2131296909;
            EditText editText = (EditText) ViewFinder.findView(rootView, 2131296909);
            if (editText == null) {
                break missingId;
            }

            // Cast to LinearLayout; a view of another class under this id throws
            // ClassCastException instead of the missing-view exception.
            id = 2131296931;
            LinearLayout actions = (LinearLayout) ViewFinder.findView(rootView, 2131296931);
            if (actions == null) {
                break missingId;
            }

            id = 2131296975;
            LinearLayout footer = (LinearLayout) ViewFinder.findView(rootView, 2131296975);
            if (footer == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order, which is also the lookup order;
            // actions and footer are both LinearLayouts, so swapping them would compile unnoticed.
            return new MainScreenBinding2((CoordinatorLayout) rootView, fab, button, recyclerView,
                    spinner, editText, actions, footer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
