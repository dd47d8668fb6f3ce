package com.brirovex.mapforclashofclans;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
