/*
 * Mutable category bean with an int id, 0 until set, and a name, null until set.
 */
package com.solvilor.studyresource.model;

/**
 * 学习资源分类
 */
public class Type {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
