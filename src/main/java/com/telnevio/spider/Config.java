/*
 * Constants shared by the tracking code: the server choice and endpoints, the connect timeout, the
 * SQLite schema and statements for the local track table, and the batch size. SpiderManager reads
 * EVENT_PAGE_VIEW, ERRCODE and MAX_TRACK_COUNT.
 */
package com.telnevio.spider;

public class Config {

    public static class SERVER_TYPE {
        public static final int DEV = 0;
        public static final int PRO = 1;
    }

    public static class SERVER_URL {
        public static final String DEV = "http://tracking-dev.example";
        public static final String PRO = "http://tracking.example";
    }

    public static class ERRCODE {
        public static int OK = 0;
        /**
         * On this code, SpiderManager deletes the sent batch without retrying it.
         */
        public static int DATA_ERROR = 1;
    }

    public static class TIMEOUT {
        /**
         * Milliseconds, so 15 seconds.
         */
        public static final int HTTP_CONNECT_TIMEOUT = 15000;
    }

    public static final String EVENT_PAGE_VIEW = "PageView";

    public static class DB {
        public static String NAME = "spider.track.db";
        public static int VERSION = 1;
    }

    public static class SQL {
        /**
         * UNIQUE(id) makes an insert of an already stored id fail; SpiderManager gives every event
         * a random UUID.
         */
        public static String CREATE_TABLE_TRACK = "CREATE TABLE IF NOT EXISTS track(id text, uid text, event text, properties text, UNIQUE(id))";
        public static String DROP_TABLE_TRACK = "DROP TABLE IF EXISTS track";
        public static String INSERT_TRACKEVENT = "INSERT INTO track(id, uid, event, properties) VALUES(?,?,?,?)";
        /**
         * The ? is bound to the batch size, so one upload carries at most that many rows.
         */
        public static String SELECT_TRACKS = "SELECT * FROM track LIMIT ?";
        public static String SELECT_ALL_TRACKS = "SELECT * FROM track";
        public static String DELETE_TRACKS_BY_ID = "DELETE FROM track WHERE id=? ";
    }

    /**
     * A stored count of 20 starts an upload, and one upload sends at most 20 rows; a full batch
     * triggers another read after a successful send.
     */
    public static final int MAX_TRACK_COUNT = 20;
}
