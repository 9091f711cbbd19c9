/*
 * Checks the Google Play purchase flow of pay by sending engine messages, then reading its static
 * maps, the helper's pending purchases, alert dialogs and Lua callbacks. initPay runs before each
 * test, so prices are loaded before any purchase message.
 */
package com.midemex.feelingtouch.zwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evdalin.platform.pay;
import com.midemex.util.IabHelper;
import com.midemex.util.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHandler;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class payTest extends GameTest {
    @Before
    public void initPay() throws Exception {
        // 16 products: the prices come in two batches
        StringBuilder items = new StringBuilder("broken;");
        for (int i = 1; i <= 16; i++) {
            IabHelper.addProduct("gold" + i, "$" + i + ".99");
            // Each entry is sku,amount; for example, i = 3 adds gold3,300; while gold3's store
            // price is $3.99.
            items.append("gold").append(i).append(',').append(i * 100).append(';');
        }
        // gem1 has amount 5 but no store product, so it gets no price. The leading broken has no
        // comma and is left out of the items.
        items.append("gem1,5");
        // arg1 41 is the Lua handler that every later callback in these tests reports to.
        send(Cocos2dxHandler.HANDLER_PAY_GOOGLE_INIT, 41, 0, items.toString());
        // "initPay OK", then a line for each price, from the loading thread
        await(() -> logs("zwar").size() == 17);
    }

    @Test
    public void initLoadsTheStorePrices() {
        assertTrue(pay.mInit);
        assertEquals("100", pay.mItems.get("gold1"));
        assertFalse(pay.mItems.containsKey("broken"));
        assertEquals("$16.99", pay.mItemPrice.get("gold16"));
        assertNull(pay.mItemPrice.get("gem1"));
    }

    @Test
    public void unpaidPurchaseShowsTheError() {
        // Without IabHelper.allowNextPurchase() the purchase comes back user-cancelled and the
        // error is shown in a dialog.
        send(Cocos2dxHandler.HANDLER_PAY_GOOGLE_BUYITEMS, new ArrayList<String>(Arrays.asList("gold2", "200")));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Error: Error purchasing: IabResult: User canceled."));
        // PAY_OK still reports the order id to handler 41 after the failed purchase.
        send(Cocos2dxHandler.HANDLER_PAY_OK, "order-1");
        assertEquals(Arrays.asList("41:order-1"), lua());
    }

    @Test
    public void boughtItemIsQueriedConsumedAndReported() {
        IabHelper.allowNextPurchase();
        send(Cocos2dxHandler.HANDLER_PAY_GOOGLE_BUYITEMS, new ArrayList<String>(Arrays.asList("gold3", "300")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(logs("zwar").contains("Purchase successful."));

        // The query puts the owned purchase into mPays and reports to Lua with empty text.
        send(Cocos2dxHandler.HANDLER_PAY_GOOGLE_QUERY, null);
        assertEquals(1, pay.mHelper.mPays.size());
        HashMap<String, Object> pending = pay.mHelper.mPays.values().iterator().next();
        Purchase purchase = (Purchase) pending.get("item");
        assertEquals("gold3", purchase.getSku());
        assertEquals(Arrays.asList("41:"), lua());

        send(Cocos2dxHandler.HANDLER_GOOGLE_CONSUMITEMS, purchase);
        assertTrue(pay.mHelper.mPays.isEmpty());
        assertEquals(Arrays.asList("41:", "41:"), lua());

        // consumed once: the store no longer owns it
        send(Cocos2dxHandler.HANDLER_GOOGLE_CONSUMITEMS, purchase);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Error: Error while consuming"));
        assertEquals(2, lua().size());
    }

    @Test
    public void failedQueryShowsTheError() {
        // Disposing the helper makes the inventory query fail, which shows a dialog and reports
        // nothing to Lua.
        pay.mHelper.dispose();
        send(Cocos2dxHandler.HANDLER_PAY_GOOGLE_QUERY, null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Error: Failed to query inventory"));
        assertTrue(lua().isEmpty());
    }
}
