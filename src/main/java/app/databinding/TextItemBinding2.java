/*
 * Binds a single-text item: a LinearLayout root containing one TextView found by id through
 * ViewFinder.findView. inflate creates the item, optionally attaches it, and hands the root to
 * bind, which returns the binding or throws a NullPointerException naming the missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import views.ViewFinder;

public final class TextItemBinding2 {
    @androidx.annotation.NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final TextView label;

    private TextItemBinding2(@androidx.annotation.NonNull LinearLayout rootView, @androidx.annotation.NonNull TextView label) {
        this.rootView = rootView;
        this.label = label;
    }

    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static TextItemBinding2 inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static TextItemBinding2 inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added only when attachToParent is true, which requires a non-null
        // parent.
        View root = inflater.inflate(2131492931, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static TextItemBinding2 bind(@androidx.annotation.NonNull View rootView) {
        // id holds the view being looked up, reported when it is missing
        int id;
        missingId:
        {
            id = 2131296596;
            // A null result breaks out with id set to this value; a non-TextView under this id
            // makes the cast throw ClassCastException instead.
            TextView label = (TextView) ViewFinder.findView(rootView, 2131296596);
            if (label == null) {
                break missingId;
            }

            return new TextItemBinding2((LinearLayout) rootView, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
