/*
 * Turns server JSON into app objects. parserHttpRepone splits the common envelope into code, msg
 * and a raw result string, and callers pass that string to a Gson helper for the concrete bean or
 * list. Each helper builds a fresh Gson, and the list helpers use an anonymous TypeToken so that
 * Gson keeps the element type that erasure would lose.
 */
package com.evsaria.Deliveries.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evsaria.Deliveries.managerData.entity.Dish;
import com.evsaria.Deliveries.managerData.entity.HandOrderInfo;
import com.evsaria.Deliveries.managerData.entity.OrderDetails;
import com.evsaria.Deliveries.managerData.entity.OrderInfo;
import com.evsaria.Deliveries.managerData.entity.Performance;
import com.evsaria.Deliveries.managerData.entity.Shop;
import com.evsaria.Deliveries.managerData.entity.ShopSet;
import com.evsaria.Deliveries.managerData.http.HttpResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson序列化,反序列化的工具类
 */
public class GsonUitls {

    /**
     * 解析统一的返回结构，分离code,msg,result赋值给HttpResult，其中result未知类型，需要看情况解析
     */
    public static HttpResult parserHttpRepone(String jsonStr) {

        HttpResult result = new HttpResult();
        try {
            JSONObject job = new JSONObject(jsonStr);
            // Malformed JSON, or a code that is missing or not numeric, throws a JSONException
            // that the catch below handles, and the partly filled HttpResult is still returned.
            result.setCode(job.getInt("code"));
            result.setMsg(job.optString("msg"));

            // optString gives an empty string for a missing key, and StringUtils.isEmpty also
            // treats the text "null" as empty. In those cases the whole raw response goes into
            // allMsg instead of result.
            String re_json = job.optString("result");
            if (!StringUtils.isEmpty(re_json)) {
                result.setResult(re_json);
            } else {
                result.setAllMsg(jsonStr);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /** 解析出商铺设置的Bean */
    public static ShopSet parserShopSet(String json) {
        Gson gson = new Gson();
        // Gson.fromJson returns null for null or empty input and throws JsonSyntaxException for
        // malformed JSON. None of these helpers catch that exception, so it reaches the caller.
        ShopSet shopSet = gson.fromJson(json, ShopSet.class);
        return shopSet;
    }

    /** 解析出该配送员的订单列表 */
    public static List<OrderInfo> getOrderList(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<OrderInfo>>() {
        }.getType();
        List<OrderInfo> listInfos = gson.fromJson(json, type);
        return listInfos;
    }

    /** 解析出该订单的详情的Bean */
    public static OrderDetails getOrderDetails(String json) {
        Gson gson = new Gson();
        OrderDetails details = gson.fromJson(json, OrderDetails.class);

        return details;
    }

    /** 解析餐具列表 */
    public static List<Dish> getTablewares(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Dish>>() {
        }.getType();
        List<Dish> tablewares = gson.fromJson(json, type);
        return tablewares;
    }


    /** 解析商铺列表 */
    public static List<Shop> getShops(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Shop>>() {
        }.getType();
        List<Shop> shops = gson.fromJson(json, type);
        return shops;
    }


    /** 解析手到单信息 */
    public static HandOrderInfo getHandOrderInfo(String json) {
        Gson gson = new Gson();
        HandOrderInfo handOrderInfos = gson.fromJson(json, HandOrderInfo.class);
        return handOrderInfos;
    }



    /** 获取绩效 */
    public static Performance parsePerformance(String json) {
        Gson gson = new Gson();
        Performance performance = gson.fromJson(json, Performance.class);
        return performance;
    }

}
