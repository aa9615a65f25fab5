/*
 * Shows an accountant's profile and lets the user follow or unfollow them. onCreate reads the id
 * from the intent, looks up the views and asks AttachAccountPresenter to load the account. The
 * presenter answers through showAccount, which fills the texts, avatar, scope tags and follow
 * button. A tap on the follow area sends the current attentionState to the presenter, and
 * onAttachSuccess flips that state and the button once the request succeeds. attentionState is the
 * only state these callbacks share. Java starts it at 0, so a tap before showAccount has run is
 * sent as "already followed".
 */
package com.prilenex.android.enterprise.business.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.AccountScope;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;
import com.prilenex.android.enterprise.widgets.CircleCropTransformation;
import com.prilenex.android.framework.core.BaseActivity;
import com.prilenex.android.money.MoneyFormat;

import im.yangqiang.android.util.ToastUtils;
import im.yangqiang.android.ui.widget.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * Same profile screen as the other detail activity, with the same layout. This one loads and
 * follows the account through AttachAccountPresenter.
 */
public class AccountUserDetailActivity extends BaseActivity implements View.OnClickListener, AttachAccountContract.AttachAccountView {
    private ImageView backButton;
    private ScrollView scrollView;
    private TextView nameText;
    private ImageView attentionIcon;
    private TextView attentionText;
    private TextView phoneText;
    private ImageView avatarView;
    private TextView priceText;
    private TextView levelText;
    private TextView workYearText;
    private TextView orderNumText;
    private TextView clientNumText;
    private TextView serviceText;
    private ArrayList<AccountScope> scopes;
    /**
     * Reused across showAccount calls; it holds the labels handed to tagView as an array.
     */
    private List<String> scopeValues = new ArrayList<>();
    private TagView tagView;
    /**
     * Taken from the intent's "id" extra. It is used both to load the account and in every follow
     * or unfollow request.
     */
    private String accountId;
    // 1: not followed yet, 0: already followed
    private int attentionState;
    private AttachAccountPresenter presenter;

    /**
     * accountId is null when there is no intent, and loadAccountUser still receives it. The empty
     * scopes list stands only until showAccount replaces it.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            accountId = intent.getStringExtra("id");
            scopes = new ArrayList<>();
        }
    }

    /**
     * Must run after setContentView. The back button is the only view given a click listener here.
     */
    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scroller);
        scrollView.smoothScrollTo(0, 0);
        backButton = (ImageView) findViewById(R.id.back_back);
        backButton.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.text_account_name);
        avatarView = (ImageView) findViewById(R.id.img_account_icon);
        phoneText = (TextView) findViewById(R.id.text_account_phone_number);
        orderNumText = (TextView) findViewById(R.id.text_account_order_num);
        clientNumText = (TextView) findViewById(R.id.text_account_client_num);
        priceText = (TextView) findViewById(R.id.text_account_price);
        levelText = (TextView) findViewById(R.id.text_account_level);
        workYearText = (TextView) findViewById(R.id.text_account_work_year);
        serviceText = (TextView) findViewById(R.id.text_account_service);
        attentionText = (TextView) findViewById(R.id.text_attention);
        attentionIcon = (ImageView) findViewById(R.id.img_attention);
        tagView = (TagView) findViewById(R.id.tags);
    }

    /**
     * Called by the presenter with the loaded account. It overwrites every field of the page and
     * sets attentionState from the attention time, so calling it again fully refreshes the screen.
     */
    @Override
    public void showAccount(AccountSelectInformation information) {
        nameText.setText(information.getName());
        phoneText.setText(information.getPhone());
        // The icon URL gets its size parameters through '&', which assumes the URL already carries
        // a query string.
        Glide.with(this).load(information.getIcon() + "&height=300&width=300")
                .transform(new CircleCropTransformation(this))
                .placeholder(R.mipmap.ic_main_head)
                .error(R.mipmap.ic_main_head)
                .centerCrop().into(avatarView);
        orderNumText.setText(String.format("订单 %s", information.getOrders()));
        clientNumText.setText(String.format("客户 %s", information.getCustomers()));
        // The price is converted by MoneyFormat.toYuan before it is shown, with a per-order yuan
        // suffix.
        priceText.setText(String.format("%s元/单", MoneyFormat.toYuan(information.getPrice())));
        levelText.setText(String.format("等级：%s", information.getLevelStr()));
        workYearText.setText(String.format("工龄：%s", information.getWorkyearsStr()));
        serviceText.setText(String.format("服务：%s", information.getTargetStr()));
        // The list from information replaces the field. It must be non-null for the size() loop
        // below.
        this.scopes = information.getScope();
        // Reset on every call so the tags show only the latest account's scopes, without
        // duplicates.
        scopeValues.clear();
        for (int i = 0; i < this.scopes.size(); i++) {
            scopeValues.add(this.scopes.get(i).getParamValue());
        }
        // The array is sized exactly to the list; for example, three scopes give a three-element
        // array of their paramValue labels.
        tagView.setTags(scopeValues.toArray(new String[scopeValues.size()]));
        // No attention time (null or empty) means not followed yet. The state is then set to 1 so
        // the next click asks to follow.
        if (TextUtils.isEmpty(information.getAtttime())) {
            attentionText.setText("关注");
            attentionIcon.setSelected(false);
            attentionState = 1;
        } else {
            attentionText.setText("取消关注");
            attentionIcon.setSelected(true);
            attentionState = 0;
        }
    }

    /**
     * Status updates from the presenter have no effect on this screen.
     */
    @Override
    public void showStatus(int status) {

    }

    /**
     * Called by the presenter after a follow or unfollow request succeeds; a failed request leaves
     * both the state and the button as they were.
     */
    @Override
    public void onAttachSuccess() {
        // The state and view flip only when the presenter confirms. Values other than 0 and 1 fall
        // through with no change.
        if (attentionState == 1) {
            attentionText.setText("取消关注");
            attentionIcon.setSelected(true);
            attentionState = 0;
            // The toast names the action just completed, worked out from the state before it was
            // flipped.
            ToastUtils.showText(this, "关注成功", Toast.LENGTH_SHORT);
        } else if (attentionState == 0) {
            attentionText.setText("关注");
            attentionIcon.setSelected(false);
            attentionState = 1;
            ToastUtils.showText(this, "取消关注", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Dispatches by view id to back, follow or report; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        // BaseActivity's own click handling runs before the dispatch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_back:
                // Finishes the activity, reversing an activity transition if one was used to open
                // it.
                supportFinishAfterTransition();
                break;
            case R.id.layout_attention:
                // Passes the state as it stands before the request. onAttachSuccess flips it
                // afterwards.
                presenter.attachAccount(accountId, attentionState);
                break;
            case R.id.layout_report:
                // Opens the dialer with the number pre-filled rather than calling directly.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + getResources().getString(R.string.tel_phone_number))));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, which looks up views in this layout.
        setContentView(R.layout.activity_account_detail);
        readIntent();
        initViews();
        // Passes this twice, once as the context and once as the view that receives the callbacks.
        // It is created after initViews because those callbacks write to the views.
        presenter = new AttachAccountPresenter(this, this);
        // Loading begins immediately with the accountId from the intent.
        presenter.loadAccountUser(accountId);
    }
}
