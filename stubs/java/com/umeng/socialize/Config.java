// Stand-in for Umeng social's Config: the debug switch (there is no share SDK here to log from).
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
