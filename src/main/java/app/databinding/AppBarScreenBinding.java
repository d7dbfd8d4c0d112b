/*
 * Wraps a layout whose root is a LinearLayout holding one required AppBarLayout child, and gives
 * typed references to both. inflate builds the view tree and hands it to bind. bind looks up the
 * child and throws a NullPointerException naming the resource when it is absent; callers may also
 * call bind directly on a tree they already have.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class AppBarScreenBinding {
    public final LinearLayout content;
    public final AppBarLayout appBar;

    private final LinearLayout root;

    private AppBarScreenBinding(LinearLayout root, LinearLayout content, AppBarLayout appBar) {
        this.root = root;
        this.content = content;
        this.appBar = appBar;
    }

    public static AppBarScreenBinding bind(View view) {
        // content and root are the same object. This cast runs before any lookup, so a root that
        // is not a LinearLayout fails with ClassCastException even when the app bar exists.
        LinearLayout content = (LinearLayout) view;
        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(view, 2131296345);
        if (appBar != null) {
            return new AppBarScreenBinding((LinearLayout) view, content, appBar);
        }
        String missingId = view.getResources().getResourceName(2131296345);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AppBarScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AppBarScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        View view = inflater.inflate(2131492902, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
