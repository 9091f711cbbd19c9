/*
 * Holds the launch parameters as a plain mutable object: public string fields with matching
 * setters and getters, none of which checks its input. Every field starts as null, and classNPC
 * treats null as unset. It rejects a null user ID or game key and puts defaults in place of the
 * other nulls.
 */
package admin;

@SuppressWarnings({"MissingPermission"})
public class SdkInstance {
    //必要商户参数
    public String strGameKey;
    public String strUserID;

    //可选商户参数
    public String strUserName;
    public String strTag;
    public String strPageID;
    public String strLanguage;
    // This field is written by setServerID and read by getServerID, not by a SvrID-named pair.
    public String strSvrID;

    //other params
    public String strGameVer;
    // This field is read through getModID. The value "feedback_in" switches classNPC to its other
    // start page, and a null value becomes "index".
    public String strmodid;

    public SdkInstance() {
    }

    public void setGameKey(String GameKey) {
        strGameKey = GameKey;
    }

    public void setUserID(String UserId) {
        strUserID = UserId;
    }

    public void setUserName(String UserName) {
        strUserName = UserName;
    }

    public void setTag(String Tag) {
        strTag = Tag;
    }

    public void setPageID(String PageID) {
        strPageID = PageID;
    }

    public void setLanguage(String Language) {
        strLanguage = Language;
    }

    public void setServerID(String SvrID) {
        strSvrID = SvrID;
    }

    public void setGameVer(String GameVer) {
        strGameVer = GameVer;
    }

    public void setModID(String ModID) {
        strmodid = ModID;
    }

    public String getGameKey() {
        return strGameKey;
    }

    public String getUserID() {
        return strUserID;
    }

    public String getUserName() {
        return strUserName;
    }

    public String getTag() {
        return strTag;
    }

    public String getPageID() {
        return strPageID;
    }

    public String getLanguage() {
        return strLanguage;
    }

    public String getServerID() {
        return strSvrID;
    }

    public String getGameVer() {
        return strGameVer;
    }

    public String getModID() {
        return strmodid;
    }

}
