package com.elmenix.news.dto;

/**
 * E-paper price entry named by NewsTypeRef; no code parses into it.
 */
public class EPaperPriceDetailResponse {
}
