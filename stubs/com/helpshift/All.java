/* Stand-in for Helpshift's provider of all its parts (the help desk service can't be had here). */
package com.helpshift;

public class All {
    private static final All instance = new All();

    public static All getInstance() {
        return instance;
    }
}
