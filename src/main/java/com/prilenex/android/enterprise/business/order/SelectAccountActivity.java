/*
 * Lists the accountants the user follows and returns the one tapped to the caller.
 * AccountSelectPresenter loads the list on every resume and again when the no-connection view is
 * tapped. The four show methods switch the FullRelativeLayout between its progress, empty, content
 * and error views. showAccounts swaps in the new list with a fresh adapter. A row tap packs the
 * accountant's name, level, price and id into a result with code 5 and closes the screen, which
 * PrepareOrderActivity matches in onActivityResult.
 */
package com.prilenex.android.enterprise.business.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.account.AccountActivity;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;

public class SelectAccountActivity extends BaseActivity implements View.OnClickListener, AccountSelectContract.AccountSelectView {

    private RecyclerView accountRecycler;

    private AccountSelectPresenter presenter;

    private FullRelativeLayout contentLayout;

    /**
     * Backing list for the adapter; showAccounts replaces it outright rather than adding to it.
     */
    private ArrayList<AccountSelectInformation> accounts = new ArrayList<AccountSelectInformation>();

    private TextView countText;

    private TextView moreText;

    /**
     * The adapter reads the activity's accounts field directly, so it binds whichever list that
     * field holds at bind time.
     */
    public class AccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AccountViewHolder(LayoutInflater.from(SelectAccountActivity.this).inflate(R.layout.layout_item_select_account, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The try block keeps a failing item from breaking the bind; the exception is printed
            // and the row may stay partly filled.
            if(holder instanceof AccountViewHolder) {
                try{
                    ((AccountViewHolder) holder).nameText.setText(accounts.get(position).getName());
                    ((AccountViewHolder) holder).infoOneText.setText(accounts.get(position).getContentOne());
                    ((AccountViewHolder) holder).infoTwoText.setText(accounts.get(position).getContentTwo());
                    // The item is given this activity as its context before its price span is read
                    // on the next line.
                    accounts.get(position).setContext(SelectAccountActivity.this);
                    ((AccountViewHolder) holder).costText.setText(accounts.get(position).getPriceSpanner());
                    // The listener captures the position at bind time, and a new listener is set
                    // on every bind, so a recycled view always points at its current row.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("account_name",accounts.get(position).getName());
                            bundle.putString("account_level",String.valueOf(accounts.get(position).getLevelStr()));
                            // Level and price are turned into strings because PrepareOrderActivity
                            // reads every key with getString and then formats the price with
                            // MoneyFormat.toYuan.
                            bundle.putString("account_money",String.valueOf(accounts.get(position).getPrice()));
                            bundle.putString("account_id",accounts.get(position).getId());
                            intent.putExtras(bundle);
                            // Result code 5 is the value PrepareOrderActivity switches on to read
                            // these four keys.
                            setResult(5,intent);
                            finishPage();
                        }
                    });
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }

        private class AccountViewHolder extends RecyclerView.ViewHolder{

            TextView nameText;

            TextView infoOneText;

            TextView infoTwoText;

            TextView costText;

            public AccountViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.account_name);
                infoOneText = (TextView) itemView.findViewById(R.id.info_one);
                infoTwoText = (TextView) itemView.findViewById(R.id.info_two);
                costText = (TextView) itemView.findViewById(R.id.account_cost);

            }
        }
    }

    private void initViews(){
        countText = (TextView) findViewById(R.id.count_num);
        moreText = (TextView) findViewById(R.id.more);

        accountRecycler = (RecyclerView) findViewById(R.id.select_account_recycler);
        accountRecycler.setLayoutManager(new LinearLayoutManager(this));

        contentLayout = (FullRelativeLayout) findViewById(R.id.all_content);
        // Registers the progress and empty layouts that showLoading and showEmpty switch to.
        contentLayout.setProgressView(R.layout.layout_progress);
        contentLayout.setEmptyView(R.layout.layout_account_empty_view);
        moreText.setOnClickListener(this);
        initNoConnectView();
    }

    private void initNoConnectView() {
        // The no-connection view is inflated with no parent and handed to contentLayout as its
        // network view; a tap on its inner layout retries the load through onClick.
        View netWorkView = LayoutInflater.from(this).inflate(R.layout.layout_view_no_connect_view, null);
        LinearLayout netWorkLayout = (LinearLayout) netWorkView.findViewById(R.id.no_connectLayout);
        contentLayout.setNetWorkView(netWorkView);
        netWorkLayout.setOnClickListener(this);
    }

    @Override
    public void showAccounts(ArrayList<AccountSelectInformation> data) {
        accounts = data;
        // The header counts the list, so three accounts put 3 into the label.
        countText.setText(String.format("您关注了%s位会计师",accounts.size()));
        // A new adapter is set on each call, which rebinds the whole list.
        AccountAdapter accountAdapter = new AccountAdapter();
        accountRecycler.setAdapter(accountAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account);
        setupToolbar("选择会计师");
        initViews();
        // The presenter is only created here; loading waits for onResume.
        presenter = new AccountSelectPresenter(this,this);
    }

    @Override
    public void showLoading() {
        contentLayout.showLoading();
    }

    @Override
    public void showEmpty() {
        contentLayout.showEmpty();
    }

    @Override
    public void showContent() {
        contentLayout.showContent();
    }

    @Override
    public void showError() {
        contentLayout.showError();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from AccountActivity, opened by "more", fetches
        // the list again.
        presenter.loadAccounts();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.no_connectLayout:
                presenter.loadAccounts();
                break;
            case R.id.more:
                startActivity(new Intent(this, AccountActivity.class));
                break;
        }
    }
}
