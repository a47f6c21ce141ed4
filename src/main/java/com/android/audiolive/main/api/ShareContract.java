/*
 * Defines the share screen contract: the presenter fetches share content by a chat record id and
 * later shares through a call with no arguments. The view shows a loading layout, the ShareDetails
 * and the ShareResult.
 */
package com.android.audiolive.main.api;

import com.android.audiolive.base.BaseContract.PresenterContract;
import com.android.audiolive.base.BaseContract.ViewCallback;
import com.android.audiolive.bean.ShareDetails;
import com.android.audiolive.bean.ShareResult;

public interface ShareContract {

    interface ShareView extends ViewCallback {
        /**
         * 显示加载布局
         */
        void showLoadingView();

        /**
         * 显示分享详情
         *
         * @param details 分享详情
         */
        void showShareDetails(ShareDetails details);

        /**
         * 显示分享结果
         *
         * @param result 分享结果
         */
        void showShareResult(ShareResult result);
    }

    interface SharePresenter<T> extends PresenterContract<T> {
        /**
         * 获取分享内容
         *
         * @param strChatRecId 分享唯一标识
         */
        void fetchShare(String strChatRecId);

        /**
         * 分享内容
         */
        void requestShare();
    }

}
