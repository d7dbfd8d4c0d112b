/*
 * Binds a detail row layout: a LinearLayout root holding an icon ImageView, four TextViews and a
 * nested LinearLayout. Both inflate overloads end in bind, which resolves the six children in a
 * fixed order with ViewBindings.findChildViewById. It stops at the first child that is absent and
 * throws a NullPointerException carrying that view's resource name. The fields are final and set
 * once in the private constructor, so a binding keeps pointing at the views of the one tree it was
 * built from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class DetailRowBinding {
    @androidx.annotation.NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final TextView caption;

    @androidx.annotation.NonNull
    public final LinearLayout footer;

    @androidx.annotation.NonNull
    public final ImageView icon;

    @androidx.annotation.NonNull
    public final TextView subtitle;

    @androidx.annotation.NonNull
    public final TextView title;

    @androidx.annotation.NonNull
    public final TextView value;

    private DetailRowBinding(@androidx.annotation.NonNull LinearLayout rootView, @androidx.annotation.NonNull ImageView icon,
                             @androidx.annotation.NonNull TextView title, @androidx.annotation.NonNull TextView subtitle,
                             @androidx.annotation.NonNull TextView value, @androidx.annotation.NonNull TextView caption,
                             @androidx.annotation.NonNull LinearLayout footer) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.value = value;
        this.caption = caption;
        this.footer = footer;
    }

    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static DetailRowBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // The single-argument form inflates with no parent, so the root gets no layout parameters
        // from a container and is never attached.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static DetailRowBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and is added only when attachToParent is true, which
        // requires a non-null parent.
        View root = inflater.inflate(2131492932, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup stores its id first, so a null result makes the break leave id naming exactly
     * that view. For example, if icon and title resolve but subtitle does not, the message names
     * the subtitle id, and value, caption and footer are never searched.
     */
    @androidx.annotation.NonNull
    public static DetailRowBinding bind(@androidx.annotation.NonNull View rootView) {
        // id holds the view being looked up, reported when it is missing
        int id;
        missingId:
        {
            id = 2131296511;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, 2131296511);
            if (icon == null) {
                break missingId;
            }

            id = 2131296558;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, 2131296558);
            if (title == null) {
                break missingId;
            }

            id = 2131296856;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, 2131296856);
            if (subtitle == null) {
                break missingId;
            }

            id = 2131296866;
            TextView value = (TextView) ViewBindings.findChildViewById(rootView, 2131296866);
            if (value == null) {
                break missingId;
            }

            id = 2131296914;
            TextView caption = (TextView) ViewBindings.findChildViewById(rootView, 2131296914);
            if (caption == null) {
                break missingId;
            }

            id = 2131296936;
            LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131296936);
            if (footer == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all children are found, so a root of
            // another type passes every lookup and then throws ClassCastException here.
            return new DetailRowBinding((LinearLayout) rootView, icon, title, subtitle, value, caption,
                    footer);
        }
        // Reached only through a break; getResourceName turns the stored id into its resource name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
