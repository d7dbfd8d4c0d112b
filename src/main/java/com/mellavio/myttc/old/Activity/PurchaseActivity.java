/*
 * Shows the screen for buying the upgrade or restoring earlier purchases. onCreate inflates the
 * view binding, fills both help texts with the app name and hides the upgrade card for premium
 * users, and only then creates the PurchaseManager. btnClick uses that manager, so it depends on
 * onCreate having reached its last step.
 */
package com.mellavio.myttc.old.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import c2.BaseActivity;

import com.mellavio.bostontransit.R;
import com.mellavio.myttc.old.App;

import d2.PurchaseManager;
import k2.ErrorLogger;
import m2.PurchaseActivityBinding;

public class PurchaseActivity extends BaseActivity {

    PurchaseManager purchaseManager;
    private PurchaseActivityBinding binding;

    /**
     * Chooses the action by the clicked view's id; any other id does nothing, and an exception
     * from the manager is logged rather than rethrown.
     */
    public void btnClick(View v) {
        try {
            if (v.getId() == R.id.btnRestorePurchase) {
                purchaseManager.restorePurchases(true);
            } else if (v.getId() == R.id.btnUpgrade) {
                purchaseManager.startUpgrade();
            }
        } catch (Exception ex) {
            ErrorLogger.log(this.tag, ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PurchaseActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupToolbar("", "", true, true);

        try {
            binding.removeAdsHelp.setText(getString(R.string.remove_ad_help, getString(R.string.app_name)));
            binding.upgradeMessage.setText(getString(R.string.upgrade_app_message, getString(R.string.app_name)));

            binding.upgradeCard.setElevation(10);
            binding.restoreCard.setElevation(10);

            // Premium users see only the restore card.
            if (App.isPremium) {
                binding.upgradeCard.setVisibility(View.GONE);
            }

            // If an earlier step throws, this line is skipped and purchaseManager stays null, so
            // later clicks throw inside btnClick and are only logged.
            purchaseManager = new PurchaseManager(this);
        } catch (Exception ex) {
            ErrorLogger.log(this.tag, ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only Home closes the screen, but true is returned for every item, so any menu item
        // counts as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }
}
