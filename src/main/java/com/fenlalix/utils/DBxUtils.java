/*
 * Wraps the application's xUtils DbManager to keep read news ids in browse_record, capped at 100
 * rows. saveData adds an id only once, evicting the smallest-id row when full; the other methods
 * read or delete rows. Each method prints and swallows DbException, so callers never receive one.
 */
package com.fenlalix.utils;

import com.elmenix.news.NewsApplication;
import com.fenlalix.model.DBInfoModel;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * data base util for xutils db
 * 数据库操作类
 */
public class DBxUtils {

    /**
     * 保存已读的新闻id
     */
    public synchronized static void saveData(String newsId) {
        // synchronized makes the check, count and insert sequence atomic among saveData callers
        // only; the delete methods do not take this lock.
        try {
            DbManager mDbManager = NewsApplication.getmDbManager();// 获得DbManager实例
            // 数据库里是否已经存在该数据
            long ide = mDbManager.selector(DBInfoModel.class).where("newsId", "=", newsId).count();
            // An id already stored is left alone, so repeat reads neither duplicate rows nor
            // change their order.
            if (ide == 0) {
                long id = mDbManager.selector(DBInfoModel.class).count();
                // At exactly 100 rows the smallest-id row is deleted and the count lowered to 99,
                // so the new row's newsSort is 100; with 5 rows it would be 6.
                if (id == 100) {
                    mDbManager.delete(mDbManager.selector(DBInfoModel.class).orderBy("id").findFirst());
                    id = id - 1;
                }
                mDbManager.save(new DBInfoModel((int) (id + 1), newsId));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用selector过滤查找出所有记录
     */
    public static List<DBInfoModel> findAll() {
        DbManager mDbManager = NewsApplication.getmDbManager();// 获得DbManager实例
        List<DBInfoModel> infoModelList = null;
        try {
            infoModelList = mDbManager.selector(DBInfoModel.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Returns null rather than a list when the query throws.
        return infoModelList;
    }

    /**
     * 删除所有记录
     */
    public static void deleteAll() {
        DbManager mDbManager = NewsApplication.getmDbManager();// 获得DbManager实例
        try {
            mDbManager.delete(DBInfoModel.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 条件删除 newsId
    public static void deleteById(String newsId) {
        DbManager mDbManager = NewsApplication.getmDbManager();// 获得DbManager实例
        WhereBuilder builder = WhereBuilder.b();
        // Matches every row with this newsId; an id that isn't stored deletes nothing.
        builder.and("newsId", "=", newsId);
        try {
            mDbManager.delete(DBInfoModel.class, builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
