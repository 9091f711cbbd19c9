/*
 * Defines the setter contract for configuring the NPC page, one string per parameter, plus
 * startActivity to open it. The page needs at least the user ID and game key set before
 * startActivity runs.
 */
package admin;

import android.content.Context;

public abstract class SdkBuilder {
    protected SdkInstance sdkInstance = new SdkInstance();

    public abstract void setGameKey(String GameKey);

    public abstract void setUserID(String UserId);

    public abstract void setUserName(String UserName);

    public abstract void setTag(String Tag);

    public abstract void setPageID(String PageID);

    public abstract void setLanguage(String Language);

    public abstract void setSvrID(String SvrID);

    public abstract void setGameVer(String GameVer);

    public abstract void setModID(String ModID);

    public abstract void startActivity(Context context);
}
