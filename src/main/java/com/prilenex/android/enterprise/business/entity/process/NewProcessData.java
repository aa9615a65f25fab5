/*
 * Data part of a process template message: title, issOrderNum, avatar and three lists (outer
 * links, content links and content entries). ProcessDataAdapter reads it through
 * TemplateContentData.getData(). It takes the lists by reference and parses each content entry
 * into styled text.
 */
package com.prilenex.android.enterprise.business.entity.process;

import java.util.ArrayList;

public class NewProcessData {
    private String title;
    private String issOrderNum;
    private String avatar;
    /**
     * The getters return these same list objects, not copies, so a caller that edits a returned
     * list changes this holder and any adapter that took the list from it.
     */
    private ArrayList<OutLinkData> links;
    private ArrayList<ContentLinkData> contentLinks;
    private ArrayList<ContentListData> contentList;

    public String getAvatar() {
        return avatar;
    }

    public ArrayList<ContentLinkData> getContentLinks() {
        return contentLinks;
    }

    public ArrayList<ContentListData> getContentList() {
        return contentList;
    }

    public String getIssOrderNum() {
        return issOrderNum;
    }

    public ArrayList<OutLinkData> getLinks() {
        return links;
    }

    public String getTitle() {
        return title;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContentLinks(ArrayList<ContentLinkData> contentLinks) {
        this.contentLinks = contentLinks;
    }

    public void setContentList(ArrayList<ContentListData> contentList) {
        this.contentList = contentList;
    }

    public void setIssOrderNum(String issOrderNum) {
        this.issOrderNum = issOrderNum;
    }

    public void setLinks(ArrayList<OutLinkData> links) {
        this.links = links;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
