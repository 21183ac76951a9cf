package com.elmenix.news.model;

public class MusicNewsModel {
}
