/*
 * Stores collected events in one SQLite table, with insert, batch select, delete by id list, and
 * purge by age. Table and column definitions live in the parallel TABLE_NAMES and COLUMNS arrays,
 * indexed by a type constant. Select reads columns by position in that declared order. Every read
 * and write takes the static lock, opens the database, and closes it again before returning.
 */
package com.renvanex.datafun.entry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvanex.datafun.protocol.base.DataPackable;
import com.renvanex.datafun.protocol.entity.EventInfo;

import java.util.ArrayList;
import java.util.List;

public class CollectDatabase extends SQLiteOpenHelper {

	public static final int TYPE_EVENT = 0;
	private static final String DATABASE_NAME = "datafun.db";
	private static final String[] TABLE_NAMES = new String[] { "events" };
	/**
	 * Each table is a list of {name, SQL type} pairs. cid must stay first because delete uses
	 * COLUMNS[type][0][0] as the key column, and select reads columns 0 to 4 by index.
	 */
	private static final String[][][] COLUMNS = new String[][][] {
			// event
			{ { "cid", "INTEGER PRIMARY KEY autoincrement" },
					{ "eid", "TEXT NOT NULL" }, { "ext", "TEXT" },
					{ "map", "BLOB" }, { "time", "LONG" } } };

	private static final Object lock = new Object();
	private Context context;

	public Context getContext() {
		return context;
	}

	public CollectDatabase(Context context) {
		// Schema version 2000. Raising it triggers onUpgrade, which drops and recreates every
		// table and so discards stored events.
		super(context, DATABASE_NAME, null, 2000);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (int i = 0; i < COLUMNS.length; i++) {
			String colmStr = "";
			// Builds text such as ",cid INTEGER PRIMARY KEY autoincrement,eid TEXT NOT NULL,..."
			// and substring(1) below drops the leading comma.
			for (int j = 0; j < COLUMNS[i].length; j++)
				colmStr += String.format(",%s %s", COLUMNS[i][j][0],
						COLUMNS[i][j][1]);
			String tableSql = String.format(
					"CREATE TABLE IF NOT EXISTS %s (%s)", TABLE_NAMES[i],
					colmStr.substring(1));
			try {
				db.execSQL(tableSql);
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int i = 0; i < TABLE_NAMES.length; i++) {
			String tableStr = String.format("DROP TABLE IF EXISTS %s",
					TABLE_NAMES[i]);
			try {
				db.execSQL(tableStr);
			} catch (Exception ex) {
			}
		}
		onCreate(db);
	}

	public String getTableName(DataPackable info) {
		return TABLE_NAMES[getType(info)];
	}

	/**
	 * Only EventInfo maps to a table. The -1 result is not a valid TABLE_NAMES index, so
	 * getTableName needs an EventInfo.
	 */
	public int getType(DataPackable info) {
		if (info instanceof EventInfo)
			return TYPE_EVENT;

		return -1;
	}

	public void clearOverdueData() {
		// seven days, in seconds
		clearOverdueData(604800L);
	}

	public void clearOverdueData(long expiredInterval) {
		// time is stored in milliseconds while strftime('%s','now') gives seconds, hence
		// time/1000. A row 8 days old gives 691200 > 604800 and is deleted.
		String condi = "(strftime('%s','now')-time/1000) > "
				+ expiredInterval;
		String dltStr = String.format("DELETE FROM %s WHERE %s",
				TABLE_NAMES[TYPE_EVENT], condi);
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				db.beginTransaction();
				db.execSQL(dltStr);
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
	}

	/**
	 * Returns the new row id, or -1 when the insert fails or throws. The finally block still ends
	 * the transaction and closes the database before the early return.
	 */
	public long inset(ContentValues values, String tableName) {
		synchronized (CollectDatabase.lock) {
			SQLiteDatabase db = getWritableDatabase();
			long cid = -1;
			try {
				db.beginTransaction();
				cid = db.insert(tableName, null, values);
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				ex.printStackTrace();
				return -1;
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}

			return cid;
		}
	}

	public long insert(EventInfo event) {
		ContentValues values = new ContentValues();
		String[][] colms = COLUMNS[TYPE_EVENT];
		values.put(colms[1][0], event.eid);
		values.put(colms[2][0], event.ext);
		values.put(colms[3][0], event.mapToBytes());
		values.put(colms[4][0], event.time);
		// Writes the row id, or -1 on failure, back into event.cid so a later delete can target
		// this row.
		return event.cid = inset(values, TABLE_NAMES[TYPE_EVENT]);
	}

	/**
	 * cids is a comma-separated id list placed as-is inside IN (...), for example "3,4,7".
	 */
	public void deleteEvents(String cids) {
		delete(TYPE_EVENT, cids);
	}

	private void delete(int type, String cids) {
		String dltStr = String.format("DELETE FROM %s WHERE %s IN (%s)",
				TABLE_NAMES[type], COLUMNS[type][0][0], cids);
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				db.beginTransaction();
				db.execSQL(dltStr);
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
	}

	public List<EventInfo> selectEvents(int limit) {
		List<EventInfo> result = new ArrayList<EventInfo>();
		List<DataPackable> sourceData = select(TYPE_EVENT, limit);
		for (DataPackable data : sourceData) {
			result.add((EventInfo) data);
		}

		return result;
	}

	private List<DataPackable> select(int type, int limit) {
		List<DataPackable> result = new ArrayList<DataPackable>();
		String slctStr = String.format("SELECT * FROM %s limit %d",
				TABLE_NAMES[type], limit);
		synchronized (lock) {
			SQLiteDatabase db = getReadableDatabase();
			try {
				// An exception while reading returns the rows read so far, possibly none, and the
				// caller sees no error.
				Cursor cursor = db.rawQuery(slctStr, null);
				while (cursor.moveToNext()) {
					DataPackable data = null;
					switch (type) {
					case TYPE_EVENT:
						EventInfo ei = new EventInfo();
						// Column indices follow the declared event order: cid, eid, ext, map,
						// time.
						ei.cid = cursor.getInt(0);
						ei.eid = cursor.getString(1);
						ei.ext = cursor.getString(2);
						ei.map = EventInfo.bytesToMap(cursor.getBlob(3));
						ei.time = cursor.getLong(4);
						data = ei;
						break;
					}

					if (null != data)
						result.add(data);
				}

				cursor.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}

		return result;
	}

	@Override
	public synchronized void close() {
		try {
			super.close();
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}
}
