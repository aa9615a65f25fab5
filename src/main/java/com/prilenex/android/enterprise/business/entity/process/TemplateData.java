/*
 * One process message as a whole: timestamp, message type, id and the TemplateContentData it
 * carries. ProcessDataAdapter takes the time, type and id directly from it and reaches the content
 * through getTemplate().
 */
package com.prilenex.android.enterprise.business.entity.process;

public class TemplateData {
    private String timestamp;
    /**
     * ProcessDataAdapter fills its lists only for 1 and 3; any other value leaves its lists empty
     * and its title null.
     */
    private int messageType;
    private String id;
    private TemplateContentData template;

    public String getId() {
        return id;
    }

    public int getMessageType() {
        return messageType;
    }

    public TemplateContentData getTemplate() {
        return template;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setTemplate(TemplateContentData template) {
        this.template = template;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
