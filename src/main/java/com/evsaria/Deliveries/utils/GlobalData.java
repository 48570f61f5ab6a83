/*
 * Holds app-wide settings: request base addresses, the payment QR-code endpoint, the logging
 * switches read by LogAndToast, the page size and the socket addresses.
 */
package com.evsaria.Deliveries.utils;

public class GlobalData {

	private static final String ONLINE_URL = "http://api.delivery.example/";
	private static final String TEST_URL = "http://test.api.delivery.example/";
	private static final String SERVER_URL = "api/2.0/distribution/";

	/** 系统属性deliveries.standin设置时，请求发往该地址（本机替身服务） */
	public final static String REQUEST_URL = System.getProperty("deliveries.standin", "http://test.api.delivery.example") + "/api/2.0/distribution/";
	/** 获取微信支付对应的二维码地址 */
	public static final String GET_WX_PAY_CODE = System.getProperty("deliveries.standin", "http://pay.delivery.example") + "/ajax/PayQrcode";
	public final static String pubkey = "YOUR_PUBKEY";
	public final static String seckey = "YOUR_SECKEY";

	/**
	 * LogAndToast reads these on every call, so changing them at runtime takes effect at once:
	 * DEBUG gates Log output and isShowLog gates toasts.
	 */
	public static boolean DEBUG = true;
	public static boolean isShowLog = true;
	public static final int PAGE_SIZE = 10;

	/** 线上，测试地址 */
	public static String socketOnlineIp = "ws://203.0.113.10:33333";
	public static String socketTestIp = "ws://203.0.113.20:33333";

	public static String ip = GlobalData.TEST_URL;

	public static String socketIp = GlobalData.socketTestIp;
}
