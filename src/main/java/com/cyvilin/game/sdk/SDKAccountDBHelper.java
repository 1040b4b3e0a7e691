/*
 * Stores each account the player logged in with as a row keyed by user name in a local SQLite
 * table, and an insert replaces any existing row for the same name. Reads always load the whole
 * table with the newest login_time first, and the last-account and password lookups pick from that
 * list in memory.
 */
package com.cyvilin.game.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvilin.game.sdk.data.IAccountDB;
import com.cyvilin.game.sdk.model.AccountCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The account history in SQLite, one row per account name.
 */
public class SDKAccountDBHelper extends SQLiteOpenHelper implements IAccountDB {

    private static final String TABLE = "account";

    public SDKAccountDBHelper(Context context) {
        super(context, "fs_sdk_account.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uname is the primary key, so a second insert for the same name collides, and insert's
        // REPLACE policy then swaps the whole row.
        db.execSQL("CREATE TABLE " + TABLE + " (uname TEXT PRIMARY KEY, uid INTEGER, password TEXT, sid TEXT,"
                + " account_type INTEGER, auto_login INTEGER, login_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void insert(AccountCache account) {
        ContentValues values = new ContentValues();
        values.put("uname", account.uname);
        values.put("uid", account.uid);
        values.put("password", account.password);
        values.put("sid", account.sid);
        values.put("account_type", account.accountType);
        // SQLite has no boolean type, so the flag is stored as 1 or 0 and read back as true only
        // for 1.
        values.put("auto_login", account.autoLogin ? 1 : 0);
        values.put("login_time", account.loginTime);
        // CONFLICT_REPLACE deletes the old row for this uname and writes the new one, so every
        // column is overwritten; for example, a later insert with a null password clears the
        // stored one.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public List<AccountCache> findAll(int flag) {
        List<AccountCache> list = new ArrayList<>();
        // try-with-resources closes the cursor even when a column lookup throws, and
        // getColumnIndexOrThrow fails at once when a column is missing.
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "login_time DESC")) {
            while (c.moveToNext()) {
                AccountCache account = new AccountCache();
                account.uname = c.getString(c.getColumnIndexOrThrow("uname"));
                account.uid = c.getInt(c.getColumnIndexOrThrow("uid"));
                account.password = c.getString(c.getColumnIndexOrThrow("password"));
                account.sid = c.getString(c.getColumnIndexOrThrow("sid"));
                account.accountType = c.getInt(c.getColumnIndexOrThrow("account_type"));
                account.autoLogin = c.getInt(c.getColumnIndexOrThrow("auto_login")) == 1;
                account.loginTime = c.getLong(c.getColumnIndexOrThrow("login_time"));
                list.add(account);
            }
        }
        return list;
    }

    @Override
    public AccountCache getLastLoginAccount() {
        List<AccountCache> list = findAll(1);
        // findAll puts the newest login_time first, so element 0 is the most recent account; an
        // empty table gives null.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public String getPasswordByName(String uname, boolean flag) {
        for (AccountCache account : findAll(1)) {
            if (account.uname != null && account.uname.equals(uname)) {
                return account.password;
            }
        }
        return null;
    }

    @Override
    public void modifyAccountPassword(String uname, String password) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        getWritableDatabase().update(TABLE, values, "uname = ?", new String[]{uname});
    }
}
