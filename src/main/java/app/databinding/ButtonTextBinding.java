/*
 * Binds an existing LinearLayout-rooted tree holding a button, an icon and two text views; it has
 * no inflate method. ToolbarSearchBinding also uses it to bind an included layout. bind returns a
 * complete binding or throws on the first missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * Text with button layout.
 */
public final class ButtonTextBinding {
  public final Button btnAction;
  public final ImageView icon;

  public final TextView titleText;
  public final TextView subtitleText;

  private final LinearLayout rootView;

  private ButtonTextBinding(LinearLayout rootView, Button button, ImageView icon, TextView titleText, TextView subtitleText) {
    this.rootView = rootView;
    // The field btnAction receives the view found under R.id.button.
    this.btnAction = button;
    this.icon = icon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ButtonTextBinding bind(View rootView) {
    int id;
    // The order is button, buttonIcon, buttonTitleText, buttonSubtitleText. When the block is left
    // early, id holds whichever lookup returned null, and the exception message names it.
    missingId: {
      id = R.id.button;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.buttonIcon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.buttonTitleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.buttonSubtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new ButtonTextBinding((LinearLayout) rootView, button, icon, titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
