/*
 * Shows orders in a list with pull-to-refresh and paging. onCreate creates the empty order list
 * and the views before the presenter, and onResume asks the presenter to load orders each time the
 * screen comes back. The presenter returns results through showOrders, appendOrders, showStatus
 * and finishLoading. Scrolling to the bottom of a full page requests more orders after the last
 * shown order id, and tapping a row opens an order or courier detail page in OrderWebViewActivity.
 */
package com.prilenex.android.enterprise.business.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.newOrder.OrderListData;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.core.User;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.ui.layout.FullRelativeLayout;
import im.yangqiang.android.util.AppInfo;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OrderContract.OrderListView{

	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private OrderAdapter adapter;
	/**
	 * Updated on every scroll from the layout manager; the idle-state check compares it with the
	 * adapter count to detect the bottom of the list.
	 */
	private int lastVisiblePosition = 0;
	private OrderListPresenter presenter;
	
	private FullRelativeLayout contentLayout;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Backing list for the adapter. It is created in onCreate before initViews, so getItemCount
	 * never sees null; showOrders replaces it and appendOrders extends it.
	 */
	private ArrayList<OrderListData> orders;

	
	private void initViews() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        assert refreshLayout != null;
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_blue_bright,
                android.R.color.holo_blue_bright);	
        refreshLayout.setOnRefreshListener(this);
        
        contentLayout = (FullRelativeLayout) findViewById(R.id.layout_all_content);
        assert contentLayout != null;
        // These three state views are what showStatus switches between through setState.
        contentLayout.setProgressView(R.layout.layout_progress);
        contentLayout.setNetWorkView(R.layout.layout_view_no_connect_view);
        contentLayout.setEmptyView(R.layout.layout_process_empty_view);
        
        recyclerView = (RecyclerView) findViewById(R.id.recycler_my_order);
    	layoutManager = new LinearLayoutManager(this);
    	recyclerView.setLayoutManager(layoutManager);
    	adapter = new OrderAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
        	@Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once the last item is reached and the current page was full
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition+1 == adapter.getItemCount() && orders.size() > 0 && (orders.size()%10 == 0)) {
                	// Shows the spinner while the page loads; finishLoading hides it.
                	refreshLayout.setRefreshing(true);
                	presenter.loadMoreOrders(orders.get(orders.size()-1).getOrderId());
                }
            }
        	@Override
        	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        		super.onScrolled(recyclerView, dx, dy);
        		// findLastVisibleItemPosition returns -1 when nothing is visible; -1+1 can then
        		// equal an empty count, but the orders.size() > 0 check stops that case.
        		lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        	}
        });
	}
	
	private class OrderAdapter extends RecyclerView.Adapter{
		
		private class OrderViewHolder extends RecyclerView.ViewHolder{
			
			private ImageView icon;
			private TextView nameText;
			private TextView timeText;
			private TextView moneyText;
			private TextView statusText;

			public OrderViewHolder(View itemView) {
				super(itemView);
				icon = (ImageView) itemView.findViewById(R.id.img_order_service_icon);
				nameText = (TextView) itemView.findViewById(R.id.text_order_name);
				timeText = (TextView) itemView.findViewById(R.id.text_time);
				moneyText = (TextView) itemView.findViewById(R.id.text_money);
				statusText = (TextView) itemView.findViewById(R.id.text_status);
			}	
		}

		@Override
		public int getItemCount() {
			return orders.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			
			// Read at bind time; its token goes into the detail URL built when the row is tapped.
			final User user = ContextApplication.getInstance().getLoginUser();
			if(holder instanceof OrderViewHolder){
				// Type 1 rows get the bookkeeping icon and open the order info page; every other
				// type is treated as a courier row and opens the express info page.
				if(orders.get(position).getType() == 1){
					((OrderViewHolder)holder).icon.setBackgroundDrawable(ContextCompat.getDrawable(MyOrderActivity.this, R.drawable.ic_bookkeeping));
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyOrderActivity.this, OrderWebViewActivity.class);
							// Placeholders are filled in order: token, version code, version name,
							// then the id of the order at the bound position.
							intent.putExtra("url", String.format(UrlConfig.buildApiUrl("/orderInfo.html?token=%s&platform=3&versionCode=%s&versionName=%s&usertype=1&orderId=%s"),user.getToken(),AppInfo.getVersionCode(MyOrderActivity.this),AppInfo.getVersionName(MyOrderActivity.this), orders.get(position).getOrderId()));
							startActivity(intent);
						}
					});
				}
				else{
					((OrderViewHolder)holder).icon.setBackgroundDrawable(ContextCompat.getDrawable(MyOrderActivity.this, R.drawable.ic_courier));
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyOrderActivity.this, OrderWebViewActivity.class);
							intent.putExtra("url", String.format(UrlConfig.buildApiUrl("/expressInfo.html?token=%s&platform=3&versionCode=%s&versionName=%s&usertype=1&orderId=%s"),user.getToken(),AppInfo.getVersionCode(MyOrderActivity.this),AppInfo.getVersionName(MyOrderActivity.this), orders.get(position).getOrderId()));
							startActivity(intent);
						}
					});
				}
				((OrderViewHolder)holder).nameText.setText(orders.get(position).getTitle());
				((OrderViewHolder)holder).statusText.setText(orders.get(position).getStatusStr());
				((OrderViewHolder)holder).timeText.setText(orders.get(position).getCreateTime());
				((OrderViewHolder)holder).moneyText.setText(orders.get(position).getPriceStr());
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return new OrderViewHolder(LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.layout_item_order_list_item, parent, false));
		}	
	}

	@Override
	public void showOrders(ArrayList<OrderListData> orders) {
		// Empties the previous list and then swaps the reference to the list passed in, so later
		// appends go into that list.
		this.orders.clear();
		this.orders = orders;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showStatus(int status) {
		contentLayout.setState(status);
	}

	@Override
	public void appendOrders(ArrayList<OrderListData> datas) {
		// Adds to the end; the scroll check then needs the new total to be a multiple of 10 before
		// it asks for another page.
		this.orders.addAll(datas);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh passes an empty string where loadMoreOrders passes the last order id.
		presenter.refreshOrders("");
	}

	@Override
	public void finishLoading() {
		refreshLayout.setRefreshing(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		setupToolbar("我的订单");
		orders = new ArrayList<OrderListData>();
		initViews();
		presenter = new OrderListPresenter(this, this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the list is fetched again when the user returns from a
		// detail page.
		presenter.loadOrders();
	}
}
