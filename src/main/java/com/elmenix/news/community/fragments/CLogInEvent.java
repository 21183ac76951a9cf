/*
 * Holds one package-visible HasLoginEvent reference and has no methods.
 */
package com.elmenix.news.community.fragments;

public class CLogInEvent {
    HasLoginEvent hasLoginEvent;
}
