/*
 * Counts ID-card reads per device MAC and card serial, then reports each count as a "ReadIDCard"
 * event and clears the list on saveReadCount. Example: addRecord(A,S) twice and addRecord(A,T)
 * once give two records with times 2 and 1, and saving sends two events with times "2" and "1".
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.idcard.bluetooth;

import com.telnevio.spider.SpiderManager;

import java.util.ArrayList;
import java.util.HashMap;

class ReadRecorder {

    private ArrayList<ReadRecord> readRecords = new ArrayList<>();

    ReadRecorder() {
    }

    void addRecord(String mac, String serialNumber) {
        for (ReadRecord record : readRecords) {
            // A repeated pair of MAC and serial only raises the count, so each pair has at most
            // one record.
            if (record.getMac().equals(mac) && record.getSerialNo().equals(serialNumber)) {
                record.setTimes(record.getTimes() + 1);
                return;
            }
        }

        // 无对应记录，新建记录
        ReadRecord record = new ReadRecord();
        record.setMac(mac);
        record.setSerialNo(serialNumber);
        record.setTimes(1);
        readRecords.add(record);
    }

    void saveReadCount() {
        for (ReadRecord record : readRecords) {
            // addRecord starts every record at 1, so every stored record passes this check.
            if (record.getTimes() > 0)
                trackReadCount(record);
        }

        // clear data
        readRecords.clear();
    }

    private void trackReadCount(final ReadRecord record) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("mac", record.getMac());
        map.put("serial_no", record.getSerialNo());
        // The count is sent as a string, not a number.
        map.put("times", String.valueOf(record.getTimes()));

        SpiderManager.onEvent("ReadIDCard", map);
    }
}
