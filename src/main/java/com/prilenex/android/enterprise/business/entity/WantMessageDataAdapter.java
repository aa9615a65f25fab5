/*
 * Turns a message's raw template data into what a message list needs: a numeric layout type,
 * styled and clickable content lines, optional internal links and an optional external link. The
 * constructor does all the work in one pass. It chooses the type from the template type and the
 * link array, builds one SpannableString per content entry, then copies the remark, time, link and
 * status. The getters only return those results. Clicking a tagged name inside a line opens
 * AccountDetailActivity with that line's account id, using the context passed in.
 */
package com.prilenex.android.enterprise.business.entity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.util.HtmlUtils;
import com.prilenex.android.enterprise.business.account.AccountDetailActivity;

import im.yangqiang.android.util.SpanBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class WantMessageDataAdapter extends MessageInformation {
	/**
	 * Kept so the spans can start the account screen when clicked and read the link color when
	 * drawn.
	 */
	private Context mContext;
	private ArrayList<SpannableString> mContent;
	private ArrayList<HashMap<String, String>> detailLink;
	/**
	 * Layout type: 1 is titled without links, 2 is untitled without links, 3 is untitled with
	 * links, 4 is titled with links.
	 */
	private int mType;
	private String title;
	private String remark;
	private String datetime;
	private String accountId;
	private String status;
	private String outerLink;
	private String outerUrl;
	private MessageInformation.Link link;
	/**
	 * Template type that marks a message as having a title and an external link.
	 */
	private final int TEMPLATE_TYPE_HASLINK = 2;

	/**
	 * @Constructor: WantMessageDataAdapter 
	 * @param information 申请消息接口数据
	 * @param mContext 上下文
	 */
	public WantMessageDataAdapter(MessageInformation information, Context mContext) {
		this.mContext = mContext;
		
		// 提供了有link的标题
		if(information.getTemplateType() == TEMPLATE_TYPE_HASLINK){

			// 有内部link
			if(information.getTemplateData().get("link") !=null && (information.getTemplateData().get("link").getAsJsonArray().size() != 0)){
				// Template type 2 with a non-empty link array, e.g. a link array of two entries
				// gives type 4 and two maps in detailLink.
				mType = 4;
				title = information.getTemplateData().get("title").getAsString();
				linkData(information);
			}else {
				// 无内部link
				mType = 1;
				title = information.getTemplateData().get("title").getAsString();
			}
			// 外部link
			outerLink = information.getLink().getTitle();
			// Both external values come from the message link, which must be non-null for template
			// type 2, or this branch throws.
			outerUrl = information.getLink().getUrl();
		}else{
			//没有显示title，原始提供的数据格式
			if(information.getTemplateData().get("link") !=null && (information.getTemplateData().get("link").getAsJsonArray().size() != 0)){
				// Without the titled template, title and the external link stay null, and a
				// non-empty link array gives type 3.
				mType = 3;
				linkData(information);
			}else {
				//没有link
				mType = 2;
			}
		}
		
		//得到公共数据
		JsonArray asJsonArray = information.getTemplateData().getAsJsonArray("content");
		// One styled line per entry of the content array, kept in the same order; the content
		// array must be present, or the loop throws.
		mContent = new ArrayList<SpannableString>();
		for (int i = 0; i < asJsonArray.size(); i++) {
			String s = asJsonArray.get(i).getAsString();
			String content = HtmlUtils.stripTags(s);
			SpannableString sp;
			// A plain substring test, so any raw line containing fr takes this branch; the text
			// inside the fr tag is passed to SpanBuilder to be shown in #c13939.
			if (s.contains("fr")) {
				// 如果有fr标签
				String tagContent = HtmlUtils.extractTagContent(s, "fr");

				SpanBuilder build = SpanBuilder.of(content).setColorOf(Color.parseColor("#c13939"), tagContent);
				sp = build.getSpannable();

			} else {
				sp = SpanBuilder.of(content).getSpannable();
			}
			// The id is the first quoted value after "<a", e.g. x<a href="12">Bob</a> gives "12".
			// Each span keeps its own id; the field holds the last one parsed.
			if (s.contains("</a>")) {
				// 匹配需要查询的用户信息

				accountId = s.substring(s.indexOf("<a")).split("<a|>")[1].split("\"|\"")[1];
				// 查找的内容

				String tagContent = HtmlUtils.extractTagContent(s, "a");
				// The span covers the first occurrence of the link text in the stripped line, e.g.
				// in Bob asked Bob about it, the first Bob becomes clickable.
				int start = content.indexOf(tagContent);
				int end = start + tagContent.length();
				// 设置点击事件
				sp.setSpan(new TextViewURLSpan(accountId), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Lines without fr or a link still get a SpannableString, so every entry keeps its
			// place in the list.
			mContent.add(sp);
		}

		// The template data must contain a remark key, or reading it throws.
		remark = information.getTemplateData().get("remark").getAsString();
		datetime = information.getDatetime();
		link = information.getLink();
		status = information.getStatus();
	}
	
	/**
	 * Rebuilds detailLink from the link array and keeps only object entries. Each entry becomes a
	 * map with title and url keys, and each object must have both, or reading them throws.
	 */
	private void linkData(MessageInformation information) {
		detailLink = new ArrayList<HashMap<String,String>>();
		JsonArray asJsonArray = information.getTemplateData().getAsJsonArray("link");
		if (null != asJsonArray && asJsonArray.size() != 0) {
			for (Object object : asJsonArray) {
				if (object instanceof JsonObject) {
					JsonObject jsonObject = (JsonObject) object;
					String title = jsonObject.get("title").getAsString();
					String url = jsonObject.get("url").getAsString();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", title);
					map.put("url", url);
					detailLink.add(map);
				}
			}
		}
	}

	public String getAccountId() {
		return accountId;
	}

	public ArrayList<SpannableString> getContent() {
		return mContent;
	}

	@Override
	public String getDatetime() {
		return datetime;
	}

	public ArrayList<HashMap<String, String>> getDetailLink() {
		return detailLink;
	}

	@Override
	public Link getLink() {
		return link;
	}
	public String getOuterLink() {
		return outerLink;
	}
	public String getOuterUrl() {
		return outerUrl;
	}

	public String getRemark() {
		return remark;
	}
	@Override
	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return mType;
	}

	// 处理需要匹配的点击事件
	private class TextViewURLSpan extends ClickableSpan {
		/**
		 * The account id captured when this span was built, so each clickable name opens its own
		 * account even though accountId holds only the last one parsed.
		 */
		private final String id;

		TextViewURLSpan(String id) {
			this.id = id;
		}

		@Override
		public void onClick(View widget) {

			// Passes the id under the extra key id for AccountDetailActivity to read.
			Intent intent = new Intent();
			intent.putExtra("id", id);
			intent.setClass(mContext, AccountDetailActivity.class);
			mContext.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Replaces the default link look with the T2 color resource and keeps the underline.
			ds.setColor(mContext.getResources().getColor(R.color.T2));
			ds.setUnderlineText(true);
		}
	}

}
