/*
 * Talks to three endpoints for a purchase. createOrder(pageId) fetches the goods list. pay, or
 * createOrder(payWay, orderSn, amount), asks the order-init endpoint for an order and its payment
 * parameters. queryOrder checks an order and adds the coins it credits to the UserSession balance.
 * Each request is parsed into a typed ResultInfo and observed on the main thread. showLoadingView
 * gets "1", "2" or "3" to tell the requests apart, and onCompleted calls view.complete.
 */
package com.android.audiolive.recharge.presenter;

import android.text.TextUtils;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.net.CommonParams;
import com.android.audiolive.recharge.bean.GoodsData;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.recharge.bean.OlderData;
import com.android.audiolive.recharge.contract.RechargeContract;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;
import com.android.pay.lib.d.a.OrderInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class RechargePresenter extends RxBasePresenter<RechargeContract.RechargeView>
    implements RechargeContract.RechargePresenter<RechargeContract.RechargeView> {

  /**
   * RechargeOrgActivity calls this before it queries a paid order. No request keeps a query count,
   * so it does nothing.
   */
  public void setQueryCount(int queryCount) {
  }

  /**
   * Pays an order that already exists on the server (the order of an organisation course):
   * orderSn is that order and amount its fee. Goes to the same order-init endpoint as pay, with
   * order_sn instead of goods, and its reply goes through the same handler as that of pay.
   */
  public void createOrder(String payWay, String orderSn, String amount) {
    // "2" is the same loading tag that pay uses, so the view sees both order-init calls the same
    // way.
    if (view != null) {
      view.showLoadingView("2");
    }
    // Unlike pay, this sends no page_id, goods_id, app_version or agent_id.
    Map<String, String> params = buildParams(ApiUrls.getInstance().getOrderInitUrl());
    params.put("pay_way", payWay);
    params.put("order_sn", orderSn);
    params.put("amount", amount);
    initOrder(params);
  }

  @Override
  public void createOrder(String pageId) {
    if (view != null) {
      view.showLoadingView("1");
    }
    Map<String, String> params = buildParams(ApiUrls.getInstance().getGoodsListUrl());
    params.put("page_id", pageId);
    addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getGoodsListUrl(),
        new TypeToken<ResultInfo<GoodsData>>() {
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
            // Of the three requests, only createOrder clears requesting, both here and in
            // handleGoodsResult. pay and queryOrder never touch it.
            requesting = false;
            if (view != null) {
              view.showErrorView("-1", "请求失败,请检查网络连接状态");
            }
          }

          @Override
          public void onNext(Object o) {
            handleGoodsResult((ResultInfo<GoodsData>) o);
          }

          public void handleGoodsResult(ResultInfo<GoodsData> resultinfo) {
            requesting = false;
            if (view != null) {
              if (resultinfo != null) {
                // Code "1" with no data or an empty goods_list becomes "-2" with the server
                // message. Any other code is passed through with its own message.
                if ("1".equals(resultinfo.getCode())) {
                  if (resultinfo.getData() != null
                      && resultinfo.getData().getGoods_list() != null
                      && resultinfo.getData().getGoods_list().size() > 0) {
                    view.showGoods(resultinfo.getData().getGoods_list());
                  } else {
                    view.showErrorView("-2", resultinfo.getMsg());
                  }
                } else {
                  view.showErrorView(resultinfo.getCode(), resultinfo.getMsg());
                }
              } else {
                // A null reply shows the same text as a network failure.
                view.showErrorView("-1", "请求失败,请检查网络连接状态");
              }
            }
          }
        }));
  }

  @Override
  public void pay(String payType, String pageId, String baiId, String amount) {
    if (view != null) {
      view.showLoadingView("2");
    }
    Map<String, String> params = buildParams(ApiUrls.getInstance().getOrderInitUrl());
    params.put("pay_way", payType);
    params.put("page_id", pageId);
    params.put("goods_id", baiId);
    params.put("amount", amount);
    // app_version is the app's version code passed through formatVersion, and agent_id comes from
    // CommonParams.getSuccessCode().
    params.put("app_version",
        FileNameUtils.getInstance().formatVersion(FileNameUtils.getInstance().getVersionCode()));
    params.put("agent_id", CommonParams.getSuccessCode());
    // The two order-init callers differ only in the params they put, and both replies go through
    // handleOrderResult.
    initOrder(params);
  }

  /** Sends an order-init request; pay and createOrder share its reply handling. */
  private void initOrder(Map<String, String> params) {
    addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getOrderInitUrl(),
        new TypeToken<ResultInfo<OlderData>>() {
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
            handleOrderResult((ResultInfo<OlderData>) o);
          }

          public void handleOrderResult(ResultInfo<OlderData> resultinfo) {
            if (view != null) {
              if (resultinfo != null) {
                if ("1".equals(resultinfo.getCode())) {
                  if (resultinfo.getData() != null) {
                    OlderData data = resultinfo.getData();
                    final OrderInfo mOrderInfo = new OrderInfo();
                    // order_sn is copied for every successful init, whatever the pay way turns out
                    // to be.
                    mOrderInfo.setOrder_sn(data.getOrder().getOrder_sn());
                    // Alipay is chosen when a non-empty Alipay string is present, and that string
                    // becomes the pay URL.
                    if (!TextUtils.isEmpty(data.getAlipay_stirng())) {
                      LogUtil.debug("RxBasePresenter", "showOlderInfo-->支付宝支付");
                      mOrderInfo.setPayWay("1");
                      mOrderInfo.setPayUrl(data.getAlipay_stirng()); // 支付宝 参数
                    }
                    // Both blocks can run. When a reply carries an Alipay string and WeChat
                    // params, this block runs second and leaves payWay at "2", while the Alipay
                    // pay URL stays set.
                    if (data.getWechat_params() != null) {
                      LogUtil.debug("RxBasePresenter", "showOlderInfo-->微信支付");
                      mOrderInfo.setPayWay("2");
                      OlderData.WXParams wxParams = data.getWechat_params();
                      // appid is stored as appKey and packageX as packageValue. The other WeChat
                      // fields map one to one.
                      mOrderInfo.setAppKey(wxParams.getAppid());
                      mOrderInfo.setPrepayId(wxParams.getPrepayid());
                      mOrderInfo.setSign(wxParams.getSign());
                      mOrderInfo.setPartnerId(wxParams.getPartnerid());
                      mOrderInfo.setPackageValue(wxParams.getPackageX());
                      mOrderInfo.setTimestamp(wxParams.getTimestamp());
                      mOrderInfo.setNonceStr(wxParams.getNoncestr());
                    }
                    // If neither payment block ran, the OrderInfo holds only order_sn and has no
                    // pay way set.
                    view.initOlderSuccess(data, mOrderInfo);
                  } else {
                    view.showErrorView("-2", resultinfo.getMsg());
                  }
                } else {
                  view.showErrorView(resultinfo.getCode(), resultinfo.getMsg());
                }
              } else {
                view.showErrorView("-1", "请求失败,请检查网络连接状态");
              }
            }
          }
        }));
  }

  @Override
  public void queryOrder(String orderSn) {
    if (view != null) {
      view.showLoadingView("3");
    }
    Map<String, String> params = buildParams(ApiUrls.getInstance().getOrderQueryUrl());
    // The order is looked up only by its order_sn.
    params.put("order_sn", orderSn);
    addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getOrderQueryUrl(),
        new TypeToken<ResultInfo<MoneyInfo>>() {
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
            handleMoneyResult((ResultInfo<MoneyInfo>) o);
          }

          public void handleMoneyResult(ResultInfo<MoneyInfo> resultinfo) {
            if (view != null) {
              if (resultinfo != null) {
                if ("1".equals(resultinfo.getCode())) {
                  if (resultinfo.getData() != null) {
                    MoneyInfo data = resultinfo.getData();
                    //更新余额信息
                    long coins = UserSession.getInstance().getCoins2();
                    long blindCoins = FileNameUtils.getInstance().parseLong(data.getCoins());
                    UserSession.getInstance().setCoins(coins + blindCoins);
                    // The view receives the same MoneyInfo that was used for the balance update.
                    view.queryOlderSuccess(resultinfo.getData());
                  } else {
                    view.showErrorView("-2", resultinfo.getMsg());
                  }
                } else {
                  view.showErrorView(resultinfo.getCode(), resultinfo.getMsg());
                }
              } else {
                view.showErrorView("-1", "请求失败,请检查网络连接状态");
              }
            }
          }
        }));
  }
}
