package com.android.audiolive.student.ui.dialog;

import android.content.Context;

import com.android.audiolive.student.bean.TeacherItem;

import java.util.List;

/**
 * 推荐一位老师(列表中的第一位)
 */
public class RecommendDialog extends RecommendListDialog {

    public static RecommendDialog create(Context context, List<TeacherItem> teachers) {
        return new RecommendDialog(context, teachers.subList(0, 1));
    }

    private RecommendDialog(Context context, List<TeacherItem> teachers) {
        super(context, teachers, 1);
    }
}
