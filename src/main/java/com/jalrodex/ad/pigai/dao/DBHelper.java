/*
 * Defines the local SQLite database of five tables, one of which holds the draft recordings read
 * and written by MyCaoGaoXiangDao. The Android framework calls onCreate when no database file
 * exists and onUpgrade when the stored version is lower than VERSION. Both run the same five
 * CREATE statements, with onUpgrade adding "if not exists", so an older install gains missing
 * tables without losing rows. Tables that already exist keep their columns, since no column is
 * altered.
 */
package com.jalrodex.ad.pigai.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrodex.ad.pigai.util.Logger;

/**
 * 数据库的工具类
 */
public class DBHelper extends SQLiteOpenHelper{
	private static final String TAG = "DBHelper";
	private static String NAME="isRead.db";//数据库名称
	/**
	 * Raising this number makes the framework call onUpgrade the next time an older database is
	 * opened.
	 */
	private static Integer VERSION=5;

	public DBHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	/**
	 * 创建数据库后，对数据库的操作
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("create table isRead (_id integer primary key autoincrement,suuid varchar(50)," +
				"tuuid varchar(50)," +
				"stuid varchar(20))");
		db.execSQL("create table myStudents (_id integer primary key autoincrement,stuid varchar(20))");
		db.execSQL("create table down (_id integer primary key autoincrement,uuid varchar(50),issuccess varchar(50))");
		db.execSQL("create table mytongxunlu (_id integer primary key autoincrement,stuphone varchar(20))");
		// Columns here must match the keys MyCaoGaoXiangDao.add puts; currenttime is INTEGER so it
		// can hold a Java long.
		db.execSQL("create table " +
				"mydraftbox (" +
				"_id integer primary key autoincrement" +
				",studentid TEXT" +//学生的id
				",titleid TEXT" +
				",title TEXT" +
				",tpotitle TEXT" +
				",tpo TEXT" +
				",myteachershomeworksactivity TEXT" +
				",content TEXT" +
				",currenttime INTEGER" +
				",audiotimelength INTEGER" +//录音的时长
				",myhomeworktype TEXT" +
				",path TEXT)");//存放录音的地址
		Logger.i(TAG,"DBHelper执行了onCreate");
	}


	/**
	 * oldVersion and newVersion are ignored, so every upgrade step, from any version, runs the
	 * same statements.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("create table  if not exists  isRead (_id integer primary key autoincrement,suuid varchar(50)," +
				"tuuid varchar(50)," +
				"stuid varchar(20))");
		db.execSQL("create table if not exists myStudents (_id integer primary key autoincrement,stuid varchar(20))");
		db.execSQL("create table if not exists down (_id integer primary key autoincrement,uuid varchar(50),issuccess varchar(50))");
		Logger.i(TAG,"DBHelper执行了onUpgrade");
		db.execSQL("create table if not exists mytongxunlu (_id integer primary key autoincrement,stuphone varchar(20))");
		// Must stay identical to the mydraftbox statement in onCreate, or fresh and upgraded
		// installs end up with different schemas.
		db.execSQL("create table if not exists " +
				"mydraftbox (" +
				"_id integer primary key autoincrement" +
				",studentid TEXT" +//学生的id
				",titleid TEXT" +
				",title TEXT" +
				",tpotitle TEXT" +
				",tpo TEXT" +
				",myteachershomeworksactivity TEXT" +
				",content TEXT" +
				",currenttime INTEGER" +
				",audiotimelength INTEGER" +//录音的时长
				",myhomeworktype TEXT" +
				",path TEXT)");//存放录音的地址
	}

}
