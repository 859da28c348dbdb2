/*
 * Holds one hot-selling item as Gson reads it from the server's JSON. Gson fills the private
 * fields by reflection, so there are no setters, and every value, prices and sales included, stays
 * a string.
 */
package com.lornelio.bean;

public class BaoKuanInfo {
	private String shopname;
	private String shopaddr;
	private String thumb;
	private String title;
	private String price;
	private String origin_price;
	private String description;
	private String sales;

	public String getShopname() {
		return shopname;
	}

	public String getShopaddr() {
		return shopaddr;
	}

	public String getThumb() {
		return thumb;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getOrigin_price() {
		return origin_price;
	}

	public String getDescription() {
		return description;
	}

	public String getSales() {
		return sales;
	}
}
