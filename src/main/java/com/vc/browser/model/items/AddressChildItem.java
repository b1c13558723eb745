/*
 * A row bean with getters only. AddAddressActivity gets instances from DBManager.cursor2VOList
 * given this class, orders children by byid and tests checked against 1.
 */
package com.vc.browser.model.items;

/**
 * 网址表 child 的一行：pid 为分组(表 el 的 id，0 为固定网址)，checked 为 1 时显示在首页格子里。
 */
public class AddressChildItem {
	private int id;
	private int pid;
	private int byid;
	private String name;
	private String url;
	private int checked;

	public int getId() {
		return id;
	}

	public int getPid() {
		return pid;
	}

	public int getByid() {
		return byid;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public int getChecked() {
		return checked;
	}
}
