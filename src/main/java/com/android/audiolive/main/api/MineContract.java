/*
 * Connects the mine screen with its presenter: the presenter fetches or refreshes the MineItem
 * list, and the view shows a loading layout, that list and the LoginInfo. Neither presenter method
 * takes arguments, so what it loads is decided inside the implementation.
 */
package com.android.audiolive.main.api;

import com.android.audiolive.base.BaseContract.PresenterContract;
import com.android.audiolive.base.BaseContract.ViewCallback;
import com.android.audiolive.main.bean.MineItem;
import com.android.audiolive.start.bean.LoginInfo;

import java.util.List;

public interface MineContract {

    interface MineView extends ViewCallback {
        /**
         * 显示加载布局
         */
        void showLoadingView();

        /**
         * 显示"我的"项内容
         *
         * @param lstItems
         */
        void showMineItems(List<MineItem> lstItems);

        /**
         * 显示登录信息
         *
         * @param loginInfo
         */
        void showLoginInfo(LoginInfo loginInfo);
    }

    interface MinePresenter<T> extends PresenterContract<T> {

        /**
         * 获取"我的"项目内容
         */
        void fetchMineItems();

        /**
         * 刷新
         */
        void refreshMineItems();

    }

}
