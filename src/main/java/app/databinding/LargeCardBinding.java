/*
 * Binds a large LinearLayout-rooted card with twenty required children: two untyped views, four
 * image views, nine text views, four LinearLayouts and one RelativeLayout. inflate builds the tree
 * with an explicit parent and attach flag and passes it to bind. bind resolves the children one by
 * one in a fixed nested order, each step guarded by a null check. Only when all twenty are present
 * does it cast the root and construct the binding; any gap ends the chain with a
 * NullPointerException whose message names the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class LargeCardBinding {
    /**
     * divider and spacer are kept as plain View, so no cast is applied and a view of any type with
     * their ids is accepted.
     */
    public final View divider;
    public final View spacer;
    public final ImageView photo;
    public final ImageView avatar;
    public final ImageView badge;
    public final ImageView flag;
    public final TextView title;
    public final TextView subtitle;
    public final TextView caption;
    public final TextView label;
    public final TextView status;
    /**
     * detailsRow, actionRow, leftPanel and rightPanel are LinearLayout descendants of root, not
     * root itself; root stays private and is exposed only through getRoot.
     */
    public final LinearLayout detailsRow;
    public final TextView amount;
    public final TextView date;
    public final TextView time;
    public final TextView count;
    public final LinearLayout actionRow;
    public final RelativeLayout overlay;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;

    private final LinearLayout root;

    /**
     * The constructor only stores references. All checking happens in bind, its sole caller, so
     * every instance holds twenty non-null children.
     */
    private LargeCardBinding(LinearLayout root, View divider, View spacer, ImageView photo,
        ImageView avatar, ImageView badge, ImageView flag, TextView title, TextView subtitle,
        TextView caption, TextView label, TextView status, LinearLayout detailsRow,
        TextView amount, TextView date, TextView time, TextView count, LinearLayout actionRow,
        RelativeLayout overlay, LinearLayout leftPanel, LinearLayout rightPanel) {
        this.root = root;
        this.divider = divider;
        this.spacer = spacer;
        this.photo = photo;
        this.avatar = avatar;
        this.badge = badge;
        this.flag = flag;
        this.title = title;
        this.subtitle = subtitle;
        this.caption = caption;
        this.label = label;
        this.status = status;
        this.detailsRow = detailsRow;
        this.amount = amount;
        this.date = date;
        this.time = time;
        this.count = count;
        this.actionRow = actionRow;
        this.overlay = overlay;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
    }

    public static LargeCardBinding bind(View view) {
        // id must be reassigned before each lookup, as every branch below does; a child added
        // without updating id would be reported under the previous child's name.
        int id = 2131296446;
        // findChildViewById searches below the given view, not the view itself, so an id set on
        // the root would not satisfy these lookups.
        View divider = ViewBindings.findChildViewById(view, 2131296446);
        if (divider != null) {
            id = 2131296447;
            View spacer = ViewBindings.findChildViewById(view, 2131296447);
            if (spacer != null) {
                id = 2131296512;
                ImageView photo = (ImageView) ViewBindings.findChildViewById(view, 2131296512);
                if (photo != null) {
                    id = 2131296526;
                    ImageView avatar = (ImageView) ViewBindings.findChildViewById(view, 2131296526);
                    if (avatar != null) {
                        id = 2131296529;
                        ImageView badge = (ImageView) ViewBindings.findChildViewById(view, 2131296529);
                        if (badge != null) {
                            id = 2131296537;
                            // The cast to ImageView happens before the null check, so a view of
                            // another type carrying this id raises ClassCastException instead of
                            // the missing-view message.
                            ImageView flag = (ImageView) ViewBindings.findChildViewById(view, 2131296537);
                            if (flag != null) {
                                id = 2131296584;
                                TextView title = (TextView) ViewBindings.findChildViewById(view, 2131296584);
                                if (title != null) {
                                    id = 2131296585;
                                    TextView subtitle = (TextView) ViewBindings.findChildViewById(view, 2131296585);
                                    if (subtitle != null) {
                                        id = 2131296586;
                                        TextView caption = (TextView) ViewBindings.findChildViewById(view, 2131296586);
                                        if (caption != null) {
                                            id = 2131296592;
                                            TextView label = (TextView) ViewBindings.findChildViewById(view, 2131296592);
                                            if (label != null) {
                                                id = 2131296593;
                                                TextView status = (TextView) ViewBindings.findChildViewById(view, 2131296593);
                                                if (status != null) {
                                                    // Worked case: if the first eleven children resolve
                                                    // and detailsRow does not, id holds the detailsRow
                                                    // id assigned here, the remaining eight lookups are
                                                    // skipped, and the thrown message names that id.
                                                    id = 2131296613;
                                                    LinearLayout detailsRow = (LinearLayout) ViewBindings.findChildViewById(view, 2131296613);
                                                    if (detailsRow != null) {
                                                        id = 2131296896;
                                                        TextView amount = (TextView) ViewBindings.findChildViewById(view, 2131296896);
                                                        if (amount != null) {
                                                            id = 2131296905;
                                                            TextView date = (TextView) ViewBindings.findChildViewById(view, 2131296905);
                                                            if (date != null) {
                                                                id = 2131296906;
                                                                TextView time = (TextView) ViewBindings.findChildViewById(view, 2131296906);
                                                                if (time != null) {
                                                                    id = 2131296919;
                                                                    TextView count = (TextView) ViewBindings.findChildViewById(view, 2131296919);
                                                                    if (count != null) {
                                                                        id = 2131296942;
                                                                        LinearLayout actionRow = (LinearLayout) ViewBindings.findChildViewById(view, 2131296942);
                                                                        if (actionRow != null) {
                                                                            id = 2131296944;
                                                                            // overlay is the only RelativeLayout child; its type
                                                                            // in the layout and this cast must agree, or binding
                                                                            // fails with ClassCastException.
                                                                            RelativeLayout overlay = (RelativeLayout) ViewBindings.findChildViewById(view, 2131296944);
                                                                            if (overlay != null) {
                                                                                id = 2131296952;
                                                                                LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(view, 2131296952);
                                                                                if (leftPanel != null) {
                                                                                    id = 2131296971;
                                                                                    LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(view, 2131296971);
                                                                                    if (rightPanel != null) {
                                                                                        // The root cast is deferred to here, so a root of
                                                                                        // the wrong type surfaces only once every child is
                                                                                        // found. Arguments must follow the constructor's
                                                                                        // parameter order exactly, because neighbouring
                                                                                        // parameters share types and a swap would still
                                                                                        // compile.
                                                                                        return new LargeCardBinding((LinearLayout) view, divider, spacer,
                                                                                            photo, avatar, badge, flag,
                                                                                            title, subtitle, caption, label,
                                                                                            status, detailsRow, amount, date,
                                                                                            time, count, actionRow, overlay,
                                                                                            leftPanel, rightPanel);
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
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed branch, since only the innermost branch returns; getResourceName
        // converts the recorded id to its resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static LargeCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // parent lends layout params only, because attachToRoot is false; attaching happens
        // through addView when attachToParent is true, which then needs a non-null parent.
        View view = inflater.inflate(2131493051, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Returns the view that was passed to bind, typed as LinearLayout.
     */
    public LinearLayout getRoot() {
        return root;
    }
}
