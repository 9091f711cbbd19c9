/* Part of the in-app billing stand-in (see IabHelper): one purchase as the store records it. */
package com.midemex.util;

public class Purchase {
    private final String sku;
    private final String originalJson;
    private final String signature;

    Purchase(String sku, String originalJson, String signature) {
        this.sku = sku;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String toString() {
        return "Purchase:" + originalJson;
    }
}
