/*
 * Drives a course-schedule screen: a strip of dates built locally by DataFactory and the courses
 * booked on one chosen day. refreshSchedule fetches per-day course counts, merges them into the
 * local date items by matching day strings, and then shows them. loadNextPage shows the local
 * items with no server data. fetchSchedule loads the course list for a single day and reports
 * empty, failed or malformed answers through showDateInfo, tagged with that day. Server responses
 * are observed on the Android main thread, and each callback checks view for null before using it.
 */
package com.android.audiolive.main.presenter;

import com.android.audiolive.bean.ResultList;
import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.data.DataFactory;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.main.api.CourseScheduleContract;
import com.android.audiolive.main.bean.CourseScheduleInfo;
import com.android.audiolive.main.bean.DateSchooItem;
import com.android.audiolive.net.ApiRequest;
import com.android.comlib.utils.LogUtil;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class CourseSchedulePresenter extends RxBasePresenter<CourseScheduleContract.CourseScheduleView>
        implements CourseScheduleContract.CourseSchedulePresenter<CourseScheduleContract.CourseScheduleView> {



    /**
     * Shows DataFactory's date items as they are, passing false as the second argument where both
     * refreshSchedule paths pass true; no request is made.
     */
    @Override
    public void loadNextPage() {
        if (view != null) {
            view.showDates(DataFactory.getInstance().getDateSchoolItems(), false);
        }
    }

    @Override
    public void refreshSchedule() {
        if (view != null) {
            view.showLoadingView();
        }
        // Unlike fetchSchedule, this method has no requesting check, so each call sends its own
        // request.
        String url = ApiUrls.getInstance().getTeacherScheduleUrl();
        Map<String, String> params = super.buildParams(url);


        // The TypeToken carries the full generic type so the response is parsed into a ResultInfo
        // wrapping a ResultList of DateSchooItem. debugMode, debugLog and isEncryptResponse are
        // not declared here and are passed straight to ApiRequest.
        addSubscription(ApiRequest.<ResultList<DateSchooItem>>create().requestObject(
                url,
                new TypeToken<ResultInfo<ResultList<DateSchooItem>>>() {
                }.getType(),
                params, super.getHeaders(),
                debugMode, debugLog, isEncryptResponse
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<DateSchooItem>>>() {
                    @Override
                    public void onNext(ResultInfo<ResultList<DateSchooItem>> listResultInfo) {
                        handleResult(listResultInfo);
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // Any error from the request observable reports the fixed code "-1".
                            // In RxJava, onCompleted does not follow onError, so complete() is not
                            // sent on this path.
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    public void handleResult(ResultInfo<ResultList<DateSchooItem>> result) {
                        if (view != null) {
                            if (result != null) {
                                // Success needs both code "1" and non-null data. Any other code,
                                // or code "1" with null data, forwards the server's code and msg
                                // to showErrorView.
                                if ("1".equals(result.getCode()) && result.getData() != null) {
                                        List<DateSchooItem> serverList = result.getData().getList();
                                        if (serverList != null && serverList.size() > 0) {
                                            // Example: if a server item's getDay() equals a local
                                            // item's getMonthDay(), that local item's course_num
                                            // is overwritten. Local items with no match keep the
                                            // count DataFactory gave them, and server days absent
                                            // from the local list are ignored.
                                            List<DateSchooItem> items = DataFactory.getInstance().getDateSchoolItems();
                                            // 按日期把服务器返回的课时数合并到本地日期列表
                                            for (int i = 0; i < serverList.size(); i++) {
                                                for (int j = 0; j < items.size(); j++) {
                                                    if (serverList.get(i).getDay().equals(items.get(j).getMonthDay())) {
                                                        items.get(j).setCourse_num(serverList.get(i).getCourse_num());
                                                    }
                                                }
                                            }
                                            view.showDates(items, true);
                                        } else {
                                            // An empty or missing server list still shows the
                                            // local dates, flagged true like the merged case.
                                            view.showDates(DataFactory.getInstance().getDateSchoolItems(), true);
                                        }

                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                // A null result is treated as a malformed response and reported
                                // with code "-1".
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }

                })

        );

    }

    private String afterSlash(String time) {
        int index = time.indexOf("/");
        return time.substring(index + 1, time.length());
    }

    @Override
    public void fetchSchedule(final String day) {
        // requesting is cleared in handleResult, onCompleted and onError. A failed request therefore
        // does not block later days.
        if (isRequesting()) {
            // 上一个请求没有完成时，不允许新的请求
            return;
        }
        // Set before the request is issued; the terminal callbacks below clear it.
        requesting = true;
        if (view != null) {
            view.showLoadingView();
        }
        LogUtil.debug("RxBasePresenter", "day:" + day);
        String url = ApiUrls.getInstance().getTeacherDayScheduleUrl();
        Map<String, String> params = super.buildParams(url);
        // The day string is sent unchanged as the "day" parameter and is also passed to every
        // showDateInfo call below.
        params.put("day", day);

        addSubscription(ApiRequest.<ResultList<CourseScheduleInfo>>create().requestObject(
                url,
                new TypeToken<ResultInfo<ResultList<CourseScheduleInfo>>>() {
                }.getType(),
                params, super.getHeaders(),
                debugMode, debugLog, isEncryptResponse
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<CourseScheduleInfo>>>() {
                    @Override
                    public void onNext(ResultInfo<ResultList<CourseScheduleInfo>> listResultInfo) {
                        handleResult(listResultInfo);
                    }

                    @Override
                    public void onCompleted() {
                        // handleResult already cleared the flag. Clearing it again here covers a
                        // stream that completes without emitting anything.
                        requesting = false;
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        requesting = false;
                        if (view != null) {
                            view.showDateInfo("-1", "请求失败,请检查网络连接状态", day);
                        }
                    }

                    public void handleResult(ResultInfo<ResultList<CourseScheduleInfo>> result) {
                        requesting = false;
                        if (view != null) {
                            if (result != null) {
                                if ("1".equals(result.getCode()) && result.getData() != null) {
                                    if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                                        view.showCourses(result.getData().getList());
                                    } else {
                                        // A successful answer with no courses is reported as code
                                        // "-2" rather than as an empty showCourses call.
                                        view.showDateInfo("-2", "暂无预约的课时", day);
                                    }
                                } else {
                                    // Any code other than "1", or code "1" with null data, is
                                    // passed through with the server's own message and the
                                    // requested day.
                                    view.showDateInfo(result.getCode(), result.getMsg(), day);
                                }
                            } else {
                                view.showDateInfo("-1", "服务器返回数据格式不正确", day);
                            }
                        }
                    }

                })

        );
    }
}
