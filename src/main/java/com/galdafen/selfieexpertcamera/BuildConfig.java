package com.galdafen.selfieexpertcamera;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
