/*
 * Holds the purchase screen's LinearLayout root and ten child views, so screen code reaches the
 * plan cards, prices, buttons and progress bar through fields instead of repeated lookups.
 * Instances come only from bind, called directly or through inflate, because the constructor is
 * private. bind looks the views up one at a time and either returns a binding with every field set
 * or throws, so no field is ever null on a returned object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

/**
 * Binds purchase: the monthly and yearly plan cards, prices, billing text and buttons.
 */
public final class PurchaseBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * monthlyPlan and yearlyPlan are typed as LinearLayout, distinct from the monthlyPrice and
   * yearlyPrice text views.
   */
  @NonNull
  public final LinearLayout monthlyPlan;

  @NonNull
  public final TextView monthlyPrice;

  @NonNull
  public final LinearLayout yearlyPlan;

  @NonNull
  public final TextView yearlyPrice;

  @NonNull
  public final TextView savingLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView billingInfo;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Button restoreButton;

  private PurchaseBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton,
      @NonNull LinearLayout monthlyPlan, @NonNull TextView monthlyPrice,
      @NonNull LinearLayout yearlyPlan, @NonNull TextView yearlyPrice,
      @NonNull TextView savingLabel, @NonNull ProgressBar progressBar,
      @NonNull TextView billingInfo, @NonNull Button continueButton,
      @NonNull Button restoreButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.monthlyPlan = monthlyPlan;
    this.monthlyPrice = monthlyPrice;
    this.yearlyPlan = yearlyPlan;
    this.yearlyPrice = yearlyPrice;
    this.savingLabel = savingLabel;
    this.progressBar = progressBar;
    this.billingInfo = billingInfo;
    this.continueButton = continueButton;
    this.restoreButton = restoreButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false keeps the choice to attach here. parent may be null only
    // when attachToParent is false, since addView is then skipped.
    View root = inflater.inflate(R.layout.purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseBinding bind(@NonNull View rootView) {
    // The first missing view is reported by its resource name.
    int id;
    // The lookups run in field order, backButton first and restoreButton last. If both
    // monthlyPrice and billingInfo are absent, the error names monthlyPrice because its check
    // comes first.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.monthlyPlan;
      LinearLayout monthlyPlan = ViewBindings.findChildViewById(rootView, id);
      if (monthlyPlan == null) {
        break missingId;
      }

      id = R.id.monthlyPrice;
      TextView monthlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (monthlyPrice == null) {
        break missingId;
      }

      id = R.id.yearlyPlan;
      LinearLayout yearlyPlan = ViewBindings.findChildViewById(rootView, id);
      if (yearlyPlan == null) {
        break missingId;
      }

      id = R.id.yearlyPrice;
      TextView yearlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (yearlyPrice == null) {
        break missingId;
      }

      id = R.id.savingLabel;
      TextView savingLabel = ViewBindings.findChildViewById(rootView, id);
      if (savingLabel == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.billingInfo;
      TextView billingInfo = ViewBindings.findChildViewById(rootView, id);
      if (billingInfo == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.restoreButton;
      Button restoreButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      // Reached only when all ten lookups found their view; the cast requires the inflated root to
      // be a LinearLayout.
      return new PurchaseBinding((LinearLayout) rootView, backButton, monthlyPlan, monthlyPrice,
          yearlyPlan, yearlyPrice, savingLabel, progressBar, billingInfo, continueButton,
          restoreButton);
    }
    // id still holds the resource id of the failed lookup, which is turned into its full name for
    // the message. The failure surfaces here as a NullPointerException rather than as a null field
    // later.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
