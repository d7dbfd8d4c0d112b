/*
 * Binds a layout whose root is a RelativeLayout, unlike the other bindings here, whose roots are
 * LinearLayout. The layout holds a button, an image view, four text views and a progress bar.
 * inflate builds the tree from a layout resource and passes it to bind, which resolves the seven
 * children in order and either returns a complete binding or throws naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class RelativeDetailBinding {
    public final Button actionButton;
    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;
    public final TextView detail;
    public final TextView info;
    public final ProgressBar progress;

    private final RelativeLayout root;

    private RelativeDetailBinding(RelativeLayout root, Button actionButton, ImageView image,
        TextView title, TextView subtitle, TextView detail, TextView info, ProgressBar progress) {
        this.root = root;
        this.actionButton = actionButton;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.info = info;
        this.progress = progress;
    }

    public static RelativeDetailBinding bind(View view) {
        // id follows the lookups: if button, image and title are found and subtitle is not, the
        // exception names the subtitle's id and the last three lookups are skipped.
        int id = 2131296371;
        Button actionButton = (Button) ViewBindings.findChildViewById(view, 2131296371);
        if (actionButton != null) {
            id = 2131296532;
            ImageView image = (ImageView) ViewBindings.findChildViewById(view, 2131296532);
            if (image != null) {
                id = 2131296559;
                TextView title = (TextView) ViewBindings.findChildViewById(view, 2131296559);
                if (title != null) {
                    id = 2131296566;
                    TextView subtitle = (TextView) ViewBindings.findChildViewById(view, 2131296566);
                    if (subtitle != null) {
                        id = 2131296570;
                        TextView detail = (TextView) ViewBindings.findChildViewById(view, 2131296570);
                        if (detail != null) {
                            id = 2131296576;
                            TextView info = (TextView) ViewBindings.findChildViewById(view, 2131296576);
                            if (info != null) {
                                id = 2131296742;
                                ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(view, 2131296742);
                                if (progress != null) {
                                    // The root is cast to RelativeLayout only after all seven
                                    // children are found, so a missing child is reported before a
                                    // wrong root type.
                                    return new RelativeDetailBinding((RelativeLayout) view, actionButton,
                                        image, title, subtitle, detail, info, progress);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates without a parent and without attaching; the caller places getRoot() in a hierarchy.
     */
    public static RelativeDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RelativeDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // With attachToParent true, parent must be non-null for addView; attachToRoot false means
        // parent only supplies layout params.
        View view = inflater.inflate(2131492903, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Returns RelativeLayout, matching the root type that bind casts to.
     */
    public RelativeLayout getRoot() {
        return root;
    }
}
