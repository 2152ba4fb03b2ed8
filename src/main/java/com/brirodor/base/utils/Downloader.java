package com.brirodor.base.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP.
 */
public class Downloader {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;

    /**
     * Saves the body of url as fileName in dirPath, or in the external storage root when dirPath
     * is null. Returns the saved file, or null when the server does not answer 200; a partial file
     * is deleted.
     */
    public static File downloadFile(String url, String dirPath, String fileName) throws IOException {
        File dir = dirPath == null ? Environment.getExternalStorageDirectory() : new File(dirPath);
        File target = new File(dir, fileName);
        File part = new File(dir, fileName + ".part");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        } finally {
            connection.disconnect();
        }

        if (target.exists()) {
            target.delete();
        }
        if (!part.renameTo(target)) {
            part.delete();
            return null;
        }
        return target;
    }
}
