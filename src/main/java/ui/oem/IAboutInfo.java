/*
 * Getters for the about screen's contact, social, website and hardware-version strings.
 */
package ui.oem;

/**包含关于界面的一些项，一般由仪器厂商填写
 */
public interface IAboutInfo {
    String getEMAIL();

    String getHardWareVersion();

    String getQQ_GROUP();

    String getSINA_WEIBO();

    String getSINA_WEIBO_URL();

    String getTEL();
    String getWEBSITE();
}
