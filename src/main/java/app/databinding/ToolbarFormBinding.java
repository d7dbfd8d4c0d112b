/*
 * Binds a layout whose root is a Toolbar holding a form: two buttons, a title, an EditText, a body
 * LinearLayout and a footer TextView. It offers only bind, so callers inflate the layout
 * themselves and pass its root; bind then resolves each child by ID and throws a
 * NullPointerException naming the first missing one. The toolbar field and the private root are
 * the same Toolbar object.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.R;
import androidx.viewbinding.ViewBindings;

public final class ToolbarFormBinding {
  /**
   * Must be a Toolbar: bind casts the given root to Toolbar twice, once for the toolbar field and
   * once for this one.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final TextView footerView;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only source of instances; the parameter order differs from the field
   * declaration order.
   */
  private ToolbarFormBinding(@NonNull Toolbar rootView, @NonNull Button firstButton,
      @NonNull Button secondButton, @NonNull TextView titleView, @NonNull EditText inputField,
      @NonNull Toolbar toolbar, @NonNull LinearLayout bodyLayout, @NonNull TextView footerView) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.titleView = titleView;
    this.inputField = inputField;
    this.toolbar = toolbar;
    this.bodyLayout = bodyLayout;
    this.footerView = footerView;
  }

  @NonNull
  public static ToolbarFormBinding bind(@NonNull View rootView) {
    // Holds the ID of each lookup in turn so the error can name the missing view.
    int id;
    // A break from any lookup skips construction and reaches the error code below the block.
    missingId: {
      id = R.id.firstButton;
      Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.secondButton;
      Button secondButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.inputField;
      EditText inputField = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      // No lookup here: the root itself is cast, so this step can never break out of the block and
      // leaves id unchanged.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.bodyLayout;
      LinearLayout bodyLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.footerView;
      TextView footerView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // Reached only after all six child lookups succeeded; rootView and toolbar refer to the same
      // object.
      return new ToolbarFormBinding((Toolbar) rootView, firstButton, secondButton, titleView,
          inputField, toolbar, bodyLayout, footerView);
    }
    // id is the last ID looked up, which is the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
