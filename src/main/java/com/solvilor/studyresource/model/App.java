/*
 * Mutable bean for one app entry: text fields name, size, info, url and pkg, ints type and page,
 * an install flag and an icon Bitmap. Every field is null, 0 or false until its setter runs, and
 * getters return the stored object itself, so anyone holding the icon shares the same Bitmap.
 */
package com.solvilor.studyresource.model;

import android.graphics.Bitmap;

/**
 * 学习资源中的一个应用
 */
public class App {
	private String name;
	private String size;
	private String info;
	private String url;
	private int type;
	private String pkg;
	private boolean install;
	private int page;
	private Bitmap icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public boolean isInstall() {
		return install;
	}

	public void setInstall(boolean install) {
		this.install = install;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
}
