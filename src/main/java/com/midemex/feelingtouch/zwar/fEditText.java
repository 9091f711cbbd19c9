package com.midemex.feelingtouch.zwar;

import android.content.Context;
import android.widget.EditText;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The text field of a ferrariEditText; mTx and mTy are the scaled text anchor where the caret goes.
 */
public class fEditText extends EditText {
	/**
	 * Sent to the engine with the text in returnString, so it has to match the tag the engine gave
	 * this box.
	 */
	public int mTag;
	public int mTx;
	public int mTy;

	public fEditText(Context context) {
		super(context);
	}

	public void init(int tag, int tx, int ty) {
		mTag = tag;
		mTx = tx;
		mTy = ty;
	}

	// Text offset under the point, 0 before the text is laid out.
	public int getOffset(int x, int y) {
		// getOffsetForPosition gives -1 while there is no layout yet, so the clamp turns that into
		// offset 0.
		return Math.max(0, getOffsetForPosition(x, y));
	}

	// Hands the text to the engine; next asks it for the box after this one.
	public void returnString(boolean next) {
		Cocos2dxHelper.setEditTextResult(mTag, getText().toString(), next);
	}

	/**
	 * A plain return, which never asks the engine for another box.
	 */
	public void onReturnString() {
		returnString(false);
	}
}
