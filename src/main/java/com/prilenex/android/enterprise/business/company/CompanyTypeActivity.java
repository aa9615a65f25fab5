/*
 * Lists industries loaded by the presenter and returns the tapped one to the caller. The presenter
 * drives a FullRelativeLayout that switches among the loading, content, empty and error views.
 * Tapping the no-connection view loads the data again. When the data arrives, the first entry is
 * removed before the list is redrawn. A row tap returns that entry's value and key with result
 * code 9 and closes the page.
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
import com.prilenex.android.enterprise.business.entity.CompanyNormalData;
import com.prilenex.android.enterprise.widgets.DividerItemDecoration;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 所在行业
 */
public class CompanyTypeActivity extends BaseActivity implements View.OnClickListener, CompanyTypeContract.CompanyTypeView {

    /**
     * Set to an empty list in onCreate so getItemCount works before data arrives. It is later
     * replaced by the list the presenter passes in.
     */
    private List<CompanyNormalData> types;

    private ImageView backView;

    private RecyclerView recyclerView;

    private CompanyTypeAdapter adapter;

    private FullRelativeLayout contentLayout;

    private AccountScopePresenter presenter;

    /**
     * The adapter reads the types field, not a copy, so reassigning it in showCompanyTypes changes
     * the adapter's data.
     */
    private class CompanyTypeAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the row gets the RecyclerView's
            // layout params.
            View view = LayoutInflater.from(CompanyTypeActivity.this).inflate(R.layout.layout_item_company_type,
                    parent, false);
            return new CompanyTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof CompanyTypeViewHolder) {
                ((CompanyTypeViewHolder) holder).text.setText(types.get(position).getParamValue());
                // Captures the bind-time position. The list changes only in showCompanyTypes,
                // which calls notifyDataSetChanged, so rows are rebound with fresh positions.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The keys "company_type" and "param_key" and result code 9 are what
                        // CreateCompanyActivity reads in its industry branch.
                        bundle.putString("company_type", types.get(position).getParamValue());
                        bundle.putString("param_key", types.get(position).getParamKey());
                        intent.putExtras(bundle);
                        setResult(9, intent);
                        finishPage();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return types.size();
        }

        private class CompanyTypeViewHolder extends RecyclerView.ViewHolder {

            TextView text;

            public CompanyTypeViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.text_company_type);
            }
        }
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.back_back);
        backView.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_company_type);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation(),
                ContextCompat.getColor(this, R.color.Bg)));
        adapter = new CompanyTypeAdapter();
        recyclerView.setAdapter(adapter);
        contentLayout = (FullRelativeLayout) findViewById(R.id.layout_all_content);
        // setupNetworkView below replaces this with an inflated view whose retry area is
        // clickable.
        contentLayout.setNetWorkView(R.layout.layout_view_no_connect_view);
        contentLayout.setProgressView(R.layout.layout_progress);
        contentLayout.setEmptyView(R.layout.layout_account_empty_view);
        // Must come after contentLayout is found, since it calls setNetWorkView on it.
        setupNetworkView();
    }

    private void setupNetworkView() {
        // Inflated here so the code can hold the retry layout and attach a listener before passing
        // the view to contentLayout.
        View networkView = LayoutInflater.from(this).inflate(R.layout.layout_view_no_connect_view, null);
        LinearLayout noConnect = (LinearLayout) networkView.findViewById(R.id.no_connectLayout);
        contentLayout.setNetWorkView(networkView);
        noConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is created in onCreate right after initViews, so it is set by the
                // time a user can tap.
                presenter.loadAccountScopes();
            }
        });
    }

    @Override
    public void showCompanyTypes(ArrayList<CompanyNormalData> scopes) {
        // Keeps the presenter's list itself, so the removal below changes that list too.
        types = scopes;
        // The guard skips the removal on null or empty input. For three entries, two rows show,
        // and row 0 is the former entry 1.
        if (types != null && types.size() > 0) {
            types.remove(0); //去掉第一项
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        contentLayout.showLoading();
    }

    @Override
    public void showContent() {
        contentLayout.showContent();
    }

    @Override
    public void showEmpty() {
        contentLayout.showEmpty();
    }

    @Override
    public void showError() {
        contentLayout.showError();
    }

    @Override
    public void onClick(View v) {
        // Handles only the back icon and, unlike the other screens here, does not call
        // super.onClick.
        switch (v.getId()) {
            case R.id.back_back:
                finishPage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_type);
        // Set before initViews creates the adapter, which reads this field.
        types = new ArrayList<>();
        initViews();
        presenter = new AccountScopePresenter(this, this);
        presenter.loadAccountScopes();
    }
}
