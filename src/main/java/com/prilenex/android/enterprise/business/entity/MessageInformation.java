package com.prilenex.android.enterprise.business.entity;

import com.google.gson.JsonObject;

/**
 * Holds one message: a datetime string, a status string, a Link with title and url, a template
 * type number and a raw JSON object of template data.
 */
public class MessageInformation {

    private String datetime;
    private Link link;
    private String status;
    /**
     * Kept as a Gson JsonObject instead of a typed class, so readers pull its members out
     * themselves.
     */
    private JsonObject templateData;
    private int templateType;

    public String getDatetime() {
        return datetime;
    }

    public Link getLink() {
        return link;
    }

    public String getStatus() {
        return status;
    }

    public JsonObject getTemplateData() {
        return templateData;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTemplateData(JsonObject templateData) {
        this.templateData = templateData;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    /**
     * Static nested, so a Link can be created without a MessageInformation instance; it is a plain
     * title and url pair.
     */
    public static class Link {

        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
