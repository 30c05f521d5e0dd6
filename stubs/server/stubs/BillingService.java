// Stand-in for Google Play's in-app billing service (IInAppBillingService), registered with Robolectric's bindService hook:
// billing supported, details for the asked ids, no purchases unless a test recorded one, every buy ITEM_UNAVAILABLE.
package stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BillingService extends IInAppBillingService.Stub {

    private static final int OK = 0;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;

    private static final List<String> purchases = new ArrayList<>();

    /** Test-only: the product id of the last buy asked for. */
    public static String lastBuy;

    /**
     * Makes Checkout's bindService (action ...InAppBillingService.BIND, package com.android.vending) reach a new
     * service; the purchases recorded before are forgotten.
     */
    public static void register(Application app) {
        purchases.clear();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.android.vending", "InAppBillingService"), new BillingService());
    }

    /** Test-only: the store lists this subscription as purchased from now on. */
    public static void recordPurchase(String sku) {
        purchases.add(sku);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            // Prices as the upgrade screen shows them: Premium or the calendar-only plan, yearly or monthly.
            boolean premium = sku.toLowerCase().contains("premium");
            boolean yearly = sku.toLowerCase().contains("yearly");
            long micros = premium ? (yearly ? 179_990_000L : 24_990_000L) : (yearly ? 74_990_000L : 9_990_000L);
            details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\""
                    + ",\"price\":\"$" + String.format(Locale.US, "%.2f", micros / 1e6) + "\",\"price_amount_micros\":" + micros
                    + ",\"price_currency_code\":\"USD\""
                    + ",\"title\":\"" + (premium ? "Premium" : "Daily Dose Only") + (yearly ? ", yearly" : ", monthly") + "\""
                    + ",\"description\":\"" + sku + "\"}");
        }
        Bundle result = response(OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        lastBuy = sku;
        return response(ITEM_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if ("subs".equals(type)) {
            for (String sku : purchases) {
                skus.add(sku);
                data.add("{\"orderId\":\"order." + sku + "\",\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku
                        + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0"
                        + ",\"purchaseToken\":\"token." + sku + "\",\"autoRenewing\":true}");
                // No signature: only the store holds the key that would sign it.
                signatures.add("");
            }
        }
        Bundle result = response(OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
