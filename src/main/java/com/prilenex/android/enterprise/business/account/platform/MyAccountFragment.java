/*
 * Shows a vertical list of accountants fetched by MyAccountPresenter, plus a line with their
 * count. It switches the surrounding FullRelativeLayout between the loading, empty, network-error
 * and content states as the presenter reports them. onAttach() sets an empty list,
 * onActivityCreated() wires the views and the presenter, and each onResume() starts a load that
 * ends in showStatus() and, when rows exist, showAccounts(). The adapter reads the fragment's
 * accounts field directly, so new data reaches the rows by swapping that field and calling
 * notifyDataSetChanged(). Tapping the network-error view reloads, and tapping a row opens
 * AccountDetailActivity with that row's id.
 */
package com.prilenex.android.enterprise.business.account.platform;

import android.app.Activity;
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
import com.prilenex.android.enterprise.business.account.AccountDetailActivity;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;
import com.prilenex.android.enterprise.widgets.DividerItemDecoration;
import com.prilenex.android.framework.core.BaseFragment;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the accountants already tied to the account. Views and presenter are built in
 * onActivityCreated() only when isAdded() is true, so onClick and onResume() rely on it having
 * run first.
 */
public class MyAccountFragment extends BaseFragment implements View.OnClickListener,MyAccountContract.MyAccountView{
    private RecyclerView recyclerView;

    /**
     * Backing list shared with MyAccountAdapter; it starts empty from onAttach() and is replaced
     * by reference, not filled, in showAccounts().
     */
    private List<AccountSelectInformation> accounts;

    /**
     * Reads rows from the enclosing fragment's accounts field rather than holding its own list.
     */
    private MyAccountAdapter adapter;
    /**
     * Container whose state picks the progress, empty, network-error or content view; showStatus()
     * drives it.
     */
    private FullRelativeLayout contentLayout;
    /**
     * Updated only in showAccounts(), so it keeps its previous text when a later load ends empty
     * or fails.
     */
    private TextView accountSizeText;

    /**
     * Views are looked up through getActivity(), so the fragment layout must already be attached
     * there when this runs.
     */
    private void initViews(){
        contentLayout = (FullRelativeLayout) getActivity().findViewById(R.id.layout_all_content);
        // These three layouts are what FullRelativeLayout swaps in for the empty, network and
        // progress states.
        contentLayout.setEmptyView(R.layout.layout_account_empty_view);
        contentLayout.setNetWorkView(R.layout.layout_view_no_connect_view);
        contentLayout.setProgressView(R.layout.layout_progress);
        // Runs after setNetWorkView(int), so the last network view handed over is the inflated one
        // that carries the retry click listener.
        initNoConnectView();
        accountSizeText = (TextView) getActivity().findViewById(R.id.text_account_size);
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.recycler_my_account);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Draws a divider in the R.color.Bg color between the vertical rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),layoutManager.getOrientation(),ContextCompat.getColor(getActivity(),R.color.Bg)));
        // The adapter is attached before any data arrives; with the empty list from onAttach() it
        // reports zero rows.
        adapter = new MyAccountAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initNoConnectView(){
        // The layout is inflated here, not just passed by id, so its no_connectLayout child can be
        // reached and given a listener; a null parent means the root's layout params are not
        // applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_view_no_connect_view,null);
        LinearLayout noConnectLayout = (LinearLayout) view.findViewById(R.id.no_connectLayout);
        contentLayout.setNetWorkView(view);
        // Clicks land in onClick(), which reruns presenter.loadAccounts().
        noConnectLayout.setOnClickListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_account, container,false);
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Starting with an empty list keeps getItemCount() at zero until the first showAccounts().
        accounts = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void showAccounts(ArrayList<AccountSelectInformation> data) {
        // The presenter only calls this with a non-null list that has at least one item.
        this.accounts = data;
        adapter.notifyDataSetChanged();
        // The count comes straight from the list size; three accounts put 3 into the formatted
        // text.
        accountSizeText.setText(String.format("您有%s位会计师",this.accounts.size()));
    }

    @Override
    public void showStatus(int status) {
        // status is one of the FullRelativeLayout STATE_* constants sent by the presenter.
        contentLayout.setState(status);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            initViews();
       // The presenter is bound to this fragment as its view; no load starts here, because the
       // first one comes from onResume().
       presenter =  new MyAccountPresenter(getActivity(),this);
        }
    }

    private MyAccountPresenter presenter;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Only the retry area of the network-error view is handled, and it reruns the same
            // load as onResume().
            case R.id.no_connectLayout:
                presenter.loadAccounts();
                break;
            default:
                break;
        }
    }

    /**
     * Binds each AccountSelectInformation in the fragment's list to a layout_item_select_account
     * row, with a single view type.
     */
    private class MyAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyAccountViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_select_account,parent,false));
        }

        @Override
        public int getItemCount() {
            // Reads the current field on each call, so a list swapped in by showAccounts() is
            // picked up after notifyDataSetChanged().
            return accounts.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof MyAccountViewHolder){
                final MyAccountViewHolder viewHolder = (MyAccountViewHolder) holder;
                viewHolder.nameText.setText(accounts.get(position).getName());
                viewHolder.infoOneText.setText(accounts.get(position).getContentOne());
                viewHolder.infoTwoText.setText(accounts.get(position).getContentTwo());
                // Context is set on the item before getPriceSpanner() is asked for the cost text.
                accounts.get(position).setContext(getActivity());
                viewHolder.costText.setText(accounts.get(position).getPriceSpanner());
                // A fresh listener is set on every bind, since recycled item views get reused for
                // other positions.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The detail screen receives the account id under the "id" extra.
                        intent.putExtra("id",accounts.get(position).getId());
                        intent.setClass(getActivity(), AccountDetailActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        /**
         * Holds the four text views looked up once per inflated row, so binding needs no further
         * findViewById calls.
         */
        private class MyAccountViewHolder extends RecyclerView.ViewHolder{

            TextView nameText;
            TextView infoOneText;
            TextView infoTwoText;
            TextView costText;
            public MyAccountViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.account_name);
                infoOneText = (TextView) itemView.findViewById(R.id.info_one);
                infoTwoText = (TextView) itemView.findViewById(R.id.info_two);
                costText = (TextView) itemView.findViewById(R.id.account_cost);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every call of onResume() starts a new load, so presenter must already be set by
        // onActivityCreated().
        presenter.loadAccounts();
    }
}
