/*
 * Runs the profile screen's three server calls: loading the user, uploading an avatar file and
 * submitting edited fields. Each call shows the view's loading indicator first and dismisses it on
 * success and on failure. Upload callbacks are posted to the main thread through mainHandler,
 * while the request callbacks call the view directly. After a successful save, the stored user is
 * refreshed from the returned data and saved.
 */
package com.prilenex.android.enterprise.business.user.center;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.constant.ApiConstants;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.core.User;
import com.prilenex.android.enterprise.service.UploadUtil;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.Response;
import com.prilenex.android.framework.core.http.TypedCallback;

import im.yangqiang.android.http.HttpCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class UserCenterPresenter extends BasePresenter<UserCenterContract.UserCenterView> {

    public UserCenterPresenter(Context context, UserCenterContract.UserCenterView view) {
        super(context, view);
    }

    /**
     * UploadUtil answers on OkHttp's thread; the view is reached through this main-thread handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The file is sent under "filename" with the type and the login user's token; requestCode is
     * not sent and only comes back through onUploadSuccess.
     */
    private void uploadFile(final String type, final int requestCode, String imageFile) {
        getView().showLoading(R.drawable.progress_status_loading, "正在上传...");
        HashMap<String, Object> formMap = new HashMap<>();
        formMap.put("filename", new File(imageFile));
        formMap.put("type", type);

        formMap.put("token", ContextApplication.getInstance().getLoginUser().getToken());
        UploadUtil.upload(UrlConfig.buildApiUrl(ApiConstants.uploadPath), formMap, new HttpCallback() {
            @Override
            public void onProgress(long progress, long total) {
                // Progress is only logged.
                Log.d("njashoihaoishioahsia", "-----------?????");
            }

            @Override
            public void onSuccess(final Object obj) {
                Log.d("njashoihaoishioahsia", "-----------success");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                getView().dismissLoading();
                // The first entry of data is taken as the image URL. An empty or missing data list
                // counts as a failed upload.
                Response<ArrayList<String>> response = getGson().fromJson(obj.toString(), Response.class);
                if (response.getData() == null || response.getData().isEmpty()) {
                    getView().onUploadError();
                    return;
                }
                // For example, data ["u1"] with requestCode 1 reaches the view as
                // onUploadSuccess(1, "u1").
                String imageUrl = response.getData().get(0);
                getView().onUploadSuccess(requestCode, imageUrl);
                    }
                });
            }

            @Override
            public void onFailure(Object obj) {
                // Failure also runs on the main thread, with loading dismissed before
                // onUploadError.
                Log.d("njashoihaoishioahsia", "-----------default");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                getView().dismissLoading();
                getView().onUploadError();
                    }
                });
            }
        });
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo() {
        getView().showLoading(R.drawable.progress_status_loading, "获取用户信息中。。。");
        AppRequest request = new AppRequest();
        request.setUrl(UrlConfig.buildAppUrl("?invoke=user&method=getUserInfo"));
        Type type = new TypeToken<User>() {
        }.getType();
        request(0, request, new TypedCallback<User>(type) {

            @Override
            public void onSuccess(int errorCode, String message, User data) {
                getView().dismissLoading();
                // errorCode 0 with null data dismisses loading and shows nothing; any other code
                // shows the server-error toast.
                if (errorCode == 0) {
                    if (data != null) {
                        getView().showUserInfo(data);
                    }
                } else {
                    getView().showToastRes(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                getView().dismissLoading();
                getView().showToastRes(R.string.toast_network_error);
            }
        });
    }

    /**
     * 上传图片
     *
     * @param imageFile 图片路径
     */
    public void uploadIcon(String imageFile) {
        // Fixes type "icon" and code 1, the only code that UserCenterActivity's onUploadSuccess
        // and handler act on.
        uploadFile("icon", 1, imageFile);
    }



    /**
     * The keys email, name, icon, position and sex come from UserCenterActivity.saveUserInfo and
     * are sent as the request params.
     */
    public void updateUserInfo(HashMap<String ,String > map) {
        getView().showLoading(R.drawable.progress_status_loading, "提交中");
        AppRequest request = new AppRequest();

        request.setParams(map);
        request.setUrl(UrlConfig.buildAppUrl("?invoke=user&method=updateUserInfo"));

        Type type = new TypeToken<User>() {
        }.getType();
        request(0, request, new TypedCallback<User>(type) {

            @Override
            public void onSuccess(int errorCode, String message, User data) {
                getView().dismissLoading();
                // The view is told before the stored user is updated. The stored User is updated
                // from the returned data, and stays as it was when there is none. The avatar is
                // copied only when non-empty, and fields not copied here, such as push status and
                // hasCom, keep their stored values.
                if (errorCode == 0) {   //保存成功
                    getView().showToastRes(R.string.toast_save_user_information_success);
                    getView().onSaveSuccess();
                    if (data == null) {
                        return;
                    }
                    User user = ContextApplication.getInstance().getUserManager().getUser();
                    // Phone, name, sex, email, token and position are copied as returned, even
                    // when empty; only the avatar is guarded.
                    user.setPhone(data.getPhone());
                    if(!TextUtils.isEmpty(data.getAvatar())) {
                        user.setAvatar(data.getAvatar());
                    }
                    user.setName(data.getName());
                    user.setSex(data.getSex());
                    user.setEmail(data.getEmail());
                    user.setToken(data.getToken());
                    user.setPosition(data.getPosition());
                    ContextApplication.getInstance().getUserManager().saveUser(user);
                } else {  //保存失败
                    // Loading was already dismissed above; the view closes itself in onSaveError
                    // before this toast is shown.
                    getView().onSaveError();
                    getView().showToast("修改用户信息失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // onSaveError comes first, so UserCenterActivity finishes before the loading is
                // dismissed and the network-error toast is shown.
                getView().onSaveError();
                getView().dismissLoading();
                getView().showToastRes(R.string.toast_network_error);
            }
        });
    }

}
