/*
 * Drives the booking screen in three steps that the view calls separately. loadWeeks lists the
 * week days locally, submitCourse loads a teacher's schedule for one instrument and merges it with
 * a given week list, and checkCourseConflict sends a booking for one course. The two network calls
 * go through ApiRequest and are handled on the main thread. They report to different view methods:
 * schedule failures go to showErrorView and booking failures to showMakeCourseError. A successful
 * booking also writes the returned balance into UserSession.
 */
package com.android.audiolive.student.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.data.DataFactory;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.date.DateUtil;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.student.bean.MakeCourseResult;
import com.android.audiolive.student.contract.MakeCourseContract;
import com.android.audiolive.teacher.bean.PublishData;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;
import com.android.comlib.utils.ValueParser;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * 预约课程界面
 */
public class MakeCoursePresenter extends RxBasePresenter<MakeCourseContract.MakeCourseView>
        implements MakeCourseContract.MakeCoursePresenter<MakeCourseContract.MakeCourseView> {
    @Override
    public void loadWeeks() {
        if (view != null) {
            // Runs synchronously with no request, and the week list comes straight from DateUtil.
            view.showWeeks(DateUtil.getInstance().getWeekInfos());
        }
    }

    //加载老师的课程安排
    @Override
    public void submitCourse(String toUid, String instrumentId, final List<WeekInfo> mWeeks) {
        // Fetches the teacher's schedule for this instrument and merges it into mWeeks. There is
        // no requesting guard, so every call sends its own request. mWeeks is final because the
        // anonymous subscriber reads it.
        if (view != null) {
            // The loading view gets "0" here, while checkCourseConflict passes "1".
            view.showLoadingView("0");
        }

        // Only the teacher id and the instrument id are sent; there is no page parameter.
        Map<String, String> params = buildParams(ApiUrls.getInstance().getCourseDetailUrl());
        params.put("teacher", toUid);
        params.put("instrument_id", instrumentId);
        addSubscription(
                ApiRequest.create().requestObject(ApiUrls.getInstance().getCourseDetailUrl(),
                        new TypeToken<ResultInfo<PublishData>>() {
                        }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (view != null) {
                            if (o != null) {
                                ResultInfo<PublishData> info = (ResultInfo<PublishData>) o;
                                // A non-"1" code or a null data stops here with the server's code
                                // and message, so the steps below always read a present
                                // PublishData.
                                if (!"1".equals(info.getCode()) || info.getData() == null) {
                                    view.showErrorView(info.getCode(), info.getMsg());
                                    return;
                                }
                                // The identity type goes to the view before the merged list, so it
                                // is already set when showPublishLists runs.
                                view.showIdentityType(info.getData().getType());
                                List<PublishInto> intoList;
                                if (info.getData() != null) {
                                    // DataFactory receives the server's courses and the caller's
                                    // week list and returns the PublishInto list, which is what
                                    // the view receives.
                                    intoList = DataFactory.getInstance().getPublishIntos(info.getData().getCourses(), mWeeks);
                                } else {
                                    intoList = DataFactory.getInstance().getPublishIntos(null, mWeeks);
                                }
                                view.showPublishLists(intoList);
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }

    //提交预约课程结果
    @Override
    public void checkCourseConflict(String courseId, String instrumentId) {
        // Sends ocourse and instrument_id to the URL from getBookCourseUrl. Results go to the
        // showMakeCourse methods, never to showErrorView.
        if (view != null) {
            view.showLoadingView("1");
        }
        Map<String, String> params = buildParams(ApiUrls.getInstance().getBookCourseUrl());
        params.put("ocourse", courseId);
        params.put("instrument_id", instrumentId);
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getBookCourseUrl(), new TypeToken<ResultInfo<MakeCourseResult>>() {
        }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                if (view != null) {
                    view.complete();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    // Any stream error becomes code "-1" with a fixed connection message.
                    view.showMakeCourseError("-1", "请求失败,请检查网络连接状态");
                }
            }

            @Override
            public void onNext(Object o) {
                if (view != null) {
                    if (o != null) {
                        ResultInfo<MakeCourseResult> resultInfo = (ResultInfo<MakeCourseResult>) o;
                        // A non-"1" code or missing data counts as a failed booking, shown with
                        // the server's code and message.
                        if (!"1".equals(resultInfo.getCode()) || resultInfo.getData() == null) {
                            view.showMakeCourseError(resultInfo.getCode(), resultInfo.getMsg());
                            return;
                        }
                        // When the reply carries a MoneyInfo, the session's money and coins are
                        // overwritten before the view hears of success, so anything it then reads
                        // from UserSession is already updated. With no MoneyInfo the session is
                        // left unchanged, but success is still shown.
                        MoneyInfo money = resultInfo.getData().getMoney();
                        if (money != null) {
                            UserSession.getInstance().setMoney(money.getMoney());
                            // Money is stored as returned, while coins go through ValueParser to
                            // become a long first.
                            UserSession.getInstance().setCoins(ValueParser.getInstance().getLong(money.getCoins()));
                        }
                        view.showMakeCourseSuccess(resultInfo.getData());
                    } else {
                        view.showMakeCourseError("-1", "服务器返回数据格式不正确");
                    }
                }
            }
        }));
    }
}
