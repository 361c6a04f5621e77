package com.quavizo.app.utils.photo;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CropFileUtils {
    /** The file the picked or taken avatar image ends in. */
    public static final String cropTarget = "crop_avatar.jpg";

    public static File getFile(Context context, String name) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
    }
}
