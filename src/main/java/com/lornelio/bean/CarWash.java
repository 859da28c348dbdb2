/*
 * Wraps the list of shops that Gson reads from the answer's array.
 */
package com.lornelio.bean;

import java.util.List;

/** The nearest_shoplist answer. */
public class CarWash {
	private List<CarWash_chidren> list;

	public List<CarWash_chidren> getList() {
		return list;
	}
}
