package com.lanrinor.boaboaescape;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
