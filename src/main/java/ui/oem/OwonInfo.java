/*
 * Supplies fixed about-screen values for one vendor: email, website, phone and hardware version
 * V1.0.0. The QQ group and both Weibo getters return null rather than empty strings, so callers
 * must check for null.
 */
package ui.oem;

public class OwonInfo implements IAboutInfo {

    public static void main(String[] args) {
    }

    @Override
    public String getEMAIL() {
        return "sales@vendor-one.example";
    }

    @Override
    public String getHardWareVersion() {
        return "V1.0.0";
    }

    @Override
    public String getQQ_GROUP() {
        return null;
    }

    @Override
    public String getSINA_WEIBO() {
        return null;
    }

    @Override
    public String getSINA_WEIBO_URL() {
        return null;
    }

    @Override
    public String getTEL() {
        return "0000-0000000";
    }

    @Override
    public String getWEBSITE() {
        return "www.vendor-one.example";
    }

}
