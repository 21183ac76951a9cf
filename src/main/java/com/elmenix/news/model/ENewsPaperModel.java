package com.elmenix.news.model;

public class ENewsPaperModel {
}
