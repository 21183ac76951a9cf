/*
 * A process-wide singleton around a SQLite database named detailnews, holding one table,
 * detailnews_iszan, of id and name rows; its Javadoc says it records which items have been liked.
 * getInstance must be called before delete, insert or ifhad, because it creates the helper and
 * opens the shared writable database those methods use.
 */
package com.elmenix.news.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBUtils {
    private static  volatile DBUtils dbUtils = null;
    private  static  volatile SQLiteDatabase db = null;
    private static DBHelper help;

    private DBUtils(Context context){
        help = new DBHelper(context, "detailnews",null,1);
    }

    /**
     * Uses double-checked locking on the volatile fields; the context is only used on the first
     * call, and later calls return the existing instance.
     */
    public static DBUtils getInstance(Context context){
        if (dbUtils == null){
            synchronized (DBUtils.class){
                if (dbUtils == null){
                    dbUtils = new DBUtils(context);
                }
            }
        }
        if (db == null){
            synchronized (DBHelper.class){
                if (db == null){
                    db = help.getWritableDatabase();
                }
            }
        }
        return dbUtils;
    }

    private class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The table has no key or unique constraint, so repeated insert calls with the same id
            // add duplicate rows.
            String createtabel = "create table detailnews_iszan (id integer,name TEXT);";
            db.execSQL(createtabel);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * 删除
     * @param id
     */
    public void delete(String id){
        String[] whereArgs = new String[]{id};
        // Removes every row with that id, including duplicates.
        db.delete("detailnews_iszan","id=?",whereArgs);
    }

    /**
     * 插入
     * @param id
     */
    public void insert(String id, String title){
        ContentValues values = new ContentValues();
        values.put("id",id);
        values.put("name",title);
        db.insert("detailnews_iszan","name",values);
    }

    /**
     * 查询是否点击过赞
     * @param id
     * @return
     */
    public boolean ifhad(String id){
        String [] columns = new String[]{"id"};
        String[] wherearg = new String[]{id};
        boolean ifhad = false;
        Cursor cursor = db.query("detailnews_iszan",columns,"id=?",wherearg,null,null,null);
        // One matching row is enough; the cursor is closed on both paths.
        if (cursor.moveToNext()){
            ifhad = true;
            cursor.close();
            return ifhad;
        }
        cursor.close();
        return ifhad;
    }
}
