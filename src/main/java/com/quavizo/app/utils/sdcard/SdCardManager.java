package com.quavizo.app.utils.sdcard;

import com.quavizo.app.App;

import java.io.File;

public class SdCardManager {
    private static final SdCardManager INSTANCE = new SdCardManager();

    public static SdCardManager getInstance() {
        return INSTANCE;
    }

    /** The app's cache folder on external storage, or the internal one without it. */
    public File getCacheDir() {
        File dir = App.getAppContext().getExternalCacheDir();
        return dir != null ? dir : App.getAppContext().getCacheDir();
    }
}
