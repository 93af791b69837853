/*
 * Keeps one shared pair of database handles and turns TrackEvent objects into rows and back.
 * Events are inserted one at a time, read back either by a count or all at once, and deleted by
 * id. The properties map is stored as the JSON string that TrackEvent produces. Every SQLite error
 * is logged and swallowed, so callers get an empty or partial list, or fewer rows removed, instead
 * of an exception.
 */
package com.telnevio.spider.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.telnevio.spider.Config;
import com.telnevio.spider.model.TrackEvent;

import java.util.ArrayList;

public class SpiderDbHelper {
    private static final String TAG = "SpiderDbHelper";
    private static final String COLUMN_UID = "uid";
    private static final String COLUMN_EVENT = "event";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_PROPERTIES = "properties";

    /**
     * Created lazily on the first getInstance call; later calls ignore their context and return
     * this same object.
     */
    private static SpiderDbHelper INSTANCE;

    /**
     * Both handles come from one SpiderDatabase, and opening them in the constructor means table
     * creation or upgrade runs when the helper is first made.
     */
    private SQLiteDatabase spiderWritableDatabase, spiderReadableDatabase;

    public static SpiderDbHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SpiderDbHelper(context);
        }

        return INSTANCE;
    }

    private SpiderDbHelper(Context context) {
        SpiderDatabase spiderDatabase = new SpiderDatabase(context);
        spiderWritableDatabase = spiderDatabase.getWritableDatabase();
        spiderReadableDatabase = spiderDatabase.getReadableDatabase();
    }

    public void insertTrackEvent(TrackEvent trackEvent) {
        // Because the inner catch swallows a failed insert, setTransactionSuccessful is still
        // reached, and the transaction always ends in finally.
        spiderWritableDatabase.beginTransaction();
        try {
            try {
                // The bind order id, uid, event, properties must match the placeholders of
                // INSERT_TRACKEVENT.
                spiderWritableDatabase.execSQL(Config.SQL.INSERT_TRACKEVENT,
                        new Object[]{trackEvent.getId(), trackEvent.getUid(), trackEvent.getEvent(), trackEvent.getPropertiesString()});
            } catch (SQLiteException e) {
                Log.e(TAG, e.toString());
            }
            spiderWritableDatabase.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Log.e(TAG, e.toString());
        } finally {
            spiderWritableDatabase.endTransaction();
        }
    }

    public ArrayList<TrackEvent> selectTracks(int count) {
        ArrayList<TrackEvent> trackEvents = new ArrayList<>();
        try {
            // count is bound as the query's only argument, passed as a string.
            Cursor cursor = spiderReadableDatabase.rawQuery(Config.SQL.SELECT_TRACKS,
                    new String[]{String.valueOf(count)});
            while (cursor.moveToNext()) {
                trackEvents.add(generateTrackEvent(cursor));
            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, e.toString());
        }
        return trackEvents;
    }

    public ArrayList<TrackEvent> selectAllTracks() {
        ArrayList<TrackEvent> trackEvents = new ArrayList<>();
        try {
            Cursor cursor = spiderReadableDatabase.rawQuery(Config.SQL.SELECT_ALL_TRACKS,
                    new String[]{});
            while (cursor.moveToNext()) {
                trackEvents.add(generateTrackEvent(cursor));
            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, e.toString());
        }
        return trackEvents;
    }

    /**
     * Runs one delete per event by id, each outside any transaction, so a failure on one event is
     * logged and the loop continues with the next.
     */
    public void deleteTracksByEvent(ArrayList<TrackEvent> trackEvents) {
        try {
            for (TrackEvent trackEvent : trackEvents) {
                try {
                    spiderWritableDatabase.execSQL(Config.SQL.DELETE_TRACKS_BY_ID, new Object[]{trackEvent.getId()});
                } catch (SQLiteException e) {
                    Log.e(TAG, e.toString());
                }
            }
        } catch (SQLiteException e) {
            Log.e(TAG, e.toString());
        }
    }


    /**
     * Columns are read by name, so this works with any column order in the query; a NULL
     * properties value leaves properties null after Gson parsing.
     */
    private TrackEvent generateTrackEvent(Cursor cursor) {
        TrackEvent trackEvent = new TrackEvent();
        trackEvent.setUid(cursor.getString(cursor.getColumnIndex(COLUMN_UID)));
        trackEvent.setEvent(cursor.getString(cursor.getColumnIndex(COLUMN_EVENT)));
        trackEvent.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        trackEvent.setPropertiesString(cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTIES)));
        return trackEvent;
    }
}
