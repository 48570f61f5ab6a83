package com.evsaria.Deliveries;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
