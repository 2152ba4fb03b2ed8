/*
 * Keeps the fwd_logs table of forwarded-message records: insert, count, delete by id and age-based
 * pruning. deleteOlderThanDays turns a day count into a millisecond cutoff, deleteBefore loads the
 * older rows through getBefore and removes them one at a time with deleteById, and each of those
 * calls opens its own database handle from the shared DatabaseHelper. As in the other DAOs,
 * getInstance must be called with a non-null Context before first use, since the constructor reads
 * the static context field.
 */
package com.brirodor.smslater.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirodor.smslater.domain.SMSForwardLog;

import java.util.ArrayList;
import java.util.List;

public class ForwardLogDao {

	private static ForwardLogDao instance;
	private static DatabaseHelper dbHelper;
	private static Context context;

	private ForwardLogDao() {
		dbHelper = DatabaseHelper.getInstance(context);
	}

	//数据库字段需要与数据对象中的字段个数和类型相对应
	private ContentValues toContentValues(SMSForwardLog l) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("msg_from", l.getFrom());
		initialValues.put("msg_to", l.getTo());
		// auto_forward is written as the text true or false and read back with Boolean.valueOf, so
		// only the text true becomes true.
		initialValues.put("auto_forward",
				String.valueOf(l.isAutoForward()));
		initialValues.put("device_id", l.getDeviceId());
		initialValues.put("fwd_time", l.getTime());
		initialValues.put("msg", l.getMsg());
		initialValues.put("msg_sent_result", l.getMsgSentResult());
		initialValues.put("ext1", l.getExt1());
		initialValues.put("ext2", l.getExt2());
		initialValues.put("ext3", l.getExt3());
		return initialValues;
	}

	public static ForwardLogDao getInstance(Context ctx) {
		if (ctx != null) {
			context = ctx;
			if (instance == null) {
				instance = new ForwardLogDao();
			}
		}
		return instance;
	}

	public int count() {
		int result = 0;
		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.openReadable();
		try {
			String sql = "select count(*) from fwd_logs";
			cursor = db.rawQuery(sql, null);
			// count(*) yields one row even on an empty table, so result is that row's value, 0
			// when there are no logs.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				result =  cursor.getInt(0);
			}
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			dbHelper.close();
		}
		return result;
	}

	public boolean deleteById(long id) {
		SQLiteDatabase db = dbHelper.openWritable();
		try {
			// The id is a long, so concatenating it gives a plain numeric where clause; true means
			// at least one row was removed.
			return db.delete("fwd_logs", "_id=" + id, null) > 0;
		} finally {
			dbHelper.close();
		}
	}

	public boolean deleteBefore(long date) {
		// getBefore returns null when nothing is older, and this method returns true in every
		// case, even when no row is deleted.
		List<SMSForwardLog> logs = getBefore(date);
		if (logs != null) {
			for (SMSForwardLog l : logs) {
				if (l.getTime() < date) {
					deleteById(l.getId());
				}
			}
		}
		return true;
	}

	public SMSForwardLog cursorToLog(Cursor cursor) {
		SMSForwardLog l = new SMSForwardLog();
		l.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		l.setTo(cursor.getString(cursor.getColumnIndex("msg_to")));
		l.setFrom(cursor.getString(cursor.getColumnIndex("msg_from")));
		l.setTime(cursor.getLong(cursor.getColumnIndex("fwd_time")));
		l.setMsgSentResult(cursor.getString(cursor
				.getColumnIndex("msg_sent_result")));
		l.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
		l.setAutoForward(Boolean.valueOf(cursor.getString(cursor
				.getColumnIndex("auto_forward"))));
		l.setDeviceId(cursor.getString(cursor.getColumnIndex("device_id")));
		l.setExt1(cursor.getString(cursor.getColumnIndex("ext1")));
		l.setExt2(cursor.getString(cursor.getColumnIndex("ext2")));
		l.setExt3(cursor.getString(cursor.getColumnIndex("ext3")));
		return l;
	}

	/**
	 * 插入一条记录
	 *
	 * @param fl
	 * @return long 返回新插入行的id，即_id字段，返回-1表示插入失败。
	 */
	public long insert(SMSForwardLog fl) {
		long result = 0;
		ContentValues values = toContentValues(fl);
		SQLiteDatabase db = dbHelper.openWritable();
		try {
			result = db.insert("fwd_logs", null, values);
		} finally {
			values.clear();
			this.dbHelper.close();
		}
		return result;
	}

	/**
	 * 获取早于date的所有日志记录，按转发时间降序排列，没有记录时返回null
	 *
	 * @param date
	 */
	public List<SMSForwardLog> getBefore(long date) {
		List<SMSForwardLog> result = null;
		SQLiteDatabase db = dbHelper.openReadable();
		try {
			Cursor cursor = db.query("fwd_logs",
					new String[] { "_id", "msg_from", "msg_to", "msg",
							"auto_forward", "fwd_time", "device_id",
							"msg_sent_result", "todo_time", "ext1", "ext2",
							"ext3" }, "fwd_time<" + date, null, null, null, "fwd_time DESC");
			if (cursor != null && cursor.getCount() > 0) {
				result = new ArrayList<SMSForwardLog>();
				while (cursor.moveToNext()) {
					SMSForwardLog l = cursorToLog(cursor);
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

	/**
	 * 删除早于当前days天的记录
	 *
	 * @param days
	 */
	public boolean deleteOlderThanDays(int days) {
		// Zero or negative days deletes nothing and returns false.
		if (days > 0) {
			// days * 24 * 3600 is int arithmetic and the final 1000l makes the product long: 30
			// days gives 2,592,000 seconds, then 2,592,000,000 ms subtracted from now.
			long cutoff = System.currentTimeMillis() - days  * 24 * 3600 * 1000l;
			return deleteBefore(cutoff);
		} else {
			return false;
		}
	}
}
