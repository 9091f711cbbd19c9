/* Stand-in for the Facebook SDK's exception: a failed Graph request or login. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
