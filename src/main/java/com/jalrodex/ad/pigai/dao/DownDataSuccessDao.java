/*
 * Each method opens the helper's database, runs one insert, delete or query on table down keyed by
 * uuid, and closes it again, so no connection is held between calls.
 */
package com.jalrodex.ad.pigai.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Records in table down (uuid = URL, issuccess = flag) which URLs have been downloaded completely.
 */
public class DownDataSuccessDao {

	private DBHelper helper;
	private String table;

	public DownDataSuccessDao(Context context) {
		helper = new DBHelper(context);
		table = "down";
	}

	/**
	 * Inserts without checking find first; calling it twice for one URL adds a second row unless
	 * the table's schema refuses it.
	 */
	public void add(String uuid, String issuccess) {
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("uuid", uuid);
		values.put("issuccess", issuccess);
		database.insert(table, null, values);
		database.close();
	}

	public void delete(String uuid) {
		SQLiteDatabase database = helper.getWritableDatabase();
		// Removes every row whose uuid matches, so find returns false afterwards.
		database.delete(table, "uuid=?", new String[]{uuid});
		database.close();
	}

	/**
	 * True when the URL has a record, i.e. its file was downloaded completely.
	 */
	public boolean find(String uuid) {
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query(table, new String[]{"_id"}, "uuid=?", new String[]{uuid}, null, null, null);
		boolean result = cursor.moveToNext();
		cursor.close();
		database.close();
		return result;
	}
}
