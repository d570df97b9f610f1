package com.zaltalor.lelestreet.view.videoPlayView;

import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.security.MessageDigest;

/**
 * Names a video's cache file after its URL without the query, so the same video under other
 * query parameters (signatures, timestamps) shares one file. The name is the MD5 of that URL plus
 * the URL's file extension.
 */
public class MyFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        String last = uri.getLastPathSegment();
        String ext = "";
        if (last != null && last.lastIndexOf('.') > 0) {
            ext = last.substring(last.lastIndexOf('.'));
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name + ext;
        } catch (Exception e) {
            return String.valueOf(path.hashCode()) + ext;
        }
    }
}
