/*
 * Shows the user's service orders in a pull-to-refresh list. Each row holds a seven-column grid of
 * need-time cells and opens a web page for its order when tapped. onCreate builds the views and
 * then asks MyServicePresenter for the first page. The presenter calls back through the
 * MyServiceView methods to switch the FullRelativeLayout state, replace the rows, append a page or
 * stop the spinner. serviceList is shared by these callbacks, the scroll listener and
 * ServiceAdapter. Scrolling to the end of a list whose size is a multiple of ten requests the page
 * after the last row's order id.
 */
package com.prilenex.android.enterprise.business.myService;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.serviceData.ServiceData;
import com.prilenex.android.enterprise.business.entity.serviceData.ServiceNeedTimeData;
import com.prilenex.android.enterprise.business.main.NormalWebviewActivity;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.core.User;
import com.prilenex.android.enterprise.util.StringResourceMap;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.enterprise.widgets.CustomScrollGridLayoutManager;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.util.AppInfo;
import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MyServiceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MyServiceContract.MyServiceView {

    private RecyclerView recyclerView;
    private ServiceAdapter adapter;

    /**
     * Rows behind ServiceAdapter. showServices replaces the list, appendServices extends it, and
     * the scroll listener reads its size and last order id to decide on paging.
     */
    private List<ServiceData> serviceList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Swaps among the progress, no-network, empty and content views registered in initViews, as
     * driven by showState.
     */
    private FullRelativeLayout contentLayout;
    /**
     * Index of the last row on screen. It starts at 0, is refreshed on every scroll and is checked
     * when scrolling stops.
     */
    private int lastVisiblePosition = 0;
    private MyServicePresenter presenter;

    private void initViews() {
        contentLayout = (FullRelativeLayout)findViewById(R.id.layout_all_content);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_blue_bright, android.R.color.holo_blue_bright);
        refreshLayout.setOnRefreshListener(this);

        // These state layouts must be set before the presenter's first showState call, which comes
        // right after initViews in onCreate.
        contentLayout.setProgressView(R.layout.layout_progress);
        contentLayout.setNetWorkView(R.layout.layout_view_no_connect_view);
        contentLayout.setEmptyView(R.layout.layout_process_empty_view);

        recyclerView = (RecyclerView)findViewById(R.id.recycler_service);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ServiceAdapter();
        recyclerView.setAdapter(adapter);
        // onScrolled tracks the last visible row, and onScrollStateChanged uses it to detect that
        // the user has settled at the bottom of the list.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling has stopped with the last row visible: with 10 rows, a
                // last visible index of 9 gives 9 + 1 == 10.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()){
                    // Pages hold 10 rows, so a positive multiple of 10 means the last page came
                    // back full and more may follow: 20 rows ask again, while 23 or 0 rows do not.
                    if(serviceList.size() > 0 && serviceList.size() % 10 == 0){
                        // The spinner stays on for the load-more request, and the presenter's
                        // hideRefresh stops it on success or failure.
                        refreshLayout.setRefreshing(true);
                        //loadmore
                        presenter.loadMoreServices(serviceList.get(serviceList.size()-1).getOrderId());
                    }
                }

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }
    @Override
    public void showServices(ArrayList<ServiceData> list) {
        // Keeps the presenter's list itself rather than a copy, so later appendServices calls add
        // to this same list.
        serviceList = list;
        recyclerView.scrollToPosition(serviceList.size()-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showState(int state) {
        contentLayout.setState(state);
    }

    @Override
    public void appendServices(ArrayList<ServiceData> list) {
        // Adds the next page after the earlier pages already held in serviceList.
        serviceList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the first page. The presenter replaces the rows through
        // showServices and stops the spinner through hideRefresh.
        presenter.refreshServices("");
    }

    @Override
    public void hideRefresh() {
        // Called by every refresh and load-more callback, so it ends both the pull gesture's
        // spinner and the one started at the end of the list.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service);
        setupToolbar("我的服务");

        // Must exist before initViews, because the adapter's getItemCount reads it as soon as the
        // adapter is attached.
        serviceList = new ArrayList<>();
        initViews();
        // Created after initViews because loadServices calls showState at once, and showState
        // needs contentLayout.
        presenter = new MyServicePresenter(this, this);
        presenter.loadServices();
    }


    /**
     * 服务列表
     */
    private class ServiceAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return serviceList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Binds one order's need-time grid, account name and level, status, content title and
            // time, along with a tap handler that opens the order's page.
            if (holder instanceof ServiceViewHolder) {
                // Each bind gives the row's inner RecyclerView a new seven-column grid manager and
                // a new NeedTimeAdapter over this order's need-time list, so a recycled row shows
                // only the current order's cells.
                CustomScrollGridLayoutManager layoutManager = new CustomScrollGridLayoutManager(MyServiceActivity.this, 7);
                layoutManager.setScrollEnabled(false);
                ((ServiceViewHolder) holder).monthList.setLayoutManager(layoutManager);
                ((ServiceViewHolder) holder).monthList.setAdapter(new NeedTimeAdapter(serviceList.get(position).getObj().getNeedTimeList()));
                ((ServiceViewHolder) holder).accountName.setText(serviceList.get(position).getObj().getAccName());
                ((ServiceViewHolder) holder).accountLevel.setText(StringResourceMap.getInstance(MyServiceActivity.this, R.array.account).lookup(serviceList.get(position).getObj().getAccLevel(), "会计师等级"));
                ((ServiceViewHolder) holder).statusText.setText(serviceList.get(position).getObj().getStatusStr());
                serviceList.get(position).getObj().getMonthObj().size();
                ((ServiceViewHolder) holder).descText.setText(serviceList.get(position).getObj().getContentTitle());

                ((ServiceViewHolder) holder).timeText.setText(serviceList.get(position).getObj().getTimeStr());

                // The listener captures the position at bind time and reads that row's order id
                // when tapped.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyServiceActivity.this, NormalWebviewActivity.class);
                        User user = ContextApplication.getInstance().getLoginUser();
                        // String.format fills the four %s slots in order with the login token, the
                        // app version code, the version name and this row's order id. platform and
                        // usertype stay fixed in the URL.
                        intent.putExtra("url",
                                String.format(UrlConfig.buildApiUrl("/serverInfo.html?token=%s&platform=3&versionCode=%s&versionName=%s&usertype=1&orderId=%s")
                                        , user.getToken(), AppInfo.getVersionCode(MyServiceActivity.this), AppInfo.getVersionName(MyServiceActivity.this), serviceList.get(position).getOrderId()));
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row inflates layout_item_service and viewType is ignored, since this list has
            // one kind of row.
            return new ServiceViewHolder(LayoutInflater.from(MyServiceActivity.this).inflate(R.layout.layout_item_service, parent, false));
        }

        /**
         * 服务点总览最大的ViewHolder
         */
        private class ServiceViewHolder extends RecyclerView.ViewHolder {
            /**
             * Inner grid of need-time cells, filled by NeedTimeAdapter.
             */
            RecyclerView monthList;
            TextView accountName;
            TextView accountLevel;
            TextView statusText;
            TextView descText;
            TextView timeText;

            public ServiceViewHolder(View itemView) {
                super(itemView);
                accountName = (TextView) itemView.findViewById(R.id.text_account_name);
                accountLevel = (TextView) itemView.findViewById(R.id.text_account_level);
                statusText = (TextView) itemView.findViewById(R.id.text_status);
                descText = (TextView) itemView.findViewById(R.id.text_desc);
                timeText = (TextView) itemView.findViewById(R.id.text_time);
                monthList = (RecyclerView) itemView.findViewById(R.id.recycler_month);
            }
        }

        /**
         * Fills one order's grid with its need-time entries and colours each cell by its status
         * code.
         */
        private class NeedTimeAdapter extends RecyclerView.Adapter {

            /**
             * Held as given, so getItemCount follows the list's current size.
             */
            private List<ServiceNeedTimeData> items;

            public NeedTimeAdapter(List<ServiceNeedTimeData> items) {
                this.items = items;
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof NeedTimeViewHolder) {
                    ((NeedTimeViewHolder)holder).timeText.setText(items.get(position).getNeedStr());
                    int status = items.get(position).getStatus();
                    // The status picks the background and text colour: 3 gives
                    // order_month_ed_shape with T5, 0 gives order_year_shape with T6, 2 gives
                    // order_month_ing_shape with T5, and any other value, such as 1, gives
                    // order_month_will_shape with T2.
                    if(status == 3){
                        ((NeedTimeViewHolder)holder).timeLayout.setBackgroundResource(R.drawable.order_month_ed_shape);
                        ((NeedTimeViewHolder)holder).timeText.setTextColor(ContextCompat.getColor(MyServiceActivity.this, R.color.T5));
                    }else {
                        if(status == 0){
                            ((NeedTimeViewHolder)holder).timeLayout.setBackgroundResource(R.drawable.order_year_shape);
                            ((NeedTimeViewHolder)holder).timeText.setTextColor(ContextCompat.getColor(MyServiceActivity.this, R.color.T6));
                        }else if(status == 2){
                            ((NeedTimeViewHolder)holder).timeLayout.setBackgroundResource(R.drawable.order_month_ing_shape);
                            ((NeedTimeViewHolder)holder).timeText.setTextColor(ContextCompat.getColor(MyServiceActivity.this, R.color.T5));
                        }else {
                            ((NeedTimeViewHolder) holder).timeLayout.setBackgroundResource(R.drawable.order_month_will_shape);
                            ((NeedTimeViewHolder)holder).timeText.setTextColor(ContextCompat.getColor(MyServiceActivity.this, R.color.T2));
                        }
                    }
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new NeedTimeViewHolder(LayoutInflater.from(MyServiceActivity.this).inflate(R.layout.layout_month_item, parent, false));
            }

            /**
             * 一年视图中各个月的View
             */
            private class NeedTimeViewHolder extends RecyclerView.ViewHolder {
                RelativeLayout timeLayout;
                TextView timeText;


                public NeedTimeViewHolder(View itemView) {
                    super(itemView);

                    // timeLayout carries the status background, and timeText carries the need
                    // string and its colour.
                    timeLayout = (RelativeLayout) itemView.findViewById(R.id.layout_time);
                    timeText = (TextView) itemView.findViewById(R.id.text_time);
                }
            }
        }
    }



}
