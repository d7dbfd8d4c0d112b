/*
 * Binds a row whose LinearLayout root holds two Spinners, a TimePicker and a TextView. inflate
 * creates the row, and bind resolves the four children with ViewBindings.findChildViewById in the
 * order startSpinner, endSpinner, timePicker, label. It returns a binding only when all four are
 * found and otherwise throws a NullPointerException with the first missing resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.viewbinding.ViewBindings;

public final class TimeSpinnerBinding {
    @androidx.annotation.NonNull
    private final LinearLayout rootView;

    /**
     * startSpinner and endSpinner share a type and sit next to each other in the constructor, so
     * their argument order in bind decides which field gets which view.
     */
    @androidx.annotation.NonNull
    public final Spinner endSpinner;

    @androidx.annotation.NonNull
    public final TextView label;

    @androidx.annotation.NonNull
    public final Spinner startSpinner;

    @androidx.annotation.NonNull
    public final TimePicker timePicker;

    private TimeSpinnerBinding(@androidx.annotation.NonNull LinearLayout rootView, @androidx.annotation.NonNull Spinner startSpinner,
                               @androidx.annotation.NonNull Spinner endSpinner, @androidx.annotation.NonNull TimePicker timePicker,
                               @androidx.annotation.NonNull TextView label) {
        this.rootView = rootView;
        this.startSpinner = startSpinner;
        this.endSpinner = endSpinner;
        this.timePicker = timePicker;
        this.label = label;
    }

    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static TimeSpinnerBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static TimeSpinnerBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters; the view is added only when attachToParent
        // is true, which requires a non-null parent.
        View root = inflater.inflate(2131492934, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Example: if timePicker is absent, both spinners are found, id holds the timePicker id, and
     * label is never searched, so the message carries the timePicker's resource name.
     */
    @androidx.annotation.NonNull
    public static TimeSpinnerBinding bind(@androidx.annotation.NonNull View rootView) {
        // id holds the view being looked up, reported when it is missing
        int id;
        missingId:
        {
            id = 2131296799;
            Spinner startSpinner = (Spinner) ViewBindings.findChildViewById(rootView, 2131296799);
            if (startSpinner == null) {
                break missingId;
            }

            id = 2131296801;
            Spinner endSpinner = (Spinner) ViewBindings.findChildViewById(rootView, 2131296801);
            if (endSpinner == null) {
                break missingId;
            }

            id = 2131296868;
            TimePicker timePicker = (TimePicker) ViewBindings.findChildViewById(rootView, 2131296868);
            if (timePicker == null) {
                break missingId;
            }

            id = 2131296914;
            // label uses the same id as caption in DetailRowBinding and hint in FormBinding; each
            // lookup searches only inside its own root.
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, 2131296914);
            if (label == null) {
                break missingId;
            }

            return new TimeSpinnerBinding((LinearLayout) rootView, startSpinner, endSpinner, timePicker,
                    label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
