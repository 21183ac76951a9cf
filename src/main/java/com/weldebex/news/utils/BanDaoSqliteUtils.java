package com.weldebex.news.utils;

import android.content.Context;

import com.weldebex.news.model.DetailNewsModel;
import com.weldebex.news.model.TabModel;
import com.weldebex.news.model.UsrInfoModel;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * All failures are caught and printed, so callers get default results instead of exceptions.
 */
public class BanDaoSqliteUtils {
	//数据表操作对象
	private DbUtils mDbUtils;
	//UI全局变量
	private Context mContext;

	public BanDaoSqliteUtils(Context context) {
		this.mContext = context;
		// 调用SQLite的DbUtils注内册类
		DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
		// Every instance opens the same database named "bandao" at version 1.
		daoConfig.setDbName("bandao");
		daoConfig.setDbVersion(1);
		mDbUtils = DbUtils.create(daoConfig);
	}
	/**
	 * 增加一个用户对象
	 *
	 */
	public void inserUsr(UsrInfoModel usr) {
		try {
			mDbUtils.save(usr);
		} catch (DbException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}

	}

	public UsrInfoModel selectUsrinfo(String user_id) {
		// On DbException the new empty model is returned rather than null.
		UsrInfoModel usrInfo = new UsrInfoModel();
		try {
			usrInfo = mDbUtils.findById(UsrInfoModel.class, user_id);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return usrInfo;
	}

	/**
	 * 增加所有的Tab对象
	 *
	 */
	public void insertAllTab(List<TabModel> tabs) {
		// A null or empty list returns at once, so saveAll never runs with nothing to save.
		if(tabs==null || tabs.size()==0)
			return;
		try {
			mDbUtils.saveAll(tabs);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void insertNewsModel(DetailNewsModel newsModel) {
		try {
			mDbUtils.save(newsModel);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	public void deleteNewsModel(DetailNewsModel newsModel) {
		try {
			mDbUtils.delete(newsModel);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	//根据新闻id查看收藏的新闻
	public DetailNewsModel selectDetailNewsModel(int id){
		// Stays null when the query throws.
		DetailNewsModel detailNewsModel = null;
		try {
			detailNewsModel = mDbUtils.findFirst(Selector.from(DetailNewsModel.class).where(WhereBuilder.b("id","=",id)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return detailNewsModel;
	}
	/*
	 * 保存或更新tab
	 */
	public void updateTabByid(TabModel tab,String user_id,int isSelected){
		try {
			// Only the tab itself is written; user_id and isSelected do not take part.
			mDbUtils.saveOrUpdate(tab);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	public void updateDetailNewsModel(DetailNewsModel detailNewModel){
		try {
			// Writes only the comments_num column of the stored row.
			mDbUtils.update(detailNewModel, "comments_num");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 通过DESC来查询Tab对象
	 *
	 * @return
	 */
	public List<TabModel> selectTabsBySort(String tabDESC) {
		// An empty list is returned if the query throws.
		List<TabModel> list = new ArrayList<TabModel>();
		try {
			list = mDbUtils.findAll(Selector.from(TabModel.class).where(
					WhereBuilder.b("description", "=", tabDESC)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 通过selected来查询Tab对象
	 *
	 * @return
	 */
	public List<TabModel> selectTabsBySelected(int select) {
		List<TabModel> list = new ArrayList<TabModel>();
		try {
			list = mDbUtils.findAll(Selector.from(TabModel.class).where(
					WhereBuilder.b("selected", "=", select)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	public List<TabModel> selectTabsBySortAndSelected(String desc,int select) {
		List<TabModel> list = new ArrayList<TabModel>();
		try {
			// Both conditions are joined with AND.
			list = mDbUtils.findAll(Selector.from(TabModel.class).where(
					WhereBuilder.b("selected", "=", select)).and(WhereBuilder.b("description", "=", desc)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 查询所有的Tab对象
	 *
	 * @return
	 */
	public List<TabModel> selectAllTab() {
		List<TabModel> list = new ArrayList<TabModel>();
		try {
			List<TabModel> all = mDbUtils.findAll(TabModel.class);
			if (all != null)
				list.addAll(all);
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;
	}
	/**
	 * 删除所有的Tab对象
	 */
	public void deleteAllTab() {
		try {
			// Removes every stored tab row.
			mDbUtils.deleteAll(TabModel.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}




}
