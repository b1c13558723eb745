/*
 * Holds a shared constant naming the default cache directory.
 */
package com.solvilor.studyresource.loadimage;

public interface CommonData {
	/**
	 * 默认缓存目录名
	 */
	public static final String DEFAULT_CACHE_DIR = "worm_help";

}
