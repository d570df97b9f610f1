/*
 * Writes images to storage. saveBitmapImg writes a Bitmap to a JPEG path. saveFile copies an
 * existing file into the public Pictures directory and then sends a media-scan broadcast so
 * gallery apps can list it.
 */
package com.zaltalor.lelestreet.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片保存
 */
public class ImageUtils {

    /**
     * 把 bitmap 存为 jpg 文件 path
     */
    public static void saveBitmapImg(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // Quality 100 is the highest JPEG setting; IO failures are only printed, so the caller
            // gets no signal.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把已下载的图片 file 存进相册(Pictures 目录)，文件名 filename，并通知媒体库；失败时返回 false
     */
    public static boolean saveFile(Context context, File file, String filename) {
        if (file == null) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File dest = new File(dir, filename);
        // Copies in 8 KB chunks; an existing file with the same name is overwritten.
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // Removing the partial copy keeps a broken image out of Pictures; a failed mkdirs also
            // ends up here when opening dest throws.
            e.printStackTrace();
            dest.delete();
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        return true;
    }
}
