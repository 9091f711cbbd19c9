/*
 * Handles in-app billing through one shared static IabHelper. payInit parses the product list and
 * starts setup. Once setup succeeds, it loads prices on a background thread and may also query
 * owned items. buyItem and queryItems act only after setup has set mInit. The inventory query
 * records owned purchases in mHelper.mPays, keyed by signature, and consumItem consumes a purchase
 * whose SKU is listed and removes its entry. Results reach the game through the activity's handler
 * and backPay, and failures appear in an alert dialog. onDestroy disposes the helper and clears
 * the reference, after which buyItem and queryItems skip their work.
 */
package com.evdalin.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.midemex.feelingtouch.zwar.ferrariActivity;
import com.midemex.util.IabHelper;
import com.midemex.util.IabResult;
import com.midemex.util.Inventory;
import com.midemex.util.Purchase;
import com.midemex.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;

public class pay extends Activity{
	public static final String TAG = "ZWR";
	/**
	 * Shared by every static method and listener here; payInit replaces it and onDestroy sets it
	 * back to null.
	 */
	public static IabHelper mHelper = null;
	/**
	 * Becomes true only when billing setup reports success; buyItem, queryItems and consumItem all
	 * test it before touching the helper.
	 */
	public static boolean mInit = false;
	/**
	 * Read only at the moment setup succeeds: if true then, an inventory query starts right after
	 * the price load begins.
	 */
	public static boolean mFrist = false;
	public static final int RC_REQUEST = 10001; // arbitrary purchase flow request code
	/**
	 * Product id mapped to the second field of its payInit entry; its keys decide which SKUs get
	 * price queries, are picked up from inventory and may be consumed.
	 */
	public static HashMap<String, String> mItems = new HashMap<String, String>();
	/**
	 * SKU mapped to the price string from the store, written by the background loader thread as
	 * each batch returns.
	 */
	public static HashMap<String, String> mItemPrice = new HashMap<String, String>();
 
	/**
	 * Expects semicolon-separated entries of two comma-separated fields, e.g. "a,1;b,2" gives
	 * mItems {a=1, b=2}. Entries such as "c" or "c,1,2" do not have exactly two fields and are
	 * skipped. Entries add up across calls, and a repeated id keeps its last value.
	 */
	static public void payInit(String items) {
		mHelper = new IabHelper(Cocos2dxHelper.getActivity());
		mHelper.enableDebugLogging(false);
		String[] temps = items.split(";");
		for(int i=0;i<temps.length;i++){
			String[] key = temps[i].split(",");
			if(key.length != 2){
				continue;
			}
			mItems.put(key[0],key[1]);
		}
		// Setup finishes asynchronously, so the price load and the optional inventory query are
		// started from this callback. Both run after mInit is true, because queryItems returns
		// early before that.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				if (!result.isSuccess()) {
					mInit = false;
					Log.d("zwar","Problem setting up In-app Billing: " + result);
				} else {
					Log.d("zwar", "initPay OK");
					mInit = true;
					loadProductInfo();
					if(mFrist){
						queryItems();
					}
				}
			}
		});
	}
	
	/**
	 * Queries prices for all mItems keys on a new thread, in batches of at most 15. For example,
	 * 32 keys run as batches of 15, 15 and 2, with a 10 ms pause between batches. A null result or
	 * either exception stops the remaining batches, and prices already stored are kept.
	 */
	static public void loadProductInfo(){
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				
				// Works on a copy of the keys, so batches can be taken off the front without
				// changing mItems.
				ArrayList<String> totals = new ArrayList<String>();
				for(String key: pay.mItems.keySet())
					totals.add(key);
				while(true){
					int len = totals.size();
					len = len > 15 ? 15 : len;
					ArrayList<String> mQuerys = new ArrayList<String>();
					for(int i = 0; i < len; i++){
						mQuerys.add(totals.remove(0));
					}
					
					// Ends the loop once no keys remain; with an empty mItems this happens on the
					// first pass.
					if(mQuerys.size() <= 0) break;
					
					try {
						ArrayList<String> result = mHelper.querySkuDetails(mQuerys);
						if(result == null) break;
						for (String thisResponse : result)
						{
							// Each response is parsed as an inapp item; a JSONException here stops
							// all later batches.
							SkuDetails d = new SkuDetails("inapp",thisResponse);
							pay.mItemPrice.put(d.getSku(), d.getPrice());
							Log.i("zwar",d.getSku() + ":" + d.getPrice());
						}
					} catch (RemoteException e) {
						e.printStackTrace();
						break;
					} catch (JSONException e) {
						e.printStackTrace();
						break;
					}
					// Leaves right after the last batch, so there is no final pause.
					if(totals.size() <= 0) break;
					
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Does nothing, and reports nothing, if setup has not succeeded or the helper was cleared.
	 * golds goes in as the last argument of the purchase flow, and the outcome arrives in
	 * mPurchaseFinishedListener. An exception while launching is only logged.
	 */
	static public void buyItem(String item,String golds){
        if (mHelper != null && mInit) {   
        	try{
        		mHelper.launchPurchaseFlow(Cocos2dxHelper.getActivity(), item, RC_REQUEST,
        				mPurchaseFinishedListener, golds);
        	}catch(Exception e){
        		Log.e("zwar", e.toString());
        	}
        }
    }

	/**
	 * The result arrives in mGotInventoryListener; before setup succeeds the call is ignored.
	 */
	static public void queryItems() {
		if(mInit && mHelper != null)
			mHelper.queryInventoryAsync(mGotInventoryListener);
	}
	
	/**
	 * Consumes the purchase only if its SKU equals a key of mItems, stopping at the first match,
	 * and the outcome goes to mConsumeFinishedListener. Whether or not it matched, the purchase's
	 * mPays entry is removed here.
	 */
	static  public void consumItem(Purchase purchase){
		if (mInit ) {
			for (String key : mItems.keySet()) {
				if (purchase.getSku().equals(key)) {
					Log.d(TAG, "Purchase successful.");
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					break;
				}
			}
			if (purchase != null) {
				mHelper.mPays.remove(purchase.getSignature());
			}
		}
	}
	 // Listener that's called when we finish querying the items and subscriptions we own
    static
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Stores each owned purchase of a listed SKU that has both JSON and a signature in
        // mHelper.mPays, keyed by signature, with value "0". A second purchase with the same
        // signature overwrites the first. It then posts HANDLER_GOOGLE_QUERYOK, which makes the
        // handler call backPay with an empty string.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("zwar", "Query inventory finished.");
            if (mHelper == null) return;
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }
            Log.d("zwar", "Query inventory was successful.");
            for (String key : mItems.keySet()) {
            	Purchase purchase = inventory.getPurchase(key);
            	if(purchase != null){
            		String purchaseData = purchase.getOriginalJson();
            		String dataSignature = purchase.getSignature();
            		if(purchaseData != null && dataSignature != null){
            			HashMap<String, Object> item = new HashMap<String, Object>();
            			item.put("item", purchase);
            			item.put("value", "0");
            			mHelper.mPays.put(dataSignature, item);
            		}
            	}
            }
            Message msg = new Message();
            msg.what = Cocos2dxHandler.HANDLER_GOOGLE_QUERYOK;
            ferrariActivity activity = (ferrariActivity)Cocos2dxHelper.getActivity();
            if(activity != null)
            	activity.mHandler.sendMessage(msg);
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };
    
    // Callback for when a purchase is finished
    static
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Only logs and reports failures; this listener neither records nor consumes the purchase.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("zwar", "Purchase finished: " + result + ", purchase: " + purchase);
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }
            Log.d("zwar", "Purchase successful.");
        }
    };
    
    // Called when consumption is complete
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // On success it drops the purchase's mPays entry and calls backPay with an empty string.
        // On failure it shows an error dialog and leaves the map as it is.
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            if (result.isSuccess()) {
                Log.d(TAG,"Consumption successful. Provisioning.");
                if (purchase != null) {
                	ferrariActivity activity = (ferrariActivity)Cocos2dxHelper.getActivity();
                	mHelper.mPays.remove(purchase.getSignature());
                    if(activity != null){
                    	activity.backPay("");
                    }
                }
            }  else {
                complain("Error while consuming: " + result);
            }
        }
    };

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("zwar", "Destroying helper.");
        // After this, buyItem and queryItems skip their work, and the inventory and purchase
        // listeners return at their null check.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Logs the text as an error and also shows it to the user in a dialog.
     */
    static void complain(String message) {
        Log.e("zwar", "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    /**
     * Builds the dialog on the game activity. When OK is tapped on ICE_CREAM_SANDWICH or later, it
     * re-applies the full-screen immersive flags to the activity's window.
     */
    static void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(Cocos2dxHelper.getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    Cocos2dxHelper.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
        // Set the content to appear under the system bars so that the
                                    // content doesn't resize when the system bars hide and show.
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                            // Hide the nav bar and status bar
                                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                            View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        });
        Log.d("zwar", "Showing alert dialog: " + message);
        bld.create().show();
    }

    static boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }
}
