package com.video.light.best.callflash.player;

import android.text.TextUtils;

import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;

public class UrlCacheKeyGenerator implements FileNameGenerator {
    @Override
    public String generate(String url) {

        String extension = getExtension(url);
        int startIndex = url.lastIndexOf('.');
        // A long URL keeps the 18 characters before its last dot plus the rest, e.g.
        // ".../abcdefghijklmnopqr.mp4" gives "abcdefghijklmnopqr.mp4", as long as no slash falls
        // inside that part.
        if(url.length() > 18 && startIndex > 18 && url.lastIndexOf('/') < startIndex - 18){
            return url.substring(startIndex - 18);
        }


        // Otherwise the URL hash is used, with the extension appended when one was found.
        String fileName = ProxyCacheUtils.computeMD5(url);
        return TextUtils.isEmpty(extension) ? fileName : fileName + "." + extension;
    }

    // 获取文件的后缀扩展名
    private String getExtension(String fileUrl) {
        final int F_DOT = '.';
        final int F_SEP = '/';
        int dot = fileUrl.lastIndexOf(F_DOT);
        int sep = fileUrl.lastIndexOf(F_SEP);
        // An extension counts only after the last slash and when it has at most four characters,
        // since dot + 6 > length.
        return dot != -1 && dot > sep && dot + 2 + 4 > fileUrl.length() ?
                fileUrl.substring(dot + 1, fileUrl.length()) : "";
    }
}
