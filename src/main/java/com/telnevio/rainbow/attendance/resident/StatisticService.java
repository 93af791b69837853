/*
 * Each start command checks whether enough minutes have passed since the user's last stay record
 * and, if so, runs one of two checks chosen by the stay setting's status. Status 1 compares the
 * current Wi-Fi and, when required, the located position against the attendance setting, and
 * merges a record only when both counts are zero. Status 2 builds a code string from the Wi-Fi and
 * location outcomes and adds a record on either outcome. Both paths store a record spanning the
 * detect interval and save the current minute as the last update. uid, currentTime and the counts
 * are fields that the location callbacks read when they fire.
 */
package com.telnevio.rainbow.attendance.resident;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.LbsHelper;
import android.support.v7.AttendanceConstants;
import android.support.v7.AttendanceManager2;
import android.support.v7.AttendanceUtils;
import android.support.v7.LocationCallback;

import com.telnevio.rainbow.attendance.model.AttendanceLBSItem;
import com.telnevio.rainbow.attendance.model.AttendanceSetting;
import com.telnevio.rainbow.attendance.model.StayRecord;
import com.telnevio.rainbow.attendance.model.StaySetting;
import com.telnevio.rainbow.common.model.LBSLocation;

public class StatisticService extends Service {

	private String uid;
	/**
	 * Minute of the day from AttendanceUtils.currentMinutesOfDay, taken at the latest start
	 * command; used as the record start and saved as the last update time.
	 */
	private int currentTime;
	private int wifiMatchCount;
	private int lbsMatchCount;
	/**
	 * Built by checkStatusWithLocation: the Wi-Fi error code followed by 0 or 1 for the location
	 * result.
	 */
	private String statusCodes;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With a null intent, as when the system restarts a sticky service, nothing runs and
		// START_STICKY is returned.
		int ret = START_STICKY;

		if (intent != null) {
			uid= intent.getStringExtra("uid");
			currentTime = AttendanceUtils.currentMinutesOfDay();
			reportStayIfDue();
		
			// Passes flags as 1 to the base method instead of the incoming flags.
			ret = super.onStartCommand(intent, 1, startId);
		}

		return ret;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; work runs only through start commands.
		return null;
	}

	private void reportStayIfDue() {		
		StaySetting stay = AttendanceManager2.getInstance(getApplicationContext()).getStaySetting(this.uid);
		long lastUpdateDate = AttendanceManager2.getInstance(getApplicationContext()).getLastStayUpdateDate(this.uid);
		
		// Both values are minutes of the day; e.g. last update at 1,430 and now 10 gives -1,420,
		// plus 1,440 makes 20.
		long interval = currentTime - lastUpdateDate;
		if (interval < 0) {
			// The last record was saved on an earlier day, so count across midnight.
			interval += 24 * 60;
		}
		
		// Only statuses 1 and 2 act; any other status, including the default 0, skips the check
		// and leaves the last update time unchanged.
		if(interval>=stay.getDetectInterval()) {
			switch (stay.getStatus()) {
				case 1:
					checkAttendance(stay);
					break;
				case 2:
					checkStatusWithLocation(stay);
					break;
			}
		}
	}
	
	private void checkAttendance(final StaySetting stay) {
		final AttendanceSetting setting = AttendanceManager2.getInstance(getApplicationContext()).getSetting(this.uid);
		
		// When AttendanceUtils.hasZero accepts the attend types, the current Wi-Fi is compared
		// with the configured list; otherwise the Wi-Fi count is 0 and cannot block the save.
		if (AttendanceUtils.hasZero(setting.getAttendTypes())) {
			wifiMatchCount = AttendanceUtils.notContainsWifi(setting.getWifis(), AttendanceUtils.getCurrentWifi(getApplicationContext()));
		} else {
			wifiMatchCount = 0;
		}
			
		// With a location check the decision moves into the callback, so any save happens later; a
		// failed locate saves nothing.
		if (AttendanceUtils.hasOne(setting.getAttendTypes())) {
			LbsHelper.locate(getApplicationContext(), "bd09ll", new LocationCallback() {
					@Override
					public void onSuccess(LBSLocation location) {
						AttendanceLBSItem current = new AttendanceLBSItem();
						current.lng = location.getLongitude();
						current.lat = location.getLatitude();
						
							// The Wi-Fi count tested below is the field as it stands when this
							// callback runs.
							lbsMatchCount = AttendanceUtils.isNotWithinRange(setting.getLBSRange(), setting.getLBSLocations(), current);

							if (wifiMatchCount == 0 && lbsMatchCount == 0) {
								// Both counts must be zero; e.g. Wi-Fi 0 and location 1 saves
								// nothing and keeps the old last update, so the next start command
								// checks again.
								saveRecord(stay, AttendanceConstants.defaultValue);
							}
						}

					@Override
					public void onFail(String err) {
						
					}
				});
		} else {
				// Without a location check only the Wi-Fi count decides.
				lbsMatchCount = 0;
				
				if(wifiMatchCount == 0) {
					saveRecord(stay, AttendanceConstants.defaultValue);
				}
		}	
	}
	
	private void checkStatusWithLocation(final StaySetting stay) {
		// Reset first so codes from an earlier run are not carried into this record.
		statusCodes = "";
		statusCodes += AttendanceUtils.getWifiErrorCode(getApplicationContext());
		
		LbsHelper.locate(getApplicationContext(), "bd09ll", new LocationCallback() {
			@Override
			public void onSuccess(LBSLocation location) {
				// Success appends 0 and failure appends 1, so a record is added either way; e.g.
				// Wi-Fi code C then a failed locate gives C1.
				statusCodes += "0";
				saveRecordOffline(stay, statusCodes);
			}
			
			@Override
			public void onFail(String err) {
				statusCodes += "1";
				saveRecordOffline(stay, statusCodes);
			}
		});	
	}
	
	/**
	 * The record runs from currentTime to currentTime plus the detect interval, e.g. minute 600
	 * with interval 30 gives 600 to 630, and goes to the day starting at getTodayStartMillis.
	 */
	private void saveRecord(StaySetting stay, String status) {
		StayRecord record = new StayRecord();
		record.setStart(currentTime);
		record.setEnd(currentTime + stay.getDetectInterval());
		record.setStatus(status);
		
		AttendanceManager2.getInstance(getApplicationContext()).mergeStayRecord(this.uid, AttendanceUtils.getTodayStartMillis(), record);
		// Saving currentTime restarts the wait that reportStayIfDue measures against the detect
		// interval.
		AttendanceManager2.getInstance(getApplicationContext()).setLastStayUpdateDate(this.uid, this.currentTime);
	}
	
	/**
	 * Same record as saveRecord, but added to the day's event instead of merged into it.
	 */
	private void saveRecordOffline(StaySetting stay, String status) {
		StayRecord record = new StayRecord();
		record.setStart(currentTime);
		record.setEnd(currentTime + stay.getDetectInterval());
		record.setStatus(status);	
		
		AttendanceManager2.getInstance(getApplicationContext()).addStayRecord(this.uid, AttendanceUtils.getTodayStartMillis(), record);
		// Reached on both locate outcomes, so a status 2 check resets the wait once its callback
		// fires.
		AttendanceManager2.getInstance(getApplicationContext()).setLastStayUpdateDate(this.uid, this.currentTime);
	}
}
