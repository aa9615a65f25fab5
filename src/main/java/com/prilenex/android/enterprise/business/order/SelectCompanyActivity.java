/*
 * Lists the user's companies and hands the tapped one back to the caller. CompanyPresenter loads
 * the list on every resume and again when the no-connection view is tapped. The show methods
 * switch the FullRelativeLayout between its progress, empty, content and error views.
 * showCompanies stores the data and sets a new adapter. A row tap returns the company's name,
 * address and id with RESULT_OK, which PrepareOrderActivity reads, while the edit icon opens
 * CompanyDetailActivity for that company and leaves the picker open.
 */
package com.prilenex.android.enterprise.business.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.company.CompanyDetailActivity;
import com.prilenex.android.enterprise.business.entity.CompanyInformation;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectCompanyActivity extends BaseActivity implements View.OnClickListener, CompanyContract.CompanyView{

    private FullRelativeLayout contentLayout;

    private RecyclerView companyRecycler;

    private CompanyPresenter presenter;

    /**
     * Starts empty so the adapter has a list before the first load, and keeps its old contents
     * when a load brings nothing.
     */
    private List<CompanyInformation> companies = new ArrayList<CompanyInformation>();

    public class CompanyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CompanyViewHolder(LayoutInflater.from(SelectCompanyActivity.this).inflate(R.layout.layout_item_company_select_new, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if(holder instanceof CompanyViewHolder) {
                ((CompanyViewHolder) holder).nameText.setText(companies.get(position).getCname());
                ((CompanyViewHolder) holder).addressText.setText(companies.get(position).getAddress());
                // A row tap ends the picker with RESULT_OK and the extras "name", "address" and
                // "comid".
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("name",companies.get(position).getCname());
                        bundle.putString("address",companies.get(position).getAddress());
                        bundle.putString("comid",companies.get(position).getId());
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK,intent);
                        finishPage();
                    }
                });

                ((CompanyViewHolder) holder).editImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The edit icon has its own listener, so a tap on it opens
                        // CompanyDetailActivity with the company id as "id" instead of picking the
                        // row.
                        Intent intent = new Intent();
                        intent.putExtra("id",companies.get(position).getId());
                        intent.setClass(SelectCompanyActivity.this,CompanyDetailActivity.class);
                        startActivity(intent);
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return companies.size();
        }

        private class CompanyViewHolder extends RecyclerView.ViewHolder{

            TextView nameText;

            TextView addressText;

            ImageView editImage;

            public CompanyViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.company_name);
                addressText = (TextView) itemView.findViewById(R.id.company_adress);
                editImage = (ImageView) itemView.findViewById(R.id.img_edit);
            }
        }
    }

    private void initViews(){
        companyRecycler = (RecyclerView) findViewById(R.id.re_select_company);
        companyRecycler.setLayoutManager(new LinearLayoutManager(this));
        contentLayout = (FullRelativeLayout) findViewById(R.id.all_content);
        contentLayout.setProgressView(R.layout.layout_progress);
        contentLayout.setEmptyView(R.layout.layout_company_empty_view);
        initNoConnectView();
    }

    private void initNoConnectView() {
        // The no-connection view is inflated with no parent and handed to contentLayout as its
        // network view; a tap on its inner layout calls loadCompanies again through onClick.
        View netWorkView = LayoutInflater.from(this).inflate(R.layout.layout_view_no_connect_view, null);
        LinearLayout netWorkLayout = (LinearLayout) netWorkView.findViewById(R.id.no_connectLayout);
        contentLayout.setNetWorkView(netWorkView);

        netWorkLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_company);
        setupToolbar("选择企业");
        initViews();
        // The presenter is only created here; the first load happens in onResume.
        presenter = new CompanyPresenter(this,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from CompanyDetailActivity fetches the list again.
        presenter.loadCompanies();
    }

    @Override
    public void showCompanies(List<CompanyInformation> data) {
        // Null or empty data leaves the previous companies in place: a load with two companies
        // followed by a reload with none still binds those two.
        if(data != null && data.size() != 0){
            companies = data;
        }

        // A new adapter is set on each call, which rebinds the whole list.
        CompanyAdapter companyAdapter = new CompanyAdapter();
        companyRecycler.setAdapter(companyAdapter);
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_back:
                finish();
                break;
            // A tap on the no-connection view retries the load.
            case R.id.no_connectLayout:
                presenter.loadCompanies();
                break;

        }
    }
}
