package com.lanlaren.bimbo;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = true;
    public final static String SERVIDOR = System.getProperty("servidor", "http://203.0.113.10");
}
