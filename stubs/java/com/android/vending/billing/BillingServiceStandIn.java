package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the store's billing service, bound by the start for the game's billing intent. It
 * lists the requested products that it has prices for, and answers every purchase unpaid: it gives
 * no buy intent and owns no purchase, so nothing is ever granted through it.
 */
public class BillingServiceStandIn extends IInAppBillingService.Stub {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Product id -> display price, as the store lists them. */
    public final Map<String, String> prices = new HashMap<String, String>();

    /** Product ids asked for through getBuyIntent, in order. */
    public final ArrayList<String> buyRequests = new ArrayList<String>();

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\"" + prices.get(sku) + "\"}");
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        buyRequests.add(sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }
}
