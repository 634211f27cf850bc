package bean;

import java.io.File;

/**
 * What is handed to another app when sharing; only the attachments are used.
 */
public class ShareWaveBean {

    private File[] attachment;

    public File[] getAttachment() {
        return attachment;
    }

    public void setAttachment(File[] attachment) {
        this.attachment = attachment;
    }
}
