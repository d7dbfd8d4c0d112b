/*
 * Binds a LinearLayout-rooted card layout with eleven required children: a frame, an action
 * button, two image views and seven text views. bind walks them in a fixed nested order and
 * records each id before its lookup, so the thrown message names the first absent view; it never
 * returns a partial binding. inflate always takes an explicit parent and attach flag, then hands
 * the new tree to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class FramedCardBinding {
    /**
     * Each public field is assigned once in the constructor, never changes, and references a view
     * found below root.
     */
    public final FrameLayout frame;
    public final Button actionButton;
    public final ImageView image;
    public final ImageView icon;
    public final TextView label;
    public final TextView heading;
    public final TextView body;
    public final TextView footnote;
    public final TextView hint;
    public final TextView tag;
    public final TextView count;

    private final LinearLayout root;

    private FramedCardBinding(LinearLayout root, FrameLayout frame, Button actionButton,
        ImageView image, ImageView icon, TextView label, TextView heading, TextView body,
        TextView footnote, TextView hint, TextView tag, TextView count) {
        this.root = root;
        this.frame = frame;
        this.actionButton = actionButton;
        this.image = image;
        this.icon = icon;
        this.label = label;
        this.heading = heading;
        this.body = body;
        this.footnote = footnote;
        this.hint = hint;
        this.tag = tag;
        this.count = count;
    }

    public static FramedCardBinding bind(View view) {
        // Lookups run in the order below and stop at the first null; for instance, with frame,
        // actionButton and image present but icon absent, id holds the icon's id when the
        // exception is built.
        int id = 2131296333;
        FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(view, 2131296333);
        if (frame != null) {
            id = 2131296381;
            Button actionButton = (Button) ViewBindings.findChildViewById(view, 2131296381);
            if (actionButton != null) {
                id = 2131296525;
                ImageView image = (ImageView) ViewBindings.findChildViewById(view, 2131296525);
                if (image != null) {
                    id = 2131296527;
                    ImageView icon = (ImageView) ViewBindings.findChildViewById(view, 2131296527);
                    if (icon != null) {
                        id = 2131296592;
                        TextView label = (TextView) ViewBindings.findChildViewById(view, 2131296592);
                        if (label != null) {
                            id = 2131296593;
                            TextView heading = (TextView) ViewBindings.findChildViewById(view, 2131296593);
                            if (heading != null) {
                                id = 2131296594;
                                TextView body = (TextView) ViewBindings.findChildViewById(view, 2131296594);
                                if (body != null) {
                                    id = 2131296595;
                                    TextView footnote = (TextView) ViewBindings.findChildViewById(view, 2131296595);
                                    if (footnote != null) {
                                        id = 2131296895;
                                        TextView hint = (TextView) ViewBindings.findChildViewById(view, 2131296895);
                                        if (hint != null) {
                                            id = 2131296915;
                                            TextView tag = (TextView) ViewBindings.findChildViewById(view, 2131296915);
                                            if (tag != null) {
                                                id = 2131296923;
                                                TextView count = (TextView) ViewBindings.findChildViewById(view, 2131296923);
                                                if (count != null) {
                                                    // The root is cast only after all eleven lookups
                                                    // succeed, so a missing child is reported ahead of a
                                                    // root of the wrong type.
                                                    return new FramedCardBinding((LinearLayout) view, frame,
                                                        actionButton, image, icon, label, heading, body,
                                                        footnote, hint, tag, count);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the recorded int id into its resource name so the message is
        // readable; callers that catch failures of bind must expect a NullPointerException.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FramedCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // parent is passed with attachToRoot false, so LayoutInflater uses it only to build layout
        // params, and the explicit addView attaches when asked; with attachToParent true, parent
        // must be non-null.
        View view = inflater.inflate(2131493053, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
