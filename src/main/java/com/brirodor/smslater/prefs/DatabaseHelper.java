/*
 * Owns the app's single SQLite database file and hands out open database objects to the DAO and
 * settings classes. getInstance builds the one helper with the first non-null Context;
 * openWritable and openReadable then ask the nested OpenHelper, which SQLiteOpenHelper drives
 * through onCreate for a new file or onUpgrade when the stored version is below 72. onCreate
 * builds every table and seeds the_table with default settings, while onUpgrade recreates any
 * missing tables and applies per-version steps. close has an empty body, so the callers' close
 * calls leave the database objects open and cached in the two fields.
 */
package com.brirodor.smslater.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.brirodor.smslater.ApiUrls;
import com.brirodor.smslater.RuleType;

/**
 * DB 帮助类
 */
public class DatabaseHelper {

    protected Context context;
    private OpenHelper openHelper;
    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;
    private static DatabaseHelper instance;
    private static Gson gson = new Gson();

    /**
     * Creating the OpenHelper does not open the file; that happens on the first openWritable or
     * openReadable call.
     */
    private DatabaseHelper(Context ctx) {
        context = ctx;
        openHelper = new OpenHelper(context);
    }

    /**
     * Later calls ignore their Context and return the helper built first.
     */
    public static DatabaseHelper getInstance(Context ctx) {
        if (instance == null && ctx != null) {
            instance = new DatabaseHelper(ctx);
        }
        return instance;
    }

    /**
     * Has no body, so the close calls in every DAO and in SettingsStore leave the database open
     * between operations.
     */
    public void close() {

    }

    /**
     * 返回可写的SQLiteDatabase对象，失败时重试一次，仍失败则返回null
     *
     * @return sqliteDB
     */
    public SQLiteDatabase openWritable() {
        // A second attempt follows a first SQLiteException; after two failures the cached field is
        // set to null and null is returned, which SettingsStore.updateValue tests for.
        try {
            writableDb = openHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            try {
                writableDb = openHelper.getWritableDatabase();
            } catch (SQLiteException ex2) {
                writableDb = null;
            }
        }
        return writableDb;
    }

    /**
     * 返回可读的SQLiteDatabase对象，失败时重试一次，仍失败则返回null
     *
     * @return sqliteDB
     */
    public SQLiteDatabase openReadable() {
        // Same one-retry rule as openWritable; getReadableDatabase normally returns the same
        // object as getWritableDatabase and only falls back to read-only when the file can't be
        // written.
        try {
            readableDb = openHelper.getReadableDatabase();
        } catch (SQLiteException ex) {
            try {
                readableDb = openHelper.getReadableDatabase();
            } catch (SQLiteException ex2) {
                readableDb = null;
            }
        }
        return readableDb;
    }

    /**
     * 内部类，实现默认创建数据库
     */
    static private class OpenHelper extends SQLiteOpenHelper {
        /**
         * 在onCreate方法中传入的数据库实例
         */
        SQLiteDatabase createdDb;
        // 数据库版本
        private static final int version = 72;
        // 数据库文件名称
        private static final String DATABASE_NAME = "wozhuan.sqlite";
        private final Context context;

        /**
         * create OpenHelper
         */
        OpenHelper(Context ctx) {
            // SQLiteOpenHelper compares this version, 72, with the one stored in the file to
            // choose onCreate or onUpgrade, so raising it makes onUpgrade run on existing files
            // with the new value as newVersion.
            super(ctx, DATABASE_NAME, null, version);
            context = ctx;
        }

        /**
         * 扩展版本(版本68)
         */
        private void createV68Tables(SQLiteDatabase db) {
            // Any failure is swallowed, so the caller sees no error; the if not exists clause lets
            // it run against a file that already has the table.
            Log.i("smslater", "upgrading db to version 68");
            try {
                db.execSQL("CREATE TABLE if not exists new_messages (msg_key TEXT primary key,msg_body TEXT,"
                        + "msg_recvdate integer,msg_myrecvdate integer,  msg_from_address TEXT,msg_id TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT); "
                        + "create index idx_new_messages on new_messages (msg_key);");

            } catch (Exception e) {

            }

        }

        /**
         * 扩展版本(版本71)
         */
        private void upgradeTo71(SQLiteDatabase db) {
            Log.i("smslater", "upgrading db to version 71");
            ContentValues init = null;
            try {
                // alarm_logs is keyed by log_datetime, so two logs with the same timestamp can't
                // both be stored.
                db.execSQL("CREATE TABLE if not exists alarm_logs (log_datetime integer primary key,log_to TEXT,log_rule_name TEXT," +
                        "  log_content TEXT,log_success integer default 1,log_messagetype TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT);");

                init = new ContentValues();

                init.put("the_key", "DB_NEED_REG_SMS_RECEIVER");
                init.put("the_value", "true");
                // replace inserts the row or overwrites it when the_key already exists, so passing
                // this step sets the flag to true even if it was false before.
                db.replace("the_table", null, init);

            } catch (Exception e) {

            }
        }

        /**
         * 扩展版本(版本72)
         */
        private void upgradeTo72(SQLiteDatabase db) {
            Log.i("smslater", "upgrading db to version 72");
            ContentValues init = null;
            try {
                // The alarm_logs creation is repeated here; "if not exists" makes it harmless
                // where upgradeTo71 or an earlier version already created the table.
                db.execSQL("CREATE TABLE if not exists alarm_logs (log_datetime integer primary key,log_to TEXT,log_rule_name TEXT," +
                        "  log_content TEXT,log_success integer default 1,log_messagetype TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT);");

                init = new ContentValues();

                init.put("the_key", "DB_PLAYSOUND_BEFORE_RULE");
                init.put("the_value", "true");
                // Again replace, so DB_PLAYSOUND_BEFORE_RULE becomes true on every file that
                // passes through this step.
                db.replace("the_table", null, init);

            } catch (Exception e) {

            }
        }

        /**
         * 创建数据库
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            this.createdDb = db;
            try {
                // the_table is the key-value store SettingsStore reads and writes; the_key is its
                // primary key, which is what lets the replace calls below overwrite by key.
                db.execSQL("CREATE TABLE if not exists the_table (the_key TEXT primary key, the_value TEXT); create index idx1 on the_table (the_key);");
                // Create log
                db.execSQL("create table if not exists  fwd_logs(_id integer primary key autoincrement,msg_from text,msg_to text,msg text,auto_forward integer,fwd_time integer,device_id text,msg_sent_result text,todo_time integer,ext1 text,ext2 text,ext3 text);");

                // Create net_messages

                db.execSQL("create table if not exists  net_messages(_id integer primary key autoincrement,recv_date integer,from_address text,body text,unread integer,src_device_id text,src_real_address text,props text);");

                db.execSQL("create table if not exists  net_messages_out(_id integer primary key autoincrement,sent_date integer,to_address text,body text,dest_device_id,props text);");

                db.execSQL("CREATE TABLE if not exists taged_messages (id integer primary key,thread_id integer,body TEXT,date integer,type integer, from_address TEXT,to_address TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT); create index idx_taged_messages on taged_messages (id);");

                // v68
                db.execSQL(
                        "CREATE TABLE if not exists new_messages (msg_key TEXT primary key,msg_body TEXT,"
                                + "msg_recvdate integer,msg_myrecvdate integer,  msg_from_address TEXT,msg_id TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT); "
                                + "create index idx_new_messages on new_messages (msg_key);");

                // onCreate builds alarm_logs itself, so a fresh install at version 72 never needs
                // upgradeTo71 or upgradeTo72.
                db.execSQL("CREATE TABLE if not exists alarm_logs (log_datetime integer primary key,log_to TEXT,log_rule_name TEXT," +
                        "  log_content TEXT,log_success integer default 1,log_messagetype TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT);");



                // One ContentValues is reused: each pair of put calls overwrites the same two
                // keys, so every replace writes exactly one row.
                ContentValues init = new ContentValues();
                init.put("the_key", "autoswitch");
                init.put("the_value", "true");
                db.replace("the_table", null, init);
                init.put("the_key", "FWDSMS_ONGOING_STATE");
                init.put("the_value", "true");
                db.replace("the_table", null, init);
                init.put("the_key", "DB_PLAYSOUND_BEFORE_RULE");
                init.put("the_value", "true");
                db.replace("the_table", null, init);
                init.put("the_key", "retaindays");
                init.put("the_value", "30");
                db.replace("the_table", null, init);
                init.put("the_key", "notify_method");
                init.put("the_value", "none");
                db.replace("the_table", null, init);
                init.put("the_key", "FWD_MSG_VIA_NETWORK_MAX_TIMEOUT");
                // The long 1 goes into a TEXT column, so SQLite's text affinity stores it as the
                // text 1, which getValue reads back as a string.
                init.put("the_value", 1l);
                db.replace("the_table", null, init);
                init.put("the_key", "NEW_SMS_NOTIFY_METHOD");
                init.put("the_value", "none");
                db.replace("the_table", null, init);
                init.put("the_key", "contain_source_number");
                init.put("the_value", ApiUrls.DEFAULT_CONTAIN_SOURCE_NUMBER);
                db.replace("the_table", null, init);
                init.put("the_key", "contain_source_name");
                init.put("the_value", RuleType.DEFAULT_CONTAIN_SOURCE_NAME);
                db.replace("the_table", null, init);
                init.put("the_key", "notify_vibrate");
                init.put("the_value", "false");
                db.replace("the_table", null, init);
                init.put("the_key", "NOTIFY_FWDSMS_STATE");
                init.put("the_value", "true");
                db.replace("the_table", null, init);
                init.put("the_key", "fwd_set_read");
                init.put("the_value", "false");
                db.replace("the_table", null, init);
                init.put("the_key", "DB_NEED_REG_SMS_RECEIVER");
                init.put("the_value", "true");
                db.replace("the_table", null, init);
                init.put("the_key", "fwd_delete_sms");
                init.put("the_value", "false");
                db.replace("the_table", null, init);
                init.put("the_key", "fwd_time_all");
                init.put("the_value", "true");
                db.replace("the_table", null, init);
                init.put("the_key", "db_popup_switch");
                init.put("the_value", "false");
                db.replace("the_table", null, init);
                init.put("the_key", "NEW_SMS_RINGTONE");
                init.put("the_value", "false");
                db.replace("the_table", null, init);
                init.put("the_key", "split_long_sms");
                init.put("the_value", "false");
                db.replace("the_table", null, init);
                init.put("the_key", "CHECK_UNFWD_SMS");
                init.put("the_value", "false");
                db.replace("the_table", null, init);
                init.put("the_key", "FWD_TO_SENTBOX");
                init.put("the_value", "true");
                db.replace("the_table", null, init);
                init.put("the_key", "DB_LOW_BATTERY_INTERVAL");
                init.put("the_value", "10");
                db.replace("the_table", null, init);

                init.put("the_key", "DB_FWD_INCLUDEOWNER_SWITCH");
                init.put("the_value", "true");
                db.replace("the_table", null, init);

                init.put("the_key", "DB_EMAIL_FWDBYCLOUD_SWITCH");
                init.put("the_value", "true");
                db.replace("the_table", null, init);

                init.put("the_key", "DB_MMS_REPLY_SWITCH");
                init.put("the_value", "true");
                db.replace("the_table", null, init);

            } catch (SQLException e) {
                // All statements share one try, so an SQLException stops at the failing statement
                // and every later table and default is skipped; the error is only logged, not
                // rethrown.
                Log.e("smslater", "error creating the_table.");
            }
        }

        /**
         * 升级的时候调用,补建缺失的表并按新版本执行对应的升级步骤
         *
         * @param db         database
         * @param oldVersion old version
         * @param newVersion new version
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The if not exists statements that follow rebuild any table an older file lacks and
            // leave existing ones untouched, whatever oldVersion is.
            Log.i("DBAdapter", "Upgrading database from version " + oldVersion
                    + " to " + newVersion + ", which SHOULD BE DONE CAREFULLY.");
            // Create log
            db.execSQL("create table if not exists  fwd_logs(_id integer primary key autoincrement,msg_from text,msg_to text,msg text,auto_forward integer,fwd_time integer,device_id text,msg_sent_result text,todo_time integer,ext1 text,ext2 text,ext3 text);");

            db.execSQL("create table if not exists  net_messages(_id integer primary key autoincrement,recv_date integer,from_address text,body text,unread integer,src_device_id text,src_real_address text,props text);");

            db.execSQL("create table if not exists  net_messages_out(_id integer primary key autoincrement,sent_date integer,to_address text,body text,dest_device_id,props text);");
            db.execSQL("CREATE TABLE if not exists taged_messages (id integer primary key,thread_id integer,body TEXT,date integer,type integer, from_address TEXT,to_address TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT); create index idx_taged_messages on taged_messages (id);");

            // v68
            db.execSQL("CREATE TABLE if not exists new_messages (msg_key TEXT primary key,msg_body TEXT,"
                    + "msg_recvdate integer,msg_myrecvdate integer,  msg_from_address TEXT,msg_id TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT); "
                    + "create index idx_new_messages on new_messages (msg_key);");

            // The v68 step tests newVersion for equality, so with version 72 this branch never
            // runs.
            if (newVersion == 68) {
                try {
                    createV68Tables(db);
                } catch (Exception e) {
                }
            }
            // Example: oldVersion 71 and newVersion 72 skip this step and run only upgradeTo72.
            if (oldVersion < 71 && newVersion >= 71) {
                // The helper already swallows its own exceptions; this outer catch also keeps a
                // failed step from stopping the later ones.
                try {
                    upgradeTo71(db);
                } catch (Exception e) {
                }
            }

            // A jump from below 71 to 72 runs upgradeTo71, then upgradeTo72.
            if (oldVersion < 72 && newVersion == 72) {
                try {
                    upgradeTo72(db);
                } catch (Exception e) {
                }
            }
        }
    }


}
