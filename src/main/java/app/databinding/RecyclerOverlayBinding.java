/*
 * Binds a LinearLayout-rooted layout with two image views, a RecyclerView and a RelativeLayout,
 * all required. inflate creates it from a layout resource with an explicit parent and attach flag.
 * bind then looks up each child in order and returns a binding only when every one is found,
 * otherwise throwing with the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

public final class RecyclerOverlayBinding {
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final RecyclerView list;
    public final RelativeLayout footer;

    private final LinearLayout root;

    private RecyclerOverlayBinding(LinearLayout root, ImageView leftIcon, ImageView rightIcon,
        RecyclerView list, RelativeLayout footer) {
        this.root = root;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.list = list;
        this.footer = footer;
    }

    public static RecyclerOverlayBinding bind(View view) {
        // With both icons found and the RecyclerView absent, id holds the RecyclerView's id and
        // the footer is never searched.
        int id = 2131296525;
        ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(view, 2131296525);
        if (leftIcon != null) {
            id = 2131296527;
            ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(view, 2131296527);
            if (rightIcon != null) {
                id = 2131296617;
                RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(view, 2131296617);
                if (list != null) {
                    id = 2131296879;
                    RelativeLayout footer = (RelativeLayout) ViewBindings.findChildViewById(view, 2131296879);
                    if (footer != null) {
                        return new RecyclerOverlayBinding((LinearLayout) view, leftIcon, rightIcon,
                            list, footer);
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RecyclerOverlayBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // attachToParent true requires a non-null parent; otherwise parent only shapes layout
        // params, since attachToRoot is false.
        View view = inflater.inflate(2131493052, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Returns the bound view itself, typed as LinearLayout.
     */
    public LinearLayout getRoot() {
        return root;
    }
}
