/*
 * Tests GooglePlayBilling against StoreBillingService, an in-process store that installStore
 * registers so that binding to the Play Store's billing intent reaches it. The store has to be
 * installed before billing connects. Most tests therefore install it before start, which runs
 * MainActivity's Connect. The price test instead installs it before calling ConnectAndQueryInfo.
 * The tests cover prices, the purchase screen's round trip through onActivityResult, the error
 * code GetBoughtItem gives for each malformed result, and the consuming of owned purchases.
 */
package ixdanor.BlockBlast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.StoreBillingService;
import com.android.vending.billing.StoreBillingService.Product;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class BillingTest extends GameTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Prices are in micros. 990000 is 0.99 EUR and 3990000 is 3.99 EUR.
     */
    private final Product[] catalogue = {new Product("gems_100", 990000, "EUR"), new Product("gems_500", 3990000, "EUR")};

    /** Installs the store's billing service on the device, as the Play Store would be. */
    private void installStore(StoreBillingService store) {
        // Robolectric resolves and binds only an intent that matches this one, action and package
        // together. Any other intent finds no service.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        // Binding then hands the store itself over as the binder, and
        // IInAppBillingService.Stub.asInterface finds it locally.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), store);
    }

    /** A store in which the app owns purchases: made here, in test code alone. */
    private static class PaidStore extends StoreBillingService {
        PaidStore(Application app, Product... catalogue) {
            super(app, catalogue);
            // token-1 owns gems_100. The second token follows the form "inapp:" + package +
            // ":android.test.purchased", which ConsumeDefaultItem consumes below.
            ownedPurchases.put("token-1", "gems_100");
            ownedPurchases.put("inapp:" + app.getPackageName() + ":android.test.purchased", "android.test.purchased");
        }

        int owned() {
            return ownedPurchases.size();
        }
    }

    @Test
    public void pricesComeInHundredthsWithTheCurrencyOnceTheStoreConnects() {
        start();
        GooglePlayBilling billing = act.billing;
        // With no store installed, billing stays unavailable and TryToBuy answers false.
        assertFalse(billing.IsServiceAvailable());
        assertFalse(billing.TryToBuy("gems_100", "payload"));

        installStore(new StoreBillingService(app, catalogue));
        // The product ids come as one comma-separated string with spaces.
        billing.ConnectAndQueryInfo(false, "gems_100, gems_500");
        idle();
        assertTrue(billing.IsServiceAvailable());
        assertEquals(2, billing.itemsPrice.size());
        // Hundredths are micros divided by 10000: 990000 gives 99 and 3990000 gives 399.
        assertEquals(99, billing.GetItemPrice("gems_100"));
        assertEquals(399, billing.GetItemPrice("gems_500"));
        // The three letters are packed one per byte: 69·65536 + 85·256 + 82 = 4543826.
        assertEquals(('E' << 16) + ('U' << 8) + 'R', billing.currencyName);
        assertEquals(-1, billing.GetItemPrice("unknown"));
    }

    @Test
    public void purchaseScreenResultComesBackCancelled() {
        installStore(new StoreBillingService(app, catalogue));
        start();
        // The store answers ITEM_UNAVAILABLE for a product outside its catalogue, so TryToBuy
        // gives false.
        assertFalse(act.billing.TryToBuy("unknown", "payload"));
        assertTrue(act.billing.TryToBuy("gems_100", "payload"));
        // The request code used by TryToBuy must pass IsBillingRequestCode, which is the check
        // onActivityResult relies on.
        ShadowActivity.IntentSenderRequest request = shadowOf(act).getLastIntentSenderRequest();
        assertTrue(act.billing.IsBillingRequestCode(request.requestCode));

        // Sending fires the store's pending intent. Robolectric records the screen instead of
        // running it, so the test builds the screen and feeds its result back.
        request.send();
        Intent screenIntent = shadowOf(app).getNextStartedActivity();
        ActivityController<StoreBillingService.PurchaseScreen> screen =
                Robolectric.buildActivity(StoreBillingService.PurchaseScreen.class, screenIntent).setup();
        ShadowActivity result = shadowOf(screen.get());
        // This goes through MainActivity.onActivityResult, where billing sets lastPurchase.
        shadowOf(act).callOnActivityResult(request.requestCode, result.getResultCode(), result.getResultIntent());
        assertEquals(3, act.lastPurchase.ErrorCode);
        assertTrue(act.billing.LastPurchaseDetails.endsWith("Status:Cancelled\n"));
    }

    private int boughtItemError(Intent data) {
        return act.billing.GetBoughtItem(Activity.RESULT_OK, data).ErrorCode;
    }

    @Test
    public void boughtItemErrorCodes() throws Exception {
        installStore(new StoreBillingService(app, catalogue));
        start();
        String purchase = new JSONObject().put("packageName", act.getPackageName()).put("productId", "gems_100")
                .put("developerPayload", "not the expected one").put("purchaseToken", "token-1").toString();
        // Each intent below lacks or changes one more piece of a purchase result, and each yields
        // its own ErrorCode.
        assertEquals(2, boughtItemError(null));
        assertEquals(4, boughtItemError(new Intent().putExtra("RESPONSE_CODE", 6)));
        assertEquals(5, boughtItemError(new Intent().putExtra("RESPONSE_CODE", 0)));
        assertEquals(6, boughtItemError(new Intent().putExtra("INAPP_PURCHASE_DATA", purchase)));
        assertEquals(10, boughtItemError(new Intent().putExtra("INAPP_DATA_SIGNATURE", "signature")
                .putExtra("INAPP_PURCHASE_DATA", purchase.replace(act.getPackageName(), "other.app"))));
        assertEquals(11, boughtItemError(new Intent().putExtra("INAPP_DATA_SIGNATURE", "signature")
                .putExtra("INAPP_PURCHASE_DATA", purchase)));
    }

    @Test
    public void ownedPurchasesAreLoadedOnConnectionAndConsumed() {
        PaidStore store = new PaidStore(app, catalogue);
        installStore(store);
        start();
        // The owned purchases reached billing on connection during start, which is how consuming
        // by product id finds token-1.
        act.billing.ConsumeItem("gems_100");
        assertEquals(1, store.owned());
        act.billing.ConsumeDefaultItem();
        assertEquals(0, store.owned());

        act.billing.Dispose();
        // Dispose unbinds exactly one connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertFalse(act.billing.IsServiceAvailable());
    }
}
