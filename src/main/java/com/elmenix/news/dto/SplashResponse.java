/*
 * Carries one image entry read from JSON through NewsTypeRef.splashListRef: the image address, a
 * flag for whether it is a link, and the address a tap leads to.
 */
package com.elmenix.news.dto;

public class SplashResponse {

	/**
	 * 图片链接地址
	 */
	private String imgurl;
	/**
	 * 是否为链接
	 */
	private Integer isweblink;
	/**
	 * 点击图片跳转链接地址
	 */
	private String redirecturl;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * Boxed, so it is null when the JSON omits the field, and unboxing it then throws
	 * NullPointerException.
	 */
	public Integer getIsweblink() {
		return isweblink;
	}

	public void setIsweblink(Integer isweblink) {
		this.isweblink = isweblink;
	}

	public String getRedirecturl() {
		return redirecturl;
	}

	public void setRedirecturl(String redirecturl) {
		this.redirecturl = redirecturl;
	}
}
