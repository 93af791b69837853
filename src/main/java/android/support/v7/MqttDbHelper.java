/*
 * SQLCipher helper for the encrypted database "mqtt.secret.db": it creates a client table keyed by
 * client id and a msg table holding queued payloads per client.
 */
package android.support.v7;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class MqttDbHelper extends SQLiteOpenHelper {

    public MqttDbHelper(Context context) {
        // Schema version 1. onUpgrade does nothing, so existing databases keep only the tables
        // created in onCreate.
        super(context, "mqtt.secret.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE client(id TEXT PRIMARY KEY,opts TEXT);";
        db.execSQL(sql);
        sql = "CREATE TABLE msg(id INTEGER PRIMARY KEY AUTOINCREMENT,client_id TEXT,content TEXT,date TEXT,opts TEXT);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
