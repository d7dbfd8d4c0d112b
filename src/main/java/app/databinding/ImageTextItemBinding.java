/*
 * Binds a list item made of a LinearLayout root with an icon ImageView and a label TextView.
 * inflate creates the item, and bind looks up the two children with ViewFinder.findView. bind
 * returns a binding only when both children exist; otherwise it throws a NullPointerException that
 * names the missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import views.ViewFinder;

public final class ImageTextItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView label;

    private ImageTextItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
                                 @NonNull TextView label) {
        this.rootView = rootView;
        this.icon = icon;
        this.label = label;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached; attachToParent true requires a non-null parent.
        View root = inflater.inflate(2131492930, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageTextItemBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, reported when it is missing
        int id;
        missingId:
        {
            // Nested ifs take the place of break statements here. If icon is null, control falls
            // out of the block with id still holding the icon id. If only label is null, id has
            // already moved to the label id, so the message names the right view in either case.
            id = 2131296531;
            ImageView icon = (ImageView) ViewFinder.findView(rootView, 2131296531);
            if (icon != null) {
                id = 2131296892;
                TextView label = (TextView) ViewFinder.findView(rootView, 2131296892);
                if (label != null) {
                    return new ImageTextItemBinding((LinearLayout) rootView, icon, label);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
