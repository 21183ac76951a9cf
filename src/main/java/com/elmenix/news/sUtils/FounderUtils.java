/*
 * Wraps a data-analysis SDK in static state so that screens can report app close, channel clicks,
 * article clicks, views, comments, shares, favourites, returns and recommendation events. Every
 * report is gated by hasPermission, and this class never sets it back to true once
 * refuseGetAnalysePermission clears it. initFounder must run first while permission is on, because
 * it creates dataAnalySdkInit, which each report dereferences. Articles are tagged with a category
 * built as currentChannel + split + currentEssay, so the channel and essay type should be set
 * before article events.
 */
package com.elmenix.news.sUtils;

import android.content.Context;
import android.text.TextUtils;

import com.galvovex.sdk.DataAnalySdkInit;

/**
 * 方正大数据分析
 */
public class FounderUtils {
	
	/**
	 * Row reported by reczsDateAnaly; the instance method setRow writes it.
	 */
	private static int row;//推荐频道的行
	
	private static FounderUtils instanse;
	private static DataAnalySdkInit dataAnalySdkInit;
	private static String currentChannel;//当前频道
	private static String currentEssay;//当前文章类型
	/**
	 * Joins channel and essay type into the category and is also passed to the SDK as its
	 * separator.
	 */
	private static String split = "/";
	/**
	 * Starts true, so tracking is on until refused.
	 */
	public static boolean hasPermission = true;

	private FounderUtils() {
		
	}
	
	public synchronized static FounderUtils getInstanse() {
		if (instanse == null) {
			instanse = new FounderUtils();
		}
		return instanse;
	}
	
	public static void initFounder(Context ctx){
		if(hasPermission){
			// The SDK is configured through its static fields before the instance is constructed.
			DataAnalySdkInit.DataAnalyctx = ctx;
			DataAnalySdkInit.appid = "YOUR_APP_ID";
			DataAnalySdkInit.timespan = "0";
			
			dataAnalySdkInit = new DataAnalySdkInit();
			openApp();
		}
	}
	
	/**
	 * 第一次安装时拒绝获取大数据权限
	 */
	public static void refusePermissionWhenFirstOpen(){
		refuseGetAnalysePermission();
	}
	
	/**
	 * 拒绝获取大数据权限
	 */
	public static void refuseGetAnalysePermission(){
		hasPermission = false;
	}
	
	public static void openApp(){
	}
	
	public static void closeApp(){
		if(hasPermission){
			dataAnalySdkInit.appcloseDateAnaly(getUserId());
		}
	}
	
	public static void setCurrentEssay(int type){
		currentEssay = getEssaytType(type);
	}
	
	public static String getCurrentEssay(){
		return currentEssay;
	}

	/**
	 * With permission off the label is "". Otherwise 2, -1, 17 and 100 get their own labels, and
	 * anything else, including 0 and 1, falls to the ordinary-article label.
	 */
	private static String getEssaytType(int type) {
		if(!hasPermission) return "";
//		 文章类型，有四种情况图集：2、普通：1、专题：-1、投票：17, 100语音，0普通
		switch (type) {
		case 2:
			return "图集";
		case -1:
			return "专题";
		case 17:
			return "投票";
		case 100:
			return "音频";
		default:
			return "普通文章";
		}
	}

	public static void columnclickDateAnaly(String channel) {//频道点击
		if(hasPermission){
			// The channel is stored first, so later article events carry it in their category.
			setCurrentChannel(channel);
			dataAnalySdkInit.columnclickDateAnaly(getUserId(),channel,split);
		}
	}
	
	
	public static void articleclickDateAnaly(int essayType,int id) {
		if(hasPermission){
			setCurrentEssay(essayType);
			String recommendId =  "";
			// A recommendation id is sent only while the current channel is exactly "推荐".
			if(isRecomendCnl()){
				recommendId = "YOUR_RECOMMEND_ID";
			}
			if(!TextUtils.isEmpty(currentEssay)){
				dataAnalySdkInit.articleclickDateAnaly(getUserId(),currentChannel + split + currentEssay,id + "",recommendId,"online",split);
			}
		}
	}
	
	public static void articleviewDateAnaly(int id) {
		// View and comment events are skipped until setCurrentEssay has run with permission on.
		if(hasPermission && !TextUtils.isEmpty(currentEssay)){
			dataAnalySdkInit.articleviewDateAnaly(getUserId(),currentChannel + split + currentEssay,id + "",split);
		}
	}
	
	public static void articlecommentDateAnaly(String comment) {
		if(hasPermission && !TextUtils.isEmpty(currentEssay)){
			dataAnalySdkInit.articlecommentDateAnaly(getUserId(),currentChannel + split + currentEssay,comment,split);
		}
	}
	
	public static void shareDateAnaly(int id) {
		if(hasPermission){
			// Share, favourite and return events skip the currentEssay check. If channel or essay
			// was never set, string concatenation writes "null" into the category.
			dataAnalySdkInit.articleshareDateAnaly(getUserId(),currentChannel + split + currentEssay,id + "",split);
		}
	}

	public static void articlefavoriteDateAnaly(int id) {
		if(hasPermission){
			dataAnalySdkInit.articlefavoriteDateAnaly(getUserId(),currentChannel + split + currentEssay,id + "",split);
		}
	}
	
	public static void articlereturnDateAnaly(int id) {
		if(hasPermission){
			dataAnalySdkInit.articlereturnDateAnaly(getUserId(),currentChannel + split + currentEssay,id + "",split);
		}
	}
	
	public static void reczsDateAnaly() {
		if(hasPermission){
			String recommendId =  "";
			if(isRecomendCnl()){
				recommendId = "YOUR_RECOMMEND_ID";
			}
			dataAnalySdkInit.reczsDateAnaly(getUserId(),currentChannel + split + currentEssay,"",recommendId,row + "","online",split,"false");
		}
	}
	
	/**
	 * Writes the static field through an instance method, so callers go through getInstanse().
	 */
	public void setRow(int row){
		FounderUtils.row = row;
	}
	
	
	public static String getUserId(){
		// The user id is fetched from the UserUtils singleton on every report.
		return UserUtils.getInstanse().getUid();
	}
	
	
	public static String getCurrentChannel() {
		return currentChannel;
	}

	
	public static void setCurrentChannel(String currentChannel) {
		if(hasPermission){
			// With permission off the call leaves the stored channel unchanged.
			FounderUtils.currentChannel = StringUtils.nullToEmpty(currentChannel);
		}
	}
	
	public static boolean isRecomendCnl(){
		if(!hasPermission) return false;
		// Comparing from the literal makes a null channel give false, not an exception.
		return "推荐".equals(currentChannel);
	}
}
