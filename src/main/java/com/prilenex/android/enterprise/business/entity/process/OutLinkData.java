/*
 * Read-only link holder. ContentLinkData extends it unchanged, so links under a card's text share
 * these three fields.
 */
package com.prilenex.android.enterprise.business.entity.process;

/**
 * A link of a start card: its title, the action text shown beside it and the url it opens.
 */
public class OutLinkData {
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
