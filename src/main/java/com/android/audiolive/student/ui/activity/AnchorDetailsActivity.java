/*
 * Shows a teacher's profile page: onCreate takes the "id" extra, attaches an AnchorPresenter and
 * asks it to load that teacher, and the presenter answers through showLoadingView, showUserInfo or
 * showErrorView. showUserInfo passes the AnchorInfo to bindAnchorInfo, which fills the name and
 * school texts, the online badge, the star rating, the label chips, the banner images, the course
 * strip and the certificate list. The loaded AnchorInfo is kept as the tag of the share button,
 * and the follow state as the tag of the follow button. The click handlers read those tags, so
 * booking, sharing and follow toggling do nothing until a load has bound data. The banner's
 * autoplay is started in onResume and stopped in onPause and onDestroy.
 */
package com.android.audiolive.student.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.bean.ShareData;
import com.android.audiolive.bean.ShareMenuItemInfo;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.listener.ShareListener;
import com.android.audiolive.main.api.DataContract;
import com.android.audiolive.main.ui.activity.MediaImagePreviewActivity;
import com.android.audiolive.main.ui.dialog.ShareDialog;
import com.android.audiolive.molde.EdgeSpaceDecoration;
import com.android.audiolive.molde.GlideImageLoader;
import com.android.audiolive.student.adapter.CertificatesAdapter;
import com.android.audiolive.student.adapter.MiniCourseMicrosAdapter;
import com.android.audiolive.student.bean.AnchorInfo;
import com.android.audiolive.student.bean.CourseAnchorData;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.audiolive.student.bean.TeacherInfo;
import com.android.audiolive.student.contract.AnchorContract;
import com.android.audiolive.student.presenter.AnchorPresenter;
import com.android.audiolive.view.RatingBarView;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.IndexLinLayoutManager;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师介绍
 */
public class AnchorDetailsActivity extends BaseActivity<AnchorPresenter> implements AnchorContract.AnchorView {

    /**
     * Set up in initViews and fed its images in bindAnchorInfo; the lifecycle methods null-check
     * it in case it was never assigned.
     */
    private Banner banner;
    /**
     * Teacher id from the launching intent; used for loading, refreshing, booking, following, the
     * course list and the review URL.
     */
    private String anchorId;
    /**
     * Backs the horizontal strip of the teacher's video classes; its data is replaced on every
     * bind.
     */
    private MiniCourseMicrosAdapter courseAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_details);
        presenter = new AnchorPresenter();
        presenter.attachView(this);

        anchorId = getIntent().getStringExtra("id");
        // Without an id there is nothing to load, so the page shows a toast and closes; the return
        // keeps loadAnchor from running with an empty id.
        if (TextUtils.isEmpty(anchorId)) {
            ToastUtils.showToast("缺少用户ID");
            finish();
            return;
        }
        // Starts the load; the result comes back through showLoadingView, then showUserInfo or
        // showErrorView.
        presenter.loadAnchor(anchorId);
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void initViews() {

        // One listener serves every button and picks the action by view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_make:
                        // Booking reads the AnchorInfo that bindAnchorInfo stored on the share
                        // button; before any data is bound the tag is null and the click is
                        // ignored.
                        AnchorInfo anchorInfo = (AnchorInfo) findViewById(R.id.btn_share).getTag();
                        if (anchorInfo != null && anchorInfo.getTeacher() != null) {
                            TeacherInfo info = anchorInfo.getTeacher();
                            // Extras are passed as key/value pairs: the teacher id, the instrument
                            // id, the avatar, and the teacher's true name under "nickname".
                            LiveController.startActivityWithExtras(MakeCourseActivity.class.getCanonicalName()
                                    , "teacher", anchorId, "instrument_id", info.getInstrument_id(), "avatar", info.getAvatar(), "nickname", info.getTrue_name());
                        }
                        break;
                    case R.id.btn_back:
                        finish();
                        break;
                    case R.id.btn_collect:
                        // The tag is written by setCollectState; "1" means already followed, so
                        // "0" is sent to unfollow, and any other value sends "1" to follow.
                        if (v.getTag() != null) {
                            final String state = (String) v.getTag();
                            showProgressDialog("1".equals(state) ? "取消关注中..." : "关注老师中...");
                            // The callback result is used as the new state, so the button text and
                            // tag come from the reply rather than being flipped locally; a failure
                            // leaves the old state and shows the message.
                            UserSession.getInstance().queryTriple(anchorId, "1".equals(state) ? "0" : "1", new DataContract.DataCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    // The isFinishing checks keep the dialog and view updates from
                                    // running once the page is closing.
                                    if (!isFinishing()) {
                                        closeProgressDialog();
                                        setCollectState((String) result);
                                    }
                                }

                                @Override
                                public void onFailure(String code, String message) {
                                    if (!isFinishing()) {
                                        closeProgressDialog();
                                        ToastUtils.showToast(message);
                                    }
                                }
                            });
                        }
                        break;
                    case R.id.btn_micro_more:
                        LiveController.startActivityWithExtras(AnchorCoursesActviity.class.getCanonicalName(), "teacher", anchorId);
                        break;
                    case R.id.btn_share:
                        if (v.getTag() != null) {
                            // The tag holds the AnchorInfo from the last bind, which supplies the
                            // share title, text and link.
                            final AnchorInfo anchorInfos = (AnchorInfo) v.getTag();
                            ShareDialog.create(AnchorDetailsActivity.this)
                                    .setShareItems(null)
                                    .setOnShareItemListener(new ShareDialog.OnShareItemListener() {
                                        @Override
                                        public void onShareItemSelected(ShareMenuItemInfo itemInfo) {
                                            // A menu item with no platform acts as "copy link" and
                                            // puts the share URL on the clipboard; any other item
                                            // builds ShareData and shares through the platform,
                                            // with results reported to shareListener.
                                            if (itemInfo.getPlatform() == null) {
                                                FileNameUtils.getInstance().copyToClipboard(AnchorDetailsActivity.this, anchorInfos.getShareUrl());
                                                ToastUtils.showToast("已复制到粘贴板");
                                            } else {
                                                ShareData data = new ShareData();
                                                data.setDesp(anchorInfos.getShareContent());
                                                data.setTitle(anchorInfos.getShareTitle());
                                                data.setUrl(anchorInfos.getShareUrl());
                                                AnchorDetailsActivity.this.share(data, itemInfo.getPlatform(), shareListener);
                                            }
                                        }
                                    }).show();
                        }
                        break;
                    case R.id.btn_appraise:
                        // The review page opens in a WebView, with the URL built as the appraise
                        // base URL followed by "?teacherid=" and the anchor id.
                        LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(),
                                "title", "老师评价",
                                "url", ApiUrls.getInstance().getAppraiseUrl() + "?teacherid=" + anchorId);
                        break;
                }
            }
        };

        findViewById(R.id.btn_make).setOnClickListener(onClickListener);
        findViewById(R.id.btn_back).setOnClickListener(onClickListener);
        findViewById(R.id.btn_collect).setOnClickListener(onClickListener);
        findViewById(R.id.btn_micro_more).setOnClickListener(onClickListener);
        findViewById(R.id.btn_micro_more).setOnClickListener(onClickListener);
        findViewById(R.id.btn_share).setOnClickListener(onClickListener);
        findViewById(R.id.btn_appraise).setOnClickListener(onClickListener);

        View statusView = findViewById(R.id.view_status);
        // The spacer view is sized to the status bar height so the content starts below it.
        int statusHeight = ScreenUtils.getInstance().getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        layoutParams.height = statusHeight;


        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Course strip: horizontal, 3dp edge spacing; the adapter starts empty until
        // bindAnchorInfo supplies vclasses.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new EdgeSpaceDecoration(ScreenUtils.getInstance().dpToPx(3)));
        courseAdapter = new MiniCourseMicrosAdapter(getContext(), null);
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items carry their CourseDataItem in the view tag, which is passed to the player
                // as "course_data"; items without a tag do nothing.
                if (view.getTag() != null) {
                    CourseDataItem dataItem = (CourseDataItem) view.getTag();
                    Intent intent = new Intent(getContext(), OnlineCoursePlayerActivity.class);
                    intent.putExtra("course_data", dataItem);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(courseAdapter);

        // 设置Banner的宽与高
        FrameLayout bannerLayout = findViewById(R.id.user_info_layout);
        int layoutWidth = ScreenUtils.getInstance().getScreenWidth();
        // The header is as wide as the screen and 66dp shorter than it is wide; for example, on a
        // 1080px screen where 66dp is 198px it becomes 1080 by 882.
        int layoutHeight = layoutWidth - ScreenUtils.getInstance().dpToPx(66);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
        layoutParams1.width = layoutWidth;
        layoutParams1.height = layoutHeight;
        bannerLayout.setLayoutParams(layoutParams1);


        // The banner gets its transition, Glide image loader, 5000 ms slide delay and centred
        // indicator here; its images arrive later through update.
        banner = findViewById(R.id.banner);
        banner.setBannerAnimation(Transformer.Default);
        banner.setImageLoader(new GlideImageLoader())
                .setDelayTime(5000);
        banner.setIndicatorGravity(BannerConfig.CENTER);

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        if (presenter != null) {
            presenter.loadAnchor(anchorId);
        }
    }


    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
        if (!isFinishing()) {
            closeProgressDialog();
            super.showError(errorMsg);
        }
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
        showProgressDialog("加载中，请稍后...");
    }

    @Override
    public void showUserInfo(AnchorInfo anchorInfo) {
        if (!isFinishing()) {
            closeProgressDialog();
            super.showContentView();
            bindAnchorInfo(anchorInfo);
        }
    }

    @Override
    public void showCourseAnchor(CourseAnchorData courseAnchorData) {

    }

    /**
     * 绑定视图
     */
    private void bindAnchorInfo(AnchorInfo anchorInfo) {
        // The booking and share handlers depend on this tag, so it is set first.
        findViewById(R.id.btn_share).setTag(anchorInfo);

        // The follow button text and tag come from is_attention.
        setCollectState(anchorInfo.getIs_attention());
        FlexboxLayout flexboxLayout = findViewById(R.id.user_flags);
        // Old chips are removed first, so a refresh does not add a second set of labels.
        flexboxLayout.removeAllViews();
        if (anchorInfo.getTeacher() != null) {

            TeacherInfo teacherInfo = anchorInfo.getTeacher();
            ((TextView) findViewById(R.id.record_school)).setText(teacherInfo.getCollege());
            ((TextView) findViewById(R.id.record_teach)).setText(teacherInfo.getExtension());
            ((TextView) findViewById(R.id.tv_nickname)).setText(teacherInfo.getTrue_name());
            ((TextView) findViewById(R.id.tv_singture)).setText(teacherInfo.getSignature());


            // Course count is the vclasses size, or 0 when the list is null or empty.
            int courseNum = 0;
            if (anchorInfo.getVclasses() != null && anchorInfo.getVclasses().size() > 0) {
                courseNum = anchorInfo.getVclasses().size();
            }

            ((TextView) findViewById(R.id.course_video_nums)).setText(courseNum + "");
            ((TextView) findViewById(R.id.follow_nums)).setText(Html.fromHtml("<font COLOR='#47BBB0'>" + teacherInfo.getAttentions() + "</font> " + "位同学关注该老师"));
            ShapeTextView shapeTextView = findViewById(R.id.view_state);
            if (anchorInfo.getTeacher() != null) {
                // The badge shows only when online is "0", which takes the "可预约" branch below; for
                // "1" and "2" the text is set but the view stays hidden.
                shapeTextView.setVisibility("0".equals(anchorInfo.getTeacher().getOnline()) ? View.VISIBLE : View.GONE);

                // Stars drawn are the rating rounded up, and stars selected are the rating cut
                // down; "4.5" gives 5 drawn with 4 selected, and "4" gives 4 and 4.
                float stars = FileNameUtils.getInstance().parseFloat(anchorInfo.getTeacher().getRemark_stars());
                int totalStars = (int) Math.ceil(stars);
                int curStar = (int) stars;
                RatingBarView ratingBarView = findViewById(R.id.rating_star);
                ImageView mImageGrade = findViewById(R.id.ic_course_grade);
                // Type "1" shows the level icon and a rating bar with no stars; every other type
                // clears the icon and shows the computed stars.
                if ("1".equals(anchorInfo.getTeacher().getType())) {
                    mImageGrade.setImageResource(R.drawable.ic_level_zhuke);
                    ratingBarView.setRatingCount(0);
                    ratingBarView.setSelectedCount(0);
                } else {
                    mImageGrade.setImageResource(0);
                    ratingBarView.setRatingCount(totalStars);
                    ratingBarView.setSelectedCount(curStar);
                }

                Drawable drawable;
                // Online "1" gives a green dot with "在线", "2" a grey dot with "不在线", and any other
                // value a red dot with "可预约".
                if ("1".equals(anchorInfo.getTeacher().getOnline())) {
                    shapeTextView.setText("在线");
                    drawable = getResources().getDrawable(R.drawable.arice_dot_green);
                } else if ("2".equals(anchorInfo.getTeacher().getOnline())) {
                    drawable = getResources().getDrawable(R.drawable.arice_dot_gray);
                    shapeTextView.setText("不在线");
                } else {
                    drawable = getResources().getDrawable(R.drawable.arice_dot_red);
                    shapeTextView.setText("可预约");
                }

                // The chosen dot is placed to the left of the badge text.
                shapeTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.arice_dot_gray);
                shapeTextView.setText("不在线");
                shapeTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            // Each label becomes a centred 14dp light-grey TextView added to the flexbox; the
            // rounded background is set only on API 16 and up, where setBackground exists.
            if (teacherInfo.getLabel() != null && teacherInfo.getLabel().size() > 0) {
                for (int i = 0; i < teacherInfo.getLabel().size(); i++) {
                    TextView textView = new TextView(this);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setTextColor(Color.parseColor("#D1D1D1"));
                    textView.setText((CharSequence) teacherInfo.getLabel().get(i));
                    textView.setGravity(Gravity.CENTER);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        textView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_text_tag_solid_item));
                    }
                    flexboxLayout.addView(textView);
                }
            }
        }

        // Replaces the banner images with this teacher's images.
        banner.update(anchorInfo.getImages());

        if (courseAdapter != null) {
            // Replaces the course strip's data with the teacher's video classes.
            courseAdapter.setNewData(anchorInfo.getVclasses());
        }

        // The certificate list gets a new adapter on each bind, with nested scrolling off so it
        // scrolls with the page. Tapping an item opens the image preview with all certificates,
        // starting at the tapped position.
        if (anchorInfo.getCertificates() != null) {
            RecyclerView mRecyclerView = findViewById(R.id.user_honour);
            mRecyclerView.setLayoutManager(new IndexLinLayoutManager(this, IndexLinLayoutManager.VERTICAL, false));
            mRecyclerView.setNestedScrollingEnabled(false);
            final CertificatesAdapter certificatesAdapter = new CertificatesAdapter(null);
            certificatesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List medias = certificatesAdapter.getData();
                    MediaImagePreviewActivity.start(AnchorDetailsActivity.this, (ArrayList) medias, position);
                }
            });

            mRecyclerView.setAdapter(certificatesAdapter);
            certificatesAdapter.setNewData(anchorInfo.getCertificates());
        }

    }


    /**
     * Only cancel and error give feedback, each as a toast; start and success are silent.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onShareStart(SHARE_MEDIA media) {

        }

        @Override
        public void onShareSuccess(SHARE_MEDIA media) {

        }

        @Override
        public void onShareCancel(SHARE_MEDIA media) {
            ToastUtils.showToast("取消分享");
        }

        @Override
        public void onShareError(SHARE_MEDIA media, Throwable throwable) {
            ToastUtils.showToast("分享失败：" + throwable.getMessage());
        }
    };

    /**
     * The raw state is kept in the tag for the click handler; "1" shows "取消关注", and any other
     * value, null included, shows "关注".
     */
    private void setCollectState(String state) {
        ShapeTextView textView = (ShapeTextView) findViewById(R.id.btn_collect);
        textView.setTag(state);
        textView.setText("1".equals(state) ? "取消关注" : "关注");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Autoplay runs only while the page is in the foreground.
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here keeps the banner from cycling while the page is hidden.
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }
}
