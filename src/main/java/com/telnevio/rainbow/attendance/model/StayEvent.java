package com.telnevio.rainbow.attendance.model;

import android.support.v7.AttendanceConstants;

import java.util.ArrayList;

public class StayEvent {
	
	private String id = "";
	private long date;
	private ArrayList<StayRecord> records = new ArrayList<StayRecord>();
	
	
	public String getId() {
		return this.id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	
	public long getDate() {
		return this.date;
	}
	
	public void setDate(long date) {
		this.date = date;
	}
	
	public ArrayList<StayRecord> getRecords() {
		return this.records;
	}
	
	public void setRecords(ArrayList<StayRecord> records) {
		this.records = records;
	}
	
	public void add(StayRecord r) {
		records.add(r);
	}
	
	/**
	 * Extends the last record's end to r's end when r starts less than retryCount after that end and
	 * also ends later. In every other case r is not stored, and nothing happens on an empty list.
	 */
	public void merge(StayRecord r) {
		if(records.size()>0) {
			StayRecord old = records.get(records.size()-1);
			
			if(r.getStart()-old.getEnd()< AttendanceConstants.retryCount) {
				if(r.getEnd()>old.getEnd()) {
					old.setEnd(r.getEnd());
					records.set(records.size()-1, old);
				}				
			}
		}
	}
}
