package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's billing service (API 3, "inapp"), made with a catalogue of
 * products; the billing service is not rebuilt. It answers unpaid: its purchase screen returns
 * cancelled and it owns no purchases, so consuming any token answers ITEM_NOT_OWNED.
 */
public class StoreBillingService extends IInAppBillingService.Stub {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_DEVELOPER_ERROR = 5;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, Product> catalogue = new LinkedHashMap<String, Product>();
    /** Owned purchases, purchase token to product id. Empty here: the store answers unpaid. */
    protected final Map<String, String> ownedPurchases = new LinkedHashMap<String, String>();

    public static final class Product {
        final String id;
        final long priceMicros;
        final String currencyCode;

        public Product(String id, long priceMicros, String currencyCode) {
            this.id = id;
            this.priceMicros = priceMicros;
            this.currencyCode = currencyCode;
        }
    }

    public StoreBillingService(Context context, Product... products) {
        this.context = context;
        for (Product product : products)
            catalogue.put(product.id, product);
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // The stub answers OK only for "inapp".
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        if (isBillingSupported(apiVersion, packageName, type) != RESULT_OK)
            return response(RESULT_BILLING_UNAVAILABLE);
        ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (ids == null) return response(RESULT_DEVELOPER_ERROR);
        ArrayList<String> details = new ArrayList<String>();
        try {
            for (String id : ids) {
                Product product = catalogue.get(id);
                // Each entry carries only the id, type, micros and currency, whereas the Play
                // Store's entries also give the formatted price, the title and the description.
                if (product != null)
                    details.add(new JSONObject().put("productId", product.id).put("type", "inapp")
                            .put("price_amount_micros", product.priceMicros)
                            .put("price_currency_code", product.currencyCode).toString());
            }
        } catch (JSONException e) {
            return response(RESULT_DEVELOPER_ERROR);
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (isBillingSupported(apiVersion, packageName, type) != RESULT_OK || !catalogue.containsKey(sku))
            return response(RESULT_ITEM_UNAVAILABLE);
        Intent screen = new Intent(context, PurchaseScreen.class).putExtra("productId", sku);
        Bundle bundle = response(RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    /**
     * This stub ignores continuationToken and never returns INAPP_CONTINUATION_TOKEN, whereas the
     * Play Store pages long purchase lists with that token.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        if (isBillingSupported(apiVersion, packageName, type) != RESULT_OK)
            return response(RESULT_BILLING_UNAVAILABLE);
        ArrayList<String> items = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
        try {
            for (Map.Entry<String, String> purchase : ownedPurchases.entrySet()) {
                items.add(purchase.getValue());
                data.add(new JSONObject().put("packageName", packageName).put("productId", purchase.getValue())
                        .put("purchaseToken", purchase.getKey()).toString());
                // The signatures are empty strings, whereas the Play Store signs each purchase
                // data string.
                signatures.add("");
            }
        } catch (JSONException e) {
            return response(RESULT_DEVELOPER_ERROR);
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ownedPurchases.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    /** The store's purchase screen. Nothing is paid here: it returns cancelled by the user. */
    public static class PurchaseScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", RESULT_USER_CANCELED));
            finish();
        }
    }
}
