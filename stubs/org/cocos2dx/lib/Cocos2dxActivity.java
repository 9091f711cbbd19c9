/*
 * Stand-in for the cocos2d-x engine's activity: it hosts the game's frame and GL view, but no
 * native engine or Lua VM runs behind them.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	public Cocos2dxHandler mHandler;
	public FrameLayout mFrameLayout;
	public Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike the engine's activity, no native library is loaded and no renderer is set.
		Cocos2dxHelper.init(this);
		mHandler = new Cocos2dxHandler(this);
		mFrameLayout = new FrameLayout(this);
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		mGLSurfaceView.setFocusable(true);
		mGLSurfaceView.setFocusableInTouchMode(true);
		mFrameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mFrameLayout);
	}
}
