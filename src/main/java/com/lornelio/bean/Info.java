/*
 * Shop summary read by Gson, with name, address and logo all kept as strings; CarWash_chidren
 * reuses it.
 */
package com.lornelio.bean;

public class Info {
	private String shopname;
	private String shopaddr;
	private String logo;

	public String getShopname() {
		return shopname;
	}

	public String getShopaddr() {
		return shopaddr;
	}

	public String getLogo() {
		return logo;
	}
}
