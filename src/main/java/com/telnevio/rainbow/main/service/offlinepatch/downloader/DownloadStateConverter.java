/*
 * Lets the xUtils database layer store DownloadState as an INTEGER column holding getValue and
 * read it back through fromValue, so an unknown stored number loads as STOPPED; DownloadManager
 * registers it before opening its database.
 */
package com.telnevio.rainbow.main.service.offlinepatch.downloader;

import android.database.Cursor;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

/**
 * Description: 下载状态转换器，数据库的操作要想存储自定义属性，则必须实现数据转换器
 */
public class DownloadStateConverter implements ColumnConverter<DownloadState> {

    @Override
    public DownloadState getFieldValue(Cursor cursor, int index) {
        return readFromCursor(cursor, index);
    }

    @Override
    public Object fieldValue2DbValue(DownloadState fieldValue) {
        return toDbValue(fieldValue);
    }

    public DownloadState readFromCursor(Cursor cursor, int index) {
        int value = cursor.getInt(index);
        return DownloadState.fromValue(value);
    }

    public Object toDbValue(DownloadState value) {
        return value.getValue();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
