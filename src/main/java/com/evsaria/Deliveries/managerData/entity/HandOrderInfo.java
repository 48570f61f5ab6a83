/*
 * Mutable holder of money totals for one shop, as floats, plus a shop name and an integer
 * restaurant id. Every field is private and is read or written only through its paired getter and
 * setter. Nothing validates input, sets defaults other than Java's zero and null, or links the
 * totals by arithmetic, so callers must fill each value themselves.
 */
package com.evsaria.Deliveries.managerData.entity;

public class HandOrderInfo {
	//消费总额
	private float consumptionMoney;
	//优惠总额
	private float preferentialMoney;
	//结算金额
	private float ClearingMoney;
	//不计入营业额
	private float clearCardMoney;
	//储值卡余额
	private float clearBalance;
	//会员余额
	private float memberBalance;
	//储值卡现金
	private float clearCash;
	//会员免单
	private float freeOrderMoney;
	//优惠券
	private float couponMoney;
	//会员优惠金额
	private float memberMoney;
	//支付宝支付金额
	private float aliPayMoney;
	//微信支付金额
	private float weixinPayMoney;
	//店铺名字
	private String shopName;
	/**
	 * Stored as int here, while the order classes in this package keep restaurantId as long, so
	 * values copied from them need a narrowing cast.
	 */
	private int restaurantId;
	
	
	public float getConsumptionMoney() {
		return consumptionMoney;
	}
	public void setConsumptionMoney(float consumptionMoney) {
		this.consumptionMoney = consumptionMoney;
	}
	public float getPreferentialMoney() {
		return preferentialMoney;
	}
	public void setPreferentialMoney(float preferentialMoney) {
		this.preferentialMoney = preferentialMoney;
	}
	public float getClearingMoney() {
		return ClearingMoney;
	}
	/**
	 * Assigns the capitalised field ClearingMoney without this; Java names are case-sensitive, so
	 * the lowercase parameter does not shadow it, and renaming either side to match would need
	 * this. to avoid a self-assignment.
	 */
	public void setClearingMoney(float clearingMoney) {
		ClearingMoney = clearingMoney;
	}
	
	public float getClearCardMoney() {
		return clearCardMoney;
	}
	public void setClearCardMoney(float clearCardMoney) {
		this.clearCardMoney = clearCardMoney;
	}
	public float getClearBalance() {
		return clearBalance;
	}
	public void setClearBalance(float clearBalance) {
		this.clearBalance = clearBalance;
	}
	public float getMemberBalance() {
		return memberBalance;
	}
	public void setMemberBalance(float memberBalance) {
		this.memberBalance = memberBalance;
	}
	public float getClearCash() {
		return clearCash;
	}
	public void setClearCash(float clearCash) {
		this.clearCash = clearCash;
	}
	public float getFreeOrderMoney() {
		return freeOrderMoney;
	}
	public void setFreeOrderMoney(float freeOrderMoney) {
		this.freeOrderMoney = freeOrderMoney;
	}
	public float getCouponMoney() {
		return couponMoney;
	}
	public void setCouponMoney(float couponMoney) {
		this.couponMoney = couponMoney;
	}
	public float getMemberMoney() {
		return memberMoney;
	}
	public void setMemberMoney(float memberMoney) {
		this.memberMoney = memberMoney;
	}
	public float getAliPayMoney() {
		return aliPayMoney;
	}
	public void setAliPayMoney(float aliPayMoney) {
		this.aliPayMoney = aliPayMoney;
	}
	public float getWeixinPayMoney() {
		return weixinPayMoney;
	}
	public void setWeixinPayMoney(float weixinPayMoney) {
		this.weixinPayMoney = weixinPayMoney;
	}
	/**
	 * Null is accepted here and returned unchanged by the getter.
	 */
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	
}
