/*
 * Shared constants for ad placement: lowercase gravity keywords, which the banner view matches
 * case-insensitively, and numeric position codes.
 */
package com.renvanex.miad.common;

/**
 * 广告位置的类型
 */
public interface GravityUtils {
	/**左居中*/
	String LEFTCENTER = "leftcenter";
	/**左底部*/
	String LEFTBOTTOM = "leftbottom";
	/**左顶部*/
	String LEFTTOP = "lefttop";
	/**居中底部*/
	String CENTERBOTTOM = "centerbottom";
	/**居中顶部*/
	String CENTERTOP = "centertop";
	/**居中*/
	String CENTER = "center";
	/**右顶部*/
	String RIGHTTOP = "righttop";
	/**右底部*/
	String RIGHTBOTTOM = "rightbottom";
	/**右居中*/
	String RIGHTCENTER = "rightcenter";
	
	int POSTION_LEFT = 1;
	int POSTION_TOP = 2;
	int POSTION_RIGHT = 3;
	int POSTION_BOTTOM = 4;
	int POSTION_CENTER = 5;
	int POSTION_MATCH = 6;
	/**
	 * Corner codes join two side codes as tens and units digits: top (2) with left (1) gives 21,
	 * bottom (4) with right (3) gives 43.
	 */
	int POSTION_TOP_LEFT = 21;
	int POSTION_TOP_RIGHT = 23;
	int POSTION_BOTTOM_LEFT = 41;
	int POSTION_BOTTOM_RIGHT = 43;

	
	
}
