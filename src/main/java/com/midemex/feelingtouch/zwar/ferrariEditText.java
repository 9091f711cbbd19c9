/*
 * Places a native Android text field over the game's GL view, scaling design coordinates to screen
 * pixels by the ratio mScreenWidth/width or mScreenHeight/height. The constructor only stores its
 * parameters. show() builds a RelativeLayout holding an fEditText, turns the integer mode, flag
 * and return-type codes into input types and IME options, attaches listeners, adds the layout to
 * the activity and requests focus. A delayed task then places the cursor and toggles the soft
 * keyboard. Text edits, that task and clear() all lock Cocos2dxHelper.login_lock, and the first
 * two check mInput for null inside it because clear() nulls it.
 */
package com.midemex.feelingtouch.zwar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ferrariEditText {
	private int mInputModeContraints;
	private int mInputFlagConstraints;
	private boolean mIsMultiline;
	private TextWatcher mWatcher;

	private final int kEditBoxInputModeAny = 0;
	private final int kEditBoxInputModeEmailAddr = 1;
	private final int kEditBoxInputModeNumeric = 2;
	private final int kEditBoxInputModePhoneNumber = 3;
	private final int kEditBoxInputModeUrl = 4;
	private final int kEditBoxInputModeDecimal = 5;
	private final int kEditBoxInputModeSingleLine = 6;

	private final int kEditBoxInputFlagPassword = 0;
	private final int kEditBoxInputFlagSensitive = 1;
	private final int kEditBoxInputFlagInitialCapsWord = 2;
	private final int kEditBoxInputFlagInitialCapsSentence = 4;
	private final int kEditBoxInputFlagInitialCapsAllCharacters = 3;

	private final int kKeyboardReturnTypeDefault = 0;
	private final int kKeyboardReturnTypeDone = 1;
	private final int kKeyboardReturnTypeSend = 2;
	private final int kKeyboardReturnTypeSearch = 3;
	private final int kKeyboardReturnTypeGo = 4;
	private final int kKeyboardReturnTypeNext = 5;
	/**
	 * Extra height in design units, taken from the hundreds of the return type; single-line fields
	 * grow by it and sit that much lower, so their top edge stays put.
	 */
	private int fixh = 0;

	// ===========================================================
	// Fields
	// ===========================================================

	private Context mContext = null;

	public fEditText mInput = null;
	public RelativeLayout mLayout = null;
	/**
	 * Starts at 1; saveState() writes 0 when the layout is GONE and 1 otherwise.
	 */
	public int lastState = 1;

	public final int mTag;
	public String mMessage; 

	public final int mInputMode;
	private final int mInputFlag;
	private final int mReturnType;
	private final int mMaxLength;    

	private final int x;
	private final int y;
	private final int w;
	private final int h;
	private final int fontsize;
	private final int fontcolor;

	private final int verticalAlign;
	private final int horizontalAlign;
	private final int textX;
	private final int textY;


	public ferrariEditText(final Context pContext, final int tag, 
			String pMessage, final int pInputMode, final int pInputFlag, 
			final int pReturnType, final int pMaxLength,
			final int x, final int y, final int w, final int h, 
			final int fontsize, final int fontcolor, 
			final int verticalAlign, final int horizontalAlign, 
			final int textX, final int textY) {

		this.mContext = pContext;
		this.mTag = tag;
		this.mMessage = pMessage;
		this.mInputMode = pInputMode;
		this.mInputFlag = pInputFlag;
		fixh = 0;

		// values above 100 carry an extra height offset in the hundreds
		if(pReturnType>100){
			// Example: 305 gives return type 5 (Next) and fixh 3. Exactly 100 is not above 100, so
			// it stays 100 and later falls to the default IME action.
			this.mReturnType = pReturnType%100;
			fixh = pReturnType/100;
		}else{
			this.mReturnType = pReturnType;
		}
		this.mMaxLength = pMaxLength;

		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;

		this.fontsize = fontsize;
		this.fontcolor = fontcolor;

		this.verticalAlign = verticalAlign;
		this.horizontalAlign = horizontalAlign;

		this.textX = textX;
		this.textY = textY;
	}	

	public void show() {
		FrameLayout.LayoutParams framelayout_params;
		final ferrariActivity activity = (ferrariActivity) this.mContext;
		framelayout_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mIsMultiline = false;
		// Only mode Any counts as multiline; it is worked out here for the margin, and the
		// input-type switch below works it out again.
		if(mInputMode==kEditBoxInputModeAny){
			mIsMultiline = true;
		}
		if(mIsMultiline){
			// Multiplying before dividing keeps integer precision: y 200, design height 640 and
			// screen height 1280 give a margin of 400 px.
			framelayout_params.bottomMargin = y*activity.mScreenHeight/activity.height;
		}else{
			// The margin drops by fixh while the height later grows by fixh, so (y-fixh)+(h+fixh)
			// keeps the top edge at y+h, up to truncation.
			framelayout_params.bottomMargin = (y-fixh)*activity.mScreenHeight/activity.height;
		}
		framelayout_params.leftMargin = x*activity.mScreenWidth/activity.width;

		framelayout_params.gravity = Gravity.LEFT|Gravity.BOTTOM;

		this.mLayout = new RelativeLayout(this.mContext);

		this.mInput = new fEditText(this.mContext);

		// The text position is scaled the same way; the delayed focus task reads mInput.mTx and
		// mTy back to choose the cursor offset.
		this.mInput.init(mTag,textX*activity.mScreenWidth/activity.width,textY*activity.mScreenHeight/activity.height);

		// Font size scales by the width ratio only; the 1.0 forces floating-point division before
		// the result is applied in raw pixels.
		float fsize = (float)(fontsize*activity.mScreenWidth*1.0/activity.width);
		this.mInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		// Color.BLACK is opaque black (0xFF000000), so adding a 24-bit RGB value such as 0x336699
		// gives the opaque colour 0xFF336699.
		this.mInput.setTextColor(Color.BLACK+fontcolor);
		this.mInput.setBackgroundColor(Color.TRANSPARENT);
		this.mInput.getBackground().setAlpha(100);

		if(mIsMultiline){
			this.mInput.setPadding(5,0,5,0);
		}else{
			this.mInput.setPadding(5,0,5,fixh);
		}

		// Codes 0 and 1 pick top or centre; any other value means bottom, and the same holds for
		// right alignment below.
		int gravity_va;
		if (verticalAlign==0){
			gravity_va = Gravity.TOP;
		}else if (verticalAlign==1){
			gravity_va = Gravity.CENTER_VERTICAL;
		}else {
			gravity_va = Gravity.BOTTOM;
		}
		int gravity_ha;
		if (horizontalAlign==0){
			gravity_ha = Gravity.LEFT;
		}else if (horizontalAlign==1){
			gravity_ha = Gravity.CENTER_HORIZONTAL;
		}else {
			gravity_ha = Gravity.RIGHT;
		}
		this.mInput.setGravity(gravity_va |gravity_ha);

		//设置输入框
		mIsMultiline = false;
		// An unknown mode leaves mInputModeContraints as it was, which is 0 before any show()
		// call.
		switch (mInputMode) {
		case kEditBoxInputModeAny:
			mInputModeContraints = InputType.TYPE_CLASS_TEXT;
			mIsMultiline = true;
			break;
		case kEditBoxInputModeEmailAddr:
			mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case kEditBoxInputModeNumeric:
			mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;
		case kEditBoxInputModePhoneNumber:
			mInputModeContraints = InputType.TYPE_CLASS_PHONE;
			break;
		case kEditBoxInputModeUrl:
			mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			break;
		case kEditBoxInputModeDecimal:
			mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			break;
		case kEditBoxInputModeSingleLine:
			mInputModeContraints = InputType.TYPE_CLASS_TEXT;
			break;
		default:
			break;
		}

		// Email mode sets only its input type and skips both the single-line choice and the flag
		// mapping.
		if(this.mInputMode == kEditBoxInputModeEmailAddr) {
			this.mInput.setInputType(mInputModeContraints);
		} else {
			if(this.mIsMultiline) {
				this.mInput.setSingleLine(false);
				mInputModeContraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
				mInputModeContraints |= InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE;

				this.mInput.setLineSpacing(activity.mLinespc,1.0f);
				this.mInput.setHorizontallyScrolling(false);


			} else {
				this.mInput.setSingleLine(true);
			}
			// This call uses whatever mInputFlagConstraints held before the switch below (0 at
			// first); the call after the switch applies the new flag.
			this.mInput.setInputType(mInputModeContraints | mInputFlagConstraints);

			// Flag 0 means password and adds TYPE_CLASS_TEXT itself. An unmatched flag keeps the
			// previous value.
			switch (mInputFlag) {
			case kEditBoxInputFlagPassword:
				mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
				break;
			case kEditBoxInputFlagInitialCapsWord:
				mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
				break;
			case kEditBoxInputFlagInitialCapsSentence:
				mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
				break;
			case kEditBoxInputFlagInitialCapsAllCharacters:
				mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
				break;
			case kEditBoxInputFlagSensitive:
				mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
				break;
			}
			this.mInput.setInputType(mInputModeContraints | mInputFlagConstraints);
		}

		//设置回车模式
		int oldImeOptions = this.mInput.getImeOptions();
		// mReturnType is the code with the hundreds removed, so only 0–5 reach a named action.
		switch (mReturnType) {
		case kKeyboardReturnTypeDefault:
			this.mInput.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_NONE);
			break;
		case kKeyboardReturnTypeDone:
			this.mInput.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_DONE);
			break;
		case kKeyboardReturnTypeSend:
			this.mInput.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_SEND);
			break;
		case kKeyboardReturnTypeSearch:
			this.mInput.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_SEARCH);
			break;
		case kKeyboardReturnTypeGo:
			this.mInput.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_GO);
			break;
		case kKeyboardReturnTypeNext:
			this.mInput.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_NEXT);
			break;
		default:
			//默认不动
			this.mInput.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_NONE);
			break;
		}
		oldImeOptions = this.mInput.getImeOptions();
		// NO_EXTRACT_UI keeps the IME from replacing the screen with its full-screen edit box in
		// landscape, so the field stays visible over the game.
		this.mInput.setImeOptions(oldImeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		//设置最大长度
		if (mMaxLength > 0){
			// The length filter replaces any existing filters, and it is only set for a positive
			// maximum.
			this.mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLength) });
		}

		this.mInput.addTextChangedListener(mWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				synchronized (Cocos2dxHelper.login_lock)
				{
					if ((s != null) && (ferrariEditText.this.mInput != null)) {
						String str = s.toString();
						ferrariActivity activity = (ferrariActivity) mContext;
						int lines = ferrariEditText.this.mInput.getLineCount();
						// drop the last typed character once the line limit is exceeded
						if (lines > activity.mLines) {
							int cs =  ferrariEditText.this.mInput.getSelectionStart();
							int ce =  ferrariEditText.this.mInput.getSelectionEnd();
							// With a collapsed caret strictly inside the text, the character
							// before the caret is removed: in "abcX|de" cs is 4 and 'X' goes.
							// Otherwise the last character is cut. setText fires this listener
							// again, so cutting repeats while the line count is still too high.
							if (cs == ce && cs < str.length() && cs >= 1) {
								str = str.substring(0, cs-1) + str.substring(cs);
							} else {
								str = str.substring(0, s.length()-1);
							}
							ferrariEditText.this.mInput.setText(str);
							// The caret is then moved to the end of the text, even when the cut
							// was in the middle.
							ferrariEditText.this.mInput.setSelection(ferrariEditText.this.mInput.getText().length());
						}
					}
				}
				if (ferrariEditText.this.mInputMode == kEditBoxInputModeEmailAddr) {
				}
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
			}
		});

		this.mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ischange = false;
				// On a single-line field an Enter key-down is consumed, and it moves on to the
				// next input only when the action is NEXT.
				if(!ferrariEditText.this.mIsMultiline && event!=null&&event.getAction() == KeyEvent.ACTION_DOWN&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						Cocos2dxHelper.nextInput(ferrariEditText.this.mTag);
					}
					ischange = true;
				}else if(!ferrariEditText.this.mIsMultiline && event==null &&actionId == EditorInfo.IME_ACTION_NEXT){
					Cocos2dxHelper.nextInput(ferrariEditText.this.mTag);
					ischange = true;
				}
				return ischange;
			}
		});

		this.mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(hasFocus){
					Log.i("focus:","true");
				}else{
					Log.i("focus:","false");
					// Losing focus hands focus back to the GL surface view so game input resumes.
					ferrariActivity activity = (ferrariActivity) mContext;
					activity.mGLSurfaceView.requestFocus();
				}
			}
		});

		this.mLayout.addView(this.mInput);
		// Layout params exist only after addView gives the child default RelativeLayout params, so
		// the size must be set after adding.
		this.mInput.getLayoutParams().width = w*activity.mScreenWidth/activity.width;
		if(this.mIsMultiline){
			this.mInput.getLayoutParams().height = h*activity.mScreenHeight/activity.height;
		}else{
			this.mInput.getLayoutParams().height = (h+fixh)*activity.mScreenHeight/activity.height; 
		}

		activity.addContentView(this.mLayout, framelayout_params); 

		this.mInput.setFocusable(true);

		//设置显示文本
		if (mMessage.length() > 0){
			this.mInput.setText(this.mMessage);
		}

		// The cursor stays hidden until the delayed focus task shows it.
		this.mInput.setCursorVisible(false);

		this.mInput.requestFocus();
		this.onFocusChange(this.mInput.isFocused());
	}

	public void onShow(String pMessage) { 

	}

	private void onFocusChange(final boolean hasFocus) {
		// The 100 ms delay lets layout finish before the offset is computed. The task returns
		// early if the activity's current editor or this field's input was cleared meanwhile.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ferrariActivity activity = (ferrariActivity) Cocos2dxHelper.getActivity();
				if (activity.mferrariEditText == null){
					return;
				}
				if (activity.mferrariEditText.mInput == null){
					return;
				}
				if (ferrariEditText.this.mInput==null){
					return;
				}

				synchronized (Cocos2dxHelper.login_lock)
				{
					InputMethodManager imm = (InputMethodManager)ferrariEditText.this.mInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (hasFocus) {
						CharSequence text = ferrariEditText.this.mInput.getText();
						if (text.length() > 0)
						{
							final int offset = ferrariEditText.this.mInput.getOffset(ferrariEditText.this.mInput.mTx, ferrariEditText.this.mInput.mTy);
							Selection.setSelection((Spannable) text, offset);
						}

						ferrariEditText.this.mInput.setCursorVisible(true);
						// toggleSoftInput flips the keyboard state, so a hidden keyboard is shown.
						imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
					} else {
						imm.hideSoftInputFromWindow(ferrariEditText.this.mInput.getWindowToken(), 0);
					}
				}
			}
		}, 100);
	}

	/**
	 * Rounds dp times display density: 10 dp at density 2.0 gives 20 px.
	 */
	private int convertDipsToPixels(final float pDIPs) {
		final float scale = this.mContext.getResources().getDisplayMetrics().density;
		return Math.round(pDIPs * scale);
	}

	public void setVisable(int show){
		// 0 hides the layout and frees its space; any other value shows it.
		if (show == 0){
			this.mLayout.setVisibility(View.GONE);
		}else{
			this.mLayout.setVisibility(View.VISIBLE);
		}
	}

	public void saveState(){
		if( this.mLayout.getVisibility() == View.GONE){
			this.lastState = 0;
		}else{
			this.lastState = 1;
		}
	}

	/**
	 * Margins are scaled as in show() but without the fixh offset, and only the layout wrapper is
	 * moved.
	 */
	public void setPosition(int fx,int fy){
		ferrariActivity activity = (ferrariActivity) this.mContext;
		FrameLayout.LayoutParams framelayout_params;
		framelayout_params = new FrameLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		framelayout_params.bottomMargin = fy*activity.mScreenHeight/activity.height;
		framelayout_params.leftMargin = fx*activity.mScreenWidth/activity.width;
		framelayout_params.gravity = Gravity.LEFT|Gravity.BOTTOM;
		this.mLayout.setLayoutParams( framelayout_params );
	}

	/**
	 * After this call mLayout and mInput are null; the null check makes a second call do nothing.
	 */
	public void clear(){
		if (this.mInput != null){
			ferrariActivity activity = (ferrariActivity) this.mContext;

			FrameLayout frame = (FrameLayout)activity.getWindow().getDecorView().findViewById(android.R.id.content);
			frame.removeView(this.mLayout);
			this.mLayout = null;
			// The watcher is detached and mInput nulled under the same lock that onTextChanged and
			// the focus task take.
			synchronized (Cocos2dxHelper.login_lock) {
				this.mInput.removeTextChangedListener(mWatcher);
				this.mInput.clearComposingText();
				this.mInput=null;
			}
			activity.mGLSurfaceView.requestFocus();
			Log.i("clear:","true");
		}
	}

	/**
	 * Hides the keyboard through the field's window token, and does nothing once clear() has run.
	 */
	public void closeIme(){
		if (this.mInput != null){
			ferrariActivity activity = (ferrariActivity) this.mContext;
			InputMethodManager imm = (InputMethodManager)activity.mGLSurfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.mInput.getWindowToken(), 0);
		}
	}
}
