package com.evsaria.Deliveries.managerData.entity;

/**
 * One order as listed, with its state held as an int code in subState.
 */
public class OrderInfo
{
	//状态
	public static final int STATE_FOR_RECEIVE = 0;
	/**
	 * The codes are not contiguous. Waiting to be received is 0, and the later states run from 116
	 * to 120 in delivery order: ship, sign in, collect tableware, hand in, handed in.
	 */
	public static final int STATE_FOR_SHIP = 116;// 待配送
	public static final int STATE_FOR_SIGNIN = 117;// 待签收
	public static final int STATE_FOR_TABLEWARE = 118;// 待餐厅收餐具
	public static final int STATE_FOR_HANDIN = 119;// 待交单
	public static final int STATE_FOR_HANDINED = 120;// 已交单
	//分配状态
	public static final String FOR_RECEIVE = "待接单";
	/**
	 * Display labels for the same states, in the same order as the int codes. No method here maps
	 * a code to its label, so when adding a state, keep both lists in step.
	 */
	public static final String FOR_SHIP = "待配送";// 待配送
	public static final String FOR_SIGNIN = "待签收";// 待签收
	public static final String FOR_TABLEWARE = "待收餐";// 待餐厅收餐具
	public static final String FOR_HANDIN = "待交单";// 待交单
	public static final String FOR_HANDINED = "已交单";// 已交单
	// 用户地址信息
	private String address;
	// 下单用户昵称
	private String name;

	private long restaurantId;
	private String orderCode;

	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public long getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(long restaurantId) {
		this.restaurantId = restaurantId;
	}
	// 餐厅名称
	private String restaurantName;
	

	// 餐费
	private float cash;
	


	// 送餐费
	private float packMoney;
	
	// 应付
	private float payMoney;
	// 下单时间
	private long addTime;
	// 外送时间起
	private long outDataTimeStart;
	// 外送时间止
	private long outDataTimeEnd;
	// 餐费+餐盒费
	private float orderMoney;

	private float moneyReward;

	
	private String tel;

	/* 订单状态 */
	private int subState;

	/**
	 * Expected to be one of the STATE_ codes, but the setter accepts any int without checking.
	 */
	public int getSubState() {
		return subState;
	}

	public void setSubState(int subState) {
		this.subState = subState;
	}

	public float getMoneyReward()
	{
		return moneyReward;
	}

	public void setMoneyReward(float moneyReward)
	{
		this.moneyReward = moneyReward;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the address
	 */
	public String getAddress()
	{
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address)
	{
		this.address = address;
	}

	/**
	 * @return the cash
	 */
	public float getCash()
	{
		return cash;
	}

	/**
	 * @param cash
	 *            the cash to set
	 */
	public void setCash(float cash)
	{
		this.cash = cash;
	}

	/**
	 * @return the restaurantName
	 */
	public String getRestaurantName()
	{
		return restaurantName;
	}

	/**
	 * @param restaurantName
	 *            the restaurantName to set
	 */
	public void setRestaurantName(String restaurantName)
	{
		this.restaurantName = restaurantName;
	}

	/**
	 * @return the outDataTimeStart
	 */
	public long getOutDataTimeStart()
	{
		return outDataTimeStart;
	}

	/**
	 * @param outDataTimeStart
	 *            the outDataTimeStart to set
	 */
	public void setOutDataTimeStart(long outDataTimeStart)
	{
		this.outDataTimeStart = outDataTimeStart;
	}

	/**
	 * @return the outDataTimeEnd
	 */
	public long getOutDataTimeEnd()
	{
		return outDataTimeEnd;
	}

	/**
	 * @param outDataTimeEnd
	 *            the outDataTimeEnd to set
	 */
	public void setOutDataTimeEnd(long outDataTimeEnd)
	{
		this.outDataTimeEnd = outDataTimeEnd;
	}

	/**
	 * @return the addTime
	 */
	public long getAddTime()
	{
		return addTime;
	}

	/**
	 * @param addTime
	 *            the addTime to set
	 */
	public void setAddTime(long addTime)
	{
		this.addTime = addTime;
	}

	/**
	 * @return the tel
	 */
	public String getTel()
	{
		return tel;
	}

	/**
	 * @param tel
	 *            the tel to set
	 */
	public void setTel(String tel)
	{
		this.tel = tel;
	}

	/**
	 * @return the orderMoney
	 */
	public float getOrderMoney()
	{
		return orderMoney;
	}

	/**
	 * @param orderMoney
	 *            the orderMoney to set
	 */
	public void setOrderMoney(float orderMoney)
	{
		// orderMoney is documented as meal fee plus box fee, but it is not computed from cash and
		// packMoney here. Callers must set it to match.
		this.orderMoney = orderMoney;
	}

	/**
	 * @return the payMoney
	 */
	public float getPayMoney()
	{
		return payMoney;
	}

	/**
	 * @param payMoney
	 *            the payMoney to set
	 */
	public void setPayMoney(float payMoney)
	{
		this.payMoney = payMoney;
	}

	/**
	 * @return the packMoney
	 */
	public float getPackMoney()
	{
		return packMoney;
	}

	/**
	 * @param packMoney
	 *            the packMoney to set
	 */
	public void setPackMoney(float packMoney)
	{
		this.packMoney = packMoney;
	}

	
}
