/*
 * Drives the subscription screen under Robolectric. open() reaches it through
 * UiHelper.openSubscription and waits until the yearly price is filled, so every test starts after
 * the billing stub has answered with product details. The first test checks the prices, the saving
 * label and switching plans, then runs a purchase that the stubbed BillingClient ends cancelled.
 * The second test runs restore against an empty set of test purchases and then a seeded one.
 * premium() counts either the stored IS_PREMIUM flag or App.legacyMode, and the @After step resets
 * both the seeded purchases and legacyMode so neither carries into the next test.
 */
package app.fragment;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.mellavio.myttc.R;
import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.Activity.CommonActivity;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.UiHelper;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The subscription screen, opened as the menu's upgrade action opens it; the store answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFragmentTest {

    @After
    public void storeHoldsNothing() {
        // Clears the subscription purchases that the restore test seeds, so the next test again
        // starts with the store holding none.
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, null);
        // premium() also counts legacyMode, so a value left true would make the next test's
        // assertFalse checks fail.
        App.legacyMode = false;
    }

    private static CommonActivity open() {
        // The subscription view opens through the same UiHelper call the menu uses, with 1 passed
        // as it stands.
        CommonActivity screen = TestHost.open(CommonActivity.class, host -> UiHelper.openSubscription(host, 1));
        // the store lists the plans' prices
        TestHost.until(() -> ((TextView) screen.findViewById(R.id.yearlyPrice)).length() > 0 ? true : null);
        return screen;
    }

    private static String text(CommonActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean premium(Application app) {
        // Either source makes premium true, so both must stay false for the cancelled-purchase and
        // no-purchase checks to hold.
        return AppPreferences.getBooleanFlag(app, AppPreferences.PrefKey.IS_PREMIUM) || App.legacyMode;
    }

    @Test
    public void bothPlansShowTheirPricesAndAPurchaseTheStoreCancelsLeavesPremiumOff() {
        Application app = RuntimeEnvironment.getApplication();
        CommonActivity screen = open();
        // containsAll ignores order and any extra labels; the full list is the failure message.
        List<String> texts = TestHost.texts(screen.findViewById(R.id.main_frame));
        assertTrue(texts.toString(), texts.containsAll(List.of("Monthly", "$2.99", "Yearly", "$19.99")));
        // twelve months at $2.99 are $35.88: the year saves 44%
        assertEquals("Save 44%", text(screen, R.id.savingLabel));
        // the yearly plan is chosen first, and the store offers it with no trial
        assertEquals("Upgrade to Premium", text(screen, R.id.continueButton));
        assertEquals("Billed once a year. Cancel any time.", text(screen, R.id.billingInfo));

        // Picking the monthly plan changes the billing line at once, before any store call.
        screen.findViewById(R.id.monthlyPlan).performClick();
        assertEquals("Billed every month. Cancel any time.", text(screen, R.id.billingInfo));
        screen.findViewById(R.id.continueButton).performClick();
        View progress = screen.findViewById(R.id.progressBar);
        // The bar shows while the store flow runs. It is INVISIBLE, not GONE, once the flow ends,
        // and the wait below checks for exactly that.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // the store's purchase flow ends cancelled
        TestHost.until(() -> progress.getVisibility() == View.INVISIBLE ? true : null);
        // A cancelled flow must not set IS_PREMIUM.
        assertFalse(premium(app));

        screen.findViewById(R.id.backButton).performClick();
        // The back button finishes the hosting activity itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void restoreFindsAPurchaseTheStoreHoldsOrSaysThereIsNone() throws JSONException {
        Application app = RuntimeEnvironment.getApplication();
        CommonActivity screen = open();
        screen.findViewById(R.id.restoreButton).performClick();
        // With nothing seeded, restore answers with a message dialog; until() polls until
        // getLatestDialog is non-null.
        Dialog none = TestHost.until(ShadowDialog::getLatestDialog);
        assertEquals("Purchases are not available right now. Please try again later.",
                ((TextView) none.findViewById(android.R.id.message)).getText().toString());
        assertFalse(premium(app));
        // Dismissed so that the next wait can tell the new dialog apart from this one by identity.
        none.dismiss();

        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, List.of(
                new Purchase("{\"productIds\":[\"premium_yearly\"],\"purchaseToken\":\"t1\",\"purchaseState\":1}", "")));
        screen.findViewById(R.id.restoreButton).performClick();
        // getLatestDialog keeps returning the old dialog until a new one shows, so the wait polls
        // for a different instance.
        Dialog thanks = TestHost.until(() -> ShadowDialog.getLatestDialog() != none ? ShadowDialog.getLatestDialog() : null);
        // The title is read from the appcompat alertTitle view, unlike the message-only dialog
        // above.
        assertEquals("Thank you!", ((TextView) thanks.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Restoring the held purchase switches premium on.
        assertTrue(premium(app));
    }
}
