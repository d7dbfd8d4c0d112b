/*
 * Wraps the main_screen layout: inflate builds the view tree and bind finds eleven required
 * children by ID, then stores them with the root in an object whose fields never change. bind
 * checks the views one at a time in a fixed order and throws a NullPointerException naming the
 * first missing ID, so a returned binding always has every field set.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.R;
import androidx.viewbinding.ViewBindings;

public final class MainScreenBinding {
  /**
   * Root of main_screen, exposed only through getRoot; it must be a LinearLayout for the cast in
   * bind to succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final Button rightButton;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final LinearLayout firstTab;

  @NonNull
  public final LinearLayout secondTab;

  @NonNull
  public final LinearLayout thirdTab;

  /**
   * Callers cannot construct this directly; bind is the only path and passes only non-null views.
   */
  private MainScreenBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull Button leftButton,
      @NonNull Button rightButton, @NonNull FrameLayout fragmentContainer,
      @NonNull ImageView firstIcon, @NonNull ImageView secondIcon, @NonNull TextView firstLabel,
      @NonNull TextView secondLabel, @NonNull LinearLayout firstTab,
      @NonNull LinearLayout secondTab, @NonNull LinearLayout thirdTab) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.fragmentContainer = fragmentContainer;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.firstTab = firstTab;
    this.secondTab = secondTab;
    this.thirdTab = thirdTab;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment, so the root's layout_ attributes are ignored.
   */
  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's root, which is what bind needs;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.main_screen, parent, false);
    // When true, parent must be non-null, or addView is called on null and a NullPointerException
    // follows.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so the error after the block can report which view was
    // absent.
    int id;
    // Any break leaves this block and skips the constructor, so the code after it runs only on
    // failure.
    missingId: {
      id = R.id.bottomNavigation;
      // The bottom navigation is checked first; if it and later views are all missing, the error
      // names only bottomNavigation.
      BottomNavigationView bottomNavigation =
          (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.leftButton;
      Button leftButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.rightButton;
      Button rightButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.firstIcon;
      ImageView firstIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.secondIcon;
      ImageView secondIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.firstLabel;
      TextView firstLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.secondLabel;
      TextView secondLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.firstTab;
      LinearLayout firstTab = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstTab == null) {
        break missingId;
      }

      id = R.id.secondTab;
      LinearLayout secondTab = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondTab == null) {
        break missingId;
      }

      id = R.id.thirdTab;
      LinearLayout thirdTab = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdTab == null) {
        break missingId;
      }

      // All eleven lookups have succeeded here; the root itself is cast rather than searched for.
      return new MainScreenBinding((LinearLayout) rootView, bottomNavigation, leftButton,
          rightButton, fragmentContainer, firstIcon, secondIcon, firstLabel, secondLabel, firstTab,
          secondTab, thirdTab);
    }
    // Converts the failed ID to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
