/*
 * Wraps the detail_screen layout: it either inflates the layout or takes an already inflated root,
 * looks up each required child view by resource ID, and keeps the results as public final fields
 * so callers reach views without their own lookups. Both inflate overloads end in bind, which does
 * every lookup in a fixed order and calls the private constructor only after all of them succeed.
 * A missing view stops binding at the first gap and raises a NullPointerException naming that ID,
 * so a half-filled binding is never returned. The stateLayout child is wrapped in its own
 * ButtonTextBinding rather than kept as a raw view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import app.R;
import androidx.viewbinding.ViewBindings;

public final class DetailScreenBinding {
  /**
   * The layout's top view, held privately and handed out only through getRoot; bind casts it to
   * LinearLayout, so a layout whose root is another type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView bodyView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final View dividerView;

  @NonNull
  public final View emptyOverlay;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final Button fourthButton;

  @NonNull
  public final ImageView heroImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Holds a nested binding built from the view found under R.id.stateLayout, so the children of
   * that included layout are reached through this object instead of through a plain View.
   */
  @NonNull
  public final ButtonTextBinding stateLayout;

  @NonNull
  public final LinearLayout thirdRow;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final TextView titleView;

  /**
   * Private so that instances come only from bind, which passes each view only after its lookup
   * returned non-null; the parameter order differs from the lookup order in bind, so match
   * arguments by name when adding a view.
   */
  private DetailScreenBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ImageView avatarImage, @NonNull TextView bodyView, @NonNull ImageView closeIcon,
      @NonNull FrameLayout contentFrame, @NonNull View dividerView, @NonNull View emptyOverlay,
      @NonNull Button firstButton, @NonNull LinearLayout firstRow,
      @NonNull LinearLayout footerLayout, @NonNull Button fourthButton, @NonNull ImageView heroImage,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout secondRow, @NonNull Button secondButton, @NonNull TextView subtitleView,
      @NonNull Toolbar toolbar, @NonNull ButtonTextBinding stateLayout,
      @NonNull LinearLayout thirdRow, @NonNull Button thirdButton, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.avatarImage = avatarImage;
    this.bodyView = bodyView;
    this.closeIcon = closeIcon;
    this.contentFrame = contentFrame;
    this.dividerView = dividerView;
    this.emptyOverlay = emptyOverlay;
    this.firstButton = firstButton;
    this.firstRow = firstRow;
    this.footerLayout = footerLayout;
    this.fourthButton = fourthButton;
    this.heroImage = heroImage;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.secondRow = secondRow;
    this.secondButton = secondButton;
    this.subtitleView = subtitleView;
    this.toolbar = toolbar;
    this.stateLayout = stateLayout;
    this.thirdRow = thirdRow;
    this.thirdButton = thirdButton;
    this.titleView = titleView;
  }

  /**
   * Returns the same root object that bind was given, not a copy.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the root are ignored; use the
   * three-argument form when those attributes matter.
   */
  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView
   * directly.
   */
  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent; passing parent still lets the root's layout attributes be resolved against it.
    View root = inflater.inflate(R.layout.detail_screen, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind then throws, the inflated view stays
      // attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailScreenBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup so that, when a lookup fails, it still holds the missing ID
    // for the error message.
    int id;
    // Labeled block used as the single exit for every failure: each break skips the constructor
    // call and lands on the error code after the block.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss; for example, if contentFrame
      // is found but appBar is not, id is left at R.id.appBar and only that name appears in the
      // error.
      id = R.id.contentFrame;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.detailFirstButton;
      Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.detailSecondButton;
      Button secondButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.detailThirdButton;
      Button thirdButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.detailFourthButton;
      Button fourthButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = R.id.heroImage;
      ImageView heroImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (heroImage == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.dividerView;
      // Kept as a plain View with no cast, so a view of any type that carries this ID is accepted.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.closeIcon;
      ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.detailTitle;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.detailSubtitle;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.bodyView;
      TextView bodyView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyView == null) {
        break missingId;
      }

      id = R.id.itemList;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.emptyOverlay;
      // Also uncast, so any view type with this ID satisfies the check.
      View emptyOverlay = ViewBindings.findChildViewById(rootView, id);
      if (emptyOverlay == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      // Only the presence of the included view is checked here; its inner lookups happen in
      // ButtonTextBinding.bind on the next step.
      View stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }
      // No try/catch surrounds this call, so any exception from the nested bind passes straight
      // out of this method before the remaining rows and toolbar are searched.
      ButtonTextBinding binding_stateLayout = ButtonTextBinding.bind(stateLayout);

      id = R.id.firstRow;
      LinearLayout firstRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.secondRow;
      LinearLayout secondRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.thirdRow;
      LinearLayout thirdRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // Reached only after all lookups succeeded; the nested stateLayout binding is passed in
      // place of the raw view.
      return new DetailScreenBinding((LinearLayout) rootView, appBar, avatarImage, bodyView,
          closeIcon, contentFrame, dividerView, emptyOverlay, firstButton, firstRow, footerLayout,
          fourthButton, heroImage, progressBar, recyclerView, secondRow, secondButton, subtitleView,
          toolbar, binding_stateLayout, thirdRow, thirdButton, titleView);
    }
    // getResourceName turns the numeric ID into its full name in package:type/entry form, so the
    // message identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull promise on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
