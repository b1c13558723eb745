/*
 * A row bean with getters only. AddAddressActivity shows its name as a group and loads the child
 * rows whose pid equals its id.
 */
package com.vc.browser.model.items;

/**
 * 网址表 el 的一行：首页网址列表的一项，也是添加网址页的一个分组。
 */
public class ElAddressItem {
	private int id;
	private String name;
	private String url;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
