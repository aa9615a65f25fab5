/*
 * Holds the raw text of one line; any markup stays in the string until the adapter parses it.
 */
package com.prilenex.android.enterprise.business.entity.process;

/**
 * One line of a message's text. It may hold an <a href> link or a <fr>/<fy> highlighted name,
 * which ProcessDataAdapter turns into spans.
 */
public class ContentListData {
    private String content;

    public String getContent() {
        return content;
    }
}
