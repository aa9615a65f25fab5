/*
 * Lists accounts from PlatformAccountPresenter and lets the user narrow them with four dropdown
 * filters: level, work year, object and scope. onCreate creates the presenter, empty lists, popups
 * built on those lists and the views with the filter rows disabled, then asks for the filter
 * types. showFilterTypes swaps in the returned lists, rebuilds the popups and enables the rows.
 * Picking a value in any popup stores it and reloads with all four current selections.
 * showAccounts replaces accountList, updates a count header and refreshes the inner adapter, which
 * places the list between an optional header and footer.
 */
package com.prilenex.android.enterprise.business.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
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

import com.bumptech.glide.Glide;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.account.platform.PlatformAccountContract;
import com.prilenex.android.enterprise.business.account.platform.PlatformAccountPresenter;
import com.prilenex.android.enterprise.business.account.platform.PlatformSelectPopup;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;
import com.prilenex.android.enterprise.business.entity.AccountTypeDetail;
import com.prilenex.android.enterprise.widgets.CircleCropTransformation;
import com.prilenex.android.enterprise.widgets.DividerItemDecoration;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;

public class NewAccountActivity extends BaseActivity implements View.OnClickListener, PlatformAccountContract.PlatformAccountView {
    private FullRelativeLayout contentLayout;
    private RelativeLayout myAccountLayout;
    private RecyclerView recyclerView;

    private PlatformAccountPresenter accountPresenter;
    private AccountAdapter adapter;
    /**
     * Set once the first showAccounts call has added the header, because addHeaderView throws if
     * called a second time.
     */
    private boolean headerAdded;

    private RelativeLayout levelLayout;
    private TextView levelText;
    private ImageView levelImage;
    private RelativeLayout workYearLayout;
    private TextView workYearText;
    private ImageView workYearImage;
    private RelativeLayout objectLayout;
    private TextView objectText;
    private ImageView objectImage;
    private RelativeLayout scopeLayout;
    private TextView scopeText;
    private ImageView scopeImage;

    private TextView accountSizeText;

    private PlatformSelectPopup levelPopup;
    private PlatformSelectPopup workYearPopup;
    private PlatformSelectPopup scopePopup;
    private PlatformSelectPopup objectPopup;

    /**
     * Each selection stays null until its popup reports a choice, and null values are passed
     * unchanged to loadFilteredAccounts.
     */
    private String selectedLevel;
    private String selectedWorkYear;
    private String selectedObject;
    private String selectedScope;

    /**
     * initLists creates these empty. showFilterTypes replaces the four type lists by reference,
     * and showAccounts replaces accountList.
     */
    private ArrayList<AccountSelectInformation> accountList;
    private ArrayList<AccountTypeDetail> levels;
    private ArrayList<AccountTypeDetail> workYears;
    private ArrayList<AccountTypeDetail> objects;
    private ArrayList<AccountTypeDetail> scopes;

    /**
     * Applies to all four filter rows together; initViews disables them so no popup opens before
     * the filter types have been loaded.
     */
    private void setFilterClickable(boolean clickable) {
        levelLayout.setClickable(clickable);
        workYearLayout.setClickable(clickable);
        scopeLayout.setClickable(clickable);
        objectLayout.setClickable(clickable);
    }

    private void initLists() {
        accountList = new ArrayList<>();
        levels = new ArrayList<>();
        workYears = new ArrayList<>();
        objects = new ArrayList<>();
        scopes = new ArrayList<>();
    }

    /**
     * Builds the four popups from the list objects the fields hold at call time, which is why
     * showFilterTypes calls this again after replacing them. Each selection listener records its
     * value, then reloads in the presenter's argument order (work year, level, scope, object) and
     * closes its popup. For example, choosing level "A" first calls loadFilteredAccounts(null,
     * "A", null, null).
     */
    private void setupPopups() {
        levelPopup = new PlatformSelectPopup(this, levels, new PlatformSelectPopup.OnPlatformSelectListener() {
            @Override
            public void onPlatformSelected(String type) {
                selectedLevel = type;
                accountPresenter.loadFilteredAccounts(selectedWorkYear, selectedLevel, selectedScope, selectedObject);
                levelPopup.dismiss();
            }
        });
        // Runs on every dismissal, not only after a selection, so the arrow that onClick selected
        // is always cleared when the popup closes.
        levelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                levelImage.setSelected(false);
            }
        });

        workYearPopup = new PlatformSelectPopup(this, workYears, new PlatformSelectPopup.OnPlatformSelectListener() {
            @Override
            public void onPlatformSelected(String type) {
                selectedWorkYear = type;
                accountPresenter.loadFilteredAccounts(selectedWorkYear, selectedLevel, selectedScope, selectedObject);
                workYearPopup.dismiss();
            }
        });
        workYearPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                workYearImage.setSelected(false);
            }
        });

        objectPopup = new PlatformSelectPopup(this, objects, new PlatformSelectPopup.OnPlatformSelectListener() {
            @Override
            public void onPlatformSelected(String type) {
                selectedObject = type;
                accountPresenter.loadFilteredAccounts(selectedWorkYear, selectedLevel, selectedScope, selectedObject);
                objectPopup.dismiss();
            }
        });
        objectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                objectImage.setSelected(false);
            }
        });

        scopePopup = new PlatformSelectPopup(this, scopes, new PlatformSelectPopup.OnPlatformSelectListener() {
            @Override
            public void onPlatformSelected(String type) {
                selectedScope = type;
                accountPresenter.loadFilteredAccounts(selectedWorkYear, selectedLevel, selectedScope, selectedObject);
                scopePopup.dismiss();
            }
        });
        scopePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                scopeImage.setSelected(false);
            }
        });
    }

    /**
     * onCreate runs this before loadAccountTypes, so the status layout and adapter exist by the
     * time presenter results arrive.
     */
    private void initViews() {
        //加载view
        myAccountLayout = (RelativeLayout) this.findViewById(R.id.layout_my_account);
        contentLayout = (FullRelativeLayout) this.findViewById(R.id.layout_all_content_platform);
        contentLayout.setNetWorkView(R.layout.layout_view_no_connect_view);
        contentLayout.setProgressView(R.layout.layout_progress);
        contentLayout.setEmptyView(R.layout.layout_account_empty_view_two);
        // Replaces the network view just set from a layout id with an inflated one whose retry
        // area this activity listens to.
        initNoConnectView();
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_platform_account);
        levelLayout = (RelativeLayout) this.findViewById(R.id.layout_level);
        levelText = (TextView) this.findViewById(R.id.text_level);
        levelImage = (ImageView) this.findViewById(R.id.img_level);
        workYearLayout = (RelativeLayout) this.findViewById(R.id.layout_work_year);
        workYearText = (TextView) this.findViewById(R.id.text_work_year);
        workYearImage = (ImageView) this.findViewById(R.id.img_work_year);
        objectLayout = (RelativeLayout) this.findViewById(R.id.layout_object);
        objectText = (TextView) this.findViewById(R.id.text_object);
        objectImage = (ImageView) this.findViewById(R.id.img_object);
        scopeLayout = (RelativeLayout) this.findViewById(R.id.layout_scope);
        scopeText = (TextView) this.findViewById(R.id.text_scope);
        scopeImage = (ImageView) this.findViewById(R.id.img_scope);

        accountSizeText = (TextView) this.findViewById(R.id.text_account_size);

        // Registering a click listener makes a View clickable, so setFilterClickable(false) has to
        // come after these calls to leave the rows disabled.
        levelLayout.setOnClickListener(this);
        workYearLayout.setOnClickListener(this);
        scopeLayout.setOnClickListener(this);
        objectLayout.setOnClickListener(this);
        setFilterClickable(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation(), ContextCompat.getColor(this, R.color.Bg)));
        adapter = new AccountAdapter();
        // The footer is added once here, before any data, so it holds the last position from the
        // start; showAccounts adds the header later.
        adapter.addFooterView(LayoutInflater.from(this).inflate(R.layout.layout_item_foot_view, null));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Places accountList between an optional header at position 0 and an optional footer at the
     * last position. The view type values 1000, 1001 and 1002 tell rows, header and footer apart.
     * List indexes shift by one whenever a header exists.
     */
    private class AccountAdapter extends RecyclerView.Adapter {
        private int typeItem = 1000;
        private int typeHeader = 1001;
        private int typeFooter = 1002;
        private View headerView;
        private View footerView;

        /**
         * With a GridLayoutManager, header and footer take the span from the manager's getSpanCount(), and
         * every other item takes one span. initViews sets a LinearLayoutManager, so on this screen
         * this has no effect.
         */
        private void refreshSpanSize() {
            if (recyclerView != null) {
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    ((GridLayoutManager)layoutManager).getSpanSizeLookup();
                    ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return !AccountAdapter.this.isHeaderPosition(position) && !AccountAdapter.this.isFooterPosition(position) ? 1 : ((GridLayoutManager)layoutManager).getSpanCount();
                        }
                    });
                }
            }

        }

        private boolean isHeaderPosition(int position) {
            return this.hasHeader() && position == 0;
        }

        /**
         * Relies on getItemCount, so the footer's position moves with every change to accountList
         * or the header.
         */
        private boolean isFooterPosition(int position) {
            return this.hasFooter() && position == this.getItemCount() - 1;
        }

        private boolean hasHeader() {
            return this.headerView != null;
        }

        /**
         * Counts list entries plus one for each attached header or footer view; a null accountList
         * counts as zero. For example, five accounts with both extras give 7: header at 0,
         * accounts at 1 to 5, footer at 6.
         */
        @Override
        public int getItemCount() {
            int count = 0;
            if (accountList != null) {
                count += accountList.size();
            }
            count = count + (this.footerView != null ? 1 : 0);
            return this.headerView != null ? count + 1 : count;
        }

        /**
         * Header and footer positions bind nothing. For an account row the header offset is
         * removed, so with a header, position 3 reads accountList index 2.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (!isHeaderPosition(position) && !isFooterPosition(position)) {
                final int finalPosition;
                if (hasHeader()) {
                    finalPosition = position - 1;
                } else {
                    finalPosition = position;
                }
                AccountViewHolder accountHolder = (AccountViewHolder) holder;
                accountHolder.accountName.setText(accountList.get(finalPosition).getName());
                accountHolder.infoOne.setText(accountList.get(finalPosition).getContentOne());
                accountHolder.infoTwo.setText(accountList.get(finalPosition).getContentTwo());
                accountList.get(finalPosition).setContext(NewAccountActivity.this);
                accountHolder.accountCost.setText(accountList.get(finalPosition).getPriceSpanner());
                // Width and height parameters are appended to the icon URL with '&'. The same head
                // image serves as placeholder while loading and as fallback on error.
                Glide.with(NewAccountActivity.this).load(accountList.get(finalPosition).getIcon() + "&height=300&width=300")
                        .transform(new CircleCropTransformation(NewAccountActivity.this)).placeholder(R.mipmap.ic_main_head)
                        .error(R.mipmap.ic_main_head).centerCrop().into(accountHolder.userIcon);
                // The index is captured at bind time; after showAccounts replaces the list,
                // notifyDataSetChanged rebinds rows so the index matches the new list. A tap
                // passes that account's id as the "id" extra to AccountDetailActivity.
                accountHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("id", accountList.get(finalPosition).getId());
                        intent.setClass(NewAccountActivity.this, AccountDetailActivity.class);
                        NewAccountActivity.this.startActivity(intent);
                    }
                });
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            try {
                // Any exception from the span-size setup is caught and printed, so attaching the
                // adapter does not fail on it.
                if (NewAccountActivity.this.recyclerView == null && NewAccountActivity.this.recyclerView != recyclerView) {
                    NewAccountActivity.this.recyclerView = recyclerView;
                }

                this.refreshSpanSize();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Only one header is allowed, and a second call throws. MATCH_PARENT and WRAP_CONTENT give
         * full width and the view's own height.
         */
        public void addHeaderView(View header) {
            if (this.hasHeader()) {
                throw new IllegalStateException("hearview has already exists!");
            } else {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                this.headerView = header;
                this.refreshSpanSize();
                this.notifyItemInserted(0);
            }
        }

        /**
         * The header is checked before the footer. With an empty list and both extras, position 0
         * is the header and position 1 the footer.
         */
        @Override
        public int getItemViewType(int position) {
            return this.isHeaderPosition(position) ? this.typeHeader : (this.isFooterPosition(position) ? this.typeFooter : this.typeItem);
        }

        /**
         * Header and footer holders wrap the single stored view rather than inflating. Only
         * account rows inflate layout_item_select_account, without attaching it to the parent.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == this.typeFooter ? new AccountViewHolder(this.footerView) : (viewType == this.typeHeader ? new AccountViewHolder(this.headerView) : new AccountViewHolder(LayoutInflater.from(NewAccountActivity.this).inflate(R.layout.layout_item_select_account, parent, false)));
        }

        /**
         * Like addHeaderView, a second call throws. notifyItemInserted runs after the footer is
         * stored, so getItemCount() - 1 is the footer's own position; with an empty list and no
         * header that is 0.
         */
        public void addFooterView(View footer) {
            if (this.hasFooter()) {
                throw new IllegalStateException("footerView has already exists!");
            } else {
                footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                this.footerView = footer;
                this.refreshSpanSize();
                this.notifyItemInserted(this.getItemCount() - 1);
            }
        }

        public boolean hasFooter() {
            return this.footerView != null;
        }


        /**
         * Looks up the account row's views. For header and footer views the same lookups run
         * against their own layouts, and any missing id yields null. This does no harm because
         * onBindViewHolder never touches those holders.
         */
        private class AccountViewHolder extends RecyclerView.ViewHolder {
            TextView accountName;
            TextView infoOne;
            TextView infoTwo;
            TextView accountCost;
            ImageView userIcon;

            public AccountViewHolder(View itemView) {
                super(itemView);
                this.accountName = (TextView) itemView.findViewById(R.id.account_name);
                this.infoOne = (TextView) itemView.findViewById(R.id.info_one);
                this.infoTwo = (TextView) itemView.findViewById(R.id.info_two);
                this.accountCost = (TextView) itemView.findViewById(R.id.account_cost);
                this.userIcon = (ImageView) itemView.findViewById(R.id.user_icon);
            }
        }
    }

    /**
     * Inflates a second no-connect layout and listens on its retry area; onClick answers a tap
     * there by reloading the filter types, not the account list.
     */
    private void initNoConnectView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_view_no_connect_view_two, null);
        LinearLayout noConnect = (LinearLayout) view.findViewById(R.id.no_connectLayout);
        contentLayout.setNetWorkView(view);
        noConnect.setOnClickListener(this);
    }

    /**
     * Expects a non-null list, since its size is read at once, and the header text carries that
     * count. The first call attaches a new header. Later calls copy the freshly formatted text
     * into the existing header and leave the newly inflated view unused. notifyDataSetChanged then
     * rebinds all rows.
     */
    @Override
    public void showAccounts(ArrayList<AccountSelectInformation> list) {
        accountList = list;
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_item_recycle_head, null);
        TextView head = (TextView) headView.findViewById(R.id.text_head);
        head.setText(String.format("%s位成都会计师在线接单", accountList.size()));
        if (!headerAdded) {
            adapter.addHeaderView(headView);
            headerAdded = true;
        } else {
            ((TextView) adapter.headerView.findViewById(R.id.text_head)).setText(head.getText());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The lists arrive in the order work year, level, scope, object and are stored by reference.
     * The popups are rebuilt on them before the rows become clickable.
     */
    @Override
    public void showFilterTypes(ArrayList<AccountTypeDetail> workYearMode, ArrayList<AccountTypeDetail> levelMode, ArrayList<AccountTypeDetail> scopeMode, ArrayList<AccountTypeDetail> objectMode) {
        levels = levelMode;
        workYears = workYearMode;
        objects = objectMode;
        scopes = scopeMode;
        setupPopups();
        setFilterClickable(true);
    }

    /**
     * Passes the FullRelativeLayout state value straight to the content layout.
     */
    @Override
    public void showStatus(int status) {
        contentLayout.setState(status);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every popup drops down under levelLayout, whichever row was tapped. Each row's arrow
        // image stays selected until that popup's dismiss listener clears it.
        switch (v.getId()) {
            case R.id.layout_level:
                levelPopup.showAsDropDown(levelLayout);
                levelImage.setSelected(true);
                break;
            case R.id.layout_work_year:
                workYearPopup.showAsDropDown(levelLayout);
                workYearImage.setSelected(true);
                break;
            case R.id.layout_object:
                objectPopup.showAsDropDown(levelLayout);
                objectImage.setSelected(true);
                break;
            case R.id.layout_scope:
                scopePopup.showAsDropDown(levelLayout);
                scopeImage.setSelected(true);
                break;
            // A tap on the retry area of the no-connect view starts over from the filter types.
            case R.id.no_connectLayout:
                accountPresenter.loadAccountTypes();
                break;
        }
    }

    /**
     * setupPopups runs before initViews on the still-empty lists, so the popup fields are
     * non-null. The filter rows stay unclickable until showFilterTypes rebuilds the popups, and
     * loadAccountTypes runs last, once the views it reports to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_account);
        setupToolbar("会计师");
        accountPresenter = new PlatformAccountPresenter(this, this);
        initLists();
        setupPopups();
        initViews();
        accountPresenter.loadAccountTypes();
    }
}
