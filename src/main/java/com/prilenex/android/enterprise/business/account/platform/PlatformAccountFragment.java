/*
 * Lets the user browse platform accountants and narrow them with four dropdown filters: level,
 * work year, scope and target. onActivityCreated() wires the views, disables the filter bars and
 * asks PlatformAccountPresenter for the filter options. The presenter then calls
 * showFilterTypes(), which builds one PlatformSelectPopup per option list and enables the bars,
 * and later calls showAccounts() with the unfiltered list. Picking an option stores its id in the
 * matching filter field and reloads with all four current ids, so choices add up across popups.
 * The network-error view's retry restarts the whole options-then-list load.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.account.AccountDetailActivity;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;
import com.prilenex.android.enterprise.business.entity.AccountTypeDetail;
import com.prilenex.android.enterprise.widgets.DividerItemDecoration;
import com.prilenex.android.framework.core.BaseFragment;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;

/**
 * 选择平台会计师
 */
public class PlatformAccountFragment extends BaseFragment implements View.OnClickListener,PlatformAccountContract.PlatformAccountView{
    /**
     * Views, popups and presenter stay null until onActivityCreated() runs initViews with isAdded()
     * true.
     */
    private RecyclerView recyclerView;
    /**
     * Each filter has a clickable bar, a label and an arrow; the arrow's selected state marks that
     * filter's popup as open.
     */
    private LinearLayout levelLayout;
    private TextView levelText;
    private ImageView levelArrow;
    private LinearLayout workYearLayout;
    private TextView workYearText;
    private ImageView workYearArrow;
    private LinearLayout objectLayout;
    private TextView objectText;
    private ImageView objectArrow;
    private LinearLayout scopeLayout;
    private TextView scopeText;
    private ImageView scopeArrow;
    private RelativeLayout myAccountLayout;
    /**
     * Shows the progress, empty, network-error or content view according to the state passed to
     * showStatus().
     */
    private FullRelativeLayout platformContentLayout;
    /**
     * Row source read directly by the adapter; showAccounts() replaces it by reference.
     */
    private ArrayList<AccountSelectInformation> accounts;
    private TextView accountSizeText;

    /**
     * Builds the four popups from the option lists held at call time, so it must run after
     * showFilterTypes() has stored them; each call replaces the earlier popups with new ones.
     */
    private void initPopups(){
        levelPopup = new PlatformSelectPopup(getActivity(), levelTypes, new PlatformSelectPopup.OnPlatformSelectListener() {
            @Override
            public void onPlatformSelected(String id) {
                // Only this filter changes, and the other three keep earlier picks or stay null;
                // picking a level after a work year sends both ids, with scope and target null.
                levelFilter = id;
                platformPresenter.loadFilteredAccounts(workYearFilter,levelFilter,scopeFilter,targetFilter);
                // Dismissing fires the listener set below, which clears the arrow's selected
                // state.
                levelPopup.dismiss();
            }
        });
        // Resets the arrow however the popup closes, not only after a pick.
        levelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                levelArrow.setSelected(false);
            }
        });
        workYearPopup = new PlatformSelectPopup(getActivity(), workYearTypes, new PlatformSelectPopup.OnPlatformSelectListener() {
            @Override
            public void onPlatformSelected(String id) {
                workYearFilter = id;
                platformPresenter.loadFilteredAccounts(workYearFilter,levelFilter,scopeFilter,targetFilter);
                workYearPopup.dismiss();
            }
        });
        workYearPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
             workYearArrow.setSelected(false);
            }
        });
        // The object bar feeds targetFilter, which goes to the presenter as the target argument.
        objectPopup = new PlatformSelectPopup(getActivity(), objectTypes, new PlatformSelectPopup.OnPlatformSelectListener() {
            @Override
            public void onPlatformSelected(String id) {
                targetFilter = id;
                platformPresenter.loadFilteredAccounts(workYearFilter,levelFilter,scopeFilter,targetFilter);
                objectPopup.dismiss();
            }
        });
        objectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                objectArrow.setSelected(false);
            }
        });
        scopePopup = new PlatformSelectPopup(getActivity(), scopeTypes, new PlatformSelectPopup.OnPlatformSelectListener() {
            @Override
            public void onPlatformSelected(String id) {
                scopeFilter = id;
                platformPresenter.loadFilteredAccounts(workYearFilter,levelFilter,scopeFilter,targetFilter);
                scopePopup.dismiss();
            }
        });
        scopePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                scopeArrow.setSelected(false);
            }
        });
    }



    /**
     * Every view is looked up through the activity, so the fragment layout must already sit in the
     * activity's hierarchy; that is why this runs from onActivityCreated().
     */
    private void initViews(){
        myAccountLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_my_account);
        platformContentLayout = (FullRelativeLayout) getActivity().findViewById(R.id.layout_all_content_platform);
        platformContentLayout.setNetWorkView(R.layout.layout_view_no_connect_view);
        platformContentLayout.setProgressView(R.layout.layout_progress);
        platformContentLayout.setEmptyView(R.layout.layout_account_empty_view_two);
        // Runs after setNetWorkView(int), so the last network view given is the inflated one with
        // the retry listener.
        initNoConnectView();
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.recycler_platform_account);
        levelLayout = (LinearLayout) getActivity().findViewById(R.id.layout_level);
        levelText = (TextView) getActivity().findViewById(R.id.text_level);
        levelArrow = (ImageView) getActivity().findViewById(R.id.img_level);
        workYearLayout = (LinearLayout) getActivity().findViewById(R.id.layout_work_year);
        workYearText = (TextView) getActivity().findViewById(R.id.text_work_year);
        workYearArrow = (ImageView) getActivity().findViewById(R.id.img_work_year);
        objectLayout = (LinearLayout) getActivity().findViewById(R.id.layout_object);
        objectText = (TextView) getActivity().findViewById(R.id.text_object);
        objectArrow = (ImageView) getActivity().findViewById(R.id.img_object);
        scopeLayout = (LinearLayout) getActivity().findViewById(R.id.layout_scope);
        scopeText = (TextView) getActivity().findViewById(R.id.text_scope);
        scopeArrow = (ImageView) getActivity().findViewById(R.id.img_scope);
        accountSizeText = (TextView) getActivity().findViewById(R.id.text_account_size);
        levelLayout.setOnClickListener(this);
        workYearLayout.setOnClickListener(this);
        scopeLayout.setOnClickListener(this);
        objectLayout.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so disabling has to come after those calls;
        // the bars stay inert until showFilterTypes() has built the popups that onClick() opens.
        setFilterClickable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),layoutManager.getOrientation(),ContextCompat.getColor(getActivity(),R.color.Bg)));
        // Attached while accounts is still the empty list from initData(), so the list starts with
        // zero rows.
        adapter = new PlatformAccountAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Option lists per filter; they stay empty until showFilterTypes() replaces them with the
     * presenter's lists.
     */
    private ArrayList<AccountTypeDetail> workYearTypes;
    private ArrayList<AccountTypeDetail> levelTypes;
    private ArrayList<AccountTypeDetail> scopeTypes;
    private ArrayList<AccountTypeDetail> objectTypes;

    /**
     * Selected option ids; each stays null until a popup pick sets it, and all four are sent as
     * they are with every filtered load.
     */
    private String workYearFilter;
    private String levelFilter;
    private String scopeFilter;
    private String targetFilter;
    /**
     * Run from onAttach(), so accounts is non-null when the adapter first counts rows.
     */
    private void initData(){
        accounts = new ArrayList<>();
        levelTypes = new ArrayList<>();
        workYearTypes = new ArrayList<>();
        objectTypes = new ArrayList<>();
        scopeTypes = new ArrayList<>();

    }
    private void setFilterClickable(boolean isClickable){
        levelLayout.setClickable(isClickable);
        workYearLayout.setClickable(isClickable);
        scopeLayout.setClickable(isClickable);
        objectLayout.setClickable(isClickable);
    }
    private void initNoConnectView(){
        // Uses the second variant of the network-error layout, and keeps the inflated view so its
        // retry area can be wired to onClick().
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_view_no_connect_view_two,null);
        LinearLayout noConnectLayout = (LinearLayout) view.findViewById(R.id.no_connectLayout);
        platformContentLayout.setNetWorkView(view);
        noConnectLayout.setOnClickListener(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_platform_account, container,false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    // Runs before onActivityCreated() creates the adapter that reads these lists.
    initData();
    }


    /**
     * All four stay null until the first showFilterTypes() call runs initPopups().
     */
    private PlatformSelectPopup workYearPopup;
    private PlatformSelectPopup levelPopup;
    private PlatformSelectPopup scopePopup;
    private PlatformSelectPopup objectPopup;

    @Override
    public void showAccounts(ArrayList<AccountSelectInformation> data) {
        // The presenter passes a non-null list with at least one row.
        this.accounts = data;
        adapter.notifyDataSetChanged();

    }

    @Override
    public void showFilterTypes(ArrayList<AccountTypeDetail> workYearTypes, ArrayList<AccountTypeDetail> levelTypes, ArrayList<AccountTypeDetail> scopeTypes, ArrayList<AccountTypeDetail> objectTypes) {
        // The lists are stored before initPopups() reads them, and the bars are enabled only
        // afterwards; a later call, such as after a retry, rebuilds all four popups from the new
        // lists.
        this.levelTypes = levelTypes;
        this.workYearTypes = workYearTypes;
        this.objectTypes = objectTypes;
        this.scopeTypes = scopeTypes;
        initPopups();
        setFilterClickable(true);
    }

    @Override
    public void showStatus(int status) {
        // status is one of the FullRelativeLayout STATE_* constants sent by the presenter.
        platformContentLayout.setState(status);
    }

    private PlatformAccountPresenter platformPresenter;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            initViews();
            platformPresenter = new PlatformAccountPresenter(getActivity(), this);
            // The first load starts here rather than in onResume(), so it runs once per activity
            // creation and again on each retry.
            platformPresenter.loadAccountTypes();
        }
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_level:
                // Opens as a dropdown and marks the arrow; the dismiss listener from initPopups()
                // clears the mark again.
                levelPopup.showAsDropDown(levelLayout);
                levelArrow.setSelected(true);
                break;
            case R.id.layout_work_year:
                workYearPopup.showAsDropDown(levelLayout);
                workYearArrow.setSelected(true);
                break;
            case R.id.layout_object:
                objectPopup.showAsDropDown(levelLayout);
                objectArrow.setSelected(true);

                break;
            case R.id.layout_scope:
                scopePopup.showAsDropDown(levelLayout);
                scopeArrow.setSelected(true);
                break;
            case R.id.no_connectLayout:
                // Retry reruns the options-then-list load; the stored filter ids are kept and are
                // sent again with the next pick.
                platformPresenter.loadAccountTypes();
                break;
            default:
                break;
        }
    }

    private PlatformAccountAdapter adapter;
    /**
     * Binds each AccountSelectInformation in the fragment's accounts field to a
     * layout_item_select_account row, with one view type.
     */
    private class PlatformAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlatformAccountViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_select_account,parent,false));
        }

        @Override
        public int getItemCount() {
            // Reads the current field on every call, so a list swapped in by showAccounts() shows
            // after notifyDataSetChanged().
            return accounts.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof PlatformAccountViewHolder){
                final PlatformAccountViewHolder viewHolder = (PlatformAccountViewHolder) holder;
                viewHolder.nameText.setText(accounts.get(position).getName());
                viewHolder.infoOneText.setText(accounts.get(position).getContentOne());
                viewHolder.infoTwoText.setText(accounts.get(position).getContentTwo());
                // Context is set on the item before getPriceSpanner() is asked for the cost text.
                accounts.get(position).setContext(getActivity());
                viewHolder.costText.setText(accounts.get(position).getPriceSpanner());
                // A fresh listener is set on each bind, since recycled item views get reused for
                // other positions.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The detail screen receives the account id under the "id" extra.
                        intent.putExtra("id",accounts.get(position).getId());
                        intent.setClass(getActivity(),AccountDetailActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        /**
         * Holds the four text views found once per inflated row, so binding needs no further
         * lookups.
         */
        private class PlatformAccountViewHolder extends RecyclerView.ViewHolder{

            TextView nameText;
            TextView infoOneText;
            TextView infoTwoText;
            TextView costText;
            public PlatformAccountViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.account_name);
                infoOneText = (TextView) itemView.findViewById(R.id.info_one);
                infoTwoText = (TextView) itemView.findViewById(R.id.info_two);
                costText = (TextView) itemView.findViewById(R.id.account_cost);
            }
        }
    }


}
