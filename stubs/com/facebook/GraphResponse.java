/* Stand-in for the Facebook SDK's Graph response: the body, or the error of a failed request. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject body;
    private final FacebookException error;

    GraphResponse(JSONObject body, FacebookException error) {
        this.body = body;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return body;
    }

    /**
     * The SDK returns a FacebookRequestError here.
     */
    public FacebookException getError() {
        return error;
    }
}
