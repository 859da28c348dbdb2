/*
 * A row value built in code rather than parsed: an int drawable resource id plus title, price and
 * time texts. They are set once in the constructor and only read after that.
 */
package com.lornelio.bean;

/** One row of MoreListAdapter: a local drawable and three texts. */
public class MoreDataEntity {
	private int drawable;
	private String more_title;
	private String more_price;
	private String more_time;

	public MoreDataEntity(int drawable, String more_title, String more_price, String more_time) {
		this.drawable = drawable;
		this.more_title = more_title;
		this.more_price = more_price;
		this.more_time = more_time;
	}

	public int getDrawable() {
		return drawable;
	}

	public String getMore_title() {
		return more_title;
	}

	public String getMore_price() {
		return more_price;
	}

	public String getMore_time() {
		return more_time;
	}
}
