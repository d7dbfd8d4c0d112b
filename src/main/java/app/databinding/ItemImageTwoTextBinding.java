/*
 * Binds a LinearLayout-rooted layout holding one image view and two text views, all required.
 * inflate creates the tree from a layout resource and passes it to bind, which looks the children
 * up in order and either returns a complete binding or throws with the name of the first missing
 * id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class ItemImageTwoTextBinding {
    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;

    private final LinearLayout root;

    private ItemImageTwoTextBinding(LinearLayout root, ImageView image, TextView title,
        TextView subtitle) {
        this.root = root;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
    }

    public static ItemImageTwoTextBinding bind(View view) {
        // id tracks the current lookup: with the image found and the title missing, the exception
        // names the title's id and the subtitle is not searched.
        int id = 2131296530;
        ImageView image = (ImageView) ViewBindings.findChildViewById(view, 2131296530);
        if (image != null) {
            id = 2131296894;
            TextView title = (TextView) ViewBindings.findChildViewById(view, 2131296894);
            if (title != null) {
                id = 2131296908;
                TextView subtitle = (TextView) ViewBindings.findChildViewById(view, 2131296908);
                if (subtitle != null) {
                    return new ItemImageTwoTextBinding((LinearLayout) view, image, title, subtitle);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ItemImageTwoTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // attachToParent true requires a non-null parent, since addView is called on it.
        View view = inflater.inflate(2131493050, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
