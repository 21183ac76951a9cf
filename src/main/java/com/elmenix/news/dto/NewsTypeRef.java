/*
 * Keeps one shared fastjson TypeReference per JSON shape the app reads, so callers can parse text
 * straight into typed objects instead of a raw JSON tree. Most refs put a payload inside one of
 * three envelopes, NewsResult, BaseResponse or EPaperResponse, around a single model or an
 * ArrayList of models. The fields are static, built once at class load and reused by every parse.
 */
package com.elmenix.news.dto;

import com.alibaba.fastjson.TypeReference;
import com.elmenix.news.model.CheckSubscribeStatusResponse;
import com.elmenix.news.model.CommentModel;
import com.elmenix.news.model.ENewsPaperModel;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.model.TabModel;
import com.elmenix.news.model.UsrInfoModel;

import java.util.ArrayList;

public class NewsTypeRef {
	/**
	 * The empty braces create an anonymous subclass, which is what lets TypeReference keep the
	 * full nested generic type that erasure would strip from a plain Class argument; list items
	 * then come back as ENewsPaperModel rather than generic JSON objects.
	 */
	public static TypeReference<NewsResult<ArrayList<ENewsPaperModel>>> ePaperListRef = new TypeReference<NewsResult<ArrayList<ENewsPaperModel>>>() {
	};

	public static TypeReference<NewsResult<CheckSubscribeStatusResponse>> checkStatusRef = new TypeReference<NewsResult<CheckSubscribeStatusResponse>>() {
	};

	public static TypeReference<BaseResponse<UsrInfoModel>> baseResUserInfoRef = new TypeReference<BaseResponse<UsrInfoModel>>() {
	};

	public static TypeReference<EPaperResponse<ArrayList<EPaperPriceDetailResponse>>> ePaperResponsTypeReference = new TypeReference<EPaperResponse<ArrayList<EPaperPriceDetailResponse>>>() {
	};
	
	public static TypeReference<EPaperResponse<String>> stringTypeReference = new TypeReference<EPaperResponse<String>>() {
	};


	public static TypeReference<BaseResponse<NewsUpdateResponse>> updateRef = new TypeReference<BaseResponse<NewsUpdateResponse>>() {
	};
	public static TypeReference<NewsResult<ArrayList<SplashResponse>>> splashListRef = new TypeReference<NewsResult<ArrayList<SplashResponse>>>() {
	};

	/**
	 * These carry no envelope, so they match JSON that is just a bare array of tabs, integers or
	 * strings.
	 */
	public static TypeReference<ArrayList<TabModel>> sharePreTabModels = new TypeReference<ArrayList<TabModel>>() {
    };
	public static TypeReference<ArrayList<Integer>> sharePreInteger = new TypeReference<ArrayList<Integer>>() {
    };

    public static TypeReference<ArrayList<String>> sharePreString= new TypeReference<ArrayList<String>>() {
    };

    public static TypeReference<NewsResult<ArrayList<TabModel>>> tabModelListRef = new TypeReference<NewsResult<ArrayList<TabModel>>>() {
    };
	public static TypeReference<NewsResult<ArrayList<ShortNewsModel>>> shortNewsModelListRef = new TypeReference<NewsResult<ArrayList<ShortNewsModel>>>() {
	};

	public static TypeReference<BaseResponse<VRDetailResponse>> vrDetailRef = new TypeReference<BaseResponse<VRDetailResponse>>() {
	};
	public static TypeReference<BaseResponse<ArrayList<VRGroupValues>>> vrGroupValues = new TypeReference<BaseResponse<ArrayList<VRGroupValues>>>() {
	};

	public static TypeReference<NewsResult<ArrayList<CommentModel>>> commentsModelListRef = new TypeReference<NewsResult<ArrayList<CommentModel>>>() {
	};
}
