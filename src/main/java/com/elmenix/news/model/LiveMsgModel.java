package com.elmenix.news.model;

public class LiveMsgModel {
}
