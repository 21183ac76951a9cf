package com.weldebex.news.utils;

import android.content.ContentValues;

import com.weldebex.news.model.ChannelItem;

import java.util.List;
import java.util.Map;

/**
 * Selection strings with their argument arrays follow the SQLite whereClause and whereArgs
 * convention used with ContentValues.
 */
public interface ChannelDaoInface {
	public void clearFeedTable();

	public boolean addCache(ChannelItem item);
	
	public boolean deleteCache(String whereClause, String whereArgs[]);

	public boolean updateCache(ContentValues values, String whereClause,
			String[] whereArgs);

	public Map<String, String> viewCache(String selection,
			String[] selectionArgs);

	public List<Map<String, String>> listCache(String selection,
			String[] selectionArgs);
}
