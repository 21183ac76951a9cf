package com.elmenix.news.model;

/**
 * A row of the channel cache (ChannelDaoInface.addCache). Nothing reads its fields.
 */
public class ChannelItem {
}
