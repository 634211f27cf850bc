/*
 * Supplies fixed about-screen values for another vendor: email, website, phone and hardware
 * version V1.0. The QQ group and both Weibo getters return empty strings, not null.
 */
package ui.oem;

public class PeakteckInfo implements IAboutInfo {

    @Override
    public String getEMAIL() {
        return "info@vendor-two.example";
    }

    @Override
    public String getHardWareVersion() {
        return "V1.0";
    }

    @Override
    public String getQQ_GROUP() {
        return "";
    }

    @Override
    public String getSINA_WEIBO() {
        return "";
    }

    @Override
    public String getSINA_WEIBO_URL() {
        return "";
    }

    @Override
    public String getTEL() {
        return "0000-000-000";
    }

    @Override
    public String getWEBSITE() {
        return "www.vendor-two.example";
    }

}
