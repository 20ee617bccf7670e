/*
 * Builds absolute paths under the app's private files directory and holds two remote endpoint
 * addresses. Every path is computed once, when the class first loads, so BaseApplication's context
 * must already be set by then.
 */
package app.core;

import com.video.light.best.callflash.base.BaseApplication;

public class AppPaths {
    public static final String filesDir = BaseApplication.getAppContext()
            .getFilesDir().getAbsolutePath();

    public static final String themeDir = filesDir + "/theme";
    public static final String giftDir = filesDir + "/gift";

    /**
     * The four video paths sit in themeDir; nothing here creates that directory or the files.
     */
    public static final String video001Path = themeDir + "/video_001.mp4";
    public static final String video002Path = themeDir + "/video_002.mp4";
    public static final String video003Path = themeDir + "/video_003.mp4";
    public static final String video004Path = themeDir + "/video_004.mp4";

    public static String groupFlashVideoUrl ="http://s1.material.example/Material_library/public/V1/LaiDianDian/getGroupFlashVideo?statue=2";
    public static String groupTriggerUrl = "http://s1.material.example/Material_library/public/V1/CallFlash/getGroupTrigger?statue=2";
}
