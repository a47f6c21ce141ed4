/*
 * Shows a list of CoursePayBean items in a dialog and lets the user pick one. On submit, the
 * picked bean goes to a CourseSelectListener; on cancel, onCancel is called. The choice is kept in
 * two places that move together: the selected flag on each bean and selectedIndex. setCourses only
 * takes effect once initViews has built courseAdapter, and dismiss resets the choice to the first
 * item.
 */
package com.android.audiolive.recharge.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.molde.SpaceDecoration;
import com.android.audiolive.recharge.adapter.CourseGoodsSelectedAdapter;
import com.android.audiolive.student.bean.CoursePayBean;
import com.android.comlib.base.BaseDialog;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CourseSelectDialog extends BaseDialog {

  private CourseGoodsSelectedAdapter courseAdapter;
  private CourseSelectListener listener;
  /**
   * Index of the bean whose flag is set. It starts at 0 to match setCourses and dismiss, which
   * both mark the first item.
   */
  private int selectedIndex = 0;

  public interface CourseSelectListener {
    void onSelected(CoursePayBean bean);
    void onCancel();
  }

  public CourseSelectDialog(@NonNull Activity context) {
    super(context, R.style.CenterDialogAnimationStyle);
    FileNameUtils.getInstance().initDialog(this);
    setContentView(R.layout.dialog_course_selecetd);
  }

  public static CourseSelectDialog create(Activity activity) {
    return new CourseSelectDialog(activity);
  }

  @Override
  public void initViews() {
    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.dialog_recycler_view);
    recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    recyclerView.addItemDecoration(
        new SpaceDecoration(ScreenUtils.getInstance().dpToPx(10.0F)));//添加自定义的分隔线
    courseAdapter = new CourseGoodsSelectedAdapter(getContext(), null);
    courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A click on a view without a tag, or on the item already chosen, does nothing. Otherwise
        // the flag moves from the old index to the new one, for example from 0 to 2.
        if (view.getTag() != null && position != selectedIndex) {
          courseAdapter.getData().get(selectedIndex).setSelected(false);
          courseAdapter.getData().get(position).setSelected(true);
          // A full refresh redraws both rows whose flag changed.
          courseAdapter.notifyDataSetChanged();
          selectedIndex = position;
        }
      }
    });
    recyclerView.setAdapter(courseAdapter);

    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.tv_submit:
            // With no listener set, submit neither dismisses nor reports anything.
            if (CourseSelectDialog.this.listener != null) {
              CoursePayBean selectedBean = null;
              // The search must run before dismiss(), which resets the selection to the first item. The bean
              // is captured first so it survives the reset.
              for (CoursePayBean bean : courseAdapter.getData()) {
                if (bean.isSelected()) {
                  selectedBean = bean;
                  break;
                }
              }
              dismiss();
              // If no bean carries the flag, the dialog closes without calling onSelected.
              if (selectedBean != null) {
                CourseSelectDialog.this.listener.onSelected(selectedBean);
              }
            }
            break;
          case R.id.tv_cancel:
            // Cancel dismisses even when no listener is set, and dismissing first means the
            // selection is already reset when onCancel runs.
            dismiss();
            if (CourseSelectDialog.this.listener != null) {
              CourseSelectDialog.this.listener.onCancel();
            }
            break;
        }
      }
    };
    findViewById(R.id.tv_submit).setOnClickListener(listener);
    findViewById(R.id.tv_cancel).setOnClickListener(listener);
  }

  public CourseSelectDialog setCourses(List<CoursePayBean> courses) {
    if (courseAdapter != null) {
      selectedIndex = 0;
      // courses must hold at least one bean, because get(0) is read before the adapter takes the
      // list. Only the first bean is marked here, and other beans keep any flag they already
      // carry.
      courses.get(selectedIndex).setSelected(true);
      courseAdapter.setNewData(courses);
    }
    return this;
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // Runs on every dismiss, so the next showing starts again on the first item.
    selectedIndex = 0;
    if (courseAdapter != null && courseAdapter.getData().size() > 0) {
      for (CoursePayBean bean : courseAdapter.getData()) {
        bean.setSelected(false);
      }
      courseAdapter.getData().get(selectedIndex).setSelected(true);
      courseAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Returns this so calls can chain, as in
   * create(activity).setCourses(list).setOnSelectListener(l).
   */
  public CourseSelectDialog setOnSelectListener(CourseSelectListener listener) {
    this.listener = listener;
    return this;
  }
}
