/*
 * Teacher search view contract: loading takes the page number, errors come as a resource id and
 * message, and hot words and teacher rows arrive as separate lists.
 */
package com.android.audiolive.student.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.student.bean.MakesDataItem;

import java.util.List;

/**
 * Describe: 老师搜索协议
 */

public interface TeacherSearchContract {
    interface View2 extends BaseContract.ViewCallback {
        void showLoadingView(int page);
        void showErrorView(int resId, String msg);
        void showHotTeachers(List<String> words);
        void showTeachers(List<MakesDataItem> teachers);
    }
}
