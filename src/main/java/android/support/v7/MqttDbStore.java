/*
 * MqttStore kept in the encrypted MQTT database and scoped to one client id: every read, write and
 * delete filters on that id. The unread count goes to the "mqtt_info" SharedPreferences instead.
 * Every database access goes through getDatabase, which reopens the database when it is closed.
 */
package android.support.v7;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.telnevio.rainbow.android.pushservice.consts.Constants;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class MqttDbStore implements MqttStore {

    private String clientId;
    private Context context;
    private SQLiteDatabase database;
    private SharedPreferences prefs;

    public MqttDbStore(String clientId, Context context) {
        this.clientId = clientId;
        this.context = context;
        // The database is opened with Constants.DB_SECRET as its passphrase; getDatabase uses the
        // same one when it reopens.
        this.database = new MqttDbHelper(context).getWritableDatabase(Constants.DB_SECRET);
        this.prefs = this.context.getSharedPreferences(
                "mqtt_info",
                Context.MODE_PRIVATE);
    }

    @Override
    public void saveClient(String opts) {
        // Saving a client first deletes that client's row and all its messages. This keeps one
        // client row per id, so insertOrThrow does not hit the primary key, but it also drops any
        // queued messages.
        clearAll();
        ContentValues values = new ContentValues();
        values.put("id", clientId);
        values.put("opts", opts);
        getDatabase().insertOrThrow("client", null, values);
    }

    @Override
    public void clearAll() {
        String whereArgs[] = {clientId};
        getDatabase().delete("client", "id=?", whereArgs);
        // The msg table has no foreign key, so the client's messages are deleted here explicitly.
        getDatabase().delete("msg", "client_id=?", whereArgs);
    }

    @Override
    public void addMessage(String msg) {
        ContentValues values = new ContentValues();
        values.put("client_id", clientId);
        values.put("content", msg);
        // The time is stored in milliseconds. loadMessages sorts on this column, so messages come
        // back oldest first.
        values.put("date", System.currentTimeMillis());
        values.put("opts", "");
        getDatabase().insertOrThrow("msg", null, values);
    }

    @Override
    public List<String> loadMessages() {
        List<String> msgList = new ArrayList<>();
        String table = "msg";
        String[] columns = {"content"};
        String selection = "client_id=?";
        String[] selectionArgs = {clientId};
        String groupBy = null;
        String having = null;
        String orderBy = "date asc";

        Cursor cursor = getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        // If the client has no rows, the loop never runs and an empty list is returned.
        while (cursor.moveToNext()) {
            String msg = cursor.getString(0);
            msgList.add(msg);
        }
        cursor.close();
        return msgList;
    }

    @Override
    public void deleteMessages() {
        String table = "msg";
        String whereClause = "client_id=?";
        String whereArgs[] = {clientId};
        getDatabase().delete(table, whereClause, whereArgs);
    }

    @Override
    public int countMessages() {
        String table = "msg";
        // count(*) with no GROUP BY yields one row, so moveToFirst normally succeeds and 0 is only
        // a fallback.
        String[] columns = {"count(*)"};
        String selection = "client_id=?";
        String[] selectionArgs = {clientId};

        Cursor cursor = getDatabase().query(table, columns, selection, selectionArgs, null, null, null);
        int count;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        } else {
            count = 0;
        }
        cursor.close();
        return count;
    }

    @Override
    public void updateClientOpts(String opts) {
        ContentValues values = new ContentValues();
        values.put("opts", opts);
        String whereClause = "id=?";
        String whereArgs[] = {clientId};
        // If the client row has not been saved yet, this update matches no row and changes
        // nothing.
        getDatabase().update("client", values, whereClause, whereArgs);
    }

    @Override
    public void close() {
        // After close, the next store call reopens the database through getDatabase.
        if (this.database != null) {
            this.database.close();
        }
    }

    @Override
    public void saveUnreadCount(int count) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("unread_count", count);
        // apply writes the preference asynchronously and returns at once.
        editor.apply();
    }

    private SQLiteDatabase getDatabase() {
        // Reopens with the same passphrase when the database is null or closed, for example after
        // close().
        if (database == null || !database.isOpen()) {
            database = new MqttDbHelper(context).getWritableDatabase(Constants.DB_SECRET);
        }
        return database;
    }
}
