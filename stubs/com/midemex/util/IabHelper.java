/*
 * Stand-in for Google Play in-app billing: the billing helper and the store behind it, as one.
 * The store answers unpaid: it lists no products until a test's own call adds them
 * (addProduct), and refuses every purchase unless a test's own call lets the next one through
 * (allowNextPurchase). What is bought is owned until it is consumed.
 */
package com.midemex.util;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private static final Map<String, String> storePrices = new ConcurrentHashMap<String, String>();
    private static final Map<String, Purchase> owned = new ConcurrentHashMap<String, Purchase>();
    private static boolean nextPurchaseAllowed = false;

    /** Pending purchases by signature: "item" -> Purchase, "value" -> String. */
    public HashMap<String, HashMap<String, Object>> mPays = new HashMap<String, HashMap<String, Object>>();
    private boolean disposed = false;

    public IabHelper(Context context) {
    }

    public static void addProduct(String sku, String price) {
        storePrices.put(sku, price);
    }

    public static void allowNextPurchase() {
        nextPurchaseAllowed = true;
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Setup reports success at once, on the caller's thread, with no billing service bound, while
     * Google's helper binds to the Play billing service and reports only when connected.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public ArrayList<String> querySkuDetails(List<String> skus) throws RemoteException {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skus) {
            String price = storePrices.get(sku);
            if (price != null) {
                details.add(json("productId", sku, "price", price, "type", "inapp"));
            }
        }
        return details;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        Log.i("IabHelper", "launchPurchaseFlow " + sku + " " + extraData);
        if (!nextPurchaseAllowed || !storePrices.containsKey(sku)) {
            listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
            return;
        }
        nextPurchaseAllowed = false;
        String orderId = UUID.randomUUID().toString();
        Purchase purchase = new Purchase(sku, json("orderId", orderId, "productId", sku,
                "developerPayload", extraData), UUID.randomUUID().toString());
        owned.put(sku, purchase);
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
    }

    /**
     * The listener is called at once on the caller's thread, while Google's helper queries on a
     * background thread; after dispose this stub answers with result 6, where Google's helper
     * throws IllegalStateException.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        if (disposed) {
            listener.onQueryInventoryFinished(new IabResult(6, "IabHelper was disposed of"), null);
            return;
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."),
                new Inventory(new HashMap<String, Purchase>(owned)));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (owned.remove(purchase.getSku(), purchase)) {
            listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(8, "Item not owned: " + purchase.getSku()));
        }
    }

    public void dispose() {
        disposed = true;
    }

    private static String json(String... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                o.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o.toString();
    }
}
