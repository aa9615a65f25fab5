/*
 * Shows a process's message timeline in a RecyclerView inside a pull-to-refresh layout, driven by
 * a ProcessPresenter that onCreate builds. onResume and the no-network retry button call
 * presenter.loadLatest(), and a pull calls loadMore with the process id and the msgId of the item
 * at index 0. The presenter answers through showProcessList, which replaces processList, and
 * appendProcessList, which inserts a page at the front. The inner adapter reads processList
 * directly and picks one of three card layouts from each item's type. Taps on a start card's links
 * open a web view with the login token and app version added to the URL, or a payment screen when
 * the URL has no ".html".
 */
package com.prilenex.android.enterprise.business.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.account.AccountUserDetailActivity;
import com.prilenex.android.enterprise.business.entity.process.ContentLinkData;
import com.prilenex.android.enterprise.business.entity.process.ProcessDataAdapter;
import com.prilenex.android.enterprise.business.send.FastSendPayActivity;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.util.HtmlUtils;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.enterprise.widgets.CircleCropTransformation;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.ui.layout.FullRelativeLayout;
import im.yangqiang.android.util.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class ProcessActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ProcessContract.ProcessView {
    /**
     * A pull gesture calls onRefresh, and the spinner keeps turning until hideLoading clears it.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created only inside the non-null intent branch of onCreate, and used later by onResume,
     * onRefresh and the retry button.
     */
    private ProcessPresenter presenter;
    /**
     * Swaps among empty, progress and no-network views whenever showState passes it a state.
     */
    private FullRelativeLayout contentLayout;
    private RecyclerView recyclerView;
    private ProcessAdapter adapter;
    /**
     * Shared with the adapter, which reads this field on every call. showProcessList swaps in a
     * new list and appendProcessList inserts at the front, so index 0 always holds the item whose
     * msgId becomes lastMsgId.
     */
    private List<ProcessDataAdapter> processList;
    private LinearLayoutManager layoutManager;
    /**
     * Launch extra "id". It is sent with each loadMore call and returned by getMessageId.
     */
    private String processId;
    private String sender;
    /**
     * Launch extra "account_id". It is passed on as "id" to the account detail screen and as
     * "acc_id" to the payment screen.
     */
    private String accountId;
    /**
     * msgId of the item at index 0, used as the cursor for the next loadMore. It stays null until
     * a list has been shown.
     */
    private String lastMsgId;

    /**
     * Must run after setContentView, since every view is looked up by id in the inflated layout.
     */
    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_purple);
        refreshLayout.setOnRefreshListener(this);
        // The pull distance is in pixels. The end target of 300 px is where the spinner settles,
        // and true lets it scale in.
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setProgressViewEndTarget(true, 300);


        contentLayout = (FullRelativeLayout) findViewById(R.id.all_content);
        contentLayout.setEmptyView(R.layout.layout_normal_empty_view);
        contentLayout.setProgressView(R.layout.layout_progress);
        // Inflated with no parent and handed to contentLayout. Its retry area repeats the same
        // load that onResume starts.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_view_no_connect_view, null);
        contentLayout.setNetWorkView(view);
        LinearLayout noConnectLayout = (LinearLayout)view.findViewById(R.id.no_connectLayout);
        noConnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadLatest();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_process);
        layoutManager = new LinearLayoutManager(this);
        // Items run top to bottom in list order, so the newest content sits at the highest index.
        // That is why showProcessList scrolls to the end.
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProcessAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Expects a non-empty list, because get(0) throws on an empty one. The field takes the
     * caller's list itself, and the adapter picks it up on the notify because it reads the field.
     */
    @Override
    public void showProcessList(List<ProcessDataAdapter> lists) {
        lastMsgId = lists.get(0).getMsgId();
        processList = lists;
        recyclerView.scrollToPosition(processList.size() - 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showState(int state) {
        contentLayout.setState(state);
    }

    @Override
    public void appendProcessList(List<ProcessDataAdapter> lists) {
        //此处判断加载新数据前原来是否有消息
        if (processList.size() != 0) {
            // Applied on the next layout, after the insert below. This index then points to the
            // last item of the new page. Example: with 3 items shown and 5 loaded, the new items
            // fill 0–4, the view goes to 4 and the old first item is at 5. If the list was empty,
            // nothing is added and lastMsgId does not change.
            recyclerView.scrollToPosition(lists.size() - 1);
            for (int i = 0; i < lists.size(); i++) {
                // Inserting item i at index i places the whole page ahead of the old items and
                // keeps the page's own order.
                processList.add(i, lists.get(i));
            }
            // Moves the cursor to the first item of the page just added, so the next pull asks for
            // messages before that item.
            lastMsgId = processList.get(0).getMsgId();
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onRefresh() {
        // lastMsgId is null if no list has arrived yet, and the presenter receives it as is.
        presenter.loadMore(processId, lastMsgId, this);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public String getMessageId() {
        // Returns the process id from the launch intent, not the id of any message.
        return processId;
    }

    @Override
    public void onClick(View v) {
        // Only img_person is handled here. It opens the account detail screen with accountId as
        // "id", and every other id falls through.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_person:
                Intent intent = new Intent(this, AccountUserDetailActivity.class);
                intent.putExtra("id", accountId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before initViews looks up its views.
        setContentView(R.layout.activity_process);
        // Set before any view work, so the adapter has a list even when no data has arrived or the
        // intent is null.
        processList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            processId = intent.getStringExtra("id");
            String title = intent.getStringExtra("title");
            sender = intent.getStringExtra("sender");
            accountId = intent.getStringExtra("account_id");
            initViews();
            setupToolbar(title);
            // Created after initViews. The retry listener reads the field when tapped, so it still
            // finds the presenter.
            presenter = new ProcessPresenter(this, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so the timeline is requested again every time.
        presenter.loadLatest();
    }

    /**
     * Maps item types to card layouts: 1 is a start card, 2 is a dialog card with content and
     * remark, and any other value is a dialog card with content only.
     */
    private class ProcessAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return processList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof StartViewHolder) {
                bindContent(processList.get(position).getType(), holder.itemView, position);
                ((StartViewHolder) holder).titleView.setText(processList.get(position).getTitle());
                // A start item must have at least one link, because get(0) is read here and again
                // when the card is clicked.
                String actionText = processList.get(position).getLinks().get(0).getActionString();
                // An empty action text gets the ic_arrow2 icon and a hidden tag image. Otherwise
                // the card shows ic_arrow3 and a visible tag.
                if (TextUtils.isEmpty(actionText)) {
                    Drawable drawable = ContextCompat.getDrawable(ProcessActivity.this, R.drawable.ic_arrow2);
                    // setCompoundDrawables draws only drawables that already have bounds, so each
                    // icon is sized to its minimum dimensions first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((StartViewHolder) holder).actionView.setCompoundDrawables(null, null, drawable, null);
                    ((StartViewHolder) holder).actionView.setCompoundDrawablePadding(10);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(ProcessActivity.this, R.drawable.ic_arrow3);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((StartViewHolder) holder).actionView.setCompoundDrawables(null, null, drawable, null);
                    ((StartViewHolder) holder).actionView.setCompoundDrawablePadding(10);
                }
                String linkTitle = processList.get(position).getLinks().get(0).getTitle();

                if (TextUtils.isEmpty(actionText)) {
                    ((StartViewHolder) holder).tagView.setVisibility(View.GONE);
                } else {
                    ((StartViewHolder) holder).tagView.setVisibility(View.VISIBLE);
                }
                ((StartViewHolder) holder).linkView.setText(linkTitle);
                ((StartViewHolder) holder).actionView.setText(actionText);
                ((StartViewHolder) holder).detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener uses the position captured at bind time to find the item
                        // whose first link it opens.
                        String url = processList.get(position).getLinks().get(0).getUrl();
                        if (url.contains(".html")) {
                            Intent intent = new Intent();
                            // The suffix starts with "&", so it extends a query string already in
                            // the URL. Example: "a.html?x=1" becomes
                            // "a.html?x=1&token=…&platform=3&versionCode=…&versionName=…&usertype=1".
                            url += String.format("&token=%s&platform=3&versionCode=%s&versionName=%s&usertype=1",
                                    ContextApplication.getInstance().getLoginUser().getToken(),
                                    AppInfo.getVersionCode(ProcessActivity.this),
                                    AppInfo.getVersionName(ProcessActivity.this));
                            intent.putExtra("url", UrlConfig.buildApiUrl(url));
                            intent.setClass(ProcessActivity.this, NormalWebviewActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            // For a non-".html" URL, the order id and the other order number come
                            // from HtmlUtils.extractQueryParam, called with the markers "orderId="
                            // and "&" and then "issOrderNum=" and a double quote.
                            String orderId = HtmlUtils.extractQueryParam(url, "orderId=", "&");
                            String issOrderNum = HtmlUtils.extractQueryParam(url, "issOrderNum=", "\"");
                            intent.putExtra("id", orderId);
                            intent.putExtra("issId", issOrderNum);
                            intent.putExtra("acc_id", accountId);
                            intent.setClass(ProcessActivity.this, FastSendPayActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                ((StartViewHolder) holder).timeView.setText(processList.get(position).getTime());

            } else if (holder instanceof DialogTypeOneViewHolder) {
                // Adds size parameters to the avatar URL with "&". Glide crops the image to a
                // circle and shows the default head icon while loading or on error.
                Glide.with(ProcessActivity.this).load(processList.get(position).getAvatar() + "&height=300&width=300").transform(new CircleCropTransformation(ProcessActivity.this)).placeholder(R.mipmap.ic_main_head).error(R.mipmap.ic_main_head).centerCrop().into(((DialogTypeOneViewHolder) holder).avatarView);
                ((DialogTypeOneViewHolder) holder).contentView.setText(processList.get(position).getContentListDataSpanners().get(0));
                ((DialogTypeOneViewHolder) holder).remarkView.setText(processList.get(position).getContentListDataSpanners().get(1));
                ((DialogTypeOneViewHolder) holder).timeView.setText(processList.get(position).getTime());
            } else if (holder instanceof DialogTypeTwoViewHolder) {
                Glide.with(ProcessActivity.this).load(processList.get(position).getAvatar() + "&height=300&width=300").transform(new CircleCropTransformation(ProcessActivity.this)).placeholder(R.mipmap.ic_main_head).error(R.mipmap.ic_main_head).centerCrop().into(((DialogTypeTwoViewHolder) holder).avatarView);
                ((DialogTypeTwoViewHolder) holder).contentView.setText(processList.get(position).getContentListDataSpanners().get(0));
                ((DialogTypeTwoViewHolder) holder).timeView.setText(processList.get(position).getTime());
            }
        }

        @Override
        public int getItemViewType(int position) {
            return processList.get(position).getType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Any type other than 1 or 2 falls to the last branch. For example, a type of 0 or 7
            // gets the content-only dialog card.
            if (viewType == 1) {
                View view = LayoutInflater.from(ProcessActivity.this)
                        .inflate(R.layout.layout_item_main_start, parent, false);
                holder = new StartViewHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(ProcessActivity.this).inflate(R.layout.layout_item_dialog_typeone, parent, false);
                holder = new DialogTypeOneViewHolder(view);
            } else {
                View view = LayoutInflater.from(ProcessActivity.this).inflate(R.layout.layout_item_dialog_typetwo, parent, false);
                holder = new DialogTypeTwoViewHolder(view);
            }
            return holder;
        }

        /**
         * Holds the start card's subviews so that binding does not search for them again.
         */
        private class StartViewHolder extends RecyclerView.ViewHolder {
            TextView timeView;
            TextView linkView;
            TextView titleView;
            TextView actionView;
            ImageView tagView;
            RelativeLayout detailLayout;

            public StartViewHolder(View itemView) {
                super(itemView);
                timeView = (TextView) itemView.findViewById(R.id.text_time);
                titleView = (TextView) itemView.findViewById(R.id.title_tv);
                linkView = (TextView) itemView.findViewById(R.id.text_outer_link);
                actionView = (TextView) itemView.findViewById(R.id.text_make_sure);
                detailLayout = (RelativeLayout) itemView.findViewById(R.id.order_start_detail);
                tagView = (ImageView) itemView.findViewById(R.id.img_tag);
            }
        }

        private class DialogTypeOneViewHolder extends RecyclerView.ViewHolder {
            TextView timeView;
            TextView contentView;
            TextView remarkView;
            ImageView avatarView;

            public DialogTypeOneViewHolder(View itemView) {
                super(itemView);
                timeView = (TextView) itemView.findViewById(R.id.text_time_two);
                contentView = (TextView) itemView.findViewById(R.id.content_line_one);
                remarkView = (TextView) itemView.findViewById(R.id.remark);
                avatarView = (ImageView) itemView.findViewById(R.id.user_img);
            }
        }

        /**
         * Uses the same content and avatar ids as the type-one holder, but a different time view
         * id.
         */
        private class DialogTypeTwoViewHolder extends RecyclerView.ViewHolder {
            TextView timeView;
            TextView contentView;
            ImageView avatarView;

            public DialogTypeTwoViewHolder(View itemView) {
                super(itemView);
                timeView = (TextView) itemView.findViewById(R.id.text_time_three);
                contentView = (TextView) itemView.findViewById(R.id.content_line_one);
                avatarView = (ImageView) itemView.findViewById(R.id.user_img);
            }
        }

        /**
         * Only type 1 adds anything, and the adapter calls this only for start cards.
         */
        private void bindContent(int type, View view, final int position) {
            if (type == 1) {
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_content);
                // A recycled card still holds the rows of the item it showed before, so they are
                // cleared before new ones are added.
                layout.removeAllViews();
                ArrayList<SpannableString> lists = processList.get(position).getContentListDataSpanners();
                for (int i = 0; i < lists.size(); i++) {
                    TextView textView = new TextView(ProcessActivity.this);
                    textView.setText(lists.get(i));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(layoutParams);
                    textView.setPadding(10, 0, 20, 13);
                    // Without a movement method, clickable spans inside the SpannableString would
                    // not react to taps.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    layout.addView(textView);
                }

                ArrayList<ContentLinkData> contentLinks = processList.get(position).getContentLinks();
                if (contentLinks == null || contentLinks.size() == 0) {
                    // A recycled card drops the listener of the item it showed before.
                    layout.setOnClickListener(null);
                } else {
                    // Builds one inline row for the first content link. It has a title and an
                    // action with an arrow, and is appended after the content lines.
                    LinearLayout linearLayout = new LinearLayout(ProcessActivity.this);
                    linearLayout.removeAllViews();
                    LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearLayout.setLayoutParams(linkParams);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setBackgroundResource(R.drawable.web_shape);
                    linearLayout.setPadding(16, 24, 24, 16);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    TextView textTitle = new TextView(ProcessActivity.this);
                    textTitle.setText(contentLinks.get(0).getTitle());
                    // With width 0 and weights 5 and 2, the title takes 5/7 of the row width and
                    // the action takes 2/7.
                    LinearLayout.LayoutParams layoutTitle = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 5);
                    textTitle.setLayoutParams(layoutTitle);
                    textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textTitle.setTextColor(ContextCompat.getColor(ProcessActivity.this, R.color.T3));

                    TextView textAction = new TextView(ProcessActivity.this);
                    textAction.setText(contentLinks.get(0).getActionString());
                    LinearLayout.LayoutParams layoutAction = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                    textAction.setLayoutParams(layoutAction);
                    Drawable drawable = ContextCompat.getDrawable(ProcessActivity.this, R.drawable.ic_arrow3);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textAction.setCompoundDrawables(null, null, drawable, null);
                    textAction.setCompoundDrawablePadding(10);
                    textAction.setTextColor(ContextCompat.getColor(ProcessActivity.this, R.color.C1));
                    textAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    linearLayout.addView(textTitle);
                    linearLayout.addView(textAction);
                    layout.addView(linearLayout);
                    // The whole content block becomes clickable. It opens the first content link
                    // in the web view with the same token and version suffix as the detail link.
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            String params = String.format("&token=%s&platform=3&versionCode=%s&versionName=%s&usertype=1", ContextApplication.getInstance().getLoginUser().getToken(),
                                    AppInfo.getVersionCode(ProcessActivity.this),
                                    AppInfo.getVersionName(ProcessActivity.this));
                            String url = processList.get(position).getContentLinks().get(0).getUrl();
                            intent.putExtra("url", UrlConfig.buildApiUrl(url + params));
                            intent.setClass(ProcessActivity.this, NormalWebviewActivity.class);
                            startActivity(intent);
                        }
                    });
                }


            }
        }
    }
}
