package com.solvilor.greenw.studentdz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
