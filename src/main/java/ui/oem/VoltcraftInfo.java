/*
 * Supplies about-screen values in which only the hardware version, V1.0, is set. Every contact,
 * website and social getter returns an empty string.
 */
package ui.oem;

public class VoltcraftInfo implements IAboutInfo {

    @Override
    public String getEMAIL() {
        return "";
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
        return "";
    }

    @Override
    public String getWEBSITE() {
        return "";
    }

}
