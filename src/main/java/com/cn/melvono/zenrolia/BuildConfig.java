package com.cn.melvono.zenrolia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
