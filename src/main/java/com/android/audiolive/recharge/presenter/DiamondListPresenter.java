/*
 * Loads one page of a user's records from the coins-detail endpoint and hands the list to the
 * view. The shared requesting flag makes a call ignore itself while an earlier one is still
 * pending. The reply arrives on the main thread and ends in either showDiamonds or showErrorView.
 */
package com.android.audiolive.recharge.presenter;

import android.text.TextUtils;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.recharge.bean.DiamondInfo;
import com.android.audiolive.recharge.contract.DiamondContract;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class DiamondListPresenter extends RxBasePresenter<DiamondContract.DiamondView> implements
    DiamondContract.DiamondPresenter<DiamondContract.DiamondView> {

  @Override
  public void queryDiamonds(String userId, String payType, int page) {
    // requesting is set before the request and cleared only in onError and handleResult. onCompleted
    // leaves it as it is.
    if (!isRequesting()) {
      if (view != null) {
        view.showLoadingView();
      }
      requesting = true;
      // page is sent as its decimal string, so 3 becomes "3". When payType is null or empty, the
      // request carries no type key at all.
      Map<String, String> params = buildParams(ApiUrls.getInstance().getCoinsDetailUrl());
      params.put("userid", userId);
      if (!TextUtils.isEmpty(payType)) {
        params.put("type", payType);
      }
      params.put("page", page + "");
      // The reply is parsed as ResultInfo<ResultList<DiamondInfo>> and observed on the main
      // thread, so the callbacks below can use the view directly.
      addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCoinsDetailUrl(),
          new TypeToken<ResultInfo<ResultList<DiamondInfo>>>() {
          }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse)
          .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
              requesting = false;
              if (view != null) {
                // The first argument here is the network-failure text, while handleResult passes
                // codes such as "-2" in that place.
                view.showErrorView("请求失败,请检查网络连接状态", e.getMessage());
              }
            }

            @Override
            public void onNext(Object o) {
              // The raw Subscriber gets a plain Object, and this cast relies on the TypeToken
              // passed to requestObject.
              handleResult((ResultInfo<ResultList<DiamondInfo>>) o);
            }

            public void handleResult(ResultInfo<ResultList<DiamondInfo>> resultinfo) {
              requesting = false;
              if (view != null) {
                if (resultinfo != null) {
                  // Success needs code "1" and non-null data. Code "1" with a null or empty list
                  // is reported as "-2" with the server message, so an empty page reaches the view
                  // as an error rather than as an empty list.
                  if ("1".equals(resultinfo.getCode()) && resultinfo.getData() != null) {
                    if (resultinfo.getData().getList() != null
                        && resultinfo.getData().getList().size() > 0) {
                      view.showDiamonds(resultinfo.getData().getList());
                    } else {
                      view.showErrorView("-2", resultinfo.getMsg());
                    }
                  } else {
                    view.showErrorView(resultinfo.getCode(), resultinfo.getMsg());
                  }
                } else {
                  // A null reply is reported as a malformed server response.
                  view.showErrorView("请求失败,请检查网络连接状态", "服务器返回数据格式不正确");
                }
              }
            }
          }));
    }
  }
}
