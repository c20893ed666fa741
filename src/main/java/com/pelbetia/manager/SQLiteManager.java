package com.pelbetia.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelbetia.info.UserInfo;

/**
 * 本地数据库：用户资料缓存和未读回复数
 */
public class SQLiteManager extends SQLiteOpenHelper {

	public SQLiteManager(Context context) {
		super(context, "zjtr_client.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table userinfo (uuid text primary key, name text, phone text, sex text, age text,"
				+ " photo text, vip text, vip_title text, updatetime integer)");
		db.execSQL("create table reply (id integer primary key, count integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 没有缓存时返回null */
	public UserInfo getUserInfo(String uuid) {
		Cursor c = getReadableDatabase().rawQuery("select * from userinfo where uuid = ?", new String[] { uuid });
		UserInfo info = null;
		if (c.moveToFirst()) {
			info = new UserInfo();
			info.uuid = c.getString(0);
			info.name = c.getString(1);
			info.phone = c.getString(2);
			info.sex = c.getString(3);
			info.age = c.getString(4);
			info.photo = c.getString(5);
			info.vip = c.getString(6);
			info.vip_title = c.getString(7);
			info.updatetime = c.getLong(8);
		}
		c.close();
		return info;
	}

	public void insertUserInfo(UserInfo info) {
		getWritableDatabase().execSQL("insert or replace into userinfo values (?,?,?,?,?,?,?,?,?)",
				new Object[] { info.uuid, info.name, info.phone, info.sex, info.age, info.photo, info.vip,
						info.vip_title, info.updatetime });
	}

	public void deleteUserInfo(String uuid) {
		getWritableDatabase().delete("userinfo", "uuid = ?", new String[] { uuid });
	}

	/** 未读回复数（ChatService写入） */
	public int getReplyCount() {
		Cursor c = getReadableDatabase().rawQuery("select count from reply", null);
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return count;
	}

	public void setReplyCount(int count) {
		getWritableDatabase().execSQL("insert or replace into reply values (1, ?)", new Object[] { count });
	}
}
