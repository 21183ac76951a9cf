/*
 * Wraps an xUtils DbUtils database named bandao at schema version 2, used to save user and news
 * model objects, read back the first stored user, and delete a news model. Database errors are
 * printed and swallowed, so callers get no failure signal.
 */
package com.elmenix.news.utils;

import android.content.Context;

import com.elmenix.news.model.DetailNewsModel;
import com.elmenix.news.model.UsrInfoModel;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class BanDaoSqliteUtils {

    private DbUtils mDbUtils;
    private Context mContext;

    public BanDaoSqliteUtils(Context context) {
        this.mContext = context;
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
        config.setDbName("bandao");
        config.setDbVersion(2);
        mDbUtils = DbUtils.create(config);
    }

    public void inserUsr(UsrInfoModel usr) {
        try {
            mDbUtils.save(usr);
        } catch (DbException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * Returns null both when no user row exists and when the query throws.
     */
    public UsrInfoModel findUser() {
        UsrInfoModel user = null;
        try {
            user = mDbUtils.findFirst(UsrInfoModel.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }

    public void insertNewsModel(DetailNewsModel model) {
        try {
            mDbUtils.save(model);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are only printed, so the caller cannot tell whether the row was removed.
     */
    public void deleteNewsModel(DetailNewsModel model) {
        try {
            mDbUtils.delete(model);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


}
