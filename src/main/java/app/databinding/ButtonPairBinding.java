/*
 * Binds a LinearLayout-rooted layout holding two buttons, two image views and a text view. bind
 * resolves the five children one at a time through a_2.a and returns a binding only when every one
 * is non-null; otherwise it throws, naming the first missing id. inflate creates the tree from a
 * layout resource and delegates to bind, and getRoot returns the root passed in.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import x0.a_2;

public final class ButtonPairBinding {
    public final Button positiveButton;
    public final Button negativeButton;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final TextView message;

    private final LinearLayout root;

    private ButtonPairBinding(LinearLayout root, Button positiveButton, Button negativeButton,
        ImageView leftIcon, ImageView rightIcon, TextView message) {
        this.root = root;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.message = message;
    }

    public static ButtonPairBinding bind(View view) {
        // id is reassigned just before every lookup, so when the chain stops it still holds the id
        // that came back null; for example, if the first button is found but the second is not,
        // the message names the second id.
        int id = 2131296377;
        Button positiveButton = (Button) a_2.a(view, 2131296377);
        if (positiveButton != null) {
            id = 2131296379;
            Button negativeButton = (Button) a_2.a(view, 2131296379);
            if (negativeButton != null) {
                id = 2131296520;
                ImageView leftIcon = (ImageView) a_2.a(view, 2131296520);
                if (leftIcon != null) {
                    id = 2131296531;
                    ImageView rightIcon = (ImageView) a_2.a(view, 2131296531);
                    if (rightIcon != null) {
                        id = 2131296892;
                        TextView message = (TextView) a_2.a(view, 2131296892);
                        if (message != null) {
                            // The root cast comes only after all five children are found, so a
                            // missing child is reported by NullPointerException before a
                            // non-LinearLayout root could raise ClassCastException.
                            return new ButtonPairBinding((LinearLayout) view, positiveButton, negativeButton,
                                leftIcon, rightIcon, message);
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ButtonPairBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ButtonPairBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // attachToParent true requires a non-null parent, because addView is called on it below.
        View view = inflater.inflate(2131492929, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
