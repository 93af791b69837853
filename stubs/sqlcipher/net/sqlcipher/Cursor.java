/*
 * Stand-in for SQLCipher for Android's cursor type: the rows of a query on the stand-in
 * net.sqlcipher.database.SQLiteDatabase, which come from Android's own SQLite.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
