/*
 * Drives the teacher's course-publishing screen through one local step and three server calls.
 * hideLoading hands DataFactory's week list to the view. showWeekList fetches the teacher's
 * courses, showCourseInfo publishes the chosen time slots, and showErrorMessage cancels one
 * course. Each request follows the same pattern: it sets a loading type on the view, builds
 * parameters for its endpoint, runs the request with results observed on the Android main thread,
 * and treats response code "1" as success. Both course requests lay the returned courses onto the
 * given weeks through DataFactory.getPublishIntos before handing the list to the view.
 */
package com.android.audiolive.teacher.presenter;

import android.text.TextUtils;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.data.DataFactory;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.teacher.bean.CourseInfo;
import com.android.audiolive.teacher.bean.PublishData;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;
import com.android.audiolive.teacher.contract.PublishContract;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * view, buildParams, getHeaders, addSubscription and the debug and encryption flags are all
 * inherited from RxBasePresenter.
 */
public class PublishCoursePresenter extends RxBasePresenter<PublishContract.PublishView> implements PublishContract.WeekCourseView<PublishContract.PublishView> {

    /**
     * Makes no network call. In this app the view answers showWeeks by calling showWeekList, so
     * this one call starts the whole load chain.
     */
    @Override
    public void hideLoading() {
        if (view != null) {
            view.showWeeks(DataFactory.getInstance().getWeekInfos());
        }
    }

    /**
     * weeks is captured by the anonymous subscriber and used only after the reply arrives, to lay
     * the courses onto those week slots.
     */
    @Override
    public void showWeekList(List<WeekInfo> weeks) {
        if (view != null) {
            // Loading type "0" marks a list reload; "1" marks publishing and "2" marks cancelling.
            view.showLoadingView("0");
        }
        Map<String, String> params = buildParams(ApiUrls.getInstance().getTeacherCourseUrl());
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getTeacherCourseUrl()
                , new TypeToken<ResultInfo<PublishData>>() {
                }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    // The subscriber is raw, so onNext receives Object and casts it to the type
                    // named by the TypeToken passed to requestObject.
                    @Override
                    public void onNext(Object data) {
                        handleResponse((ResultInfo<PublishData>) data);
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    // Transport or parsing failures go to showErrorView, the list-load error path,
                    // rather than to showPublisError.
                    @Override
                    public void onError(Throwable error) {
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    public void handleResponse(ResultInfo<PublishData> response) {
                        if (view != null) {
                            if (response != null) {
                                // Success here needs both code "1" and non-null data. Any other
                                // case, including "1" with null data, goes to showErrorView with
                                // the server's code and message.
                                if ("1".equals(response.getCode()) && response.getData() != null) {
                                    // The type is delivered before the list; the activity reveals
                                    // an extra tab when it is "1".
                                    view.showIdentityType(response.getData().getType());
                                    List<PublishInto> publishIntos = response.getData()==null?DataFactory.getInstance().getPublishIntos(null,weeks):DataFactory.getInstance().getPublishIntos(response.getData().getCourses(),weeks);
                                    // false marks this as a plain reload, so no publish-success
                                    // notice is shown.
                                    view.showPublishLists(publishIntos,false);
                                } else {
                                    view.showErrorView(response.getCode(), response.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }

    private List<CourseInfo> buildSampleCourses() {
        List<CourseInfo> courseInfos = new ArrayList<>();
        CourseInfo info = new CourseInfo();
        info.setDay("09/04");
        info.setId("051531");
        info.setType("1");
        info.setStarttime("1567548000");
        courseInfos.add(info);

        CourseInfo info2= new CourseInfo();
        info2.setDay("09/05");
        info2.setId("051531");
        info2.setStarttime("1567645200");
        info2.setType("2");
        courseInfos.add(info2);

        CourseInfo info3 = new CourseInfo();
        info3.setDay("09/06");
        info3.setId("051531");
        info3.setStarttime("1567926000");
        info3.setType("1");
        courseInfos.add(info3);
        return courseInfos;
    }

    @Override
    public void showCourseInfo(String zCourses, String PCourses,List<WeekInfo> weeks) {
        if (view != null) {
            view.showLoadingView("1");
        }
        Map<String, String> params = buildParams(ApiUrls.getInstance().getPublishCourseUrl());
        // Each key is sent only when its list is non-empty, so publishing just one kind of course
        // omits the other key entirely.
        if (!TextUtils.isEmpty(zCourses)) {
            params.put("zcourse", zCourses);
        }
        if (!TextUtils.isEmpty(PCourses)) {
            params.put("pcourse", PCourses);
        }
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getPublishCourseUrl()
                , new TypeToken<ResultInfo<PublishData>>() {
                }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object data) {
                        handleResponse((ResultInfo<PublishData>) data);
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    // Failures here use showPublisError, which in the activity also closes the
                    // progress dialog opened for loading type "1".
                    @Override
                    public void onError(Throwable error) {
                        if (view != null) {
                            view.showPublisError("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    public void handleResponse(ResultInfo<PublishData> response) {
                        if (view != null) {
                            if (response != null) {
                                // Unlike the list fetch, success needs only code "1". Null data
                                // still yields a list, built from no courses over the given weeks.
                                if ("1".equals(response.getCode())) {
                                    List<PublishInto> publishIntos =response.getData()==null? DataFactory.getInstance().getPublishIntos(null,weeks):DataFactory.getInstance().getPublishIntos(response.getData().getCourses(),weeks);
                                    // true makes the view show its publish-success notice after
                                    // replacing the list with this reply's courses.
                                    view.showPublishLists(publishIntos,true);
                                } else {
                                    view.showPublisError(response.getCode(), response.getMsg());
                                }
                            } else {
                                view.showPublisError("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }

    @Override
    public void showErrorMessage(String courseId) {
        if (view != null) {
            view.showLoadingView("2");
        }
        Map<String, String> params = buildParams(ApiUrls.getInstance().getCancelCourseUrl());
        params.put("ccourse", courseId);
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCancelCourseUrl()
                , new TypeToken<ResultInfo<CallResult>>() {
                }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object data) {
                        handleResponse((ResultInfo<CallResult>) data);
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (view != null) {
                            view.showPublisError("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    public void handleResponse(ResultInfo<CallResult> response) {
                        if (view != null) {
                            if (response != null) {
                                if ("1".equals(response.getCode())) {
                                    // On success the activity closes its dialog and reruns the
                                    // whole week-then-courses load.
                                    view.showUnPublishSuccess();
                                } else {
                                    view.showPublisError(response.getCode(), response.getMsg());
                                }
                            } else {
                                view.showPublisError("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }
}
