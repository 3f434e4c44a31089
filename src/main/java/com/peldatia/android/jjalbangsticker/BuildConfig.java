package com.peldatia.android.jjalbangsticker;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
