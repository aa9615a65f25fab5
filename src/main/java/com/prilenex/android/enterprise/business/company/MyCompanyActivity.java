/*
 * Shows the user's companies in a vertical list and opens a detail page for the one tapped. The
 * activity is the list view for CompanyListPresenter. The presenter sets the layout state through
 * showStatus and hands over data through showCompanies, which swaps the list the adapter reads.
 * Loading runs on each resume and again from a tap on the no-connection view, and a row tap starts
 * CompanyDetailActivity with the company id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.CompanyInformation;
import com.prilenex.android.enterprise.widgets.DividerItemDecoration;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我们公司页面
 */

public class MyCompanyActivity extends BaseActivity implements View.OnClickListener, CompanyListContract.CompanyListView {

    /**
     * Starts empty in onCreate so the adapter can report zero items before the first load.
     * showCompanies later replaces the reference rather than copying into it.
     */
    private List<CompanyInformation> companies;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private FullRelativeLayout contentLayout;
    private CompanyAdapter adapter;
    private CompanyListPresenter presenter;
    /**
     * Set on each row tap and passed on as the id extra.
     */
    private String selectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company);

        companies = new ArrayList<>();

        initViews();
        // Created after initViews but before onResume, which calls loadCompanies on it.
        presenter = new CompanyListPresenter(this,this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the page returns to
        // the foreground, for instance after coming back from the detail page.
        presenter.loadCompanies();
    }

    private void initViews(){
        contentLayout = (FullRelativeLayout)findViewById(R.id.layout_all_content);
        contentLayout.setEmptyView(R.layout.layout_company_empty_view);
        contentLayout.setNetWorkView(R.layout.layout_view_no_connect_view);
        // Runs after the layout id is set as the network view. The inflated view with its tap
        // listener is therefore the last one handed to setNetWorkView.
        initNoConnectView();

        recyclerView = (RecyclerView)findViewById(R.id.recycler_my_company);
        backButton = (ImageView)findViewById(R.id.back_back);
        backButton.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                manager.getOrientation(), ContextCompat.getColor(this,R.color.Bg)));
        adapter = new CompanyAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initNoConnectView(){
        View view = LayoutInflater.from(this).inflate(R.layout.layout_view_no_connect_view,null);
        LinearLayout noConnectLayout = (LinearLayout)view.findViewById(R.id.no_connectLayout);
        contentLayout.setNetWorkView(view);
        noConnectLayout.setOnClickListener(this);
    }

    @Override
    public void showCompanies(ArrayList<CompanyInformation> companies) {
        // The adapter reads this field on every call, so replacing it and notifying is enough to
        // redraw. The passed list itself is kept.
        this.companies = companies;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showStatus(int status) {
        contentLayout.setState(status);
    }

    @Override
    public void onClick(View view) {
        // Calls the base class first, then handles the back button and the retry tap on the
        // no-connection view; other ids fall through.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_back:
                finishPage();
                break;
            case R.id.no_connectLayout:         //断网刷新
                presenter.loadCompanies();
                break;
        }
    }

    private class CompanyAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            // Reads the field each time, so the count follows whatever list showCompanies last
            // stored.
            return companies.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof CompanyViewHolder){
                ((CompanyViewHolder) holder).nameText.setText(
                        companies.get(position).getCname());
                ((CompanyViewHolder) holder).addressText.setText(
                        companies.get(position).getAddress());
                // position is captured when the row is bound. The company is read from whatever
                // list the field holds at tap time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        selectedId = companies.get(position).getId();
                        intent.putExtra("id",selectedId);
                        intent.setClass(MyCompanyActivity.this,CompanyDetailActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CompanyViewHolder(LayoutInflater.from(MyCompanyActivity.this).inflate(
                    R.layout.layout_item_company, parent, false));
        }

        private class CompanyViewHolder extends RecyclerView.ViewHolder{
            TextView nameText;
            TextView addressText;

            public CompanyViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView)itemView.findViewById(R.id.company_name);
                addressText = (TextView)itemView.findViewById(R.id.company_adress);
            }
        }

    }
}
