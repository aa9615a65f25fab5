package com.prilenex.android.enterprise.business.entity.process;

/**
 * A link row under a start card's text: its title, the action text shown beside it and the url it
 * opens.
 */
public class ContentLinkData {
    private String title;
    private String actionString;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getActionString() {
        return actionString;
    }

    public String getUrl() {
        return url;
    }
}
