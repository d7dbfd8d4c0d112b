/*
 * Binds a form layout whose LinearLayout root contains a CheckBox, an EditText, several TextViews,
 * a ListView, a RecyclerView, a HorizontalPicker and a RelativeLayout panel. The inflate overloads
 * create the tree, and the three-argument one can attach it; both end in bind. bind resolves
 * eleven ids in sequence and returns a binding only if all of them are present. Otherwise it
 * reports the first absent id by resource name in a NullPointerException, so no binding is ever
 * returned with only some fields set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.myttc.old.Util.HorizontalPicker;

import androidx.viewbinding.ViewBindings;

public final class FormBinding {
    @androidx.annotation.NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final CheckBox checkBox;

    @androidx.annotation.NonNull
    public final EditText editText;

    /**
     * Here footer is a TextView, unlike the LinearLayout footer fields of other bindings in this
     * package.
     */
    @androidx.annotation.NonNull
    public final TextView footer;

    @androidx.annotation.NonNull
    public final TextView hint;

    @androidx.annotation.NonNull
    public final ListView listView;

    /**
     * The one field whose type comes from neither the platform nor AndroidX; bind casts the found
     * view to HorizontalPicker.
     */
    @androidx.annotation.NonNull
    public final HorizontalPicker horizontalPicker;

    @androidx.annotation.NonNull
    public final RecyclerView recyclerView;

    @androidx.annotation.NonNull
    public final RelativeLayout panel;

    @androidx.annotation.NonNull
    public final TextView subtitle;

    @androidx.annotation.NonNull
    public final TextView summary;

    @androidx.annotation.NonNull
    public final TextView title;

    /**
     * Argument order matches bind's lookup order. title, subtitle, summary, hint and footer are
     * all TextViews, so a swapped argument would still compile.
     */
    private FormBinding(@androidx.annotation.NonNull LinearLayout rootView,
                        @androidx.annotation.NonNull CheckBox checkBox,
                        @androidx.annotation.NonNull TextView title,
                        @androidx.annotation.NonNull TextView subtitle,
                        @androidx.annotation.NonNull ListView listView,
                        @androidx.annotation.NonNull HorizontalPicker horizontalPicker,
                        @androidx.annotation.NonNull RecyclerView recyclerView,
                        @androidx.annotation.NonNull RelativeLayout panel,
                        @androidx.annotation.NonNull TextView summary,
                        @androidx.annotation.NonNull EditText editText,
                        @androidx.annotation.NonNull TextView hint,
                        @androidx.annotation.NonNull TextView footer) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.title = title;
        this.subtitle = subtitle;
        this.listView = listView;
        this.horizontalPicker = horizontalPicker;
        this.recyclerView = recyclerView;
        this.panel = panel;
        this.summary = summary;
        this.editText = editText;
        this.hint = hint;
        this.footer = footer;
    }

    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static FormBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root takes no layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static FormBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                      @androidx.annotation.Nullable ViewGroup parent,
                                      boolean attachToParent) {
        // Inflated detached and added only when attachToParent is true, which requires a non-null
        // parent.
        View root = inflater.inflate(2131492933, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Ids are tried from checkBox to footer. For example, if listView is absent, checkBox, title
     * and subtitle have been resolved, id equals the listView id, and horizontalPicker and
     * everything after it are never searched.
     */
    @androidx.annotation.NonNull
    public static FormBinding bind(@androidx.annotation.NonNull View rootView) {
        // id holds the view being looked up, reported when it is missing
        int id;
        missingId:
        {
            id = 2131296405;
            CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, 2131296405);
            if (checkBox == null) {
                break missingId;
            }

            id = 2131296571;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, 2131296571);
            if (title == null) {
                break missingId;
            }

            id = 2131296572;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, 2131296572);
            if (subtitle == null) {
                break missingId;
            }

            id = 2131296614;
            ListView listView = (ListView) ViewBindings.findChildViewById(rootView, 2131296614);
            if (listView == null) {
                break missingId;
            }

            id = 2131296734;
            // If a view of a different class sits under this id, the cast throws
            // ClassCastException instead of the missing-view NullPointerException.
            HorizontalPicker horizontalPicker = (HorizontalPicker) ViewBindings.findChildViewById(rootView, 2131296734);
            if (horizontalPicker == null) {
                break missingId;
            }

            id = 2131296752;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131296752);
            if (recyclerView == null) {
                break missingId;
            }

            id = 2131296869;
            RelativeLayout panel = (RelativeLayout) ViewBindings.findChildViewById(rootView, 2131296869);
            if (panel == null) {
                break missingId;
            }

            id = 2131296899;
            TextView summary = (TextView) ViewBindings.findChildViewById(rootView, 2131296899);
            if (summary == null) {
                break missingId;
            }

            id = 2131296911;
            EditText editText = (EditText) ViewBindings.findChildViewById(rootView, 2131296911);
            if (editText == null) {
                break missingId;
            }

            // hint is looked up under the same id that DetailRowBinding uses for caption and
            // TimeSpinnerBinding for label. Each lookup searches only inside its own root.
            id = 2131296914;
            TextView hint = (TextView) ViewBindings.findChildViewById(rootView, 2131296914);
            if (hint == null) {
                break missingId;
            }

            id = 2131296922;
            TextView footer = (TextView) ViewBindings.findChildViewById(rootView, 2131296922);
            if (footer == null) {
                break missingId;
            }

            // Reached only when all eleven lookups are non-null; the root is cast to LinearLayout
            // here.
            return new FormBinding((LinearLayout) rootView, checkBox, title, subtitle, listView,
                    horizontalPicker, recyclerView, panel, summary, editText, hint, footer);
        }
        // Reached only through a break; the message names the first id that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
