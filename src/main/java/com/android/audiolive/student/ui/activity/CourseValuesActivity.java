/*
 * Shows a refreshable list of course value items. onCreate attaches a CourseValuesPresenter and
 * requests the data, and the presenter's callbacks switch between loading, list, empty and error
 * states. A DataChangeView serves as the adapter's empty view, so its states are visible only
 * while the list has no data. Tapping an item's status view opens either a teacher's details or a
 * booking navigation link; the title's right button opens CourseValueslinesActivity.
 */
package com.android.audiolive.student.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.student.contract.CourseValuesContract;
import com.android.audiolive.student.adapter.CourseValuesAdapter;
import com.android.audiolive.student.bean.CourseValuesItem;
import com.android.audiolive.student.bean.CourseValuesLines;
import com.android.audiolive.student.presenter.CourseValuesPresenter;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 教育价值
 */

public class CourseValuesActivity extends BaseActivity<CourseValuesPresenter> implements CourseValuesContract.View {

	private SwipeRefreshLayout swipeRefreshLayout;
	private CourseValuesAdapter adapter;
	/**
	 * Shared between the empty, loading and error states and the retry action, and installed as
	 * the adapter's empty view.
	 */
	private DataChangeView dataChangeView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_values);
		presenter = new CourseValuesPresenter();
		presenter.attachView(this);
		presenter.getCourseValues();
	}

	@Override
	public void initViews() {
		CommentTitleView commentTitleView = (CommentTitleView) findViewById(R.id.title_view);
		commentTitleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
			@Override
			public void onLeftClick(View view) {
				finish();
			}

			@Override
			public void onRightClick(View view) {
				LiveController.startClass(CourseValueslinesActivity.class.getCanonicalName());
			}
		});

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A new request starts only when none is running, so pulls never stack requests.
				if (null != presenter && !presenter.isRequesting()) {
					presenter.getCourseValues();
				} else {
					swipeRefreshLayout.setRefreshing(false);// 為避免出現loading菊花一直沒有消失的現象
				}
			}
		});

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), 1, false));
		adapter = new CourseValuesAdapter(null);
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
				// The status view carries its CourseValuesItem as a tag; without a tag the tap is
				// ignored.
				if (R.id.item_status == view.getId()) {
					if (null != view.getTag()) {
						CourseValuesItem item = (CourseValuesItem) view.getTag();
						// A non-empty teacher id opens AnchorDetailsActivity with that id under
						// the "id" extra.
						if(!TextUtils.isEmpty(item.getTeacher())){
							//跳转老师
							LiveController.startActivityWithExtras(AnchorDetailsActivity.class.getCanonicalName(), new String[]{"id",
									item.getTeacher()});
						}else{
							// A teacher id takes priority. Otherwise an empty type counts as "1",
							// and any value other than "1" opens the booking tab for course type "2".
							String status = item.getType();
							status = TextUtils.isEmpty(status) ? "1" : status;
							if("1".equals(status)){
								LiveController.start(LiveController.getScheme() + "://navigation?type=3&content={\"target_id\":\"5\",\"course_type\":\"1\"}");
							}else{
								LiveController.start(LiveController.getScheme() + "://navigation?type=3&content={\"target_id\":\"5\",\"course_type\":\"2\"}");
							}
						}
					}
				}
			}
		});
		// Its retry uses the same isRequesting guard as the swipe refresh but has no else branch,
		// since it has no spinner to stop.
		dataChangeView = new DataChangeView(getContext());
		dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (null != presenter && !presenter.isRequesting()) {
					presenter.getCourseValues();
				}
			}
		});
		adapter.setEmptyView(dataChangeView);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void initData() {
	}

	@Override
	public void showLoadingView() {
		// With an empty list the full-area loader is shown; once items exist, the swipe spinner is
		// used instead, started only if not already spinning.
		if (null != dataChangeView && null != adapter && adapter.getData().size() == 0) {
			dataChangeView.showLoadingView();
		} else if (null != swipeRefreshLayout && !swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(true);
		}
	}

	@Override
	public void showCourseValues(List<CourseValuesItem> items) {
		// A successful load stops the spinner and resets the placeholder before new items replace
		// the old ones; null items leave the list empty.
		if (null != swipeRefreshLayout) {
			swipeRefreshLayout.setRefreshing(false);
		}
		if (null != dataChangeView) {
			dataChangeView.reset();
		}
		if (null != adapter) {
			adapter.setNewData(items);
		}
	}

	@Override
	public void showCourseValuesLines(List<CourseValuesLines> items) {

	}

	@Override
	public void complete() {

	}

	/**
	 * Code "-2" means no data: the list is cleared so the empty view shows, with the message and
	 * an empty-state image. Any other code shows the error state on that view, which is visible
	 * only if the list is already empty.
	 */
	@Override
	public void showErrorView(String code, String msg) {
		if (null != swipeRefreshLayout) {
			swipeRefreshLayout.setRefreshing(false);
		}
		if ("-2".equals(code)) {
			if (adapter != null) {
				adapter.setNewData(null);
			}
			if (null != dataChangeView) {
				dataChangeView.showEmptyView(msg, R.drawable.ic_course_value_empty);
			}
		} else if (null != dataChangeView) {
			dataChangeView.showErrorView(msg);
		}
	}
}
