/*
 * Read-only holder of one courier's performance totals: orders handed in, their amount, and
 * commission earned.
 */
package com.evsaria.Deliveries.managerData.entity;

/** 绩效 */
public class Performance {
	// 交单数
	private int nums;
	// 交单金额
	private float money;
	// 提成收入
	private float presentMoney;

	public int getNums() {
		return nums;
	}

	public float getMoney() {
		return money;
	}

	public float getPresentMoney() {
		return presentMoney;
	}
}
