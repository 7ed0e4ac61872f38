package com.lannorex.m.worldgeoquizz;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
