/*
 * Runs as the startup screen. onCreate resets the API base URL, hides the action bar and asks an
 * UpdatePresenter to check for an update. The presenter reports back through the UpdateView
 * callbacks. showUpdate either shows an update dialog or falls through to showUpdateError, which
 * sends the user to the main screen or to registration based on login state and the stored
 * version. Every route out starts the next activity and then calls clearExitState. The toast and
 * loading callbacks are empty, so nothing is shown while the check runs.
 */
package com.prilenex.android.enterprise.business.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.prilenex.android.enterprise.MainActivity;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.CheckUpdateData;
import com.prilenex.android.enterprise.business.user.register.RegisterActivity;
import com.prilenex.android.enterprise.util.ApiEnvironment;
import com.prilenex.android.enterprise.core.ContextApplication;

import im.yangqiang.android.base.BaseActivity;
import im.yangqiang.android.util.AppInfo;

public class LauncherActivity extends BaseActivity implements UpdateContract.UpdateView {

    /**
     * Created in onCreate with this activity passed as both the context and the view that receives
     * results.
     */
    private UpdatePresenter presenter;

    @Override
    public void showToastRes(int res) {

    }

    @Override
    public void showLoading(int textRes, String text) {

    }

    @Override
    public void showUpdate(CheckUpdateData data) {
        // Only a value of 1 counts as a new version; any other value skips the dialog and takes
        // the same routing path as a failed check.
        if (data.getIsNewVersion() == 1) {
            // For a forced update the dialog has only the confirm button, so the user can only
            // open the download URL and is never routed to main or register from here.
            if (data.getIsForceUpdates() == 1) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(data.getTitle());
                builder.setMessage(data.getContent());
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(data.getUrl()));
                        startActivity(intent);
                        clearExitState();
                    }
                });
                // Not cancelable, so back or an outside touch cannot close the dialog without a
                // choice and leave the launcher screen with nowhere to go.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();

            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(data.getTitle());
                builder.setMessage(data.getContent());
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(data.getUrl()));
                        startActivity(intent);
                        clearExitState();
                    }
                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showUpdateError();
                            }
                        });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } else {
            showUpdateError();
        }
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void dismissLoading() {

    }


    private void gotoMain() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        clearExitState();
    }

    private void gotoRegister() {
        Intent intent = new Intent();
        intent.setClass(this, RegisterActivity.class);
        startActivity(intent);
        clearExitState();
    }


    /**
     * A logged-in user reaches the main screen only when the stored version is non-empty and
     * equals the running version name. For example, stored "1.2" with app "1.3" sends the user to
     * register again.
     */
    @Override
    public void showUpdateError() {
        //已登录且记录的版本与当前版本一致时进入主页，否则去注册
        if (ContextApplication.getInstance().getUserManager().isLoggedIn()) {
            if (!TextUtils.isEmpty(ContextApplication.getInstance().getUserManager().getVersion()) && ContextApplication.getInstance().getUserManager().getVersion().equals(AppInfo.getVersionName(this))) {
                gotoMain();
            } else {
                gotoRegister();
            }
        } else {
            gotoRegister();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Called before checkUpdate, so the update request is issued after the base URL has been
        // reset.
        ApiEnvironment.getInstance().resetBaseUrl();
        //检测更新
        presenter = new UpdatePresenter(this,this);
        presenter.checkUpdate();
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.hide();
        }
    }

}
