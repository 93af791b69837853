package com.telnevio.rainbow.browser.jsapi.plugin.download;

import android.database.Cursor;

import com.telnevio.rainbow.main.service.offlinepatch.downloader.DownloadState;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

/**
 * Stores DownloadState as its integer getValue(). Renumbering getValue() changes how existing database
 * rows are read back.
 */
public class DownloadStateConverter implements ColumnConverter<DownloadState> {
    @Override
    public DownloadState getFieldValue(Cursor cursor, int index) {
        return DownloadState.fromValue(cursor.getInt(index));
    }

    @Override
    public Object fieldValue2DbValue(DownloadState fieldValue) {
        return fieldValue.getValue();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
