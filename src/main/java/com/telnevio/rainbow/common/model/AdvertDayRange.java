/*
 * A time-of-day window, which by default covers the whole day from 0 to 86,400,000 ms.
 */
package com.telnevio.rainbow.common.model;

public class AdvertDayRange {
	public int start = 0;			//距离今天0点的时间(单位：ms)
	public int end = 24 * 60 * 60 * 1000;	//距离今天0点的时间(单位：ms)
	public AdvertDayRange(){}
}
