/*
 * Binds a RelativeLayout-rooted tree with an icon, four text views (title, subtitle, author and
 * date) and a nested RelativeLayout container. Only the three-argument inflate exists, so callers
 * pass a parent, which inflation uses for layout params, and choose whether to attach. bind fills
 * all six fields or throws on the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * View binding for the image_text layout.
 */
public final class ImageTextBinding {
  public final ImageView icon;

  /**
   * It is looked up among the root's children by ViewBindings.findChildViewById, so it is a
   * separate RelativeLayout from rootView even though both share the type.
   */
  public final RelativeLayout container;

  public final  TextView title;
  public final TextView subtitle;
  public final TextView author;
  public final TextView date;

  private final RelativeLayout rootView;

  private ImageTextBinding(RelativeLayout rootView,
      ImageView icon,
      TextView title,
      TextView subtitle,
      TextView author,
      TextView date,
      RelativeLayout container) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.author = author;
    this.date = date;
    this.container = container;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ImageTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attachment is done with addView after inflation, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageTextBinding bind(View rootView) {
    int id;
    // The order is icon, title, subtitle, author, date, container. id keeps the last id tried, so
    // a layout lacking both author and container reports author.
    missingId: {
      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.author;
      TextView author = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new ImageTextBinding((RelativeLayout) rootView, icon, title, subtitle, author, date, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
