/*
 * Pairs a view and a presenter for the coin detail list. The presenter queries by phone, token and
 * index. The view shows a loading state and then the returned list.
 */
package com.android.audiolive.recharge.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.recharge.bean.DiamondInfo;

import java.util.List;

public interface DiamondContract {
    interface DiamondView extends BaseContract.ViewCallback {
        void showLoadingView();
        void showDiamonds(List<DiamondInfo> list);
    }
    interface DiamondPresenter<T> extends BaseContract.PresenterContract<T> {
        /**
         * The phone and token identify the user. mIndex is passed through unchanged to select
         * which list is queried.
         */
        void queryDiamonds(String phone, String token, int mIndex);
    }
}
