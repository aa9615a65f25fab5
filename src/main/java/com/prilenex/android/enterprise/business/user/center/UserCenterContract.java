/*
 * Callbacks UserCenterPresenter makes on its screen: the loaded user, upload outcome with its code
 * and image URL, and save outcome.
 */
package com.prilenex.android.enterprise.business.user.center;

import com.prilenex.android.enterprise.core.User;
import com.prilenex.android.framework.core.BaseView;

public interface UserCenterContract {

    interface UserCenterView extends BaseView{

        void showUserInfo(User user);

        void onUploadSuccess(int  type, String url);

        void onUploadError();

        void onSaveSuccess();

        void onSaveError();
    }
}
