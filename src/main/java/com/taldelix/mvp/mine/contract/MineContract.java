/*
 * Links a context-based user info refresh to view callbacks for showing the profile, a logged-out
 * state or an invalid login.
 */
package com.taldelix.mvp.mine.contract;

import android.content.Context;

import com.taldelix.mvp.mine.UserInfoBean;

public interface MineContract {

    //p层
    interface MinePresenter {
        void refreshUserInfo(Context context);
    }

    //v层
    interface MineView {
        void showUserInfo(UserInfoBean bean);

        void showNoLogin();

        void loginInvalid();
    }

}
