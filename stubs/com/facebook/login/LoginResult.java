/* Stand-in for the Facebook SDK's login result; the stand-in login never succeeds. */
package com.facebook.login;

public class LoginResult {
}
