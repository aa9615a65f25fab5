/*
 * Searches the user's accounts by phone number. Each edit of the search field shows a hint popup
 * below it carrying the current text. When the popup reports a search, the presenter loads
 * matching accounts and the popup closes. The presenter returns results through showAccountList,
 * which swaps the list the RecyclerView adapter reads, and reports load status through showStatus
 * onto the content layout. The clear text view finishes the activity.
 */
package com.prilenex.android.enterprise.business.account;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;
import com.prilenex.android.enterprise.widgets.DividerItemDecoration;
import com.prilenex.android.enterprise.widgets.SearchView;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MyAccountSearchActivity extends BaseActivity implements View.OnClickListener, AccountListContract.AccountListView {
    private TextView clearEditText;
    private SearchView searchView;
    private SearchPopupWindow hintPopup;
    private TextView accountSizeText;
    private RecyclerView resultList;
    private List<AccountSelectInformation> results;
    private SearchResultAdapter resultAdapter;
    private FullRelativeLayout contentLayout;
    private AccountListPresenter presenter;

    /**
     * Relies on hintPopup already being created in onCreate, since the text watcher set up here
     * calls it.
     */
    private void initViews() {
        contentLayout = (FullRelativeLayout) findViewById(R.id.layout_all_content);
        clearEditText = (TextView) findViewById(R.id.text_clear_edit);
        searchView = (SearchView) findViewById(R.id.edit_search_by_phone);
        accountSizeText = (TextView) findViewById(R.id.text_account_size);
        resultList = (RecyclerView) findViewById(R.id.recycler_my_account_search);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // vertical orientation
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(manager);
        // The divider is drawn along the same vertical orientation as the list, in the Bg color.
        resultList.addItemDecoration(new DividerItemDecoration(this, manager.getOrientation(), ContextCompat.getColor(this, R.color.Bg)));
        resultAdapter = new SearchResultAdapter();
        resultList.setAdapter(resultAdapter);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. Non-empty text, for example "138", shows the popup below
                // the search view and hands it "138". Deleting back to empty text dismisses the
                // popup.
                String phone = s.toString();
                if (!TextUtils.isEmpty(phone)) {
                    hintPopup.showAsDropDown(searchView);
                    hintPopup.setKeyword(phone);
                } else {
                    hintPopup.dismiss();
                }
            }
        });
    }

    @Override
    public void showAccountList(ArrayList<AccountSelectInformation> accounts) {
        // Replaces the list the adapter reads rather than merging into it, so the whole list is
        // redrawn. A null list would make getItemCount throw.
        results = accounts;
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void showStatus(int status) {
        // The status code is forwarded unchanged to the content layout, which decides what each
        // value shows.
        contentLayout.setState(status);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_clear_edit:
                // Tapping the clear text view leaves the screen.
                supportFinishAfterTransition();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_search);
        presenter = new AccountListPresenter(this, this);
        // Created before initViews because the text watcher uses it. On a search it starts the
        // phone query, then closes itself.
        hintPopup = new SearchPopupWindow(this, new SearchPopupWindow.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                presenter.loadAccountsByPhone(keyword);
                hintPopup.dismiss();
            }
        });
        // Starts empty so getItemCount returns 0 until the first results arrive.
        results = new ArrayList<>();
        initViews();
    }

    private class SearchResultAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ResultViewHolder(LayoutInflater.from(MyAccountSearchActivity.this).inflate(R.layout.layout_item_select_account, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only creates ResultViewHolder, so this check passes for every
            // row.
            if (holder instanceof ResultViewHolder) {
                ResultViewHolder resultHolder = (ResultViewHolder) holder;
                resultHolder.nameText.setText(results.get(position).getName());
                resultHolder.contentOneText.setText(results.get(position).getContentOne());
                resultHolder.contentTwoText.setText(results.get(position).getContentTwo());
                // The item is given this activity as its context before its price text is read on
                // the next line.
                results.get(position).setContext(MyAccountSearchActivity.this);
                resultHolder.priceText.setText(results.get(position).getPriceSpanner());
            }
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        /**
         * 查询的结果显示
         */
        private class ResultViewHolder extends RecyclerView.ViewHolder {
            /**
             * The four row views are looked up once per holder, then reused for each row the
             * holder is bound to.
             */
            TextView nameText, contentOneText, contentTwoText, priceText;

            public ResultViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.account_name);
                contentOneText = (TextView) itemView.findViewById(R.id.info_one);
                contentTwoText = (TextView) itemView.findViewById(R.id.info_two);
                priceText = (TextView) itemView.findViewById(R.id.account_cost);
            }
        }
    }
}
