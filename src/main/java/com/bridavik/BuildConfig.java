package com.bridavik;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
