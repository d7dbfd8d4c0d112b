/*
 * Sells a monthly or yearly subscription through a BillingManager and shows the live prices for
 * both plans. initBilling, called from both onStart and onViewCreated, creates the manager, whose
 * callbacks drive the screen: when billing is ready it queries both product ids, then showPrices
 * fills in the prices, the yearly saving and the plan labels. The continue and restore buttons
 * show the progress bar, and the purchase, cancel and error callbacks hide it again. selectedPlan
 * and hasTrial are shared between the click handlers, showPrices and updatePlanLabels, which
 * decides the button text and billing note.
 */
package app.fragment;

import app.base.BaseAdFragment;
import app.billing.BillingManager;
import app.databinding.PurchaseBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.mellavio.myttc.R;
import com.mellavio.myttc.old.Util.UiHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PurchaseFragment extends BaseAdFragment
{
    private PurchaseBinding binding;
    /**
     * Starts on the yearly plan, so the first updatePlanLabels call shows the trial wording while
     * hasTrial is still true.
     */
    int selectedPlan = 2; //1 = monthly; 2 = yearly;
    private BillingManager billingHelper;
    boolean hasTrial = true;

    /**
     * Highlights the tapped card with the main border and moves the yearly card to the secondary
     * border, so only one card looks selected.
     */
    private void selectMonthly(View view)
    {
        selectedPlan = 1;
        updatePlanLabels();

        view.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.gradient_border_main, getContext().getTheme()));
        binding.yearlyPlan.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.gradient_border_secondary, getContext().getTheme()));
        UiHelper.playClickFeedback(getActivity());
    }

    private void selectYearly(View view)
    {
        selectedPlan = 2;
        updatePlanLabels();
        view.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.gradient_border_main, getContext().getTheme()));
        binding.monthlyPlan.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.gradient_border_secondary, getContext().getTheme()));
        UiHelper.playClickFeedback(getActivity());
    }

    private void onBackClicked(View view)
    {
        getActivity().onBackPressed();
    }

    /**
     * The progress bar stays visible until one of the billing callbacks hides it: onPurchased,
     * onUserCancelled or onNotPremium.
     */
    private void onContinueClicked(View view)
    {
        binding.progressBar.setVisibility(View.VISIBLE);
        if(selectedPlan == 1)
            billingHelper.purchaseSubscription(getString(R.string.monthlySubscription));
        else
            billingHelper.purchaseSubscription(getString(R.string.yearlySubscription));
    }

    private void onRestoreClicked(View view)
    {
        binding.progressBar.setVisibility(View.VISIBLE);
        UiHelper.playClickFeedback(getActivity());
        billingHelper.restorePurchases();
    }

    private void initBilling()
    {
        try
        {
            // initBilling runs from both onStart and onViewCreated. This check keeps it to one manager.
            // onStop clears the field so a later onStart builds a new one.
            if(billingHelper == null)
            {
                billingHelper = new BillingManager(getActivity(), new BillingManager.BillingCallbacks()
                {
                    private void showBillingError()
                    {
                        binding.progressBar.setVisibility(View.INVISIBLE);
                        UiHelper.showBillingError(getActivity());
                    }

                    @Override
                    public void onBillingReady()
                    {
                        binding.progressBar.setVisibility(View.VISIBLE);
                        // Both product ids are sent in one query, and their details come back
                        // together as a single list in onPricesQueried.
                        billingHelper.querySubscriptionDetails(new ArrayList<String>()
                        {
                            {
                                add(getString(R.string.monthlySubscription));
                                add(getString(R.string.yearlySubscription));
                            }
                        }, (p) -> onPricesQueried(p));
                    }

                    // Each product is matched to a plan by comparing its id with the two
                    // subscription id strings. By default it is priced from the first pricing
                    // phase of its first offer. Products with any other id are ignored.
                    private void showPrices(List productDetailsList)
                    {
                        if (productDetailsList != null && productDetailsList.size() > 0)
                        {
                            ProductDetails.PricingPhase monthlyPricingPhase = null;
                            ProductDetails.PricingPhase yearlyPricingPhase = null;
                            for (Iterator itr = productDetailsList.iterator(); itr.hasNext();)
                            {
                                ProductDetails details = (ProductDetails) itr.next();
                                // This first phase of the first offer is the default price, and
                                // the yearly branch may replace it below.
                                ProductDetails.PricingPhase pricingPhase = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                                if (details.getProductId().equals(getString(R.string.monthlySubscription)))
                                {
                                    monthlyPricingPhase = pricingPhase;
                                    binding.monthlyPrice.setText(monthlyPricingPhase.getFormattedPrice());
                                }
                                else
                                if(details.getProductId().equals(getString(R.string.yearlySubscription)))
                                {

                                    // With several offers, price the base plan (the offer without an offer id)
                                    if (details.getSubscriptionOfferDetails().size() > 1)
                                    {
                                        for (Iterator i = details.getSubscriptionOfferDetails().iterator(); i.hasNext(); )
                                        {
                                            ProductDetails.SubscriptionOfferDetails offerDetails = (ProductDetails.SubscriptionOfferDetails) i.next();
                                            if (offerDetails.getOfferId() == null)
                                            {
                                                pricingPhase = offerDetails.getPricingPhases().getPricingPhaseList().get(0);
                                                break;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // A yearly product with just one offer is treated as
                                        // having no trial, so updatePlanLabels shows the plain
                                        // yearly wording.
                                        hasTrial = false;
                                    }

                                    yearlyPricingPhase = pricingPhase;
                                    binding.yearlyPrice.setText(yearlyPricingPhase.getFormattedPrice());
                                }
                            }

                            // Saving of the yearly plan in percent against twelve monthly payments
                            float yearSaving = (monthlyPricingPhase.getPriceAmountMicros() * 12) - yearlyPricingPhase.getPriceAmountMicros();
                            // The micros amounts are longs, and the division by 100f with the
                            // later multiplication by 10000 nets out to times 100, giving a
                            // percentage. For example, a monthly price of 2,990,000 micros gives
                            // 35,880,000 a year; with a yearly price of 19,990,000 the difference
                            // is 15,890,000, and 15,890,000 / 3,588,000,000 × 10000 ≈ 44.3, shown
                            // as 44.
                            yearSaving = (yearSaving / (monthlyPricingPhase.getPriceAmountMicros() * 12 * 100f)) * 10000;

                            binding.savingLabel.setText(getString(R.string.saveDiscount, (int)yearSaving) + "%");
                            // Called again because showPrices may have just set hasTrial to false.
                            updatePlanLabels();
                            binding.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    private void onPricesQueried(List productDetailsList)
                    {
                        try
                        {
                            // The views are only changed on the UI thread, so the result is handed
                            // to runOnUiThread. If the activity is gone, the exception is
                            // swallowed.
                            getActivity().runOnUiThread(() -> showPrices(productDetailsList));
                        }
                        catch (Exception ex)
                        {

                        }
                    }

                    @Override
                    public void onDisconnected()
                    {

                    }

                    @Override
                    public void onPurchased(Purchase purchase)
                    {
                        // A completed purchase hides the progress bar and asks the user to restart
                        // the app.
                        getActivity().runOnUiThread(() -> showRestartPrompt());
                    }

                    private void showRestartPrompt()
                    {
                        binding.progressBar.setVisibility(View.INVISIBLE);
                        UiHelper.showRestartDialog(getActivity());
                    }

                    private void hideProgress()
                    {
                        binding.progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onUserCancelled()
                    {
                        getActivity().runOnUiThread(() -> hideProgress());
                    }

                    @Override
                    public void onNotPremium()
                    {
                        getActivity().runOnUiThread(() -> showBillingError());
                    }
                });
            }
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * There are three cases: yearly with a trial, yearly without a trial, and monthly. In the
     * trial case the billing note names the date three days from today, formatted like "Mar 7" in
     * the device locale.
     */
    private void updatePlanLabels()
    {
        if(hasTrial && selectedPlan == 2)
        {
            binding.continueButton.setText(getString(R.string.startTrial));
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 3);
            DateFormat formatter = new SimpleDateFormat("MMM d", Locale.getDefault());
            binding.billingInfo.setText(getString(R.string.trialBillingAfter, formatter.format(c.getTime())));
        }
        else if(selectedPlan == 2)
        {
            binding.continueButton.setText(getString(R.string.upgradeTo, getString(R.string.premium_desc)));
            binding.billingInfo.setText(getString(R.string.yearlyPaymentMethod));
        }
        else
        {
            binding.continueButton.setText(getString(R.string.upgradeTo, getString(R.string.premium_desc)));
            binding.billingInfo.setText(getString(R.string.monthlyPaymentMethod));
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        initBilling();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        try
        {
            // If billingHelper is already null, the exception is swallowed and the field stays
            // null.
            billingHelper.disconnect();
            billingHelper = null;
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        try
        {
            // Runs after onStart's call, so the null check in initBilling usually makes this a
            // no-op.
            initBilling();

            // Sets the labels before any prices arrive, using the default yearly plan and hasTrial
            // true.
            updatePlanLabels();

            binding.monthlyPlan.setOnClickListener( (v1) -> selectMonthly(v1));
            binding.yearlyPlan.setOnClickListener( (v1) -> selectYearly(v1));
            binding.backButton.setOnClickListener( (v1) -> onBackClicked(v1));
            binding.continueButton.setOnClickListener( (v1) -> onContinueClicked(v1));
            binding.restoreButton.setOnClickListener( (v1) -> onRestoreClicked(v1));
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        binding = PurchaseBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
}
