/*
 * Turns messages posted by game code into UI, text input, login, loading-screen, analytics,
 * game-service and billing actions on the game activity, running on the thread this handler is
 * bound to. msg.what picks a case. Payloads come in msg.obj as strings, lists, maps or typed
 * objects, and in arg1 and arg2 as integers; each case assumes the shape its sender used. The
 * activity is held weakly and cast to ferrariActivity on every message, and some cases check it
 * for null while others use it directly. Edit-box state lives on the activity: showEditBoxDialog
 * replaces mferrariEditText, and the position, visibility and set-text cases act only when the
 * message's tag matches that box.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.midemex.feelingtouch.zwar.ferrariActivity;
import com.midemex.feelingtouch.zwar.ferrariEditText;
import com.midemex.util.Purchase;
import com.evdalin.platform.FaceBookSDK;
import com.evdalin.platform.pay;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class Cocos2dxHandler extends Handler {
   
	/**
	 * Codes are only compared in handleMessage, so each value must stay unique, since duplicate
	 * case labels would not compile. The values are grouped but not contiguous.
	 */
	public static final int HANDLER_SHOW_DIALOG = 1;
	public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;
	public static final int HANDLER_CLEAR_INPUT = 3;
	public static final int HANDLER_CLOSE_IME = 4;
	public static final int HANDLER_INPUT_POSITION = 5;
	public static final int HANDLER_INPUT_VISABLE = 6;
	public static final int HANDLER_LOGIN_FACEBOOK = 7;
	public static final int HANDLER_LOGOUT_FACEBOOK = 8;
	public static final int HANDLER_GETIMAGE_FACEBOOK = 9;
	public static final int HANDLER_EDITBOX_SET_TEXT = 21;//显示什么文字在输入框
	public static final int HANDLER_CLEAR_EDITBOX_TAG = 22;
	public static final int HANDLER_INPUTS_STATE = 23;//输入框状态
	public static final int HANDLER_SHOW_WAITING = 24;//显示等待
	public static final int HANDLER_LOGIN_GOOGLE = 25;//谷歌登陆
	public static final int HANDLER_SHOW_MESSAGE = 26;//弹出文字显示
	public static final int HANDLER_SHOW_LOADINGBAR = 27;//显示loadingbar
	public static final int HANDLER_LOADINGBAR_TIPS = 28;
	public static final int HANDLER_LOADINGBAR_TIPS_COLOR = 29;
	public static final int HANDLER_LOADINGBAR_PERCENT = 30;//loadingbar进度
	public static final int HANDLER_CLEAR_INPUT_TEXT = 31;//刷新输入框
	public static final int HANDLER_PAY_GOOGLE_BUYITEMS = 201;//购买商品
	public static final int HANDLER_PAY_OK = 202;//购买成功
	public static final int HANDLER_GOOGLE_STARS = 203;
	public static final int HANDLER_COUNTLY_LAUNCH = 209;//统计安装
	public static final int HANDLER_GOOGLE_OPENURL = 210;//显示URL或商店
	public static final int HANDLER_FACEBOOK_SLOGIN = 211;//facebook代替登陆
	public static final int HANDLER_FACEBOOK_FRIENDS = 212;//facebook好友
	public static final int HANDLER_FACEBOOK_LINKS = 213;
	public static final int HANDLER_GOOGLE_CONSUMITEMS = 204;//消耗品
	public static final int HANDLER_PAY_GOOGLE_QUERY = 205;//查询商品
	/**
	 * Posted by pay's inventory listener after owned purchases are recorded.
	 */
	public static final int HANDLER_GOOGLE_QUERYOK = 206;//查询商品成功
	public static final int HANDLER_SHOW_FEEDBACK = 207;//反馈
	public static final int HANDLER_PAY_GOOGLE_INIT = 208;//支付初始化
	public static final int HANDLER_CLEAR_LOADINGVIEW = 215;
	public static final int HANDLER_SHOW_URL_DIALOG = 216;
	public static final int HANDLER_HELPSHIFT_SHOW = 217;//显示HelpShift服务与帮助
	public static final int HANDLER_LOADINGSCEEN_SHOW_GPG = 219;//显示GooglePlayGames成就
	public static final int HANDLER_GOOGLEPLAY_SHOWAH = 220;//显示GooglePlay成就
	public static final int HANDLER_GOOGLEPLAY_SHOWRANK = 221;//显示GooglePlay排行榜
	public static final int HANDLER_GOOGLEPLAY_WRITERANK = 222;//写入分数
	public static final int HANDLER_GOOGLEPLAY_WRITEAH = 223;//解锁成就
	public static final int HANDLER_CLIPBOARD_SET = 214;//设置剪切板
	public static final int HANDLER_LOADINGSCEEN_CLOSE = 51;
	public static final int HANDLER_LOADINGSCEEN_SHOW_LISTVIEW = 52;//显示ListView
	public static final int HANDLER_LOADINGSCEEN_ADD_LISTVIEW = 53;//新增listView成员
	public static final int HANDLER_LOADINGSCEEN_DEAL_CALLBACK = 55;
	public static final int HANDLER_SMALL_GLSURFACEVIEW = 56;//显示小3D
	public static final int HANDLER_INPUT_NEXT = 57;//下一个输入框
	public static final int HANDLER_LOADINGBAR_TIPS2 = 58;//提示文字2
	public static final int HANDLER_SHOW_VERSION_TIPS = 59;//显示版本跟新提示
	public static final int HANDLER_SHOW_WEIHU_SYSTEM = 60;//显示维护公告
	public static final int HANDLER_SHOW_WEIHU_SYSTEM_Text = 61;//显示维护公告的文字
	public static final int HANDLER_LOADINGSCEEN_PRIVACY_CALLBACK = 62;
	   
	/**
	 * Kept weak so the handler does not hold a finished activity alive; get() then returns null.
	 */
	private WeakReference<Cocos2dxActivity> mActivity;
   
    public Cocos2dxHandler(Cocos2dxActivity activity) {
            mActivity = new WeakReference<Cocos2dxActivity>(activity);
    }

    /**
     * The cast below needs the activity passed to the constructor to be a ferrariActivity; any
     * other subclass throws ClassCastException on the first message.
     */
    @SuppressLint("NewApi")
	@Override
    public void handleMessage(Message msg) {
            final ferrariActivity theActivity = (ferrariActivity)mActivity.get();

            switch (msg.what) {
               case HANDLER_SHOW_DIALOG:
                   showDialog(msg);
                    break;
               case HANDLER_SHOW_EDITBOX_DIALOG:
                   showEditBoxDialog(msg);
                    break;
               // Calls onReturnString on the input, closes the keyboard and drops the edit box. It
               // then restores immersive full screen and focus on the window. It stops quietly if
               // the activity, the box or its input is null.
               case HANDLER_CLEAR_INPUT:
            	   // 清除输入对象
            	   if (theActivity == null || theActivity.mferrariEditText == null || theActivity.mferrariEditText.mInput == null )break;
            	   theActivity.mferrariEditText.mInput.onReturnString();
            	   theActivity.mferrariEditText.closeIme();
            	   theActivity.mferrariEditText.clear();
            	   theActivity.mferrariEditText = null;
            	   theActivity.imeState = 0;
            	   //清除输入框后 刷新一下Ime界面
            	   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && theActivity != null) {
	   	   				final View decorView = theActivity.getWindow().getDecorView();
	   					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
	   	   												View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
	   	   												View.SYSTEM_UI_FLAG_FULLSCREEN |
	   	   												View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
	   	   												View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
	   	   												View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
	   					decorView.requestFocus();
               	}
            	   // Lets the GL surface take focus again now that no edit box is active.
            	   theActivity.mGLSurfaceView.setFocusable(true);
            	   
            	   break;
               // Unlike HANDLER_CLEAR_INPUT, this keeps the edit box object and only closes the
               // keyboard, moving focus to the GL view.
               case HANDLER_CLOSE_IME:
            	   //关闭虚拟键盘
            	   if (theActivity.mferrariEditText != null){
            		   theActivity.mferrariEditText.closeIme();
	            	   theActivity.mGLSurfaceView.requestFocus();
            	   }
            	   break;
               case HANDLER_INPUT_POSITION:
	            	   //设置输入框位置
            		   if (theActivity.mferrariEditText != null){
	        		   		// Expects a list [tag, x, y]; a message meant for a box that has since
	        		   		// been replaced fails the tag check and is ignored.
	        		   		ArrayList<Integer> param = (ArrayList<Integer>) msg.obj;
	        		   		int tag = param.get(0);
	        		   		if (theActivity.mferrariEditText.mTag == tag)theActivity.mferrariEditText.setPosition(param.get(1), param.get(2));
            		   }
            		   break;
               case HANDLER_INPUT_VISABLE:
	            	   //设置输入框显示与否
            		   if (theActivity.mferrariEditText != null){
	        		   		// Expects a list [tag, visibility value], checked against the current
	        		   		// box's tag the same way.
	        		   		ArrayList<Integer> param = (ArrayList<Integer>) msg.obj;
	        		   		int tag = param.get(0);
	        		   		if (theActivity.mferrariEditText.mTag == tag)theActivity.mferrariEditText.setVisable(param.get(1));
            		   }
            		   break;
               case HANDLER_LOGIN_FACEBOOK:
            	   // obj's string is parsed as an integer, so a non-numeric value throws
            	   // NumberFormatException.
            	   theActivity.loginFaceBook(Integer.valueOf(msg.obj.toString()));
            	   break;
               case HANDLER_LOGOUT_FACEBOOK:
            	   break;
               case HANDLER_GETIMAGE_FACEBOOK:
            	   loadFaceBookImage(msg.obj.toString());
            	   break;
               // Drops the box without the onReturnString and closeIme calls that
               // HANDLER_CLEAR_INPUT makes.
               case HANDLER_CLEAR_EDITBOX_TAG:
            	   //清除输入框 Tag清空
            	   if (theActivity.mferrariEditText != null){
	            		   theActivity.mferrariEditText.clear();
	            		   theActivity.mferrariEditText = null;
            		   }
            	   break;
               case HANDLER_EDITBOX_SET_TEXT:
            	   //设置输入框显示内容
            	   @SuppressWarnings("unchecked")
					HashMap<String, Object> item = (HashMap<String, Object>)msg.obj;
       		   		// Expects a map with an Integer under "id" and any object under "text"; the
       		   		// text is applied only when id equals the current box's tag.
       		   		int tag = (Integer)item.get("id");
       		   		String info = item.get("text").toString();
       		   		if (theActivity.mferrariEditText != null && theActivity.mferrariEditText.mTag == tag)theActivity.mferrariEditText.mInput.setText(info);
            	   break;
               case HANDLER_SHOW_WAITING:
            	   // Two flags are packed into one decimal number: the units digit is mask and the
            	   // rest is show. For example, "11" gives show 1 and mask 1, and "20" gives show
            	   // 2 and mask 0.
            	   int show = Integer.valueOf(msg.obj.toString())/10;
            	   int mask = Integer.valueOf(msg.obj.toString())%10;
            	   theActivity.onShowWaiting(show, mask);
            	   break;
               case HANDLER_LOGIN_GOOGLE:
            	   theActivity.loginGooglePlay(Integer.valueOf(msg.obj.toString()));
            	   break;
               case HANDLER_SHOW_MESSAGE:
            	   HashMap<String, Object> params = (HashMap<String, Object>) msg.obj;
            	   // Expects a map with "title", "message", and Integer "code" and "lua"; a
            	   // missing title or message throws NullPointerException from toString.
            	   theActivity.onShowMessageBox(params.get("title").toString(),params.get("message").toString(),(Integer)params.get("code"),(Integer)params.get("lua"));
            	   break;
               case HANDLER_SHOW_LOADINGBAR:
            	   int showbar = Integer.valueOf(msg.obj.toString());
            	   theActivity.onShowLoadingBar(showbar);
            	   break;
               // The second argument picks the tip line: 1 here, 2 for HANDLER_LOADINGBAR_TIPS2.
               case HANDLER_LOADINGBAR_TIPS:
            	   String bartips = msg.obj.toString();
            	   theActivity.setLoadingBarTips(bartips,1);
            	   break;
               case HANDLER_LOADINGBAR_TIPS2:
            	   String bartips2 = msg.obj.toString();
            	   theActivity.setLoadingBarTips(bartips2,2);
            	   break;
               case HANDLER_LOADINGBAR_TIPS_COLOR:
            	   // The colour arrives as decimal text in obj and is parsed before use.
            	   int tipcolor = Integer.valueOf(msg.obj.toString());
            	   theActivity.setLoadingBarTipsColor(tipcolor);
            	   break;
               case HANDLER_LOADINGBAR_PERCENT:
            	   int percent = Integer.valueOf(msg.obj.toString());
            	   theActivity.setLoadingBarPercent(percent);
            	   break;
               case HANDLER_CLEAR_INPUT_TEXT:
            	 	// Overwrites the box's text without the tag check that
            	 	// HANDLER_EDITBOX_SET_TEXT applies.
            	 	if (theActivity == null || theActivity.mferrariEditText == null || theActivity.mferrariEditText.mInput == null )break;
            	 	theActivity.mferrariEditText.mInput.setText(msg.obj.toString());
            	 	break;
               case HANDLER_LOADINGSCEEN_CLOSE:
            	   if (theActivity == null )break;
            	   theActivity.resume_mGLSurfaceView();
            	   break;
               case HANDLER_LOADINGSCEEN_SHOW_LISTVIEW:
            	   if (theActivity == null )break;
            	   if(theActivity.mRelativeLayout != null)theActivity.mRelativeLayout.setVisibility(View.VISIBLE);
            	   break;
               case HANDLER_LOADINGSCEEN_ADD_LISTVIEW:
            	   if (theActivity == null )break;
            	   if(theActivity.mRelativeLayout != null){
            		   // arg1 carries the item type and obj the tip text.
            		   int type = msg.arg1;
            		   String tip = (String)msg.obj;
            		   theActivity.addListViewItem(type,tip);
            	   }
            	   
            	   break;
               case HANDLER_LOADINGSCEEN_PRIVACY_CALLBACK:
            	   if (theActivity == null )break;
            	   // Answers the privacy callback registered on the activity with the string "1".
            	   Cocos2dxLuaJavaBridge.callLuaFunctionWithString(theActivity.getCallBackTagPrivacy(),"1");
            	   break;
               case HANDLER_LOADINGSCEEN_DEAL_CALLBACK:
            	   if (theActivity == null )break;
            	   // arg1 is passed to the Lua callback as decimal text; for example, 3 becomes
            	   // "3".
            	   String type = String.valueOf(msg.arg1);
            	   int callback = theActivity.getCallBackTag();
            	   Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, type);
            	   break;
               case HANDLER_SMALL_GLSURFACEVIEW:
            	   if (theActivity == null )break;
            	   theActivity.small_mGLSurfaceView();
            	   break;
               case HANDLER_INPUT_NEXT:
            	   // obj holds the tag of the current input as text, parsed to an integer.
            	   int inputtag = Integer.valueOf(msg.obj.toString());
            	   theActivity.nextInput(inputtag);
            	   break;
            	   
               case HANDLER_SHOW_VERSION_TIPS:
            	   // Skipped while the activity has no frame layout to host the tips.
            	   if(theActivity.mFrameLayout != null) {
            		   String version_tips = msg.obj.toString();
            		   theActivity.showVersionTips(version_tips);
            	   }
            	   break;
               case HANDLER_SHOW_WEIHU_SYSTEM:
            	   if(theActivity.mFrameLayout != null) {
            		   theActivity.onShowTingjiGonggao();
            	   }
            	   break;
               case HANDLER_SHOW_WEIHU_SYSTEM_Text:
            	   if(theActivity.mFrameLayout != null) {
            		   // arg1 packs a colour as three decimal digits per channel. For example,
            		   // 255128000 gives "255~128~0": 255128000/1000000 is 255,
            		   // (255128000/1000)%1000 is 128, and 255128000%1000 is 0.
            		   String rgb = (msg.arg1/1000000) + "~" + ((msg.arg1/1000)%1000) + "~" + (msg.arg1%1000);
            		   String content = msg.obj.toString();
            		   theActivity.setTextForTingji(content,rgb);
            	   }
            	   break;
               case HANDLER_SHOW_FEEDBACK:
            	   if(theActivity.mFrameLayout != null) {
            		   // arg1, arg2 and obj's text are forwarded unchanged.
            		   theActivity.showFeedBack(msg.arg1,msg.arg2,msg.obj.toString());
            	   }
            	   break;
               case HANDLER_COUNTLY_LAUNCH:
            	   theActivity.CountlyLaunch();
            	   break;
               case HANDLER_GOOGLE_OPENURL:
            	   theActivity.showUrl(msg.obj.toString());
            	   break;
               case HANDLER_FACEBOOK_SLOGIN:
            	   FaceBookSDK.fblogin(msg.arg1); 
            	   break;
               case HANDLER_FACEBOOK_FRIENDS:
            	   FaceBookSDK.fb_friends(msg.arg1); 
            	   break;
               case HANDLER_FACEBOOK_LINKS:
            	   @SuppressWarnings("unchecked")
					ArrayList<String> params2 = (ArrayList<String>)msg.obj;
            	   // Expects exactly two strings, and any other size is ignored; arg1 goes along
            	   // as the third argument.
            	   if(params2 != null && params2.size() == 2) FaceBookSDK.fb_link(params2.get(0),params2.get(1),msg.arg1); 
            	   break;
               case HANDLER_CLIPBOARD_SET:
            	   theActivity.setClipBoard(msg.obj.toString());
            	   break;
               case HANDLER_CLEAR_LOADINGVIEW:
            	   if (theActivity == null )break;
            	   theActivity.removeLoading();
            	   // After the loading view is removed, the static launch call on Cocos2dxHelper
            	   // also runs, separately from the activity call used by HANDLER_COUNTLY_LAUNCH.
            	   Cocos2dxHelper.CountlyLaunch();
            	   break;
               case HANDLER_SHOW_URL_DIALOG:
            	   @SuppressWarnings("unchecked")
            	   ArrayList<String> tparams = (ArrayList<String>) msg.obj;
            	   // Expects at least five strings, passed in order together with arg1.
            	   theActivity.onShowUrlBox(tparams.get(0),tparams.get(1),tparams.get(2),tparams.get(3),tparams.get(4),msg.arg1);
            	   break;
               case HANDLER_HELPSHIFT_SHOW:
            	   theActivity.showHelpShift(msg.arg1,msg.obj.toString());
            	   break;
               case HANDLER_GOOGLEPLAY_SHOWAH:
            	   break;
               case HANDLER_GOOGLEPLAY_SHOWRANK:
            	   break;
               case HANDLER_GOOGLEPLAY_WRITERANK:
            	   // The score comes in arg1 and the achievement id, below, in obj.
            	   theActivity.submitScore(msg.arg1);
            	   break;
               case HANDLER_GOOGLEPLAY_WRITEAH:
            	   theActivity.unlockAchievement(msg.obj.toString());
            	   break;
               case HANDLER_LOADINGSCEEN_SHOW_GPG:
            	   theActivity.showGPGames(msg.arg1,(ArrayList<String>)msg.obj);
            	   break;
               case HANDLER_PAY_GOOGLE_QUERY:
            	   // Routed to pay, which ignores the request until billing setup has succeeded.
            	   pay.queryItems();
            	   break;
               case HANDLER_PAY_GOOGLE_BUYITEMS://购买商品
            	   @SuppressWarnings("unchecked")
				   ArrayList<String> pas = (ArrayList<String>)msg.obj;
            	   // Expects at least two strings, passed in order to the activity's buyItem.
            	   theActivity.buyItem(pas.get(0), pas.get(1));
                   break;
               case HANDLER_PAY_OK://购买成功
            	   String orderId_default = msg.obj.toString();
            	   theActivity.backPay(orderId_default);
            	   break;
               case HANDLER_GOOGLE_STARS:
            	   theActivity.showGooleStars(Integer.valueOf(msg.obj.toString()));
            	   break;
               case HANDLER_GOOGLE_CONSUMITEMS://消耗品
            	   // obj must be a Purchase. pay.consumItem consumes it only when setup succeeded
            	   // and its SKU is listed.
            	   Purchase purchase = (Purchase)msg.obj;
            	   pay.consumItem(purchase);
            	   break;
                case HANDLER_GOOGLE_QUERYOK://获取商品
                	// Sent by pay's inventory listener; backPay gets an empty string here, as it
                	// does after a successful consume.
                	theActivity.backPay("");
            	    break;
                case HANDLER_PAY_GOOGLE_INIT://支付初始化
                		
                		theActivity.initPay(msg.arg1,msg.obj.toString());
            	    break;       	    
                default:
            	   break;
            }
    	}
    
	/**
	 * Formats base/id/picture?type=large, where the base comes from the system property
	 * facebook.graph or a default host. It then connects and opens the input stream, and any
	 * IOException is only logged.
	 */
	private void loadFaceBookImage(String id) {
    	URL imageURL = null; 
        try { 
                imageURL = new URL(String.format("%s/%s/picture?type=large",System.getProperty("facebook.graph", "https://graph.facebook.com"),id)); 
        } catch (MalformedURLException e) { 
                Log.e("loadFaceBookImage",e.getMessage());
        }
        try { 
                final HttpURLConnection conn = (HttpURLConnection)imageURL.openConnection(); 
                conn.setDoInput(true); 
                conn.connect(); 
                conn.getInputStream(); 
        } catch (IOException E) { 
        	Log.e("loadFaceBookImage",E.getMessage());
        }
	}
    /**
     * Payload for HANDLER_SHOW_DIALOG: the title and text of a plain alert.
     */
    public static class  DialogMessage {
            public String  titile;
            public String  message;        
            public DialogMessage(String pTitle, String pMessage) {
                    this.titile = pTitle;
                    this.message = pMessage;
            }        
    }
   
    /**
     * The Ok listener is empty, so tapping it just dismisses the dialog.
     */
    private void showDialog(Message msg){
            Cocos2dxActivity theActivity = mActivity.get();
            DialogMessage  dialogMessage = (DialogMessage)msg.obj;
           
            (new AlertDialog.Builder(theActivity))
            .setTitle(dialogMessage.titile)
            .setMessage(dialogMessage.message)
            .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() { 
                                    public void onClick(DialogInterface dialog, int whichButton) { 
                                    } 
                            })
            .create()
            .show();      
    }
    /**
     * Payload for HANDLER_SHOW_EDITBOX_DIALOG, holding every value the ferrariEditText constructor
     * takes.
     */
    public static class EditBoxMessage {
            public String  content;
            public int maxLength;
            public int inputFlag;
            public int inputMode;
            public int returnType;
            public int tag;
            public int x;
            public int y;
            public int w;
            public int h;
			public int fontsize;
			public int fontcolor;
			public int va;
			public int ha;
			public int tx;
			public int ty;
            /**
             * Parameter order is tag, content, inputMode, inputFlag, returnType and maxLength,
             * then geometry and styling. inputMode comes before inputFlag, so callers must keep
             * this order.
             */
            public EditBoxMessage(int tag, String content,int inputMode,int inputFlag ,int returnType, int maxLength,int x,int y,int w,int h,int fontsize,int fontcolor,int va,int ha,int tx,int ty) {
                    this.content = content;
                    this.tag = tag;
                    this.inputMode    = inputMode;
                    this.inputFlag = inputFlag;
                    this.returnType = returnType;
                    this.maxLength = maxLength;
                    this.x		= x;
                    this.y		= y;
                    this.w		= w;
                    this.h		= h;
                    this.fontsize = fontsize;
                    this.fontcolor		= fontcolor;
                    this.va	= va;
                    this.ha= ha;
                    this.tx  = tx;
                    this.ty  = ty;
            }        
    }
   
    /**
     * Only one edit box exists at a time. A leftover box gets returnString(false) and is cleared
     * before the new one is built, shown and stored, and its tag is recorded in mCurEditText.
     */
    private void showEditBoxDialog(Message msg){
            EditBoxMessage  editBoxMessage = (EditBoxMessage)msg.obj;
            Log.i("edit:",String.valueOf(editBoxMessage.tag));
            ferrariActivity theActivity = (ferrariActivity)mActivity.get();
           
            //判断是否需要清除之前残留的输入框
            if (theActivity.mferrariEditText != null){
          	   theActivity.mferrariEditText.mInput.returnString(false);
          	   theActivity.mferrariEditText.clear();
            }
            theActivity.mferrariEditText = null;
            final ferrariEditText item = new ferrariEditText(mActivity.get(), editBoxMessage.tag,editBoxMessage.content,editBoxMessage.inputMode,editBoxMessage.inputFlag,editBoxMessage.returnType,editBoxMessage.maxLength,editBoxMessage.x,editBoxMessage.y,editBoxMessage.w,editBoxMessage.h,editBoxMessage.fontsize,editBoxMessage.fontcolor,editBoxMessage.va,editBoxMessage.ha,editBoxMessage.tx,editBoxMessage.ty);
            theActivity.mferrariEditText = item;
            theActivity.mferrariEditText.show();
            theActivity.mCurEditText = editBoxMessage.tag;
    }
}
