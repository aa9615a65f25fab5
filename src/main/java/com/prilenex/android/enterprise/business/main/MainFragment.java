/*
 * Shows the home message list and passes user actions to MainPresenter, which reports back through
 * the MainView methods. The presenter and an empty list are made in onAttach, views and the state
 * layout in onActivityCreated, and onResume calls loadMessages, so those views exist before the
 * first callback. A swipe calls refreshMessages, a tap on the no-connection view retries
 * loadMessages, and the create-order button calls loadAccounts, whose result opens either order
 * preparation or account creation. The inner adapter reads the fragment's mainList directly, and
 * each row opens ProcessActivity with extras taken from the item at click time.
 */
package com.prilenex.android.enterprise.business.main;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.account.NewAccountActivity;
import com.prilenex.android.enterprise.business.entity.MainListData;
import com.prilenex.android.enterprise.business.entity.NewPrepareAccountData;
import com.prilenex.android.enterprise.business.order.NewOrderPrepareActivity;
import com.prilenex.android.enterprise.business.user.register.RegisterActivity;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.widgets.CircleCropTransformation;
import com.prilenex.android.enterprise.widgets.DividerItemDecoration;
import com.prilenex.android.framework.core.BaseFragment;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;

/**
 * Home list of business messages, driven by MainPresenter through MainView. The codes passed to
 * showState follow the presenter's use: 2 while loading, 3 with data, 0 for an empty list or
 * server error, 1 after a network failure.
 */
public class MainFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MainContract.MainView, View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MainPresenter presenter;
    /**
     * Owned by the fragment and read directly by MainAdapter for every bind and count. It is
     * created empty in onAttach, so getItemCount returns 0 before data arrives, and showListData
     * replaces it whole.
     */
    private ArrayList<MainListData> mainList;
    private MainAdapter adapter;
    /**
     * showState forwards the presenter's codes to this layout, so it must be assigned before the
     * first presenter callback.
     */
    private FullRelativeLayout contentLayout;
    private TextView createOrderButton;
    private RelativeLayout monthSelector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The presenter gets the activity as its context and this fragment as its view. It is made
        // here, ahead of the loadMessages call in onResume.
        presenter = new MainPresenter(activity,this);
        mainList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every lookup below goes through getActivity(), so setup is skipped when the fragment is
        // not attached.
        if(isAdded()) {
            initViews();
            // Assigned after initViews. It registers the layouts used while loading and when the
            // list is empty.
            contentLayout = (FullRelativeLayout) getActivity().findViewById(R.id.all_content);
            contentLayout.setProgressView(R.layout.layout_progress);
            contentLayout.setEmptyView(R.layout.layout_main_empty_view);
            initNoConnectView();
        }
    }

    private void initViews(){
        refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.layout_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_purple);
        refreshLayout.setOnRefreshListener(this);
        // Both the pull distance and the spinner's end offset are given in pixels, so their
        // on-screen size depends on screen density.
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setProgressViewEndTarget(true, 300);
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.recycler_view_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MainAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), linearLayoutManager.getOrientation(),
                ContextCompat.getColor(getActivity(),R.color.Bg)));
        recyclerView.setAdapter(adapter);

        // 下单按钮
        createOrderButton = (TextView) getActivity().findViewById(R.id.create_order);

        // 选择月份
        monthSelector = (RelativeLayout) getActivity().findViewById(R.id.select_month);
        // The month selector has no case in onClick, so its taps reach only BaseFragment's click
        // handling.
        monthSelector.setOnClickListener(this);

        createOrderButton.setOnClickListener(this);
    }

    private void initNoConnectView() {
        LayoutInflater viewInflater = LayoutInflater.from(getContext());
        // Inflated with no parent and then handed to contentLayout as its network view. A tap on
        // no_connectLayout reruns loadMessages through onClick.
        View view = viewInflater.inflate(R.layout.layout_view_no_connect_view, null);
        LinearLayout noConnectLayout = (LinearLayout) view.findViewById(R.id.no_connectLayout);
        contentLayout.setNetWorkView(view);
        noConnectLayout.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Unlike loadMessages, this path never shows the progress state. The swipe spinner is
        // ended by hideRefresh in every outcome.
        presenter.refreshMessages("");
    }

    @Override
    public void showListData(ArrayList<MainListData> listData) {
        // The adapter reads mainList from the fragment, so swapping the reference and notifying is
        // enough. The shown presenter calls this only with a non-empty list.
        mainList = listData;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showState(int state) {
        contentLayout.setState(state);
    }

    @Override
    public void showPrepareAccounts(ArrayList<NewPrepareAccountData> data) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Sent under the key "data" as a parcelable list for NewOrderPrepareActivity.
        bundle.putParcelableArrayList("data", data);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), NewOrderPrepareActivity.class);
        startActivity(intent);
    }

    @Override
    public void showNoAccounts() {
        startActivity(new Intent(getActivity(), NewAccountActivity.class));
    }

    @Override
    public void showLoginExpired() {
        // Opens RegisterActivity, clears the stored user and then finishes the host activity. A
        // failure in finish is printed instead of thrown.
        startActivity(new Intent(getActivity(), RegisterActivity.class));
        ContextApplication.getInstance().getUserManager().clearUser();

        try {
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // BaseFragment's click handling runs first for every view before the id switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.no_connectLayout:
                presenter.loadMessages();
                break;
            case R.id.create_order:
                presenter.loadAccounts();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from ProcessActivity or the order screens reloads the
        // list and shows the loading state again.
        presenter.loadMessages();
    }

    public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MainViewHolder(LayoutInflater.from(MainFragment.this.getActivity()).inflate(R.layout.layout_item_main,parent,false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if(holder instanceof MainViewHolder){
                ((MainViewHolder) holder).nameText.setText(mainList.get(position).getName());
                ((MainViewHolder) holder).descText.setText(mainList.get(position).getMessage());
                ((MainViewHolder) holder).timeText.setText(mainList.get(position).getTime());
                // An unread message selects the dot and a read one deselects it. Both branches are
                // needed because recycled holders keep the previous row's state.
                if(mainList.get(position).isReadState() == false){
                    ((MainViewHolder) holder).unreadDot.setSelected(true);
                } else {
                    ((MainViewHolder) holder).unreadDot.setSelected(false);
                }
                // The size parameters are joined with "&", so they extend a query the avatar URL
                // already carries. The same icon serves as both the placeholder and the error
                // image.
                Glide.with(MainFragment.this.getActivity())
                        .load(mainList.get(position).getAvatar() + "&height=300&width=300")
                        .transform(new CircleCropTransformation(MainFragment.this.getActivity()))
                        .placeholder(R.mipmap.ic_main_head)
                        .error(R.mipmap.ic_main_head)
                        .centerCrop()
                        .into(((MainViewHolder) holder).avatarView);
                // A new listener is set on each bind. It reads mainList at click time using the
                // bound position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Both "id" and "sender" carry getSender(), and "account_id" carries the
                        // item's object id.
                        intent.putExtra("id", mainList.get(position).getSender());
                        intent.putExtra("title", mainList.get(position).getName());
                        intent.putExtra("sender", mainList.get(position).getSender());
                        intent.putExtra("account_id", mainList.get(position).getObjectId());
                        // 跳转到下单的进度显示界面
                        intent.setClass(MainFragment.this.getActivity(), ProcessActivity.class);
                        MainFragment.this.startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mainList.size();
        }

        /**
         * Holds the five row views, found once when a row is inflated, so binding does no repeated
         * lookups.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder{
            TextView nameText;
            TextView descText;
            TextView timeText;
            ImageView unreadDot;
            ImageView avatarView;

            public MainViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.text_account_name);
                descText = (TextView) itemView.findViewById(R.id.text_main_desc);
                timeText = (TextView) itemView.findViewById(R.id.text_main_time);
                unreadDot = (ImageView) itemView.findViewById(R.id.img_point);
                avatarView = (ImageView) itemView.findViewById(R.id.img_main);
            }
        }
    }
}
