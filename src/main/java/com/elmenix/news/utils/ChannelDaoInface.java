/*
 * Contract for a channel cache store: rows come back as column-to-value string maps filtered by a
 * selection string, and add, update and delete report success as a boolean.
 */
package com.elmenix.news.utils;

import android.content.ContentValues;

import com.elmenix.news.model.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	public List<Map<String, String>> listCache(String selection,String[] columns);
	
	public Map<String, String> viewCache(String selection,String[] columns);
	
	public boolean addCache(ChannelItem item);
	
	public boolean updateCache(ContentValues values, String selection,
			String[] selectionArgs);
	
	public boolean deleteCache(String selection , String[] columns);

	public void clearFeedTable();

}
