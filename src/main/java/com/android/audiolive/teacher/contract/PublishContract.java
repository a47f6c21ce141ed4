/*
 * Declares the view callbacks for the teacher's course-publishing screens. One view receives
 * loading, identity, the week list, the publish slot list together with its editable flag, the
 * unpublish result and errors. The other, generic view receives a period's course info, a week
 * list, an error message and a request to hide loading.
 */
package com.android.audiolive.teacher.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;

import java.util.List;

public interface PublishContract {

    interface PublishView extends BaseContract.ViewCallback {

        void showLoadingView(String message);

        void showIdentityType(String identity);

        void showWeeks(List<WeekInfo> weekInfos);

        /**
         * The isEditable flag fits the adapter's setEditable, which controls whether delete
         * buttons show on future unbooked slots.
         */
        void showPublishLists(List<PublishInto> lists, boolean isEditable);

        void showUnPublishSuccess();

        void showPublisError(String code, String message);
    }

    interface WeekCourseView<T> extends BaseContract.PresenterContract<T> {

        void showCourseInfo(String msg, String periodNum, List<WeekInfo> weekInfos);

        void showWeekList(List<WeekInfo> lists);

        void showErrorMessage(String msg);

        void hideLoading();
    }
}
