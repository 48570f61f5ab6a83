/*
 * Holds one menu entry, either a dish or a tableware item as told apart by state, with every field
 * read-only except the quantity; clone makes a shallow copy, so a copy's quantity can be changed
 * with setNums without touching the original.
 */
package com.evsaria.Deliveries.managerData.entity;

/** 菜品或餐具 */
public class Dish implements Cloneable {
	private int dishId;
	private String dishName;
	private String unitName;
	private float price;
	/**
	 * Quantity as a float, so fractional amounts can be stored.
	 */
	private float nums;
	// 状态0为菜品，1为餐具
	private int state;
	private long timeMillis;

	public int getDishId() {
		return dishId;
	}

	public String getDishName() {
		return dishName;
	}

	public String getUnitName() {
		return unitName;
	}

	public float getPrice() {
		return price;
	}

	public float getNums() {
		return nums;
	}

	public void setNums(float nums) {
		this.nums = nums;
	}

	public int getState() {
		return state;
	}

	public long getTimeMillis() {
		return timeMillis;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies each field, and the String fields end up shared, which is harmless
		// because strings are immutable.
		return super.clone();
	}
}
