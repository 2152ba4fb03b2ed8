/*
 * Stores and reads send-attempt records in the alarm_logs table of the shared database.
 * getInstance must first run with a non-null Context, because the private constructor reads the
 * static context field to fetch the DatabaseHelper singleton. insert turns a record into column
 * values through toContentValues, and getAll maps each row back through cursorToLog, so both must
 * agree on the same seven columns.
 */
package com.brirodor.smslater.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirodor.smslater.domain.AlarmLog;

import java.util.ArrayList;
import java.util.List;

public class AlarmLogDao {

	private static AlarmLogDao instance;
	private static DatabaseHelper dbHelper;
	private static Context context;

	private AlarmLogDao() {
		dbHelper = DatabaseHelper.getInstance(context);
	}

	//数据库字段需要与数据对象中的字段个数和类型相对应
	private ContentValues toContentValues(AlarmLog l) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("log_datetime", l.getDatetime());
		initialValues.put("log_to", l.getTargets());
		initialValues.put("log_rule_name", l.getRuleName());
		initialValues.put("log_content", l.getMessageContent());
		initialValues.put("log_messagetype", l.getMessageType());
		initialValues.put("log_success", l.isSuccess() ? 1 : 0);
		initialValues.put("ext1", l.getMessage());
		return initialValues;
	}

	/**
	 * With a null Context nothing is set and the current instance is returned, which is null if no
	 * earlier call supplied a Context; a later Context replaces the static field but does not
	 * rebuild the DAO.
	 */
	public static AlarmLogDao getInstance(Context ctx) {
		if (ctx != null) {
			context = ctx;
			if (instance == null) {
				instance = new AlarmLogDao();
			}
		}
		return instance;
	}

	public int deleteAll() {
		SQLiteDatabase db = dbHelper.openWritable();
		try {
			return db.delete("alarm_logs", null, null);
		} finally {
			this.dbHelper.close();
		}
	}

	public AlarmLog cursorToLog(Cursor cursor) {
		AlarmLog l = new AlarmLog();
		l.setDatetime(cursor.getLong(cursor
				.getColumnIndex("log_datetime")));
		l.setMessageType(cursor.getString(cursor
				.getColumnIndex("log_messagetype")));
		l.setMessageContent(cursor.getString(cursor
				.getColumnIndex("log_content")));
		l.setTargets(cursor.getString(cursor.getColumnIndex("log_to")));
		l.setRuleName(cursor.getString(cursor
				.getColumnIndex("log_rule_name")));
		l.setSuccess(cursor.getInt(cursor.getColumnIndex("log_success")) == 1);
		l.setMessage(cursor.getString(cursor.getColumnIndex("ext1")));
		return l;
	}

	/**
	 * 插入一条记录
	 *
	 * @param fl
	 * @return long 返回新插入行的rowid，返回-1表示插入失败。
	 */
	public long insert(AlarmLog fl) {
		long result = 0;
		ContentValues values = toContentValues(fl);
		SQLiteDatabase db = dbHelper.openWritable();
		try {
			// log_datetime is the INTEGER PRIMARY KEY and so doubles as the rowid: a log with
			// datetime 5000 returns 5000, and a second log with the same datetime breaks the key
			// and yields -1.
			result = db.insert("alarm_logs", null, values);
		} finally {
			values.clear();
			this.dbHelper.close();
		}
		return result;
	}

	public List<AlarmLog> getAll(){
		List<AlarmLog> result = new ArrayList<AlarmLog>();

		SQLiteDatabase db = dbHelper.openReadable();
		try {
			Cursor cursor = db.query("alarm_logs", new String[] { "log_datetime",
							"log_rule_name", "log_to", "log_content",
							"log_messagetype", "ext1","log_success" }, null, null,
					null, null, "log_datetime DESC");
			// The list starts empty and is only filled when rows exist, so callers get an empty
			// list rather than null, ordered newest log_datetime first.
			if (cursor != null && cursor.getCount() > 0) {
				result = new ArrayList<AlarmLog>();
				while (cursor.moveToNext()) {
					AlarmLog l = cursorToLog(cursor);
					result.add(l);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			this.dbHelper.close();
		}
		return result;
	}

}
