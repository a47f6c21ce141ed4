package com.android.audiolive.config;

import com.android.audiolive.data.ApiConfig;

/**
 * The addresses of the app's backend. Each one is built on ApiConfig.getBaseUrl(), so setting
 * ApiConfig.setBaseUrl points the app at another server.
 */
public class ApiUrls {

    private static volatile ApiUrls instance;

    public static ApiUrls getInstance() {
        if (instance == null) {
            synchronized (ApiUrls.class) {
                if (instance == null) {
                    instance = new ApiUrls();
                }
            }
        }
        return instance;
    }

    private String url(String path) {
        return ApiConfig.getInstance().getBaseUrl() + path;
    }

    // ---- Bootstrap and app settings ----

    /** device activation record */
    public String getActivationUrl() {
        return url("/api/device/activate");
    }

    /** action log */
    public String getLogUrl() {
        return url("/api/device/log");
    }

    /** reports the user's position */
    public String getReportPositionUrl() {
        return url("/api/device/position");
    }

    /** newest version of the app */
    public String getVersionCompareUrl() {
        return url("/api/app/version");
    }

    /** user config: IM login details, banners */
    public String getUserConfigUrl() {
        return url("/api/app/config");
    }

    // ---- Login and user ----

    /** sends the SMS code */
    public String getSendCodeUrl() {
        return url("/api/user/send_code");
    }

    /** login by phone and SMS code */
    public String getLoginUrl() {
        return url("/api/user/login");
    }

    /** login by the saved token */
    public String getAutoLoginUrl() {
        return url("/api/user/auto_login");
    }

    /** the user's account */
    public String getUserInfoUrl() {
        return url("/api/user/info");
    }

    /** saves the user's profile */
    public String getUploadUserInfoUrl() {
        return url("/api/user/update_info");
    }

    /** the user's balance */
    public String getUserMoneyUrl() {
        return url("/api/user/money");
    }

    /** sets the user's avatar */
    public String getUploadAvatarUrl() {
        return url("/api/user/avatar");
    }

    /** authorises a file upload */
    public String getUploadTokenUrl() {
        return url("/api/upload/token");
    }

    // ---- Teacher ----

    /** teacher presence */
    public String getHeartbeatUrl() {
        return url("/api/teacher/heartbeat");
    }

    /** teacher entry status */
    public String getCheckStatusUrl() {
        return url("/api/teacher/check_status");
    }

    /** the teacher's published slots */
    public String getTeacherCourseUrl() {
        return url("/api/teacher/courses");
    }

    /** publishes slots */
    public String getPublishCourseUrl() {
        return url("/api/teacher/publish_course");
    }

    /** deletes a slot */
    public String getCancelCourseUrl() {
        return url("/api/teacher/cancel_course");
    }

    /** booked courses per day */
    public String getTeacherScheduleUrl() {
        return url("/api/teacher/schedule");
    }

    /** booked courses of one day */
    public String getTeacherDayScheduleUrl() {
        return url("/api/teacher/day_schedule");
    }

    /** whether the student is in the room */
    public String getInCourseUrl() {
        return url("/api/teacher/in_course");
    }

    /** online course settings */
    public String getSetOnlineUrl() {
        return url("/api/teacher/set_online");
    }

    /** goes online */
    public String getOnlineCourseUrl() {
        return url("/api/teacher/online_course");
    }

    /** goes offline */
    public String getCloseOnlineUrl() {
        return url("/api/teacher/close_online");
    }

    /** reports to write / written */
    public String getTeacherRemarkUrl() {
        return url("/api/teacher/remarks");
    }

    /** publishes an organisation course */
    public String getPublishOrgCourseUrl() {
        return url("/api/teacher/publish_org_course");
    }

    /** the teacher's organisation courses */
    public String getOrgCourseListUrl() {
        return url("/api/teacher/org_courses");
    }

    /** the share title, text, picture and link of one of the teacher's courses */
    public String getCourseShareUrl() {
        return url("/api/teacher/org_course_share");
    }

    // ---- Student ----

    /** teacher list */
    public String getTeacherListUrl() {
        return url("/api/student/teachers");
    }

    /** teacher details */
    public String getTeacherInfoUrl() {
        return url("/api/student/teacher_info");
    }

    /** teacher's course offer */
    public String getTeacherShowUrl() {
        return url("/api/student/teacher_show");
    }

    /** follows / unfollows a teacher */
    public String getAttentTeacherUrl() {
        return url("/api/student/attent");
    }

    /** followed teachers */
    public String getAttentionListUrl() {
        return url("/api/student/attentions");
    }

    /** a teacher's slots */
    public String getCourseDetailUrl() {
        return url("/api/student/teacher_courses");
    }

    /** books slots */
    public String getBookCourseUrl() {
        return url("/api/student/book_course");
    }

    /** buys an immediate course */
    public String getBuyOnlineCourseUrl() {
        return url("/api/student/buy_online_course");
    }

    /** cancels an immediate course */
    public String getCancelOnlineCourseUrl() {
        return url("/api/student/cancel_online_course");
    }

    /** the student's booked courses */
    public String getStudentScheduleUrl() {
        return url("/api/student/schedule");
    }

    /** message to the teacher */
    public String getSetCourseRequireUrl() {
        return url("/api/student/course_require");
    }

    /** instrument classes with their instruments */
    public String getInstrumentClassUrl() {
        return url("/api/student/instrument_classes");
    }

    /** time ranges of the teacher filter */
    public String getCourseTimeUrl() {
        return url("/api/student/course_times");
    }

    /** hot search words: teacher names */
    public String getHotTeachersUrl() {
        return url("/api/student/hot_teachers");
    }

    /** searches teachers by key */
    public String getSearchTeacherUrl() {
        return url("/api/student/search_teacher");
    }

    /** the student's course vouchers */
    public String getCourseValuesUrl() {
        return url("/api/student/course_values");
    }

    /** the student's course voucher record */
    public String getCourseValuesLinesUrl() {
        return url("/api/student/course_values_lines");
    }

    // ---- Music scores ----

    /** the user's scores */
    public String getUserPaperUrl() {
        return url("/api/paper/list");
    }

    /** adds a score */
    public String getUploadPaperUrl() {
        return url("/api/paper/add");
    }

    /** deletes a score */
    public String getDelPaperUrl() {
        return url("/api/paper/delete");
    }

    /** sets a course's scores */
    public String getSetCoursePaperUrl() {
        return url("/api/paper/set_course");
    }

    /** a course's scores */
    public String getCoursePaperUrl() {
        return url("/api/paper/course");
    }

    // ---- Live room ----

    /** room channel and tokens */
    public String getCourseTokenUrl() {
        return url("/api/room/token");
    }

    /** user entered the room */
    public String getInCourseStatusUrl() {
        return url("/api/room/enter");
    }

    /** teacher entered the room */
    public String getUpTeacherIntoCourseTimeUrl() {
        return url("/api/room/teacher_enter");
    }

    /** recording started */
    public String getStartCourseRecordUrl() {
        return url("/api/room/record_start");
    }

    /** recording stopped */
    public String getStopCourseRecordUrl() {
        return url("/api/room/record_stop");
    }

    /** course finished */
    public String getFinishCourseUrl() {
        return url("/api/room/finish");
    }

    // ---- Reports and ratings ----

    /** posts the teacher's report */
    public String getRemarksUrl() {
        return url("/api/report/remark");
    }

    /** a teacher's report */
    public String getShowRemarksUrl() {
        return url("/api/report/show_remark");
    }

    /** posts the student's rating */
    public String getCommentUrl() {
        return url("/api/report/comment");
    }

    /** a student's rating */
    public String getShowCommentUrl() {
        return url("/api/report/show_comment");
    }

    // ---- Micro videos ----

    /** micro video list */
    public String getVClassListUrl() {
        return url("/api/vclass/list");
    }

    /** a teacher's micro videos */
    public String getTeacherVClassUrl() {
        return url("/api/vclass/teacher");
    }

    /** favourite micro videos */
    public String getCollectVClassListUrl() {
        return url("/api/vclass/collects");
    }

    /** micro video details */
    public String getBrowseVClassUrl() {
        return url("/api/vclass/browse");
    }

    /** adds a favourite */
    public String getCollectVClassUrl() {
        return url("/api/vclass/collect");
    }

    /** removes a favourite */
    public String getCancelCollectUrl() {
        return url("/api/vclass/uncollect");
    }

    /** buys a micro video */
    public String getBuyVClassUrl() {
        return url("/api/vclass/buy");
    }

    /** the teacher's uploaded micro videos */
    public String getMyVClassListUrl() {
        return url("/api/vclass/mine");
    }

    /** publishes an uploaded micro video */
    public String getUploadVClassUrl() {
        return url("/api/vclass/upload");
    }

    // ---- Payment ----

    /** goods */
    public String getGoodsListUrl() {
        return url("/api/pay/goods");
    }

    /** creates an order */
    public String getOrderInitUrl() {
        return url("/api/pay/order_init");
    }

    /** queries an order */
    public String getOrderQueryUrl() {
        return url("/api/pay/order_query");
    }

    /** coin ledger */
    public String getCoinsDetailUrl() {
        return url("/api/pay/coins_detail");
    }

    // ---- Invite ----

    /** the user's invite */
    public String getInviteIndexUrl() {
        return url("/api/invite/index");
    }

    /** invite rewards */
    public String getUserInviteInfoUrl() {
        return url("/api/invite/info");
    }

    // ---- Web pages ----

    /** 登录协议 */
    public String getUserAgreementUrl() {
        return url("/web/user_agreement");
    }

    /** 学生信息 (?cid=) */
    public String getStudentInfoUrl() {
        return url("/web/student_info");
    }

    /** 陪练单 (?remarkid=) */
    public String getTeacherEvaluateUrl() {
        return url("/web/teacher_evaluate");
    }

    /** 消息 */
    public String getMessageUrl() {
        return url("/web/message");
    }

    /** 意见反馈 */
    public String getFeedbackUrl() {
        return url("/web/feedback");
    }

    /** 关于我们 */
    public String getAboutUsUrl() {
        return url("/web/about_us");
    }

    /** 我的推广 */
    public String getSpreadUrl() {
        return url("/web/spread");
    }

    /** 我的邀请 */
    public String getInviteInfoUrl() {
        return url("/web/invite_info");
    }

    /** 教师入驻 */
    public String getTeacherJoinUrl() {
        return url("/web/teacher_join");
    }

    /** 我的薪资 */
    public String getSalaryUrl() {
        return url("/web/salary");
    }

    /** 已上课时 */
    public String getCourseUrl() {
        return url("/web/course");
    }

    /** 老师评价 (?teacherid=) */
    public String getAppraiseUrl() {
        return url("/web/appraise");
    }

    /** 排行 */
    public String getRankingUrl() {
        return url("/web/ranking");
    }

}
