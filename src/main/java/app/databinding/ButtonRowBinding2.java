/*
 * Holds typed references to a row layout whose LinearLayout root contains one Button. inflate
 * creates the layout and hands its root to bind, which looks the button up by id and either
 * returns a new binding or throws a NullPointerException naming the missing id. The constructor is
 * private, so instances come only from bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import views.ViewFinder;

public final class ButtonRowBinding2 {
    @androidx.annotation.NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final Button button;

    private ButtonRowBinding2(@androidx.annotation.NonNull LinearLayout rootView, @androidx.annotation.NonNull Button button) {
        this.rootView = rootView;
        this.button = button;
    }

    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ButtonRowBinding2 inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ButtonRowBinding2 inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater take layout parameters from it, while false keeps the
        // view detached, so attachment depends only on attachToParent; attachToParent true
        // therefore requires a non-null parent.
        View root = inflater.inflate(2131492935, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ButtonRowBinding2 bind(@androidx.annotation.NonNull View rootView) {
        // id holds the view being looked up, reported when it is missing
        int id;
        missingId:
        {
            id = 2131296378;
            // A null result from ViewFinder.findView counts as a missing view and leaves the block
            // with id still set to this value.
            Button button = (Button) ViewFinder.findView(rootView, 2131296378);
            if (button == null) {
                break missingId;
            }

            return new ButtonRowBinding2((LinearLayout) rootView, button);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
