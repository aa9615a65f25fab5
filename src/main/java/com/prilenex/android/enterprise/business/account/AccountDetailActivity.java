/*
 * Shows one account's profile and lets the user follow or unfollow it. onCreate inflates the
 * layout, reads the account id from the "id" extra, binds the views and asks the presenter to load
 * the details. The presenter calls back showAccount, which fills the texts, avatar, scope tags and
 * follow state. attentionState carries the follow state between showAccount, the click that hands
 * it to the presenter, and onAttachSuccess, which flips it once the presenter reports success. The
 * report row opens the dialer with a number taken from string resources.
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

public class AccountDetailActivity extends BaseActivity implements View.OnClickListener, AccountDetailContract.AccountDetailView {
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
    private List<String> scopeValues = new ArrayList<>();
    private TagView tagView;
    private String accountId;
    // 1: not followed yet, 0: already followed
    private int attentionState;
    private AccountDetailPresenter presenter;

    /**
     * If the "id" extra is absent, accountId is null and that null is passed to loadAccountDetail.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            accountId = intent.getStringExtra("id");
            scopes = new ArrayList<>();
        }
    }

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

    @Override
    public void showAccount(AccountSelectInformation information) {
        nameText.setText(information.getName());
        phoneText.setText(information.getPhone());
        // The size suffix starts with "&", so it extends a query string already present in the
        // icon URL. The default head image is shown both while loading and on failure, and the
        // result is cropped to a circle.
        Glide.with(this).load(information.getIcon() + "&height=300&width=300")
                .transform(new CircleCropTransformation(this))
                .placeholder(R.mipmap.ic_main_head)
                .error(R.mipmap.ic_main_head)
                .centerCrop().into(avatarView);
        // The labels read "orders", "customers", "yuan per order", "level", "work years" and
        // "service". The price goes through MoneyFormat.toYuan before it is shown.
        orderNumText.setText(String.format("订单 %s", information.getOrders()));
        clientNumText.setText(String.format("客户 %s", information.getCustomers()));
        priceText.setText(String.format("%s元/单", MoneyFormat.toYuan(information.getPrice())));
        levelText.setText(String.format("等级：%s", information.getLevelStr()));
        workYearText.setText(String.format("工龄：%s", information.getWorkyearsStr()));
        serviceText.setText(String.format("服务：%s", information.getTargetStr()));
        // Takes the scope list from the server data and rebuilds scopeValues from each scope's
        // param value. Clearing first keeps a repeated showAccount from duplicating tags. A null
        // scope list would throw at size().
        this.scopes = information.getScope();
        scopeValues.clear();
        for (int i = 0; i < this.scopes.size(); i++) {
            scopeValues.add(this.scopes.get(i).getParamValue());
        }
        tagView.setTags(scopeValues.toArray(new String[scopeValues.size()]));
        // A null or empty follow time means not followed: the view shows "follow", the icon is
        // unselected and the state is 1. Any other time shows "unfollow" with a selected icon and
        // state 0.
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

    @Override
    public void showStatus(int status) {

    }

    @Override
    public void onAttachSuccess() {
        // Flips the state the presenter acted on: 1 becomes 0 with the toast "followed", and 0
        // becomes 1 with the toast "unfollowed". attentionState is 0 by field default until
        // showAccount sets it.
        if (attentionState == 1) {
            attentionText.setText("取消关注");
            attentionIcon.setSelected(true);
            attentionState = 0;
            ToastUtils.showText(this, "关注成功", Toast.LENGTH_SHORT);
        } else if (attentionState == 0) {
            attentionText.setText("关注");
            attentionIcon.setSelected(false);
            attentionState = 1;
            ToastUtils.showText(this, "取消关注", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_back:
                supportFinishAfterTransition();
                break;
            case R.id.layout_attention:
                // Sends the current state, not the target one. onAttachSuccess flips it only after
                // the presenter reports success.
                presenter.attachAccount(accountId, attentionState);
                break;
            case R.id.layout_report:
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in, without
                // placing the call.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + getResources().getString(R.string.tel_phone_number))));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        readIntent();
        initViews();
        // The presenter is created after the views are bound, because its callbacks write into
        // them.
        presenter = new AccountDetailPresenter(this, this);
        presenter.loadAccountDetail(accountId);
    }
}
