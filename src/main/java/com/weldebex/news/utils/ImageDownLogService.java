/*
 * Records how far each image download got, in the imagedownlog table reached through DBOpenHelper,
 * keyed by image name. Every method gets a database from the helper, runs its statement or query,
 * and closes the database before returning, so no connection is held between calls. save inserts a
 * new row, update and delete act on every row with the given name, and find and findAll map rows
 * back into ImageDownData.
 */
package com.weldebex.news.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ImageDownLogService {
	private DBOpenHelper dbOpenHelper = null;

	public ImageDownLogService(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}

	public void save(ImageDownData imageDownData) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			// Both values go through String.valueOf, so a null name or length is stored as the
			// text "null".
			db.execSQL(
					"insert into imagedownlog (name, downlength) values(?,?)",
					new Object[] { String.valueOf(imageDownData.getName()),
							String.valueOf(imageDownData.getDownLength()) });
			cursor=db.rawQuery("select * from imagedownlog",null);
			while(cursor.moveToNext()){
				cursor.getString(cursor.getColumnIndex("name"));
			}
              
		} finally {
			if (cursor != null) cursor.close();
		}
		db.close();
	}

	public void delete(String name) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("delete from imagedownlog where name=?",
				new Object[] { name });
		db.close();
	}

	public void update(String name, Integer downlength) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("update imagedownlog set downlength=? where name=?",
				new Object[] { downlength, name });
		db.close();
	}

	public ImageDownData find(String name) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from imagedownlog where name=?",
				new String[] { name });
		ImageDownData data = null;
		// Only the first row the query returns is used; if no row matches, null is returned.
		if (cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String imgName = cursor.getString(cursor.getColumnIndex("name"));
			int downlength = cursor.getInt(cursor
					.getColumnIndex("downlength"));
			data = new ImageDownData(id, imgName,
					downlength);
		}
		cursor.close();
		db.close();
		return data;
	}

	public List<ImageDownData> findAll() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		List<ImageDownData> imageDownDatas=new ArrayList<ImageDownData>();
		Cursor cursor = db.rawQuery("select * from imagedownlog",null);
		// An empty table gives an empty list rather than null.
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String imgName = cursor.getString(cursor.getColumnIndex("name"));
			int downlength = cursor.getInt(cursor
					.getColumnIndex("downlength"));
			ImageDownData idd= new ImageDownData(id, imgName,downlength);
			imageDownDatas.add(idd);
		}
		cursor.close();
		db.close();
		return imageDownDatas;
	}
}
