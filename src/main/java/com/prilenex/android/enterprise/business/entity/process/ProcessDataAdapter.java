/*
 * Turns one TemplateData message into values a list item can display. The constructor walks from
 * TemplateData to its TemplateContentData to its NewProcessData, takes over the link and content
 * lists and picks a display type. Each content string goes through parseLinkData, which strips
 * markup with HtmlUtils and colors or links the tagged part, giving one SpannableString per
 * content entry in the same order. Link spans are TextViewURLSpan instances that use the adapter's
 * Context to start an activity on click. For message types 1 and 3 the constructor needs a
 * non-null template, data and content list.
 */
package com.prilenex.android.enterprise.business.entity.process;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.util.HtmlUtils;
import com.prilenex.android.enterprise.business.company.CompanyDetailActivity;
import com.prilenex.android.enterprise.business.main.NormalWebviewActivity;
import com.prilenex.android.enterprise.business.order.OrderWebViewActivity;

import im.yangqiang.android.util.SpanBuilder;

import java.util.ArrayList;

public class ProcessDataAdapter {

    private String time;
    /**
     * Starts as the message type. For message type 3 with a template type other than 1, it becomes
     * 3 for a single content entry or 2 for several.
     */
    private int type;
    private String title;
    private String outerUrl;
    private String issOrderNum;
    /**
     * These defaults remain for message types other than 1 and 3: an empty avatar string and empty
     * lists. The avatar is only replaced for message type 3.
     */
    private String avatar = "";
    private ArrayList<OutLinkData> links = new ArrayList<OutLinkData>();
    private ArrayList<ContentLinkData> contentLinks = new ArrayList<ContentLinkData>();
    private ArrayList<ContentListData> contentListDatas = new ArrayList<>();
    /**
     * Kept parallel to contentListDatas: index i holds the parsed form of entry i's content.
     */
    private ArrayList<SpannableString> mContentListDataSpanners;
    private String msgId;//新消息id
    /**
     * Used to resolve colors in parseLinkData and to start activities from clicked link spans, so
     * those spans keep this Context.
     */
    private Context mContext;

    public ProcessDataAdapter(TemplateData data, Context context) {
        this.time = data.getTimestamp();
        this.mContext = context;
        type = data.getMessageType();
        msgId = data.getId();
        // Created before any branch, so the getter returns an empty list rather than null when the
        // message type is neither 1 nor 3.
        mContentListDataSpanners = new ArrayList<SpannableString>();
        if (data.getMessageType() == 1) {
            this.type = data.getMessageType();
            // Both template-type branches for message type 1 read the same fields, including the
            // title. Title is set only for this message type and otherwise stays null.
            if (data.getTemplate().getTemplateType() == 1) {
                this.links = data.getTemplate().getData().getLinks();
                this.contentLinks = data.getTemplate().getData().getContentLinks();
                this.contentListDatas = data.getTemplate().getData().getContentList();
                // Must run after mContext is assigned, since parseLinkData resolves colors through
                // it. Each content string must be non-null because parseLinkData calls contains on
                // it.
                for (int i = 0; i < contentListDatas.size(); i++) {
                    mContentListDataSpanners.add(parseLinkData(contentListDatas.get(i).getContent()));
                }
                this.title = data.getTemplate().getData().getTitle();
            } else {
                this.links = data.getTemplate().getData().getLinks();
                this.contentLinks = data.getTemplate().getData().getContentLinks();
                this.contentListDatas = data.getTemplate().getData().getContentList();
                for (int i = 0; i < contentListDatas.size(); i++) {
                    mContentListDataSpanners.add(parseLinkData(contentListDatas.get(i).getContent()));
                }
                this.title = data.getTemplate().getData().getTitle();
            }
        } else if (data.getMessageType() == 3) {
            // Read before the template-type test, so both branches keep the avatar.
            this.avatar = data.getTemplate().getData().getAvatar();

            if (data.getTemplate().getTemplateType() == 1) {
                this.links = data.getTemplate().getData().getLinks();
                this.contentLinks = data.getTemplate().getData().getContentLinks();
                this.contentListDatas = data.getTemplate().getData().getContentList();
                for (int i = 0; i < contentListDatas.size(); i++) {
                    mContentListDataSpanners.add(parseLinkData(contentListDatas.get(i).getContent()));
                }
            } else {
                this.links = data.getTemplate().getData().getLinks();
                this.contentLinks = data.getTemplate().getData().getContentLinks();
                this.contentListDatas = data.getTemplate().getData().getContentList();
                // 单条内容与多条内容使用不同的展示类型
                if (contentListDatas != null) {
                    // Example: a list of one entry gives type 3 and a list of four gives type 2;
                    // an empty list also gives 2.
                    if (contentListDatas.size() == 1) {
                        this.type = 3;
                    } else {
                        this.type = 2;
                    }
                }

                for (int i = 0; i < contentListDatas.size(); i++) {
                    mContentListDataSpanners.add(parseLinkData(contentListDatas.get(i).getContent()));
                }
            }
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public ArrayList<ContentLinkData> getContentLinks() {
        return contentLinks;
    }

    public ArrayList<SpannableString> getContentListDataSpanners() {
        return mContentListDataSpanners;
    }

    public ArrayList<ContentListData> getContentListDatas() {
        return contentListDatas;
    }

    public ArrayList<OutLinkData> getLinks() {
        return links;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * 转化为SpannableString
     */
    public SpannableString parseLinkData(String content) {
        SpannableString result;
        // These are plain substring tests in this order. Content holding an anchor takes the link
        // branch even if it also contains fr or fy. Any other content with the letters fr
        // anywhere, tagged or not, takes the second branch.
        if (content.contains("</a>")) {//链接
            String plainText = HtmlUtils.stripTags(content);
            String urlTextStr = HtmlUtils.extractTagContent(content, "a");
            String urlStr = HtmlUtils.extractAttribute(content, "a", "href");
            // The span covers the first place the anchor text appears in the stripped text.
            // Example: stripped text "See details here" with anchor text "details" gives start 4
            // and end 11.
            int start = plainText.indexOf(urlTextStr);
            int end = start + urlTextStr.length();
            TextViewURLSpan urlSpan = new TextViewURLSpan(urlStr);
            result = SpanBuilder.of(plainText).setColorOf(ContextCompat.getColor(mContext, R.color.C1), urlTextStr).getSpannable();
            // Exclusive at both ends, so text inserted right next to the range does not widen it.
            result.setSpan(urlSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (content.contains("fr")) {
            String plainText = HtmlUtils.stripTags(content);
            String tempNickName = HtmlUtils.extractTagContent(content, "fr");
            // Only the text inside the fr tag is colored, with T7; no click handling is attached,
            // and the fy branch below works the same way with T6.
            result = SpanBuilder.of(plainText).setColorOf(ContextCompat.getColor(mContext, R.color.T7), tempNickName).getSpannable();
        } else if (content.contains("fy")) {
            String plainText = HtmlUtils.stripTags(content);
            String tempNickName = HtmlUtils.extractTagContent(content, "fy");
            result = SpanBuilder.of(plainText).setColorOf(ContextCompat.getColor(mContext, R.color.T6), tempNickName).getSpannable();
        } else {//text
            String plainText = HtmlUtils.stripTags(content);
            // Untagged content still goes through stripTags, so any other markup is removed from
            // the shown text.
            result = new SpannableString(plainText);
        }
        return result;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContentLinks(ArrayList<ContentLinkData> contentLinks) {
        this.contentLinks = contentLinks;
    }

    public void setContentListDataSpanners(ArrayList<SpannableString> contentListDataSpanners) {
        mContentListDataSpanners = contentListDataSpanners;
    }

    public void setContentListDatas(ArrayList<ContentListData> contentListDatas) {
        this.contentListDatas = contentListDatas;
    }

    public void setLinks(ArrayList<OutLinkData> links) {
        this.links = links;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * An inner class, so each span holds the adapter and through it mContext.
     */
    private class TextViewURLSpan extends ClickableSpan {

        String href;

        public TextViewURLSpan(String href) {
            this.href = href;
        }

        @Override
        public void onClick(View widget) {
            if (OrderWebViewActivity.isWebUrl(href) && !OrderWebViewActivity.isApiUrl(href)) {
                // outside pages open in the browser, away from the web view's "native" bridge
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(this.href)));
            } else if (href.contains("http")) {//外链
                Intent intent = new Intent();
                intent.putExtra("url", this.href);
                intent.setClass(mContext, NormalWebviewActivity.class);
                mContext.startActivity(intent);
            } else if (href.contains("native")) {
                // 取最后一个 "=" 之后的值作为参数
                String[] parts = this.href.split("=");
                String param = this.href.split("=")[parts.length - 1].replace("\"", "");
                // Only companyInfo links start an activity; other native links do nothing on
                // click.
                if (this.href.contains("companyInfo")) {
                    Intent intent = new Intent();
                    intent.putExtra("id", param);
                    intent.setClass(mContext, CompanyDetailActivity.class);
                    mContext.startActivity(intent);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Applied whenever the span is drawn: the link text gets color T2 and an underline.
            ds.setColor(mContext.getResources().getColor(R.color.T2));
            ds.setUnderlineText(true);
        }
    }
}
