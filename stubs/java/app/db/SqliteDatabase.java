package app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.codename1.impl.android.AndroidNativeUtil;

import java.io.IOException;

/* Stand-in for the platform's database (which can't be had here): the app's Android SQLite database of that name, with its cursor and rows. */
public class SqliteDatabase extends Database {
    private final SQLiteDatabase db;

    public SqliteDatabase(String name) {
        Context context = AndroidNativeUtil.getActivity();
        if (context == null) {
            throw new IllegalStateException("A database needs the app's activity");
        }
        db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    @Override
    public void close() {
        db.close();
    }

    @Override
    public void exec(String sql) throws IOException {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void execWithArgs(String sql, Object... args) throws IOException {
        try {
            // A null argument array runs the statement with no bound values, where Android's
            // execSQL, given a null array, throws IllegalArgumentException.
            db.execSQL(sql, args == null ? new Object[0] : args);
        } catch (SQLException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public Cursor query(String sql) {
        return queryWithArgs(sql, null);
    }

    @Override
    public Cursor queryWithArgs(String sql, String[] args) {
        return new SqliteCursor(db.rawQuery(sql, args));
    }

    private static class SqliteCursor implements Cursor, Row {
        private final android.database.Cursor c;

        SqliteCursor(android.database.Cursor c) {
            this.c = c;
        }

        @Override
        public boolean next() {
            return c.moveToNext();
        }

        /** The current row; it reads the cursor's position at the time of each call. */
        @Override
        public Row getRow() {
            return this;
        }

        @Override
        public void close() {
            c.close();
        }

        @Override
        public int getColumnCount() {
            return c.getColumnCount();
        }

        @Override
        public String getColumnName(int columnIndex) {
            return c.getColumnName(columnIndex);
        }

        @Override
        public int getInt(int columnIndex) {
            return c.getInt(columnIndex);
        }

        @Override
        public byte[] getBlob(int columnIndex) {
            return c.getBlob(columnIndex);
        }

        @Override
        public double getDouble(int columnIndex) {
            return c.getDouble(columnIndex);
        }

        @Override
        public float getFloat(int columnIndex) {
            return c.getFloat(columnIndex);
        }

        @Override
        public long getLong(int columnIndex) {
            return c.getLong(columnIndex);
        }

        @Override
        public short getShort(int columnIndex) {
            return c.getShort(columnIndex);
        }

        @Override
        public String getString(int columnIndex) {
            return c.getString(columnIndex);
        }
    }
}
