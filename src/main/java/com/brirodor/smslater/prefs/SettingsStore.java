/*
 * Key-value settings kept as text rows in the_table, the table onCreate seeds with defaults.
 * putValue chooses between insert and update by first asking hasKey, and getValue reads one value
 * back. The map methods keep a whole String map serialized through BackupJson under one key: each
 * reads it with getMap, changes it in memory and writes it back through putValue, a read followed
 * by a separate write. getInstance needs a non-null Context before first use because the
 * constructor fetches the DatabaseHelper with the static context.
 */
package com.brirodor.smslater.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brirodor.smslater.utils.BackupJson;

import java.util.HashMap;
import java.util.Map;

public class SettingsStore {

	private static Context context;
	private static SettingsStore instance;
	private static DatabaseHelper dbHelper;

	private SettingsStore() {
		dbHelper = DatabaseHelper.getInstance(context);
	}

	public static SettingsStore getInstance(Context ctx) {
		if (ctx != null) {
			context = ctx;
			if (instance == null) {

				instance = new SettingsStore();

			}
		}
		return instance;
	}


	private boolean hasKey(String key) {
		boolean result = false;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.openReadable();
			// A distinct query on the primary key returns at most one row, so any row means the
			// key exists.
			cursor = db.query(true, "the_table", new String[] { "the_value" },
					"the_key=?", new String[] { String.valueOf(key) }, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				result = true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
		return result;
	}

	private  boolean updateValue(String key, String value) {
		ContentValues initialValues = new ContentValues();
		boolean result = false;
		initialValues.put("the_key", key);
		initialValues.put("the_value", value);
		try {
			SQLiteDatabase db = dbHelper.openWritable();
			// openWritable returns null after two failed attempts; the update is then skipped and
			// false returned.
			if (db == null) {
				return false;
			}
			// update changes nothing and returns 0 when the key has no row, so false also means
			// the key is missing.
			result = db.update("the_table", initialValues, "the_key=?",
					new String[] { String.valueOf(key) }) > 0;
		} finally {
			initialValues.clear();
			dbHelper.close();
		}
		return result;
	}

	/**
	 * 清空键所代表的值(实际上还是更新,不过现在值置空字符串''
	 * @param key
	 */
	public void clearValue(String key) {
		instance = getInstance(context);
		// Writes an empty string rather than deleting the row, so getValue then returns an empty
		// string and getMap returns null for this key.
		instance.putValue(key,"");
	}

	/**
	 * 直接删除该值
	 * @param key
	 */
	public  boolean deleteKey(String key) {
		SQLiteDatabase db = dbHelper.openWritable();
		try {
			return db.delete("the_table", "the_key=?", new String[] { String.valueOf(key) }) > 0;
		} finally {
			dbHelper.close();
		}
	}

	public void removeFromMap(String keyName, String mapName){
		Map<String,String> map = getMap(keyName);
		if (map == null) {
			map = new HashMap<String,String>();
		}
		// When no map is stored, the serialized form of an empty map is still written under
		// keyName.
		map.remove(mapName);
		String json = BackupJson.mapToJson(map);
		instance = getInstance(context);
		instance.putValue(keyName, json);
	}

	public void incrementMapValue(String keyName, String key, int incrValue) {
		String storedValue = getMapValue(keyName, key);
		if (storedValue == null ) {
			// A missing entry counts as 0: with nothing stored an increment of 3 stores 3, and a
			// stored 5 becomes 8; non-numeric text makes parseLong throw, which is swallowed and
			// leaves the value unchanged.
			storedValue = "0";
		}
		long total = 0;
		try {
			total = Long.parseLong(storedValue) + incrValue;
			putMapValue(keyName, key, String.valueOf(total));
		} catch (Exception e) {

		}
	}

	public Map<String,String> getMap(String keyName) {
		String json = this.getValue(keyName);
		if (json == null || json.length() == 0) {
			return null;
		}
		return BackupJson.jsonToMap(json);
	}

	public String getMapValue(String keyName, String key) {
		Map<String,String> map = this.getMap(keyName);
		if (map == null) {
			return null;
		}
		return map.get(key);
	}

	public String getValue(String key) {
		String result = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.openReadable();
			cursor = db.query(true, "the_table", new String[] { "the_value" },
					"the_key=?", new String[] { String.valueOf(key) }, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getString(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
		return result;
	}

	public void putMapValue(String keyName, String key, String value) {
		Map<String,String> map = this.getMap(keyName);
		if (map == null) {
			map = new HashMap<String,String>();
		}
		map.put(key, value);
		instance = getInstance(context);
		String json = BackupJson.mapToJson(map);
		instance.putValue(keyName,json);
	}

	/**
	 * 在数据库中存储一个键值对。
	 * @param key
	 * @param value
	 */
	public boolean putValue(String key, String value) {
		// The key's presence picks the path, insert for a new key and update for an existing one;
		// insert returns a rowid of at least 1, or -1 on failure, so a result above 0 means
		// success.
		boolean inDatabase = hasKey(key);
		ContentValues initialValues = new ContentValues();
		initialValues.put("the_key", key);
		initialValues.put("the_value", value);
		if (!inDatabase) {
			SQLiteDatabase db = dbHelper.openWritable();
			try {
				return db.insert("the_table", null, initialValues) > 0;
			} catch (SQLiteConstraintException e) {
				// 键已存在时改为更新
				Log.e("smslater", "got SQLiteConstraintException for " + key);
				try {
					return updateValue(key, value);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				initialValues.clear();
				dbHelper.close();
			}
		} else {
			return updateValue(key, value);
		}
		return false;
	}


}
