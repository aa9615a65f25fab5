/*
 * Shows one month's tax rows in a non-scrolling list, with a total and a link to a detail web
 * page. onAttach creates the presenter, and onCreateView builds the views with the content layout
 * in its loading state. onActivityCreated then reads the month argument and calls loadData. The
 * presenter answers through setState and showFinancialData, which stores the rows, adds to
 * totalTax and refreshes the adapter. Once data has arrived, firstLoad is false, so later loadData
 * calls show the kept total instead of fetching again.
 */
package com.prilenex.android.enterprise.business.financial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.FinancialData;
import com.prilenex.android.enterprise.business.main.NormalWebviewActivity;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.core.User;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.enterprise.widgets.CustomScrollLinearLayoutManager;
import com.prilenex.android.framework.core.BaseFragment;

import im.yangqiang.android.util.AppInfo;
import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FinancialFragment extends BaseFragment implements FinancialContract.FinancialView {
    private RecyclerView recyclerView;
    private FinancialPresenter presenter;
    /**
     * Starts empty so the adapter can report a count of 0 before data arrives. showFinancialData
     * replaces it with the presenter's list.
     */
    private List<FinancialData> taxList = new ArrayList<>();
    private FullRelativeLayout contentLayout;
    private boolean firstLoad = true;
    private TaxAdapter taxAdapter;
    private LinearLayout detailLayout;
    private String month;
    private TextView totalText;
    /**
     * Starts at 0. loadData redisplays this value when it skips fetching.
     */
    private double totalTax = 0;

    private void initViews(View view) {
        contentLayout = (FullRelativeLayout) view.findViewById(R.id.layout_all_content);
        // Registers the empty, progress and no-network views so that setState can switch among
        // them. The layout stays in the loading state until the presenter reports.
        contentLayout.setEmptyView(R.layout.layout_financial_empty_view);
        contentLayout.setProgressView(R.layout.layout_progress);
        contentLayout.setNetWorkView(R.layout.layout_view_no_connect_view);
        contentLayout.setState(FullRelativeLayout.STATE_LOADING);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_financial);
        detailLayout = (LinearLayout) view.findViewById(R.id.layout_detail);
        totalText = (TextView) view.findViewById(R.id.text_all_money);
        CustomScrollLinearLayoutManager layoutManager = new CustomScrollLinearLayoutManager(getContext());
        // The list does not scroll on its own, so every row is laid out within the fragment's
        // layout.
        layoutManager.setScrollEnabled(false);
        taxAdapter = new TaxAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(taxAdapter);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the report URL from the login token, the app version code and name, and
                // the first row's orderId and companyId, then opens it in NormalWebviewActivity.
                // Because it reads taxList.get(0), at least one row must have been loaded.
                Intent intent = new Intent(getActivity(), NormalWebviewActivity.class);
                User user = ContextApplication.getInstance().getLoginUser();
                intent.putExtra("url", String.format(UrlConfig.buildApiUrl("/reportInfo.html?token=%s&platform=3&versionCode=%s&versionName=%s&usertype=1&orderId=%s&companyId=%s"), user.getToken(), AppInfo.getVersionCode(getActivity()), AppInfo.getVersionName(getActivity()), taxList.get(0).getOrderId(), taxList.get(0).getCompanyId()));
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_financial, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {super.onAttach(activity); presenter = new FinancialPresenter(activity, this);}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the "month" argument that FinancialActivity sets, a month number from 1 to 12
        // as a string.
        month = getArguments().getString("month");
        loadData(month);
    }

    @Override
    public void showFinancialData(ArrayList<FinancialData> financialDatas) {
        taxList = financialDatas;
        for (int i = 0; i < financialDatas.size(); i++) {
            // Sums getTax over all rows into totalTax, shown to the fen.
            totalTax += financialDatas.get(i).getTax();
        }
        totalText.setText(String.format("税额合计：%.2f", totalTax));
        firstLoad = false;
        taxAdapter.notifyDataSetChanged();
    }

    public void loadData(String month) {
        // On first load, the presenter fetches the data and the layout stays in loading until it
        // replies. Afterwards the kept rows and total are shown directly.
        if (firstLoad) {
            presenter.loadTaxData(month);
        } else {
            contentLayout.setState(FullRelativeLayout.STATE_CONTENT);
            totalText.setText(String.format("税额合计：%.2f", totalTax));
        }
    }

    @Override
    public void setState(int state) {contentLayout.setState(state);
    }

    /**
     * Reads taxList on every call, so replacing the list and calling notifyDataSetChanged is
     * enough to refresh the rows.
     */
    private class TaxAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {return taxList.size();}

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // taxAmountText gets the tax amount and incomeText gets the business income. The rate
            // gets a "%" suffix, so a rate of 6 shows as "6%".
            if (holder instanceof TaxViewHolder) {
                ((TaxViewHolder) holder).taxTypeText.setText(taxList.get(position).getTaxType());
                ((TaxViewHolder) holder).taxAmountText.setText(String.valueOf(taxList.get(position).getTax()));
                ((TaxViewHolder) holder).taxRateText.setText(taxList.get(position).getTaxRate() + "%");
                ((TaxViewHolder) holder).incomeText.setText(String.valueOf(taxList.get(position).getBusinessIncome()));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is only one view type, so every holder is a TaxViewHolder and the instanceof
            // check in onBindViewHolder always passes.
            return new TaxViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_item_financial, parent, false));
        }

        private class TaxViewHolder extends RecyclerView.ViewHolder {
            TextView taxTypeText, taxAmountText, taxRateText, incomeText;

            public TaxViewHolder(View itemView) {
                super(itemView);
                taxTypeText = (TextView) itemView.findViewById(R.id.text_tax_type);
                // The field names differ from the ids: taxAmountText binds text_tax_base and
                // incomeText binds text_tax_new.
                taxAmountText = (TextView) itemView.findViewById(R.id.text_tax_base);
                taxRateText = (TextView) itemView.findViewById(R.id.text_tax_rate);
                incomeText = (TextView) itemView.findViewById(R.id.text_tax_new);
            }
        }
    }
}
