/*
 * Binds a LinearLayout-rooted list item made of two image views, an inner LinearLayout and two
 * text views. inflate builds the tree from a layout resource with an explicit parent and attach
 * flag and passes it to bind. bind resolves each child in turn and throws, naming the first id not
 * found, unless all five exist.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class ItemImageTextBinding {
    public final ImageView icon;
    public final ImageView image;
    public final LinearLayout container;
    public final TextView title;
    public final TextView subtitle;

    private final LinearLayout root;

    private ItemImageTextBinding(LinearLayout root, ImageView icon, ImageView image,
        LinearLayout container, TextView title, TextView subtitle) {
        this.root = root;
        this.icon = icon;
        this.image = image;
        this.container = container;
        this.title = title;
        this.subtitle = subtitle;
    }

    public static ItemImageTextBinding bind(View view) {
        // Each branch updates id before its lookup. If icon and image are found but container is
        // not, the message carries the container's id, and title and subtitle are never searched.
        int id = 2131296524;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, 2131296524);
        if (icon != null) {
            id = 2131296537;
            ImageView image = (ImageView) ViewBindings.findChildViewById(view, 2131296537);
            if (image != null) {
                id = 2131296613;
                LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(view, 2131296613);
                if (container != null) {
                    id = 2131296905;
                    TextView title = (TextView) ViewBindings.findChildViewById(view, 2131296905);
                    if (title != null) {
                        id = 2131296920;
                        TextView subtitle = (TextView) ViewBindings.findChildViewById(view, 2131296920);
                        if (subtitle != null) {
                            // root and container are both LinearLayout but are distinct: container
                            // is a descendant found by id, while root is the view passed in.
                            return new ItemImageTextBinding((LinearLayout) view, icon, image, container, title, subtitle);
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ItemImageTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        View view = inflater.inflate(2131493049, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
