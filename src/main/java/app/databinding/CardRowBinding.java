/*
 * Binds the card_row layout, collecting an icon, a title, two RelativeLayout panels and three
 * plain divider Views from under a LinearLayout root. bind looks up the seven children in a fixed
 * order and stops at the first missing one, throwing NullPointerException with that id's resource
 * name. Otherwise it builds the binding in one constructor call. inflate routes through bind, so
 * both paths apply the same checks.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

public final class CardRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView titleText;

  /**
   * The dividers are typed as plain View, so any view class placed under these ids is accepted.
   */
  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final RelativeLayout panelOne;

  @NonNull
  public final View dividerMiddle;

  @NonNull
  public final RelativeLayout panelTwo;

  private CardRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView titleText, @NonNull View dividerTop, @NonNull View dividerBottom,
      @NonNull RelativeLayout panelOne, @NonNull View dividerMiddle,
      @NonNull RelativeLayout panelTwo) {
    this.rootView = rootView;
    this.icon = icon;
    this.titleText = titleText;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.panelOne = panelOne;
    this.dividerMiddle = dividerMiddle;
    this.panelTwo = panelTwo;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardRowBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
      boolean attachToParent) {
    // Inflating with parent but attachToRoot false gives the view layout params for parent;
    // attaching is left to the addView call below.
    View root = inflater.inflate(R.layout.card_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The icon field is taken from R.id.b1, not from an id matching its name.
      id = R.id.b1;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.dividerTop;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.dividerBottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.panelOne;
      RelativeLayout panelOne = ViewBindings.findChildViewById(rootView, id);
      if (panelOne == null) {
        break missingId;
      }

      id = R.id.dividerMiddle;
      View dividerMiddle = ViewBindings.findChildViewById(rootView, id);
      if (dividerMiddle == null) {
        break missingId;
      }

      id = R.id.panelTwo;
      RelativeLayout panelTwo = ViewBindings.findChildViewById(rootView, id);
      if (panelTwo == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout happens only after all seven lookups pass, so a wrong
      // root type surfaces as ClassCastException rather than as a missing id.
      return new CardRowBinding((LinearLayout) rootView, icon, titleText, dividerTop, dividerBottom, panelOne, dividerMiddle, panelTwo);
    }
    // id names the lookup that failed. For example, if dividerTop and dividerBottom are found but
    // panelOne is not, id is R.id.panelOne, and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
