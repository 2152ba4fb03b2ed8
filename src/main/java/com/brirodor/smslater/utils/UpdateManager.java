/*
 * Checks a server for a newer app version, downloads the APK into the app's external files folder,
 * and offers to install it. startUpdateCheck records whether the user asked. checkServerVersion
 * then runs requestServerVersion on a background thread, which starts a QueryUrlTask with this
 * object as its callback. onResult parses the reply into VersionInfo, and handleVersionInfo
 * decides whether to update. handleUpdateAvailable downloads when no file signed like this app is
 * present, and otherwise shows the install dialog. A finished download is saved under
 * DB_UPDATE_READY and announced by a notification. The static lastPromptTime limits install
 * dialogs to one per 30 minutes.
 */
package com.brirodor.smslater.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.brirodor.base.utils.Downloader;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.ApiUrls;
import com.brirodor.smslater.Analytics;
import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.VersionInfo;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.tasks.QueryUrlTask;
import com.brirodor.smslateren.R;

import java.io.File;
import java.util.Arrays;

/**
 * APK版本更新管理类
 *
 */
public class UpdateManager implements QueryCallback {
    //上次提示更新的时间
    public static long lastPromptTime=0;

    private static HttpClientUtil httpClient = new HttpClientUtil();
    /**
     * One Gson instance both parses the server reply and stores VersionInfo as JSON.
     */
    private static Gson gson = new Gson();

    private static String sdcardPath= Environment.getExternalStorageDirectory().getPath();

    /**
     * The installed version name, set by startUpdateCheck and read again in handleVersionInfo. It
     * is null if App.getVersionName threw.
     */
    private String currentVersion;

    //是否手动点击检查的
    private boolean manualCheck;

    /**
     * Does nothing unless the server version is non-empty and both versions are longer than 2
     * characters. Different versions that pass isUpdateAvailable start handleUpdateAvailable.
     * Otherwise only a manual check shows the "no need to update" toast, both for equal versions
     * and for versions that aren't newer.
     */
    private void handleVersionInfo(Context context,VersionInfo versionInfo){
        String serverVersion = versionInfo.getVersion();
        Log.i("smslater","check ok,start update...");
        if (serverVersion != null && serverVersion.length() > 0) {
            try {
                currentVersion = App.getVersionName(context);
            } catch (Exception e) {
            }

            if(currentVersion == null||currentVersion.length()<=2||serverVersion.length()<=2){
                return ; //忽略服务器版本
            }

            if (!currentVersion.trim().equals(serverVersion.trim())) {
                if (isUpdateAvailable(context,currentVersion, serverVersion)) {
                    //发起下载操作
                    handleUpdateAvailable(context,currentVersion, versionInfo);
                    return;
                } else {
                    if(!manualCheck){
                        //不可更新不提示.
                        return;
                    }
                }
            } else {
                //当前应用不需要更新
                //如果是手动点击，提示一下.
                if (!manualCheck) {
                    return;
                }
            }

            try {
                Toast.makeText(context,R.string.no_need_update,Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }
    }

    private void downloadApk(final Context context, final VersionInfo versionInfo,final String filename) {
        // Both progress values are published from doInBackground: 1 before the download starts and
        // -1 when it throws. On failure the -1 toast is followed by a second one from
        // onPostExecute, because the result is then null.
        new AsyncTask() {

            @Override
            protected void onProgressUpdate(Object... values) {
                if (values == null) {
                    return;
                }
                //1表示开始下载.-1表示下载失败
                if ((int)values[0] == 1) {
                    //进度提示
                    try {
                        Toast.makeText(context,R.string.startDownloadUpdate,Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        LogUtil.logError("onProgressUpdate exception "+e1.getMessage(),e1);
                    }
                }else if ((int)values[0] == -1) {
                    //进度提示
                    try {
                        Toast.makeText(context,context.getString(R.string.downloadUpdate_failed),Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        Log.e("smslater", "", e1);
                    }
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if(result==null){
                    try {
                        Toast.makeText(context,context.getString(R.string.downloadUpdate_failed), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Log.e("smslater", "",e);
                    }
                }else{

                    //下载成功,保存版本信息
                    Log.i("smslater","download ok:"+filename);
                    // The saved VersionInfo JSON marks a downloaded update as ready, and the
                    // notification then tells the user it can be installed.
                    SettingsStore.getInstance(context).putValue("DB_UPDATE_READY",gson.toJson(versionInfo));

                    NotificationHelper.showNotification(context, context.getString(R.string.title_confirm_update), context.getString(R.string.confirm_update_ready));

                }
            }

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    //提示开始下载
                    this.publishProgress(1);
                    Log.i("smslater","start downloading new version:"+versionInfo.getVersion().trim()+" apk...");
                    // Downloads from the download root plus the file name into
                    // getExternalFilesDir(null), the same folder that handleUpdateAvailable and
                    // showUpdateDialog look in.
                    return Downloader.downloadFile(ApiUrls.getDownloadRoot(context)+"/"+filename,context.getExternalFilesDir(null).getPath(), filename);
                } catch (Exception e) {
                    Log.e("smslater", "error when download apk", e);
                    publishProgress(-1);
                }
                return null;
            }
        }.execute();
    }

    /**
     * 延期一周提示更新.
     * @param context
     */
    private void delayUpdate(Context context){
        SettingsStore store=SettingsStore.getInstance(context);

        // Seven days in milliseconds is 1000*60*60*24*7 = 604,800,000, which still fits in an int.
        // shouldCheckUpdate treats the stored sum as the earliest time to prompt again.
        store.putMapValue("UPDATE_SETTINGS_MAP","minTime",String.valueOf(System.currentTimeMillis()+1000*60*60*24*7));
    }

    /**
     * 请求远程版本地址
     * @param context
     */
    private void requestServerVersion(final Context context){
        if(manualCheck){
            //called from a background thread: the toast is shown on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(context,R.string.start_check_server_version,Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
            });
        }


        // The device ID goes in the query string, and the reply reaches onResult on this instance.
        new QueryUrlTask(context, this)
                .execute(ApiUrls.getApiRoot(context) + "/versionEn?deviceId=" + App.getDeviceId(context));
    }

    private void handleUpdateAvailable(final Context context, String currentVersion, final VersionInfo versionInfo) {
        Analytics.logEvent("UPDATE_CONFIRMED");

        // This name must stay identical to the one built in showUpdateDialog, which looks the file
        // up again.
        final String filename= "wozhuan2-"+ versionInfo.getVersion().trim()+"-signed-aligned.apk";

        File apkFile=new File(context.getExternalFilesDir(null) + "/" +filename);

        //a file that is not this app signed with its own certificate (placed or replaced by another app) is downloaded anew
        if (!apkFile.exists() || !isSignedByThisApp(context, apkFile)) {
            // With no network only a toast appears. On Wi-Fi the download starts at once, and on
            // any other network a dialog offers to download, delay or cancel.
            Log.d("smslater","update file not exist or not signed by this app,start downloading file");
            //判断是否网络正常
            if (NetworkUtils.isNetworkConnected(context)) {
                //是否wifi连接
                if (!NetworkUtils.isWifiConnected(context)) {
                    //非wifi提示询问对话框
                    new AlertDialog.Builder(context).setTitle(context.getString(R.string.confirm_title)+" "+versionInfo.getVersion()).setMessage(R.string.no_wifi_update)
                            .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //点击确定,进行更新下载
                                    downloadApk(context,versionInfo, filename);
                                }
                            }).setNeutralButton(R.string.confirm_update_delay, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only a valid license allows the one-week delay. Without one a toast
                            // is shown and nothing is stored.
                            if(!LicenseUtil.isLicenseValid(context)){
                                Toast.makeText(context, R.string.not_vip_yet,
                                        Toast.LENGTH_LONG).show();
                            }else{
                                //延迟到一周后提示
                                delayUpdate(context);
                                Toast.makeText(context, R.string.delay_update_ok,
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                    }) .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //点击取消,直接返回.
                        }
                    }).show();
                } else {
                    //wifi连接情况直接进行更新下载
                    downloadApk(context,versionInfo, filename);
                }
            }
            else {
                try {
                    Toast.makeText(context,R.string.cant_update_nonetwork,Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
                return;
            }
        } else {
            //提示要更新
            Log.d("smslater","update file exist,start prompt update");
            // An existing file signed like this app skips the download and goes straight to the
            // install dialog, which its 30-minute limit may hold back.
            promptUpdate(context,versionInfo);
        }
    }

    /**
     * Whether the update file is this app, signed with the installed app's own certificates.
     */
    private static boolean isSignedByThisApp(Context context, File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageArchiveInfo returns null for a file that isn't a readable APK, and that
            // gives false below.
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Both the package name and the full signature arrays must match, and Arrays.equals
            // also requires the same count and order.
            return archive != null && own.packageName.equals(archive.packageName)
                    && archive.signatures != null && Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean shouldCheckUpdate(Context context){
        long curTime = System.currentTimeMillis();
        SettingsStore store=SettingsStore.getInstance(context);
        // The stored value is the time written by delayUpdate, in epoch milliseconds.
        String deferTime = store.getMapValue("UPDATE_SETTINGS_MAP", "minTime");

        // No stored time means no delay, so the check is allowed.
        if(deferTime==null||!StringUtils.isNotEmpty(deferTime)){
            return true;
        }

        try {
            long deferLong = Long.parseLong(deferTime);
            //延期更新时间未到,不提示
            if(curTime<=deferLong){
                return false;
            }
        } catch (Exception e) {
            //error,not deferred time.
        }

        return true;
    }

    /**
     * A valid license turns update checks off entirely. Otherwise both names are flattened by
     * parseVersionCode, and the server wins only when its number is larger and no delay is active.
     * For example, current "2.3.1" (231) and server "2.4.0" (240) give true.
     */
    public static boolean isUpdateAvailable(Context context, String currentVersion, String serverVersion) {
        //有合法激活码不做更新检测
        if(LicenseUtil.isLicenseValid(context)){
            return false;
        }

        //服务端版本为空时结束
        if (serverVersion == null || serverVersion.trim().length() == 0) {
            return false;
        }

        //有可能为\n
        if(serverVersion.endsWith("\n")){
            // Only one trailing newline is removed. The earlier trim served only the emptiness
            // test and didn't change serverVersion.
            serverVersion = serverVersion.substring(0,serverVersion.length()-1);
        }
        long currentVer = parseVersionCode(currentVersion);
        long serverVer = parseVersionCode(serverVersion);
        // A -1 from either side means a name that doesn't parse, and gives false. The delay check
        // only runs after both names parse.
        if (currentVer != -1 && serverVer != -1) {
            //检验时间间隔
            if(!shouldCheckUpdate(context)){
                return false;
            }
            return (serverVer-currentVer) > 0;
        }
        return false;
    }

    public static void promptUpdate(final Context context,final VersionInfo versionInfo) {
        showUpdateDialog(context,versionInfo, false);
    }

    /**
     * 显示更新对话窗口.
     * @param versionInfo
     */
    public static void showUpdateDialog(final Context context,final VersionInfo versionInfo,boolean forceCheck){
        // forceCheck skips the limit. Otherwise a dialog within 30*60*1000 = 1,800,000 ms (30
        // minutes) of the previous one is dropped. lastPromptTime is static, so the limit covers
        // every instance.
        if(!forceCheck&&lastPromptTime!=0&&(System.currentTimeMillis()-lastPromptTime)<=30*60*1000){
            Log.w("smslater","in lastPrompt update time.This prompty cancelled");
        } else {
            Log.d("smslater","in prompt updating ...");
            lastPromptTime=System.currentTimeMillis();
            final String filename= "wozhuan2-"+ versionInfo.getVersion().trim()+"-signed-aligned.apk";
            final File apkFile=new File(context.getExternalFilesDir(null)+"/"+filename);
            // The description uses "@@" as a line separator, so "Fixes@@Speedup" is shown as two
            // lines.
            String[] descs=versionInfo.getDesc().split("@@");
            StringBuffer sb=new StringBuffer();
            for(String line:descs){
                sb.append(line+"\n");
            }
            try {
                //监听更新对话
                new AlertDialog.Builder(context).setTitle(context.getString(R.string.title_confirm_update)+" "+versionInfo.getVersion()).setMessage(sb.toString())
                        .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击确定,进行安装更新
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                //Android 7+ refuses a file:// link: the file is handed on through the app's FileProvider
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // The authority has to match the FileProvider declared for
                                    // this package, or getUriForFile throws
                                    // IllegalArgumentException. The read grant lets the installer
                                    // open the file.
                                    intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile), "application/vnd.android.package-archive");
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                }
                                context.startActivity(intent);
                                Analytics.logEvent("UPDATE_REAL");
                            }
                        }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击取消,直接返回.
                    }
                }).show();
            } catch (Exception e) {
                // A dialog that can't be shown is only logged, and lastPromptTime has already been
                // set either way.
                LogUtil.logError("prompt upgrade exception:"+e.getMessage(), e);
            }

            Log.i("smslater","alerted update");

        }

    }
    /**
     * Drops the dots and reads the trimmed parts as one number, so "1.2.3" becomes "123" and then
     * 123. A name with no dot, or with any non-numeric part, returns -1.
     */
    public static long parseVersionCode(String versionName) {
        if (versionName != null
                && versionName.indexOf('.') != -1) {
            String[] parts = versionName.split("\\.");
            StringBuffer verVal = new StringBuffer();

            if (parts != null && parts.length > 0) {
                for (int i = 0; i < parts.length; i++) {
                    verVal.append(parts[i].trim());
                }
            }
            try {
                return Long.parseLong(verVal
                        .toString());
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public void onStart() {
        //start query
    }

    @Override
    public void onResult(Context ctx, String content) {
        //query ok
        try {
            VersionInfo versionInfo =
                    gson.fromJson(content, VersionInfo.class);
            if (versionInfo != null) {//响应正确
                // The reply is saved under SERVER_VERSION after it is handled, and only when it
                // parses into a non-null VersionInfo. A reply that throws while parsing is dropped
                // without any message.
                handleVersionInfo(ctx,versionInfo);
                //获得服务器上版本信息,持久化
                SettingsStore.getInstance(ctx)
                        .putValue("SERVER_VERSION",gson.toJson(versionInfo));
            } else {
                //响应错误
                if (manualCheck) {
                    Toast.makeText(ctx,
                            R.string.no_need_update,
                            Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {

            //响应错误
        }
    }

    @Override
    public void onError(Exception e) {
    }


    public void checkServerVersion(final Context context){

        // The background task only calls requestServerVersion, which starts the QueryUrlTask.
        // Exceptions are logged and the result is always null.
        new AsyncTask(){

            @Override
            protected void onPostExecute(Object result) {

            }

            @Override
            protected Object doInBackground(Object... arg0) {
                try {
                    Log.i("smslater","start check server version...");

                    requestServerVersion(context);

                } catch (Exception e) {
                    Log.e("smslater", e.getMessage());
                }
                return null;
            }

        }.execute();

    }

    /**
     * manualCheck is stored on the instance first because every later step reads it, including
     * onResult and handleVersionInfo.
     */
    public void startUpdateCheck(Context context, boolean manualCheck) {
        this.manualCheck = manualCheck;
        Log.d("smslater", "update service started");
        if (!NetworkUtils.isNetworkConnected(context)) {
            Log.w("smslater", "network not connected,update cancelled.");
            if (manualCheck) {
                try {
                    Toast.makeText(context, R.string.cant_update_nonetwork,
                            Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }
            return;
        }

        //检查当前版本号
        if (manualCheck) {
            try {
                Toast.makeText(context, R.string.checkingUpdate,
                        Toast.LENGTH_LONG).show();
            } catch (Exception e) {

            }
        }

        try {
            // currentVersion is read again later in handleVersionInfo. An exception here stops the
            // check before any request is made.
            currentVersion = App.getVersionName(context);

            checkServerVersion(context);
        } catch (Exception e) {
            Log.e("smslater",""+e.getMessage());
            return;
        }

    }
}
