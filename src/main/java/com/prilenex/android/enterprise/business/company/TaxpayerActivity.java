/*
 * Shows a list of taxpayer types and returns the one tapped to the calling activity. The activity
 * is the target view for TargetPresenter, which is started in onCreate and again from the retry
 * tap. The presenter reports state through showStatus and data through showTargets. A row tap puts
 * the entry's value and key in a bundle, sets result code 8 and closes the page.
 */
package com.prilenex.android.enterprise.business.company;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.CompanyNormalData;
import com.prilenex.android.enterprise.widgets.DividerItemDecoration;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：纳税人类型
 */

public class TaxpayerActivity extends BaseActivity implements View.OnClickListener, TargetContract.TargetView {

    /**
     * Starts as an empty list so the adapter has a size to report before any data arrives.
     * showTargets replaces it with the list it receives.
     */
    private List<CompanyNormalData> taxpayers;
    private RecyclerView recyclerView;
    private FullRelativeLayout contentLayout;
    private TaxpayerAdapter adapter;
    private TargetPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxpayer);

        setupToolbar("纳税人类型");

        taxpayers = new ArrayList<>();

        initViews();
        presenter = new TargetPresenter(this,this);
        // initViews runs first so that contentLayout and the adapter exist before any reply calls
        // showStatus or showTargets.
        presenter.onStart();

    }

    private void initViews(){
        contentLayout = (FullRelativeLayout)findViewById(R.id.layout_all_content);
        assert contentLayout != null;
        contentLayout.setEmptyView(R.layout.layout_normal_empty_view);
        contentLayout.setNetWorkView(R.layout.layout_view_no_connect_view);
        contentLayout.setProgressView(R.layout.layout_progress);
        // Passes an inflated no-connection view, with its retry area wired to onClick, after the
        // layout id set above.
        initNoConnectView();
        recyclerView = (RecyclerView)findViewById(R.id.recycler_taxpayer);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, manager.getOrientation(),
                ContextCompat.getColor(this,R.color.Bg)));
        adapter = new TaxpayerAdapter();
        recyclerView.setAdapter(adapter);

    }

    private void initNoConnectView(){
        View view = LayoutInflater.from(this).inflate(R.layout.layout_view_no_connect_view,null);
        LinearLayout noConnectLayout = (LinearLayout)view.findViewById(R.id.no_connectLayout);
        contentLayout.setNetWorkView(view);
        noConnectLayout.setOnClickListener(this);
    }

    @Override
    public void showTargets(ArrayList<CompanyNormalData> targets) {
        this.taxpayers = targets;
        // Removes the first entry from the received list itself, before display. For example, a
        // reply of four entries shows three, and a reply of one entry shows none.
        if(this.taxpayers != null && this.taxpayers.size() >0){
            this.taxpayers.remove(0);
        }
        // The adapter reads taxpayers on every call, so notifying after the swap is enough.
        adapter.notifyDataSetChanged();

    }


    @Override
    public void showStatus(int status) {
        contentLayout.setState(status);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.no_connectLayout:         //断网刷新
                // Retries by calling onStart again, the same entry point used at creation.
                presenter.onStart();
                break;
        }
    }

    private class TaxpayerAdapter extends RecyclerView.Adapter {


        @Override
        public int getItemCount() {
            // Counts the list after showTargets has removed its first entry.
            return taxpayers.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof TaxpayerViewHolder){
                ((TaxpayerViewHolder) holder).taxText.setText(
                        taxpayers.get(position).getParamValue());
                // position is fixed at bind time; the entry is read from the current list when the
                // row is tapped.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // tax is the text shown in the row and tax_key is its paramKey; both go
                        // back in the bundle.
                        String tax = taxpayers.get(position).getParamValue();
                        String tax_key = taxpayers.get(position).getParamKey();
                        //返回neirong给上级activity
                        bundle.putString("tax",tax);
                        bundle.putString("tax_key",tax_key);
                        intent.putExtras(bundle);
                        setResult(8,intent);
                        finishPage();
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TaxpayerViewHolder(LayoutInflater.from(TaxpayerActivity.this).inflate(
                    R.layout.layout_item_taxpayer, parent, false));
        }

        private class TaxpayerViewHolder extends RecyclerView.ViewHolder{
            TextView taxText;

            public TaxpayerViewHolder(View itemView) {
                super(itemView);
                taxText = (TextView)itemView.findViewById(R.id.text_tax);
            }
        }
    }
}
