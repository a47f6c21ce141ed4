/*
 * Lets a user review and pick music score images for one course, and add new ones by taking a
 * photo. onCreate reads the course id, camera flag and selection mode from the intent, attaches a
 * MusicScorePresenter and asks it for the course's scores, whose callbacks fill the grid and drive
 * the refresh and progress indicators. In selection mode ("1"), tapping an item flips its selected
 * flag and mirrors that in selectedIds and tempIds. The submit button confirms, then sends the
 * comma-joined selectedIds through bindAccount. The title's right icon runs permission, then
 * photo, then upload, then the presenter's uploadMusic. onDestroy reports either the temp-selected
 * scores or the bind result to StudentManager.
 */
package com.android.audiolive.student.ui.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.main.ui.activity.MediaImagePreviewActivity;
import com.android.audiolive.molde.GridItemDecoration;
import com.android.audiolive.permission.listener.PermissionRequestListener;
import com.android.audiolive.permission.manager.PermissionManager;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.student.contract.MusicScoreContract;
import com.android.audiolive.student.contract.SelectedIndexProvider;
import com.android.audiolive.student.adapter.AddCourseAdapter;
import com.android.audiolive.student.presenter.MusicScorePresenter;
import com.android.audiolive.student.view.PhotoSelectedView;
import com.android.audiolive.upload.bean.UploadObjectInfo;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.Logger;
import com.android.comlib.utils.PhotoHelper;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.android.comlib.view.ShapeTextView;
import com.android.comlib.view.ConfirmDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddMusicCourseActivity extends TopBaseActivity implements View.OnClickListener, MusicScoreContract.View,
		SelectedIndexProvider {
	private static final String TAG = "AddMusicCourseActivity";
	/**
	 * Read from the "cid" extra; when empty the activity finishes right after setup, so every
	 * later presenter call assumes it is non-empty.
	 */
	private String courseId;
	private MusicScorePresenter scorePresenter;
	private AddCourseAdapter adapter;
	private ShapeTextView submitButton;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Only "1" enables selection; any other value, including the "0" that orZero substitutes for a
	 * missing extra, means preview-only.
	 */
	private String selectedMode = "0";// 是否为选择模式

	/**
	 * Ids currently marked selected; rebuilt from scratch on every load, where all loaded scores
	 * start selected, and joined for the bind request.
	 */
	private List<String> selectedIds; //已选中的id
	private String disableCamera; //摄像头关闭支持
	/**
	 * Ids of the scores in the latest load; cleared and refilled together with selectedIds.
	 */
	private List<String> loadedIds;//已加载的id
	/**
	 * Ids that became selected through taps; unlike selectedIds it is not reset on reload, and
	 * whether it was ever created decides which report onDestroy sends.
	 */
	private List<String> tempIds;//临时缓存好的id
	/**
	 * Set only by finishWithResult after a successful bind, and read in onDestroy.
	 */
	private boolean bindSuccess; //是否已绑定成功

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scorePresenter = new MusicScorePresenter();
		scorePresenter.attachView(this);
		courseId = getIntent().getStringExtra("cid");
		disableCamera = getIntent().getStringExtra("disable_camera");
		selectedMode = getIntent().getStringExtra("is_selected");
		setContentView(R.layout.activity_upload_score);
		// Missing extras are normalized here so later comparisons with "1" and "0" never see null;
		// e.g. no "is_selected" extra gives "0".
		disableCamera = orZero(disableCamera);
		selectedMode = orZero(selectedMode);

		initViews();

		// The presenter is already attached when an empty id finishes the activity, and onDestroy
		// still detaches it.
		if (TextUtils.isEmpty(courseId)) {
			ToastUtils.showToast("课程ID为空！");
			finish();
		} else {
			scorePresenter.getMusicScores(courseId);
		}
	}

	private String orZero(String str) {
		return TextUtils.isEmpty(str) ? "0" : str;
	}

	private void initViews() {
		CommentTitleView defaultTitle = (CommentTitleView) findViewById(R.id.title_view);
		defaultTitle.setTitle("");
		defaultTitle.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
			@Override
			public void onLeftClick(View view) {
				onBackPressed();
			}

			@Override
			public void onRightIconClick(View view) {
				requestCameraPermission();
			}
		});

		submitButton = (ShapeTextView) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		RecyclerView courseList = (RecyclerView) findViewById(R.id.recycler_view);
		courseList.addItemDecoration(new GridItemDecoration(ScreenUtils.getInstance().dpToPx(3.0F)));
		courseList.setLayoutManager(new IndexGridLayoutManager(this, 3, 1, false));
		// The activity itself is passed in, since it implements SelectedIndexProvider through
		// getIndexByID.
		adapter = new AddCourseAdapter(null, this);
		// The adapter's selection display follows the same "1" test that the item click handler
		// uses.
		adapter.setSelected("1".equals(selectedMode));
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// The zoom button carries its image URL as a view tag, so only that one image is
				// previewed, at index 0.
				if (R.id.btn_zoom == view.getId()) {
					if (null != view.getTag()) {
						String imgUrl = (String) view.getTag();
						List<String> strings = new ArrayList<>();
						strings.add(imgUrl);
						MediaImagePreviewActivity.start(AddMusicCourseActivity.this, (ArrayList) strings, 0);
					}
				}
			}
		});
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
				// In selection mode a null tag or an editable item may be toggled, while a tagged
				// non-editable item is only logged. Outside selection mode, every item's paper URL
				// is collected so the preview opens on the tapped position.
				if ("1".equals(selectedMode)) {
					MusicCourseInfo musicCourseInfo = (MusicCourseInfo) view.getTag();
					if (null == musicCourseInfo || musicCourseInfo.isEdit()) {
						MusicCourseInfo item = adapter.getData().get(position);
						item.setSelected(!item.isSelected());

						// Both lists follow the item's new state: e.g. a loaded score (selected by
						// default) tapped once is removed from both, and tapped again is added to
						// both.
						toggleSelectedId(item.getId(), item.isSelected());
						toggleTempId(item.getId(), item.isSelected());

						adapter.notifyDataSetChanged();
						updateSubmitState();
					} else {
						Logger.d(TAG, "onItemClick-->不允许参与交互");
					}
				} else {
					List<MusicCourseInfo> temp = adapter.getData();
					List<String> urlList = new ArrayList<>();
					for (MusicCourseInfo item : temp) {
						urlList.add(item.getPaper());
					}
					MediaImagePreviewActivity.start(AddMusicCourseActivity.this, (ArrayList) urlList, position);
				}

			}
		});
		// A blank 100dp footer adds empty space after the last grid row.
		View footerView = new View(this);
		footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenUtils.getInstance().dpToPx(100.0F)));
		adapter.addFooterView(footerView);
		courseList.setAdapter(adapter);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.style));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull reloads through the same getMusicScores call, and showMusicScores then
				// resets selectedIds and loadedIds but leaves tempIds as it was.
				scorePresenter.getMusicScores(courseId);
			}
		});
	}

	/**
	 * Lazily creates the list; remove drops only the first equal entry, and any runtime exception
	 * is printed and swallowed, so the list may be left unchanged.
	 */
	private void toggleSelectedId(String id, boolean isSelected) {
		if (null == selectedIds) {
			selectedIds = new ArrayList<>();
		}
		try {
			if (isSelected) {
				selectedIds.add(id);
			} else {
				selectedIds.remove(id);
			}
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same add/remove rule as toggleSelectedId, kept on the list that persists across reloads.
	 */
	private void toggleTempId(String id, boolean isSelected) {
		if (null == tempIds) {
			tempIds = new ArrayList<>();
		}
		try {
			if (isSelected) {
				tempIds.add(id);
			} else {
				tempIds.remove(id);
			}
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Asks for CAMERA with request code 101 and the given rationale; only a granted result
	 * continues to takePhoto, and a denial just shows a toast.
	 */
	private void requestCameraPermission() {
		PermissionManager.getInstance().requestPermissions(getContext(), new PermissionRequestListener() {
			@Override
			public com.android.audiolive.permission.model.PermissionItem[] getPermissions() {
				return new com.android.audiolive.permission.model.PermissionItem[]{new com.android.audiolive.permission.model.PermissionItem(Manifest
						.permission.CAMERA, "上传乐谱需要照相机权限", 101)};
			}

			@Override
			public String getRationale() {
				return "上传乐谱需要照相机权限,是否立即前往设置?";
			}

			@Override
			public void onPermissionResult(boolean result) {
				Logger.d(TAG, "onRequstPermissionResult-->success:" + result);
				if (result) {
					takePhoto();
				} else {
					ToastUtils.showToast("您拒绝了拍照权限！");
				}
			}
		});
	}

	/**
	 * Photos are neither cropped nor compressed away: crop is off and compression is on. The
	 * camera is disabled only when the "disable_camera" extra was "1".
	 */
	private void takePhoto() {
		PhotoHelper.getInstance().with(this)
				.setCrop(false)
				.setCameraDisabled("1".equals(disableCamera))
				.setCompress(true)
				.setOnPhotoListener(new PhotoHelper.OnPhotoListener() {
					@Override
					public void onOutFile(File file) {
						Logger.d(TAG, "onOutFile-->:" + file.getAbsolutePath());

						com.android.audiolive.upload.manager.UploadManager.getInstance(AddMusicCourseActivity.this)
								.setOnUploadListener(new com.android.audiolive.upload.listener.OnUploadListener() {
									@Override
									public void onStart() {
										Logger.d(TAG, "onStart-->:");
									}

									@Override
									public void onProgress(long progress) {
										Logger.d(TAG, "onProgress-->progress:" + progress);
									}

									@Override
									public void onSuccess(UploadObjectInfo uploadObjectInfo, String msg) {
										Logger.d(TAG, "onSuccess-->MSG:" + msg + ",PATH:" + uploadObjectInfo.getPath().get
												(0) + ",HOST:" + uploadObjectInfo.getHost());

										// Only the first returned path is used. It is forwarded
										// only while the activity is alive and the presenter still
										// exists, because onDestroy nulls the presenter.
										if
												(!TextUtils.isEmpty(uploadObjectInfo.getPath().get(0))
												&& !isFinishing() && null != scorePresenter) {
											scorePresenter.uploadMusic(uploadObjectInfo.getPath().get(0));
										}
									}

									@Override
									public void onFail(int errorCode, String errorMsg) {
										Logger.d(TAG, "onFail-->code:" + errorCode + ",errorMsg:" + errorMsg);
										ToastUtils.showToast("乐谱上传失败");
									}
								}).uploadFile(file.getAbsolutePath(), "images/papers/");
					}

					@Override
					public void onError(int code, String msg) {
						Logger.d(TAG, "onError-->code:" + code + ",errorMsg:" + msg);
					}
				}).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_submit:
				//提交需要显示摘选的乐谱
				if (null != scorePresenter && null != selectedIds && selectedIds.size() > 0 && null != tempIds && tempIds.size() > 0) {
					Spanned htmlText = com.android.comlib.utils.FileNameUtils.getInstance().fromHtml("您当前选择了 <font color='#FB2967'>" +
							"" + selectedIds.size() + "</font> 张乐谱");
					ConfirmDialog.build(this).setTitle("上传乐谱提示").setContent(htmlText).setCancelText("继续选择").setSubmitText("上传至课程").setSubmitTextColor(Color.parseColor("#47BBB0")).setCancelableFlag(true).setCanceledOnTouchOutsideFlag(false).setCloseVisible(false).setConfirmListener(new ConfirmDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							submitCourseMusic();
						}

						@Override
						public void onCancel() {
						}
					}).show();
				}
				break;
		}
	}

	/**
	 * Joins ids with commas and trims the trailing one: ["12","15"] becomes "12,15,", then
	 * "12,15". The presenter answers through showBindSuccess or showErrorView.
	 */
	private void submitCourseMusic() {
		if (null != selectedIds && selectedIds.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (String item : selectedIds) {
				sb.append(item);
				sb.append(",");
			}
			String courseMusicText = sb.toString();
			if (courseMusicText.endsWith(",")) {
				courseMusicText = courseMusicText.substring(0, courseMusicText.length() - 1);
			}
			Logger.d(TAG, "courseMusicText:" + courseMusicText);
			scorePresenter.bindAccount(courseId, courseMusicText);
		}
	}

	/**
	 * The submit bar shows only in selection mode with at least one score. The button's colors
	 * depend on tempIds being non-empty, but it stays clickable, so onClick does the real gating.
	 */
	private void updateSubmitState() {
		if (null != adapter && null != submitButton) {
			//非选择模式
			if ("0".equals(selectedMode)) {
				findViewById(R.id.view_submit).setVisibility(View.GONE);
			} else {
				findViewById(R.id.view_submit).setVisibility(adapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
			}

			boolean enable = tempIds != null && tempIds.size() > 0;
			submitButton.setBackGroundColor(enable ? Color.parseColor("#47BBB0") : Color.parseColor("#D6D5D5"));
			submitButton.setBackGroundSelectedColor(enable ? Color.parseColor("#24968b") : Color.parseColor("#D6D5D5"));

		}
	}

	/**
	 * The flag must be set before finish so onDestroy can report the bind result.
	 */
	private void finishWithResult() {
		bindSuccess = true;
		finish();
	}

	@Override
	public int getIndexByID(String id) {
		if (!TextUtils.isEmpty(id) && null != selectedIds && selectedIds.size() > 0) {
			for (int i = 0; i < selectedIds.size(); i++) {
				if (TextUtils.equals(id, selectedIds.get(i))) {
					return i;
				}
			}
		}
		return 0;
	}

	@Override
	public void complete() {
	}

	/**
	 * Code "-2" is treated as "no scores yet". An empty view whose start action opens the camera
	 * flow is installed only once, checked via getEmptyViewCount, and the data is cleared so it
	 * shows. Other codes only toast the message.
	 */
	@Override
	public void showErrorView(String code, String msg) {
		if (!isFinishing()) {
			closeProgressDialog();
			if (null != swipeRefreshLayout) {
				// setRefreshing is posted rather than called directly, matching how
				// showLoadingView starts it.
				swipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(false);
					}
				});
			}
			if ("-2".equals(code)) {
				if (adapter.getEmptyViewCount() == 0) {
					PhotoSelectedView view1 = new PhotoSelectedView(this);
					view1.setTitle("当前课程您未上传乐谱");
					view1.setOnViewClickListener(new PhotoSelectedView.PhotoSelectedListener() {
						@Override
						public void onCollect() {
						}

						@Override
						public void onStart() {
							requestCameraPermission();
						}
					});
					adapter.setEmptyView(view1);
				}
				adapter.setNewData(null);
			} else {
				ToastUtils.showToast(msg);
			}
		}
	}

	@Override
	public void showLoadingView(String type) {
		// Type "0" uses the pull-to-refresh spinner, skipped if already spinning. "1", "2" and "3"
		// show a modal progress dialog for upload, delete and bind, which the result callbacks
		// close.
		if (TextUtils.equals("0", type)) {
			if (null != swipeRefreshLayout && !swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(true);
					}
				});
			}
		} else if (TextUtils.equals("1", type)) {
			showProgressDialog("上传中,请稍后...");
		} else if (TextUtils.equals("2", type)) {
			showProgressDialog("删除乐谱中,请稍后...");
		} else if (TextUtils.equals("3", type)) {
			showProgressDialog("绑定乐谱到预约课程中...");
		}
	}

	@Override
	public void showMusicScores(List<MusicCourseInfo> scoreList) {
		if (!isFinishing()) {
			closeProgressDialog();
			if (null != swipeRefreshLayout) {
				swipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(false);
					}
				});
			}

			// Both id lists are cleared before the loop, so a reload never keeps ids of scores
			// that are no longer returned.
			if (null == selectedIds) {
				selectedIds = new ArrayList<>();
			}

			if (null == loadedIds) {
				loadedIds = new ArrayList<>();
			}

			selectedIds.clear();
			loadedIds.clear();

			for (MusicCourseInfo musicCourseInfo : scoreList) {
				musicCourseInfo.setSelected(true);//默认全部选中
				selectedIds.add(musicCourseInfo.getId());
				loadedIds.add(musicCourseInfo.getId());
			}
			if (null != adapter) {
				adapter.setNewData(scoreList);
			}
			updateSubmitState();
		}
	}

	@Override
	public void showUploadSuccess(MusicCourseInfo musicCourseInfo) {
		if (!isFinishing()) {
			closeProgressDialog();
			// The new item is appended to the adapter's own list and re-set, so it joins the grid
			// without a reload; it is not added to selectedIds or tempIds here.
			ToastUtils.showToast("1".equals(selectedMode) ? "上传成功，请选择封面上传到课程" : "上传成功");
			if (null != adapter) {
				List<MusicCourseInfo> temp = adapter.getData();
				temp.add(musicCourseInfo);
				adapter.setNewData(temp);
			}
			updateSubmitState();
		}
	}

	@Override
	public void showUploadSuccess(List<MusicCourseInfo> musicCourseInfoList) {
		// the reply is the whole score library, newest first
		showUploadSuccess(musicCourseInfoList.get(0));
	}

	@Override
	public void showBindSuccess(String courseId) {
		if (!isFinishing()) {
			closeProgressDialog();
			ToastUtils.showToast("上传乐谱成功!");
			finishWithResult();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event is intercepted; repeats fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * The presenter is detached and nulled first, so late upload callbacks skip uploadMusic. Photo
	 * and upload helpers are released before the result is reported.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != scorePresenter) {
			scorePresenter.detachView();
			scorePresenter = null;
		}

		PhotoHelper.getInstance().onDestroy();

		com.android.audiolive.upload.manager.UploadManager.getInstance(this).onDestroy();

		// If tempIds was ever created (even if now empty), copies holding only id, height, width
		// and paper of matching grid items are posted, in tempIds order. Otherwise only the bind
		// flag is reported.
		if (null != tempIds && null != tempIds && null != adapter) {
			List<MusicCourseInfo> source = adapter.getData();
			List<MusicCourseInfo> cacheInfoList = new ArrayList<>();
			for (String tempPagerid : tempIds) {
				Logger.d(TAG, "onDestroy-->tempPagerid:" + tempPagerid);
				for (MusicCourseInfo item : source) {
					if (tempPagerid.equals(item.getId())) {
						MusicCourseInfo cache = new MusicCourseInfo();
						cache.setId(item.getId());
						cache.setHeight(item.getHeight());
						cache.setWidth(item.getWidth());
						cache.setPaper(item.getPaper());
						cacheInfoList.add(cache);
					}
				}
			}
			com.android.audiolive.student.manager.StudentManager.getInstance().postSelectedScores(cacheInfoList);
		}else{
			com.android.audiolive.student.manager.StudentManager.getInstance().onMusicScoreBound(bindSuccess);
		}
	}

}
