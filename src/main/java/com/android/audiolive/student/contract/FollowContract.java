/*
 * Declares a view that shows followed teachers and a loading state, and a presenter that loads
 * them by an int type; results arrive as FollowTearchsInfo lists.
 */
package com.android.audiolive.student.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.student.bean.FollowTearchsInfo;

import java.util.List;

/**
 * Describe: 关注
 */

public interface FollowContract {
    interface FollowView extends BaseContract.ViewCallback {
        void showFollows(List<FollowTearchsInfo> followsInfo);
        void showLoadingView();
    }

    interface FollowPresenter<T> extends BaseContract.PresenterContract<T> {
        void loadFollows(int type);
    }
}
