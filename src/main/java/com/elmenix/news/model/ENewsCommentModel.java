package com.elmenix.news.model;

public class ENewsCommentModel {
}
