/*
 * Shows a full-width, wrap-height search line for the current keyword and turns a tap anywhere on
 * its content into a search. setKeyword stores the keyword and updates the label. The click
 * handler dismisses the popup when the keyword is null or empty; otherwise it passes the keyword
 * to the OnSearchListener given to the constructor.
 */
package com.prilenex.android.enterprise.business.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;

public class SearchPopupWindow extends PopupWindow {
    private Context context;
    private String keyword;
    private OnSearchListener listener;
    private TextView searchText;

    public  SearchPopupWindow(Context context, OnSearchListener onSearchListener) {
        this.context = context;
        this.listener = onSearchListener;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_popup, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the window beneath keeps key input while the popup is shown.
        setFocusable(false);
        setTouchable(true);

        searchText = (TextView) view.findViewById(R.id.text_search);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(keyword)) {
                    dismiss();
                } else {
                    listener.onSearch(keyword);
                }
            }
        });
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
        searchText.setText(String.format("搜索：%s", keyword));
    }

    interface OnSearchListener {
        void onSearch(String keyword);
    }

}
