/*
 * Keeps log files in a "brirodor" folder at the root of external storage and reads text files
 * back. getTodayLogFile builds a dated file name and passes it to getLogFile. getLogFile makes the
 * folder through ensureSdDirectory, creates the file if it is absent, and returns null with a
 * toast if the file still doesn't exist.
 */
package com.brirodor.smslater.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

public final class FileUtils {
    /**
     * Returns false, with a toast, unless the storage state is MEDIA_MOUNTED (read-write), and
     * also returns false when the folder can't be made.
     */
    public static boolean ensureSdDirectory(Context context){
        String state= Environment.getExternalStorageState();
        if(!Environment.MEDIA_MOUNTED.equals(state)){
            //不可写的时候
            Toast.makeText(context,"无SD卡写权限:"+state, Toast.LENGTH_LONG).show();
            return false;
        }else{
            //创建一个文档目录
            final String docPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()+"/brirodor";
            File dir= new File(docPath);
            if(!dir.exists()){
                if(!dir.mkdirs()){
                    return false;
                }
            }
            return true;
        }
    }

    public static File getTodayLogFile(Context context){
        String todayFileName= "brirodor_"+DateUtils.formatDate(context,System.currentTimeMillis())+".log";
        return getLogFile(context,todayFileName);
    }

    public static File getLogFile(Context context,String filename){
        // Its result is unchecked here: a missing folder makes createNewFile throw, the exception
        // is logged, and the second exists check then returns null.
        ensureSdDirectory(context);

        //创建一个文档目录
        final String docPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()+"/brirodor";
        File dir= new File(docPath);
        File file= new File(dir,filename);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e("smslater","",e);
            }
        }

        if(!file.exists()){
            //Toast提示
            Toast.makeText(context,"创建文件失败:"+filename, Toast.LENGTH_LONG).show();
            return null;
        }

        return file;
    }

    public static String readFileText(String filename)
            throws IOException {
        StringBuffer sb = new StringBuffer();
        LineNumberReader reader = null;
        try {
            reader = new LineNumberReader(new FileReader(filename));

            String line = null;
            while ((line = reader.readLine()) != null) {
                // Every line, the last one included, ends with CRLF whatever its original
                // separator, so "a\nb" comes back as "a\r\nb\r\n", and an empty file gives an
                // empty string.
                sb.append(line + "\r\n");
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return sb.toString();
    }

}
