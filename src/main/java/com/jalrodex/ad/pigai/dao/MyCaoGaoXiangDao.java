/*
 * Stores and reads draft recordings in the mydraftbox table, keyed by student id. Each method
 * opens its own database through the DBHelper, runs one insert, delete or query, and closes it
 * before returning. Each find method returns one column for all of a student's drafts. The queries
 * have no ORDER BY, so callers who read several of these lists by index assume that every query
 * returns the rows in the same order. For drafts A and B, findTitle gives [A.title, B.title] and
 * findAudioPath gives [A.path, B.path].
 */
package com.jalrodex.ad.pigai.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MyCaoGaoXiangDao {

	private Context context;
	/**
	 * Each instance makes its own helper, so each DAO instance opens the database separately.
	 */
	private DBHelper helper;
	/**
	 * Must equal the table name created in DBHelper; every statement in this class uses it.
	 */
	private String table;

	public MyCaoGaoXiangDao(Context context) {
		this.context = context;
		helper = new DBHelper(context);
		table = "mydraftbox";
	}

	/**
	 * Puts all eleven values in one row and returns what SQLiteDatabase.insert returns: the new
	 * row id, or -1 if the insert fails.
	 */
	public long add(String studentid,String titleid,String title,String tpotitle,String tpo,String myteachershomeworksactivity,String content,long currenttime,int audiotimelength,String myhomeworktype,String path) {
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("studentid", studentid);
		values.put("titleid", titleid);
		values.put("title", title);
		values.put("tpotitle", tpotitle);
		values.put("tpo", tpo);
		values.put("myteachershomeworksactivity", myteachershomeworksactivity);
		values.put("content", content);
		values.put("currenttime", currenttime);
		values.put("audiotimelength", audiotimelength);
		values.put("myhomeworktype", myhomeworktype);
		values.put("path", path);
		long row = database.insert(table, null, values);
		// The database is closed after each call; the next call reopens it through the helper.
		database.close();
		return row;
	}

	/**
	 * A row is removed only when both the audio path and the student id match; the return value is
	 * the number of rows removed, 0 if none matched.
	 */
	public int delete(String path,String studentid){
		SQLiteDatabase database = helper.getWritableDatabase();
		int row = database.delete(table, "path=? and studentid=?", new String[]{path,studentid});
		database.close();
		return row;
	}

	/**
	 * Removes every draft of the student and reports no count.
	 */
	public void deleteAll(String studentid){
		SQLiteDatabase database = helper.getWritableDatabase();
		database.delete(table, "studentid=?", new String[]{studentid});
		database.close();
	}

	/**
	 * Returns an empty list when the student has no drafts; with three drafts it returns three
	 * entries, one per row.
	 */
	public List<String> findContent(String studentid) {
		List<String> contentlist = new ArrayList<String>();
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query(table, new String[]{"content"}, "studentid=?", new String[]{studentid}, null, null, null);
		while(cursor.moveToNext()) {
			contentlist.add(cursor.getString(0));
		}
		cursor.close();
		database.close();
		return contentlist;
	}

	/**
	 * Values are read with getLong because add stores currenttime as a long.
	 */
	public List<Long> findCurrentTime(String studentid) {
		List<Long> currenttimelist = new ArrayList<Long>();
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query(table, new String[]{"currenttime"}, "studentid=?", new String[]{studentid}, null, null, null);
		while(cursor.moveToNext()) {
			currenttimelist.add(cursor.getLong(0));
		}
		cursor.close();
		database.close();
		return currenttimelist;
	}

	public List<String> findMyHomeWorkType(String studentid) {
		List<String> myhomeworktypelist = new ArrayList<String>();
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query(table, new String[]{"myhomeworktype"}, "studentid=?", new String[]{studentid}, null, null, null);
		while(cursor.moveToNext()) {
			myhomeworktypelist.add(cursor.getString(0));
		}
		cursor.close();
		database.close();
		return myhomeworktypelist;
	}

	public List<String> findTitleId(String studentid) {
		List<String> titleidlist = new ArrayList<String>();
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query(table, new String[]{"titleid"}, "studentid=?", new String[]{studentid}, null, null, null);
		while(cursor.moveToNext()) {
			titleidlist.add(cursor.getString(0));
		}
		cursor.close();
		database.close();
		return titleidlist;
	}

	public List<String> findTitle(String studentid) {
		List<String> titlelist = new ArrayList<String>();
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query(table, new String[]{"title"}, "studentid=?", new String[]{studentid}, null, null, null);
		while(cursor.moveToNext()) {
			titlelist.add(cursor.getString(0));
		}
		cursor.close();
		database.close();
		return titlelist;
	}

	public List<String> findTpoTitle(String studentid) {
		List<String> tpotitlelist = new ArrayList<String>();
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query(table, new String[]{"tpotitle"}, "studentid=?", new String[]{studentid}, null, null, null);
		while(cursor.moveToNext()) {
			tpotitlelist.add(cursor.getString(0));
		}
		cursor.close();
		database.close();
		return tpotitlelist;
	}

	public List<String> findTpo(String studentid) {
		List<String> tpolist = new ArrayList<String>();
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query(table, new String[]{"tpo"}, "studentid=?", new String[]{studentid}, null, null, null);
		while(cursor.moveToNext()) {
			tpolist.add(cursor.getString(0));
		}
		cursor.close();
		database.close();
		return tpolist;
	}

	public List<String> findMyTeachersHomeworksActivity(String studentid) {
		List<String> myteachershomeworksactivitylist = new ArrayList<String>();
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query(table, new String[]{"myteachershomeworksactivity"}, "studentid=?", new String[]{studentid}, null, null, null);
		while(cursor.moveToNext()) {
			myteachershomeworksactivitylist.add(cursor.getString(0));
		}
		cursor.close();
		database.close();
		return myteachershomeworksactivitylist;
	}

	/**
	 * Read with getInt, matching the int that add stores.
	 */
	public List<Integer> findAudioTimeLength(String studentid) {
		List<Integer> audiotimelengthlist = new ArrayList<Integer>();
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query(table, new String[]{"audiotimelength"}, "studentid=?", new String[]{studentid}, null, null, null);
		while(cursor.moveToNext()) {
			audiotimelengthlist.add(cursor.getInt(0));
		}
		cursor.close();
		database.close();
		return audiotimelengthlist;
	}

	/**
	 * Reads the path column, the same value delete matches on together with the student id.
	 */
	public List<String> findAudioPath(String studentid) {
		List<String> audiopathlist = new ArrayList<String>();
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query(table, new String[]{"path"}, "studentid=?", new String[]{studentid}, null, null, null);
		while(cursor.moveToNext()) {
			audiopathlist.add(cursor.getString(0));
		}
		cursor.close();
		database.close();
		return audiopathlist;
	}

}
