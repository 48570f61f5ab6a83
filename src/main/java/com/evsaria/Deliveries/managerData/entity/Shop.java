/*
 * Read-only holder of one shop's id and name.
 */
package com.evsaria.Deliveries.managerData.entity;

public class Shop {
	private int restaurantId;
	private String restaurantName;

	public int getRestaurantId() {
		return restaurantId;
	}

	public String getRestaurantName() {
		return restaurantName;
	}
}
