package com.elmenix.news.dto;

/**
 * List envelope of the news API: {"response": ...}.
 */
public class NewsResult<T> {
    private T response;

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }
}
