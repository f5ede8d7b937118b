/*
 * Base for the table classes. Each works on plain Object arguments, and all of them share one
 * static adapter, which the first table constructed sets and every later table reuses whatever
 * context it is given.
 */
package com.jalvetor.sahakari.library.model.tables;

import android.content.Context;
import android.database.Cursor;

import com.jalvetor.sahakari.library.model.SQLiteDbAdapter;

public abstract class BaseTable {

    protected static final String PREFIX = "tab";
    protected static SQLiteDbAdapter adapter;
    protected Context context;

    public BaseTable(Context context) {
        this.context = context;
        if (adapter == null) {
            adapter = SQLiteDbAdapter.getDbAdapter(context);
        }
    }

    public abstract long insert(Object object);

    public abstract long update(Object object);

    public abstract long delete(Object object);

    public abstract Object parseToObject(Cursor cursor);

    /**
     * The argument is the lookup key; AccountsTable expects an account code String.
     */
    public abstract Object find(Object object);

    /**
     * Non-static inner class, so creating one needs an enclosing table instance.
     */
    public class CursorException extends Exception {
        public CursorException(String details) {
            super(details);
        }
    }
}
