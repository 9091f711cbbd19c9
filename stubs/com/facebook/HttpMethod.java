/* Stand-in for the Facebook SDK's HTTP methods; the Graph stand-in does GETs only. */
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET; the SDK also has POST and DELETE.
     */
    GET
}
