/*
 * Empty class with no fields or methods; only its type can carry meaning.
 */
package com.elmenix.news.community.fragments;

public class AllNextRefreshEvent {
}
