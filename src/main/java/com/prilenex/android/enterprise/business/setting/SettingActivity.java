/*
 * Builds a settings list with a push toggle row and a feedback row, and handles the exit and
 * change-password buttons. setupContent formats the feedback URL from the logged-in user's token
 * and the app's version, fills settingItems and attaches SettingAdapter. The adapter picks each
 * row's layout from the item's type. The text row and the change-password button open
 * NormalWebviewActivity with a "url" extra, and the switch flips the stored user's push status
 * between "1" and "2".
 */
package com.prilenex.android.enterprise.business.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilenex.android.enterprise.MainActivity;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.settingData;
import com.prilenex.android.enterprise.business.main.NormalWebviewActivity;
import com.prilenex.android.enterprise.business.user.register.RegisterActivity;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.core.User;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.base.ExitManager;
import im.yangqiang.android.util.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

    /**
     * Rows in list order, so push sits at position 0 and feedback at 1; the adapter reads each
     * row's type for its layout and its name for its title.
     */
    private List<settingData> settingItems;
    private Button exitButton;
    private Button changePasswordButton;

    /**
     * Set once in setupContent and read by the text row's click listener.
     */
    private String feedbackUrl;


    /**
     * Needs a logged-in user, because the token is read from it for the feedback URL.
     */
    private void setupContent() {
        settingItems = new ArrayList<>();
        User user = ContextApplication.getInstance().getLoginUser();
        // The three %s are filled in order with token, version code and version name; for example,
        // token "abc", code 12 and name "1.2" give
        // token=abc&platform=3&versionCode=12&versionName=1.2&usertype=1.
        String url = UrlConfig.buildApiUrl("/feedback.html?token=%s&platform=3&versionCode=%s&versionName=%s&usertype=1");
        feedbackUrl = String.format(url, user.getToken(), AppInfo.getVersionCode(this), AppInfo.getVersionName(this));
        settingData feedbackItem = new settingData();
        feedbackItem.setName("意见反馈");
        // Type 2 is the only value onCreateViewHolder maps to the text layout.
        feedbackItem.setType(2);
        feedbackItem.setUrl(feedbackUrl);

        settingData pushItem = new settingData();
        pushItem.setType(1);
        pushItem.setName("推送");

        settingItems.add(pushItem);
        settingItems.add(feedbackItem);




        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_setting);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new SettingAdapter());

        exitButton = (Button) findViewById(R.id.btn_exit);
        changePasswordButton = (Button) findViewById(R.id.change_password_btn);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The register screen is started first, then the stored user is cleared, then this
            // activity and MainActivity are finished through ExitManager's stack; an exception
            // from the stack is only printed, so the register screen stays open either way.
            case R.id.btn_exit:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                ContextApplication.getInstance().getUserManager().clearUser();
                try {
                    ExitManager.getInstance().getActivityStack().finishActivity(this);
                    ExitManager.getInstance().getActivityStack().finishActivity(MainActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.change_password_btn:
                intent = new Intent();
                User user = ContextApplication.getInstance().getLoginUser();
                // Same query layout and argument order as the feedback URL, but with the password
                // page path; the result reaches the web view under the "url" extra.
                String url = UrlConfig.buildApiUrl("/updataPsd.html?token=%s&platform=3&versionCode=%s&versionName=%s&usertype=1");
                url = String.format(url, user.getToken(), AppInfo.getVersionCode(this), AppInfo.getVersionName(this));
                intent.putExtra("url", url);
                intent.setClass(this, NormalWebviewActivity.class);
                this.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupToolbar("我的设置");
        setupContent();
    }

    /**
     * Each row's view type is its settingData type, and onBindViewHolder branches on the holder
     * class created for that type.
     */
    private class SettingAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return settingItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof TextViewHolder) {

                ((TextViewHolder) holder).titleView.setText(settingItems.get(position).getName());
                // Opens the activity's feedbackUrl rather than the bound item's url; for the list
                // built in setupContent the two are the same string.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("url", feedbackUrl);
                        intent.setClass(SettingActivity.this, NormalWebviewActivity.class);
                        SettingActivity.this.startActivity(intent);
                    }
                });
            } else if (holder instanceof SwitchViewHolder) {
                ((SwitchViewHolder) holder).titleView.setText(settingItems.get(position).getName());
                final SwitchViewHolder switchHolder = (SwitchViewHolder) holder ;
                // A stored push status of "1" shows the switch selected; any other value shows it
                // unselected.
                if(ContextApplication.getInstance().getUserManager().getUser().getPushStatus().equals("1")){
                    switchHolder.pushSwitch.setSelected(true);
                }else{
                    switchHolder.pushSwitch.setSelected(false);
                }
                switchHolder.pushSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap moves "2" to "1" (selected) and any other value, "1" included, to
                        // "2" (unselected); the value is written to the UserManager's user and to
                        // the login user, and the login user is saved.
                        if(ContextApplication.getInstance().getUserManager().getUser().getPushStatus().equals("2")){
                            switchHolder.pushSwitch.setSelected(true);
                            ContextApplication.getInstance().getUserManager().getUser().setPushStatus("1");
                            User user = ContextApplication.getInstance().getLoginUser();
                            user.setPushStatus("1");
                            ContextApplication.getInstance().getUserManager().saveUser(user);
                        }else{
                            switchHolder.pushSwitch.setSelected(false);
                            ContextApplication.getInstance().getUserManager().getUser().setPushStatus("2");
                            User user = ContextApplication.getInstance().getLoginUser();
                            user.setPushStatus("2");
                            ContextApplication.getInstance().getUserManager().saveUser(user);
                        }

                    }
                });
            }

        }


        @Override
        public int getItemViewType(int position) {
            return settingItems.get(position).getType();

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only 2 gets layout_item_setting; every other type gets layout_item_setting_two with
            // the push image.
            if (viewType == 2) {
                return new TextViewHolder(LayoutInflater.from(SettingActivity.this).inflate(R.layout.layout_item_setting, parent, false));
            }
            return new SwitchViewHolder(LayoutInflater.from(SettingActivity.this).inflate(R.layout.layout_item_setting_two, parent, false));

        }

        private class TextViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public TextViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.text_setting_item);
            }
        }

        private class SwitchViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            /**
             * Its selected state shows whether push is on.
             */
            ImageView pushSwitch;

            public SwitchViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.text_setting_item);
                pushSwitch = (ImageView) itemView.findViewById(R.id.img_push);
            }
        }
    }
}
