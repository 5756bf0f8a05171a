// Plain stand-in for the us.renbenix image-edit SDK: compile-only, values are dropped
package us.renbenix.bigdata;

/**
 * Each setter ignores its arguments, so none of these values is kept.
 */
public class BDLocalInfo {

    public void setClient(String client) {
    }

    public void setChannel(String channel) {
    }

    public void setCuid(String cuid) {
    }

    public void setCid(String cid) {
    }

    public void setAppPicCount(String count) {
    }

    public void setSysPicCount(String count) {
    }

    public void setNewUserTime(String time) {
    }

    public void setDebug(boolean debug) {
    }

    public void setGPS(String latitude, String longitude) {
    }

    public void setThirdPid(String pid) {
    }
}
