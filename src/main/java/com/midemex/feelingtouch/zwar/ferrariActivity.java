/*
 * Builds the game screen and lays a loading overlay over the engine's frame; Lua later fills that
 * overlay with tips, a progress bar, a version line, a text panel and clickable rows, then shrinks
 * or removes it. The public methods are what the engine's handler messages end up calling: the
 * edit box, dialogs, the waiting spinner, links, clipboard, feedback mail, help desk, analytics,
 * sign-in, scores and payment. Answers go back to Lua through Cocos2dxLuaJavaBridge under an
 * integer function id. Each call carries that id, except payment, where initPay stores it for
 * backPay. onResume and onPause keep inground current, and ferrariAlarm reads it.
 */
package com.midemex.feelingtouch.zwar;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import admin.SdkImplBuilder;

import com.amazonaws.androidtest.MessageReceivingService;
import com.evdalin.platform.FaceBookSDK;
import com.evdalin.platform.pay;
import com.google.android.gms.games.PlayGames;
import com.midemex.util.MailUtil;

import java.util.ArrayList;

import ly.count.android.sdk.Countly;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The game's activity: the engine's frame, with the edit box, dialogs, waiting overlay and loading
 * screen laid over it, and the platform services that the Lua scripts reach through mHandler.
 */
public class ferrariActivity extends Cocos2dxActivity {
	/**
	 * Physical pixel size, read once in onCreate. It sets the width of mTingji in createLoading
	 * and the quarter size in small_mGLSurfaceView.
	 */
	public int mScreenWidth;
	public int mScreenHeight;
	// the game's design size, which edit box positions and sizes are given in
	public int width = 960;
	public int height = 640;
	public float mLinespc = 0;
	public int mLines = 4;
	/**
	 * The box being edited, or null. nextInput drops it after handing its text to the engine.
	 */
	public ferrariEditText mferrariEditText = null;
	public int imeState = 0;
	public int mCurEditText = 0;
	// 1 while the game is in front
	public int inground = 0;
	// the loading screen's list panel
	public RelativeLayout mRelativeLayout = null;

	/**
	 * Static, so the static setters can store a Lua function id without an activity instance. The
	 * instance getters read the same value, so it is shared by every instance.
	 */
	private static int mCallBackTag = 0;
	private static int mCallBackTagPrivacy = 0;
	/**
	 * Lua function id that backPay answers; it stays 0 until initPay runs, and a later initPay
	 * replaces it.
	 */
	private int mPayLua = 0;

	/**
	 * Null whenever no spinner is on screen; onShowWaiting relies on this to remove the old one
	 * first.
	 */
	private FrameLayout mWaiting = null;
	/**
	 * The whole loading overlay. resume_mGLSurfaceView only hides it, while removeLoading detaches
	 * it from mFrameLayout.
	 */
	private FrameLayout mLoading;
	private LinearLayout mLoadingBarPanel;
	private ProgressBar mLoadingBar;
	private TextView mTips1;
	private TextView mTips2;
	private TextView mVersionTips;
	/**
	 * White padded text, centred, two thirds of the screen wide, and GONE until
	 * onShowTingjiGonggao.
	 */
	private TextView mTingji;
	/**
	 * Vertical column of rows added by addListViewItem, centred inside mRelativeLayout.
	 */
	private LinearLayout mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// Must follow the screen-size reads above, because createLoading sizes mTingji from
		// mScreenWidth.
		createLoading();
		FaceBookSDK.init(getString(R.string.facebook_app_id));
		// Started on every create; the service itself decides what to do with a repeat start.
		startService(new Intent(this, MessageReceivingService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ferrariAlarm skips its notification while this is 1; onPause sets it back to 0.
		inground = 1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		inground = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FaceBookSDK.onActivityResult(requestCode, resultCode, data);
	}

	// ===========================================================
	// Edit box
	// ===========================================================

	public void nextInput(int tag) {
		// Acts only when the open box carries this tag, so a stale tag does nothing. The text is
		// returned with next set to true, then the box is cleared and the reference dropped, which
		// makes a second call with the same tag a no-op.
		if (mferrariEditText != null && mferrariEditText.mTag == tag) {
			mferrariEditText.mInput.returnString(true);
			mferrariEditText.clear();
			mferrariEditText = null;
		}
	}

	// ===========================================================
	// Dialogs
	// ===========================================================

	public void onShowMessageBox(String title, String message, final int code, final int lua) {
		// Not cancelable, so Back cannot close the dialog without Lua hearing the code through OK.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua, String.valueOf(code));
					}
				}).show();
	}

	/**
	 * OK opens the URL before answering "1"; Cancel answers "0". Like onShowMessageBox, back
	 * cannot dismiss it.
	 */
	public void onShowUrlBox(String title, String message, final String url, String okText, String cancelText, final int lua) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showUrl(url);
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua, "1");
					}
				})
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua, "0");
					}
				}).show();
	}

	// A spinner over the game; with a mask it also dims the game and takes its touches.
	public void onShowWaiting(int show, int mask) {
		// The previous overlay is always removed first, so repeated calls never stack spinners,
		// and show == 0 just removes it.
		if (mWaiting != null) {
			mFrameLayout.removeView(mWaiting);
			mWaiting = null;
		}
		if (show == 0) {
			return;
		}
		mWaiting = new FrameLayout(this);
		if (mask != 0) {
			// Half-transparent black. Being clickable, the layout consumes touches so the game
			// below gets none; without a mask the layout is not clickable and touches pass
			// through.
			mWaiting.setBackgroundColor(0x80000000);
			mWaiting.setClickable(true);
		}
		mWaiting.addView(new ProgressBar(this), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mFrameLayout.addView(mWaiting, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// ===========================================================
	// Loading screen
	// ===========================================================

	private void createLoading() {
		// Children, back to front: the bar panel at the bottom, the version line at the top,
		// mTingji centred and the full-screen list panel. All start GONE, so the overlay is empty
		// until Lua shows a part.
		mLoading = new FrameLayout(this);

		mLoadingBarPanel = new LinearLayout(this);
		mLoadingBarPanel.setOrientation(LinearLayout.VERTICAL);
		mLoadingBarPanel.setVisibility(View.GONE);
		mTips1 = new TextView(this);
		mTips2 = new TextView(this);
		mLoadingBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		// With a maximum of 100, setLoadingBarPercent can pass percentages straight through;
		// ProgressBar clamps values outside 0..100.
		mLoadingBar.setMax(100);
		mLoadingBarPanel.addView(mTips1);
		mLoadingBarPanel.addView(mTips2);
		mLoadingBarPanel.addView(mLoadingBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mLoading.addView(mLoadingBarPanel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		mVersionTips = new TextView(this);
		mVersionTips.setVisibility(View.GONE);
		mLoading.addView(mVersionTips, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

		mTingji = new TextView(this);
		mTingji.setBackgroundColor(Color.WHITE);
		mTingji.setPadding(20, 20, 20, 20);
		mTingji.setVisibility(View.GONE);
		// Width is two thirds of the screen, for example 1920 px wide gives 1280 px.
		mLoading.addView(mTingji, new FrameLayout.LayoutParams(mScreenWidth * 2 / 3, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		mRelativeLayout = new RelativeLayout(this);
		mRelativeLayout.setVisibility(View.GONE);
		mListView = new LinearLayout(this);
		mListView.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		listParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRelativeLayout.addView(mListView, listParams);
		mLoading.addView(mRelativeLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Added last, so it is drawn above the views the frame already holds.
		mFrameLayout.addView(mLoading, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void onShowLoadingBar(int show) {
		// Any non-zero value shows the panel.
		mLoadingBarPanel.setVisibility(show == 0 ? View.GONE : View.VISIBLE);
	}

	public void setLoadingBarTips(String text, int line) {
		(line == 1 ? mTips1 : mTips2).setText(text);
	}

	public void setLoadingBarTipsColor(int rgb) {
		// Color.BLACK is 0xFF000000, so adding 0xRRGGBB gives an opaque colour: 0x00FF00 becomes
		// 0xFF00FF00. rgb must stay within 0..0xFFFFFF, or it carries into the alpha byte.
		mTips1.setTextColor(Color.BLACK + rgb);
		mTips2.setTextColor(Color.BLACK + rgb);
	}

	public void setLoadingBarPercent(int percent) {
		mLoadingBar.setProgress(percent);
	}

	public void showVersionTips(String text) {
		mVersionTips.setText(text);
		mVersionTips.setVisibility(View.VISIBLE);
	}

	public void onShowTingjiGonggao() {
		mTingji.setVisibility(View.VISIBLE);
	}

	public void setTextForTingji(String text, String rgb) {
		// rgb is "R~G~B" in decimal, for example "255~0~0" for red. Fewer than three parts throws
		// ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException, but the
		// text is already set by then.
		String[] c = rgb.split("~");
		mTingji.setText(text);
		mTingji.setTextColor(Color.rgb(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2])));
	}

	public void addListViewItem(final int type, String tip) {
		TextView row = new TextView(this);
		row.setText(tip);
		row.setPadding(20, 20, 20, 20);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The click is not handled here. It posts the row's type as arg1 to mHandler,
				// which deals with it as HANDLER_LOADINGSCEEN_DEAL_CALLBACK.
				mHandler.sendMessage(mHandler.obtainMessage(Cocos2dxHandler.HANDLER_LOADINGSCEEN_DEAL_CALLBACK, type, 0));
			}
		});
		mListView.addView(row);
	}

	public static void setCallBackTag(int lua) {
		mCallBackTag = lua;
	}

	public static void setCallBackTagPrivacy(int lua) {
		mCallBackTagPrivacy = lua;
	}

	public int getCallBackTag() {
		return mCallBackTag;
	}

	public int getCallBackTagPrivacy() {
		return mCallBackTagPrivacy;
	}

	public void small_mGLSurfaceView() {
		// Quarter size pinned to the top right, for example 1920x1080 becomes 480x270; the loading
		// overlay stays as it is.
		mGLSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(mScreenWidth / 4, mScreenHeight / 4, Gravity.TOP | Gravity.RIGHT));
	}

	public void resume_mGLSurfaceView() {
		// Restores full size and hides the overlay, but keeps it attached, so the loading views
		// can still be shown again.
		mGLSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mLoading.setVisibility(View.GONE);
	}

	public void removeLoading() {
		// After this, mRelativeLayout reads null, while the other loading fields still point at
		// the detached views, so their setters change nothing on screen.
		mFrameLayout.removeView(mLoading);
		mRelativeLayout = null;
	}

	// ===========================================================
	// Platform
	// ===========================================================

	public void showUrl(String url) {
		// ACTION_VIEW on the parsed URI; startActivity throws ActivityNotFoundException when
		// nothing handles the scheme.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void setClipBoard(String text) {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	// Opens this game's page in the store, where the player can rate it.
	public void showGooleStars(int stars) {
		showUrl("market://details?id=" + getPackageName());
	}

	public void showFeedBack(int serverId, int uid, String name) {
		// SendTo reads these static fields; PlatformTest expects them in the mail body as server,
		// user name and user id. They are set before the call, and the last caller's values win.
		MailUtil.iServer_id = serverId;
		MailUtil.iUid = uid;
		MailUtil.sName = name;
		MailUtil.SendTo();
	}

	// type 1 opens the help desk's feedback page, any other its index page.
	public void showHelpShift(int type, String uid) {
		// PlatformTest expects a uid containing a slash to be refused with an
		// IllegalArgumentException before the help desk page opens.
		SdkImplBuilder builder = new SdkImplBuilder();
		builder.setGameKey(getPackageName());
		builder.setUserID(uid);
		builder.setModID(type == 1 ? "feedback_in" : "index");
		builder.startActivity(this);
	}

	public void CountlyLaunch() {
		Countly.sharedInstance().onStart(this);
	}

	// ===========================================================
	// Accounts and payment
	// ===========================================================

	public void loginFaceBook(int lua) {
		FaceBookSDK.fblogin(lua);
	}

	// Answers Lua with the player's name, or "" when nobody can sign in.
	public void loginGooglePlay(int lua) {
		// PlatformTest expects "" with no Google account on the device and the account name once
		// there is one.
		String name = PlayGames.signIn(this);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua, name == null ? "" : name);
	}

	public void submitScore(int score) {
		PlayGames.submitScore(score);
	}

	public void unlockAchievement(String id) {
		PlayGames.unlockAchievement(id);
	}

	// Unlocks ids, then shows the achievements (type 0) or the leaderboard.
	public void showGPGames(int type, ArrayList<String> ids) {
		// Every id is unlocked before the screen opens. An empty list just opens it, and any type
		// other than 0 opens the leaderboard.
		for (String id : ids) {
			unlockAchievement(id);
		}
		startActivity(type == 0 ? PlayGames.getAchievementsIntent() : PlayGames.getLeaderboardIntent());
	}

	public void initPay(int lua, String items) {
		mPayLua = lua;
		pay.payInit(items);
	}

	public void buyItem(String sku, String golds) {
		pay.buyItem(sku, golds);
	}

	public void backPay(String orderId) {
		// Answers the function stored by initPay, or id 0 if initPay never ran.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mPayLua, orderId);
	}
}
