package com.telnevio.rainbow.main.features.guide;

/**
 * 应用引导页类型
 *
 * <p>用于区分第一个引导页与其他引导页的布局样式.</p>
 *
 */
public enum GuideType {

	/**
	 * 该枚举常量指定了第一个应用引导页的背景和内容样式, 一个应
	 * 用引导页中只能包含一个该类型的页面.
	 */
	FIRST,
	
	/**
	 * 该枚举常量指定了除第一个引导页之外的其他引导页, 一个应用
	 * 引页中可以包含多个该类型的页面.
	 */
	OTHER
	
}
