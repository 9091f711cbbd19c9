/*
 * Implements the builder by passing every setter to the shared Constant.sdkInstance, which
 * classNPC reads when it is created, and then launches classNPC with an explicit intent. All
 * setters must run before startActivity, because the activity checks the values in onCreate and
 * throws if the user ID or game key is still null.
 */
package admin;

import android.content.Context;
import android.content.Intent;

import com.midemex.beenpc.npcservice.classNPC;

public class SdkImplBuilder extends SdkBuilder {
    /**
     * This is a separate object from Constant.sdkInstance, and among the methods here only
     * setUserID writes to it.
     */
    public static SdkInstance sdkInstance = new SdkInstance();

    public SdkImplBuilder() {
    }

    @Override
    public void setGameKey(String GameKey) {
        Constant.sdkInstance.setGameKey(GameKey);
    }

    @Override
    public void setUserID(String UserId) {
        sdkInstance.setUserID(UserId);
        Constant.sdkInstance.setUserID(UserId);
    }

    @Override
    public void setUserName(String UserName) {
        Constant.sdkInstance.setUserName(UserName);
    }

    @Override
    public void setTag(String Tag) {
        Constant.sdkInstance.setTag(Tag);
    }

    @Override
    public void setPageID(String PageID) {
        Constant.sdkInstance.setPageID(PageID);
    }

    @Override
    public void setLanguage(String Language) {
        Constant.sdkInstance.setLanguage(Language);
    }

    @Override
    public void setSvrID(String SvrID) {
        // The builder's setSvrID name maps to setServerID on the instance.
        Constant.sdkInstance.setServerID(SvrID);
    }

    @Override
    public void setGameVer(String GameVer) {
        Constant.sdkInstance.setGameVer(GameVer);
    }

    @Override
    public void setModID(String ModID) {
        Constant.sdkInstance.setModID(ModID);
    }

    @Override
    public void startActivity(Context context) {
        Intent intent = new Intent(context, classNPC.class);
        context.startActivity(intent);
    }
}
