/*
 * Stand-in for the cocos2d-x engine's helper: it keeps the running activity and posts the engine's
 * requests to its handler; what an edit box hands to the engine is logged under this class's name.
 */
package org.cocos2dx.lib;

import android.os.Message;
import android.util.Log;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Cocos2dxHelper {
	public static final Object login_lock = new Object();
	private static Cocos2dxActivity sActivity;

	public static void init(Cocos2dxActivity activity) {
		// Only keeps the activity; the engine's init also sets up its assets and native state.
		sActivity = activity;
	}

	public static Cocos2dxActivity getActivity() {
		return sActivity;
	}

	public static void nextInput(int tag) {
		post(Cocos2dxHandler.HANDLER_INPUT_NEXT, tag);
	}

	public static void CountlyLaunch() {
		post(Cocos2dxHandler.HANDLER_COUNTLY_LAUNCH, null);
	}

	private static void post(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		sActivity.mHandler.sendMessage(msg);
	}

	/** An edit box hands its text to the engine; next asks for the box after it. */
	public static void setEditTextResult(int tag, String text, boolean next) {
		Log.i("Cocos2dxHelper", tag + ":" + text + ":" + next);
	}

	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
