/*
 * Read-only holder of the shop settings that login returns: the session token, the position upload
 * interval in seconds, and three switches kept as ints.
 */
package com.evsaria.Deliveries.managerData.entity;

/** 登录返回的店铺设置 */
public class ShopSet {
	private String token;
	// 位置上传频率（秒）
	private int gpsfrequency;
	// 是否支持跨店
	private int crossShop;
	// 微信支付是否需要通知商家
	private int weixinPayNeedJoinTF;
	// 是否支持在线支付
	private int onlinePayTF;

	public String getToken() {
		return token;
	}

	public int getGpsfrequency() {
		return gpsfrequency;
	}

	public int getCrossShop() {
		return crossShop;
	}

	public int getWeixinPayNeedJoinTF() {
		return weixinPayNeedJoinTF;
	}

	public int getOnlinePayTF() {
		return onlinePayTF;
	}
}
