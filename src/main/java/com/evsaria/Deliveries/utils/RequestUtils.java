/*
 * Builds a multipart form body for each server call and posts it through AsyncHttp.postString,
 * which hands the response to the caller's HttpCallback. Most calls reuse one lazily created
 * static AsyncHttp, but position uploads create a fresh instance each time. Each URL is
 * GlobalData.REQUEST_URL plus an endpoint name, except the payment QR-code call, which posts to
 * GET_WX_PAY_CODE. Numbers are sent as their String.valueOf text.
 */
package com.evsaria.Deliveries.utils;

import android.content.Context;

import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.evsaria.Deliveries.managerData.entity.Dish;
import com.evsaria.Deliveries.managerData.http.AsyncHttp;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装了AsyncHttp, 发送login,orderList,orderDetail,changeOrderSate等请求
 */
public class RequestUtils {

    private static AsyncHttp asyncHttp;

    /**
     * The cached instance is built with the first caller's context, and contexts passed on later
     * calls never reach it.
     */
    private static AsyncHttp getAsyncHttpIntance(Context context) {
        if (asyncHttp == null) {
            asyncHttp = new AsyncHttp(context);
        }
        return asyncHttp;
    }

    /**
     * Unlike getAsyncHttpIntance, this returns a new instance on every call; only
     * uploadPostionInfo uses it.
     */
    private static AsyncHttp getAsyncHttp(Context context) {
        return new AsyncHttp(context);
    }

    /**
     * 登录
     */
    public static void login(Context context, String shopId, String loginName,
                             String psw, AsyncHttp.HttpCallback callback) {

        MultipartFormDataBody body = new MultipartFormDataBody();
        // The shopId argument is sent under the form name supplierId.
        body.addStringPart("supplierId", shopId);
        body.addStringPart("loginName", loginName);
        body.addStringPart("loginPass", psw);

        // REQUEST_URL already ends in a slash, so each endpoint name is appended directly, giving
        // for example .../distribution/login.ashx.
        String loginUrl = GlobalData.REQUEST_URL
                + "login.ashx";
        AsyncHttp intance = getAsyncHttpIntance(context);
        intance.postString(loginUrl, body, callback);
    }

    /**
     * 获取订单列表
     */
    public static void getOrderList(Context context, int type, int pageSize,
                                    int pageIndex, AsyncHttp.HttpCallback httpCallback) {

        MultipartFormDataBody body = new MultipartFormDataBody();
        // These go as decimal text; for example, type 1, pageSize 10 and pageIndex 2 are sent as
        // "1", "10" and "2".
        body.addStringPart("type", String.valueOf(type));
        body.addStringPart("pageSize", String.valueOf(pageSize));
        body.addStringPart("pageIndex", String.valueOf(pageIndex));

        String url = GlobalData.REQUEST_URL

                + "orderList.ashx";
        AsyncHttp hIntance = getAsyncHttpIntance(context);
        hIntance.postString(url, body, httpCallback);
    }

    /**
     * 获取订单详情
     */
    public static void getOrderDetails(Context context, String orderCode,
                                       AsyncHttp.HttpCallback httpCallback) {

        MultipartFormDataBody body = new MultipartFormDataBody();

        body.addStringPart("orderCode", orderCode);

        String url = GlobalData.REQUEST_URL

                + "orderDetails.ashx";
        AsyncHttp hIntance = getAsyncHttpIntance(context);
        hIntance.postString(url, body, httpCallback);
    }

    /**
     * @param type         接单为5,抢单为6，送达为7，开始配送为8
     * @param restaurantId 商家id，type为7或8时传递
     */
    public static void changeOrderState(Context context, JSONArray orderCodes,
                                        int type, String Remark, long restaurantId, AsyncHttp.HttpCallback httpCallback) {

        MultipartFormDataBody body = new MultipartFormDataBody();
        // A null orderCodes leaves out the orderCode part entirely. Otherwise the whole array goes
        // as one JSON text, such as ["A1","A2"].
        if (orderCodes != null) {
            body.addStringPart("orderCode", orderCodes.toString());
        }
        body.addStringPart("type", String.valueOf(type));
        body.addStringPart("Remark", Remark);
        // For types 5 and 6 the restaurantId argument is ignored and not sent.
        if (type == 7 || type == 8) {
            body.addStringPart("restaurantId", String.valueOf(restaurantId));// 如果是开始配送和送达，需要该订单的商家信息
        }
        String url = GlobalData.REQUEST_URL + "orderSet.ashx";
        AsyncHttp hIntance = getAsyncHttpIntance(context);
        hIntance.postString(url, body, httpCallback);
    }

    /**
     * @param orderCode    订单号,必填
     * @param tablewares   餐具清单,必填
     * @param type         type=1（添加） type=2（减少）
     */
    public static void AddOrReduceTableware(Context context, String orderCode,
                                            List<Dish> tablewares, int type, AsyncHttp.HttpCallback httpCallback) {

        MultipartFormDataBody body = new MultipartFormDataBody();

        body.addStringPart("orderCode", orderCode);

        String dishJosn = "";
        // A null or empty list sends dish as an empty string rather than []. Each Dish becomes an
        // object with dishId, price, nums and timeMillis; if one dish throws a JSONException, that
        // dish is left out and the rest are still sent.
        if (tablewares != null && tablewares.size() > 0) {
            JSONArray jar = new JSONArray();
            for (Dish dish : tablewares) {
                JSONObject job = new JSONObject();
                try {
                    job.put("dishId", dish.getDishId());
                    job.put("price", dish.getPrice());
                    job.put("nums", dish.getNums());
                    job.put("timeMillis", dish.getTimeMillis());
                    jar.put(job);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            dishJosn = jar.toString();
        }

        body.addStringPart("dish", dishJosn);
        body.addStringPart("type", String.valueOf(type));

        String url = GlobalData.REQUEST_URL + "aupDish.ashx";
        AsyncHttp hIntance = getAsyncHttpIntance(context);
        hIntance.postString(url, body, httpCallback);
    }

    /**
     * @param orderCode    订单号,必填
     */
    public static void getTableware(Context context, String orderCode,
                                    AsyncHttp.HttpCallback httpCallback) {
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("orderCode", orderCode);

        String url = GlobalData.REQUEST_URL
                + "getTableware.ashx";
        AsyncHttp hIntance = getAsyncHttpIntance(context);
        hIntance.postString(url, body, httpCallback);
    }

    /**
     * 上传位置信息，每次使用新的AsyncHttp实例
     */
    public static void uploadPostionInfo(Context context, double latitude,
                                         double longitude, String address, float accuracyRange,
                                         AsyncHttp.HttpCallback callback) {

        MultipartFormDataBody body = new MultipartFormDataBody();
        // Coordinates and accuracy go as String.valueOf text; for example, a float accuracy of 15
        // becomes "15.0".
        body.addStringPart("latitude", String.valueOf(latitude));
        body.addStringPart("longitude", String.valueOf(longitude));
        body.addStringPart("address", address);
        body.addStringPart("accuracyRange", String.valueOf(accuracyRange));
        String url = GlobalData.REQUEST_URL
                + "setPositioning.ashx";
        // A fresh client per upload means location posts do not share the cached instance used by
        // the other requests.
        AsyncHttp hIntance = getAsyncHttp(context);
        hIntance.postString(url, body, callback);
    }

    /**
     * 获取绩效
     */
    public static void getPerformance(Context context, long startDate,
                                      long endDate, AsyncHttp.HttpCallback httpCallback) {
        MultipartFormDataBody body = new MultipartFormDataBody();
        // Both longs are sent as plain decimal text, in whatever unit the caller uses.
        body.addStringPart("startDate", String.valueOf(startDate));
        body.addStringPart("endDate", String.valueOf(endDate));
        String url = GlobalData.REQUEST_URL
                + "getResults.ashx";
        AsyncHttp intance = getAsyncHttpIntance(context);
        intance.postString(url, body, httpCallback);
    }

    /**
     * 获取商家列表信息
     */
    public static void getShops(Context context, AsyncHttp.HttpCallback httpCallback) {
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("", "");//随意填两个值，发送表单数据
        String url = GlobalData.REQUEST_URL
                + "restaurantList.ashx";
        AsyncHttp intance = getAsyncHttpIntance(context);
        intance.postString(url, body, httpCallback);
    }

    /**
     * 现金支付接口
     */
    public static void PayForCash(Context context, String orderCode,
                                  float cash, int state, AsyncHttp.HttpCallback httpCallback) {

        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("orderCode", orderCode);
        // String.valueOf gives float text; for example, 12.5 becomes "12.5" and 10000000 becomes
        // "1.0E7".
        body.addStringPart("cash", String.valueOf(cash));
        body.addStringPart("state", String.valueOf(state));

        String url = GlobalData.REQUEST_URL + "payCash.ashx";
        AsyncHttp hIntance = getAsyncHttpIntance(context);
        hIntance.postString(url, body, httpCallback);

    }

    /**
     * 获取微信支付二维码地址
     */
    public static void getWXPayQRCode(Context context, String orderCode, long shopID, AsyncHttp.HttpCallback httpCallback) {
        MultipartFormDataBody body = new MultipartFormDataBody();
        // This endpoint uses the lowercase form names ordercode and merid, unlike orderCode
        // elsewhere, and the shopID argument goes as merid.
        body.addStringPart("ordercode", orderCode);
        body.addStringPart("merid", String.valueOf(shopID));

        AsyncHttp hIntance = getAsyncHttpIntance(context);
        // Posts straight to GET_WX_PAY_CODE, so REQUEST_URL is not used and the request may go to
        // a different host.
        hIntance.postString(GlobalData.GET_WX_PAY_CODE, body, httpCallback);
    }


}
