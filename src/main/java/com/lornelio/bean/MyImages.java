/*
 * One entry read from JSON, with shopname, thumb and link each kept as a string.
 */
package com.lornelio.bean;

public class MyImages {
	private String shopname;
	private String thumb;
	private String link;

	public String getShopname() {
		return shopname;
	}

	public String getThumb() {
		return thumb;
	}

	public String getLink() {
		return link;
	}
}
