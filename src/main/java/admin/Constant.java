/*
 * Holds the single shared SdkInstance that builder setters write and the NPC activity reads.
 */
package admin;

public class Constant {
    public static SdkInstance sdkInstance = new SdkInstance();
}
