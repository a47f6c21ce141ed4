package com.android.audiolive.student.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.student.adapter.RecommendTeacherAdapter;
import com.android.audiolive.student.bean.TeacherItem;
import com.android.audiolive.student.ui.activity.AnchorDetailsActivity;
import com.android.comlib.base.BaseDialog;
import com.android.comlib.utils.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 推荐老师列表,两列;点击约课进入老师主页
 */
public class RecommendListDialog extends BaseDialog {

    private final List<TeacherItem> teachers;
    private final int spanCount;
    private final int contentWidth;
    private RecyclerView recyclerView;

    public static RecommendListDialog create(Context context, List<TeacherItem> teachers) {
        return new RecommendListDialog(context, teachers, 2);
    }

    protected RecommendListDialog(Context context, List<TeacherItem> teachers, int spanCount) {
        super(context, R.style.CenterDialogAnimationStyle);
        this.teachers = teachers;
        this.spanCount = spanCount;
        this.contentWidth = ScreenUtils.getInstance().getScreenWidth() * 4 / 5;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = ScreenUtils.getInstance().dpToPx(12);
        root.setPadding(0, padding, 0, padding);
        TextView title = new TextView(context);
        title.setText("为您推荐老师");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.BLACK);
        root.addView(title);
        recyclerView = new RecyclerView(context);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root, new ViewGroup.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void initViews() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        final RecommendTeacherAdapter adapter = new RecommendTeacherAdapter(teachers);
        // The adapter makes each card half of this width.
        adapter.setItemWidth(contentWidth * 2 / spanCount);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                if (view.getTag() instanceof TeacherItem) {
                    dismiss();
                    LiveController.startActivityWithExtras(AnchorDetailsActivity.class.getCanonicalName(),
                            "id", ((TeacherItem) view.getTag()).getUserid());
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
