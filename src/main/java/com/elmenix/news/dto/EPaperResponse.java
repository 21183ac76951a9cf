package com.elmenix.news.dto;

/**
 * E-paper reply wrapper named by NewsTypeRef; no code parses into it.
 */
public class EPaperResponse<T> {
}
