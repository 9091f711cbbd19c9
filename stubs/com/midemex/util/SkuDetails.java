/* Part of the in-app billing stand-in (see IabHelper): a product as the store lists it. */
package com.midemex.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String itemType, String json) throws JSONException {
        // itemType is ignored here; the real one keeps it for getType.
        JSONObject o = new JSONObject(json);
        sku = o.getString("productId");
        price = o.getString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
