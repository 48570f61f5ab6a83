/*
 * Mutable record of one order: customer name, address and phone, restaurant name and id, three
 * long time values, several money amounts, an order code and the list of Dish items bought. It
 * repeats the order fields of OrderInfo in this package, minus the subState status, and adds the
 * preferential, card, balance, free-order and coupon amounts that HandOrderInfo also carries.
 * Getters and setters are plain pass-throughs with no checks.
 */
package com.evsaria.Deliveries.managerData.entity;

import java.util.List;

public class OrderDetails
{
	private String name;
	private String address;
	private float cash;
	private String restaurantName;
	/**
	 * Held as long like OrderInfo's restaurantId, so the two can be copied across without
	 * conversion.
	 */
	private long restaurantId;
	/**
	 * The three time fields are plain longs with no unit or time zone fixed by this class;
	 * whatever the producer stores is handed back unchanged.
	 */
	private long outDataTimeStart;
	private long outDataTimeEnd;
	private long addTime;
	private String tel;
	/**
	 * Separate from cash, payMoney and packMoney; no getter derives one from the others, so each
	 * must be set explicitly and they can disagree.
	 */
	private float orderMoney;
	private float payMoney;
	private float packMoney;
	private float moneyReward;
	private String orderCode;
	//订单优惠金额
	private float preferentialMoney;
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

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public float getMoneyReward()
	{
		return moneyReward;
	}

	public void setMoneyReward(float moneyReward)
	{
		this.moneyReward = moneyReward;
	}


	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public float getCash()
	{
		return cash;
	}

	public void setCash(float cash)
	{
		this.cash = cash;
	}

	public String getRestaurantName()
	{
		return restaurantName;
	}

	public void setRestaurantName(String restaurantName)
	{
		this.restaurantName = restaurantName;
	}

	public long getRestaurantId()
	{
		return restaurantId;
	}

	public void setRestaurantId(long restaurantId)
	{
		this.restaurantId = restaurantId;
	}

	public long getOutDataTimeStart()
	{
		return outDataTimeStart;
	}

	public void setOutDataTimeStart(long outDataTimeStart)
	{
		this.outDataTimeStart = outDataTimeStart;
	}

	public long getOutDataTimeEnd()
	{
		return outDataTimeEnd;
	}

	public void setOutDataTimeEnd(long outDataTimeEnd)
	{
		this.outDataTimeEnd = outDataTimeEnd;
	}

	public long getAddTime()
	{
		return addTime;
	}

	public void setAddTime(long addTime)
	{
		this.addTime = addTime;
	}

	public String getTel()
	{
		return tel;
	}

	public void setTel(String tel)
	{
		this.tel = tel;
	}

	public float getOrderMoney()
	{
		return orderMoney;
	}

	public void setOrderMoney(float orderMoney)
	{
		this.orderMoney = orderMoney;
	}

	public float getPayMoney()
	{
		return payMoney;
	}

	public void setPayMoney(float payMoney)
	{
		this.payMoney = payMoney;
	}

	public float getPackMoney()
	{
		return packMoney;
	}

	public void setPackMoney(float packMoney)
	{
		this.packMoney = packMoney;
	}

	public float getPreferentialMoney() {
		return preferentialMoney;
	}
	public void setPreferentialMoney(float preferentialMoney) {
		this.preferentialMoney = preferentialMoney;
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
	//购物信息
	private List<Dish> dishList;

	public List<Dish> getDishList()
	{
		// Returns null until setDishList is called, so readers must handle null as well as an
		// empty list.
		return dishList;
	}

	public void setDishList(List<Dish> dishList)
	{
		// Keeps the caller's list reference rather than a copy, so later changes made through
		// either the caller's list or getDishList show up in this object.
		this.dishList = dishList;
	}

}
