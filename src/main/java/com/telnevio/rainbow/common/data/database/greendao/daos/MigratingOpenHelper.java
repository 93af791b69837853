package com.telnevio.rainbow.common.data.database.greendao.daos;

import android.content.Context;
import android.database.Cursor;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Open helper of the app database. Unlike DaoMaster.DevOpenHelper it keeps the stored rows on a
 * schema upgrade: each table is renamed aside, the tables of the new schema are created, and the
 * columns that both versions share are copied back before the old table is dropped.
 */
public class MigratingOpenHelper extends DaoMaster.OpenHelper {

    /**
     * Only these tables keep their rows; a listed table that does not exist yet is created empty.
     */
    private static final String[] TABLES = {
            AdvertDao.TABLENAME,
            ChannelItemDao.TABLENAME,
            FavDao.TABLENAME,
            MsgDao.TABLENAME,
            OfflinePatchDao.TABLENAME,
            UserAccountDao.TABLENAME,
            WebappItemDao.TABLENAME
    };

    public MigratingOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Only tables that were really renamed are copied back and dropped in the second loop.
        List<String> moved = new ArrayList<>();
        for (String table : TABLES) {
            if (tableExists(db, table)) {
                dropIndexes(db, table);
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + tempName(table) + "\"");
                moved.add(table);
            }
        }

        // Every table's old name is free by now, so each is created with the new columns and
        // indexes.
        DaoMaster.createAllTables(db, true);

        for (String table : moved) {
            String temp = tempName(table);
            // The shared columns keep the new table's column order. A table the new schema no
            // longer has gives no columns, so nothing is copied and its renamed copy is only
            // dropped.
            List<String> common = columns(db, table);
            common.retainAll(columns(db, temp));
            if (!common.isEmpty()) {
                StringBuilder cols = new StringBuilder();
                for (String column : common) {
                    if (cols.length() > 0) {
                        cols.append(',');
                    }
                    cols.append('"').append(column).append('"');
                }
                // The SELECT list starts as the same names, so each shared column is read from the
                // old table under its own name.
                StringBuilder values = new StringBuilder(cols);
                // A new NOT NULL column with no default would make the insert fail, so it is
                // filled with 0. For example, old (_id, name) against new (_id, name, count NOT
                // NULL) gives INSERT (_id,name,count) SELECT _id,name,0.
                for (String column : requiredColumns(db, table)) {
                    if (!common.contains(column)) {
                        cols.append(",\"").append(column).append('"');
                        values.append(",0");
                    }
                }
                db.execSQL("INSERT INTO \"" + table + "\" (" + cols + ") SELECT " + values
                        + " FROM \"" + temp + "\"");
            }
            // Runs even when nothing was copied.
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static String tempName(String table) {
        return table + "_MIGRATION";
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Indexes follow a renamed table; they are dropped so that the new table gets its own under
     * the same names.
     */
    private static void dropIndexes(Database db, String table) {
        List<String> indexes = new ArrayList<>();
        // Automatic indexes have no sql and cannot be dropped by name, so they are left out. Names
        // are gathered first so the cursor is closed before the schema changes.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'index' AND tbl_name = ? AND sql IS NOT NULL",
                new String[]{table});
        try {
            while (cursor.moveToNext()) {
                indexes.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String index : indexes) {
            db.execSQL("DROP INDEX \"" + index + "\"");
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    private static List<String> requiredColumns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            int notNullIndex = cursor.getColumnIndex("notnull");
            int defaultIndex = cursor.getColumnIndex("dflt_value");
            int pkIndex = cursor.getColumnIndex("pk");
            while (cursor.moveToNext()) {
                // Primary key columns are skipped even when NOT NULL.
                if (cursor.getInt(notNullIndex) != 0 && cursor.isNull(defaultIndex)
                        && cursor.getInt(pkIndex) == 0) {
                    columns.add(cursor.getString(nameIndex));
                }
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
