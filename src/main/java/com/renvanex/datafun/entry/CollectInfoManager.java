/*
 * Buffers events in memory, moves them into CollectDatabase, and drives periodic upload through
 * static state shared by every caller. addData hands each event to a thread pool, which appends it
 * to a synchronized cache and wakes the local timer task. That task writes the head of the cache
 * to the database every 10 ms and wakes the remote task after each successful write. The remote
 * task runs the runnable given to init once per second until something cancels it. init must run
 * before addData or getEventSet, and release tears the timers and pool down.
 */
package com.renvanex.datafun.entry;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvanex.datafun.protocol.entity.EventInfo;
import com.renvanex.datafun.protocol.entity.EventSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CollectInfoManager {
	private static final String TAG = "EventManager";
	public static final int DATA_POST_LIMTT_SIZE = 18 * 1024;
	private static CollectDatabase db;
	private static List<EventInfo> cache;
	private static Timer timer;// local and remote task time period
	private static boolean inited;
	private static TimerTask remoteTask;
	private static TimerTask localTask;
	private static boolean isRemoteTaskRunning;
	private static boolean isLocalTaskRunning;
	private static ExecutorService addDataService;
	private static boolean debug;
	private static Runnable remoteRunnable;

	public static void init(Context context, Runnable remoteRunnable) {
		// A repeated init rebuilds the database only when the existing one has a null context and
		// a non-null context is now given. Otherwise it returns without changing anything.
		if (inited) {
			if (db == null || db.getContext() != null || context == null) {
				return;
			}

			db.close();
			db = new CollectDatabase(context);
		}

		debug = DatafunConfig.isDebug();
		CollectInfoManager.remoteRunnable = remoteRunnable;
		if (db == null) {
			db = new CollectDatabase(context);
			// Expired rows are purged once, when the database is first created here.
			db.clearOverdueData();
		}

		if (cache == null) {
			cache = Collections.synchronizedList(new ArrayList<EventInfo>());
		}

		if (timer == null) {
			timer = new Timer();
		}

		if (addDataService == null) {
			addDataService = Executors.newFixedThreadPool(5);
		}

		awakeRemoteTask();
		awakeLocalTask();

		inited = true;
	}

	private static Runnable localRunnable = new Runnable() {

		@Override
		public void run() {
			if (db == null || cache == null || cache.isEmpty()) {
				cancelLocalTask();
				return;
			}

			EventInfo data = cache.get(0);
			// The event leaves the cache only after a successful write, so a failed write is
			// retried on the next tick with the same event.
			if (db.insert(data) != -1) {
				if (debug)
					Log.d(TAG, "add packable info to db success " + data);
				cache.remove(0);
				awakeRemoteTask();
			} else {
				Log.w(TAG, "add packable info to db fail " + data);
			}

			if (cache.isEmpty()) {
				Log.d(TAG, "packable cache is empty, cancel local task");
				cancelLocalTask();
			}
		}
	};

	public static void addData(final EventInfo data) {
		if (addDataService == null) {
			Log.e(TAG, "data service is null");
			return;
		}

		addDataService.submit(new Runnable() {

			@Override
			public void run() {
				if (cache == null) {
					Log.e(TAG, "local cache is null");
					return;
				}

				cache.add(data);
				awakeLocalTask();
			}
		});
	}

	public static EventSet getEventSet(AppContext appStatus,
			DeviceContext device) {
		// Needs db set by init. Returns at most 50 stored events per upload, or null when none are
		// stored.
		List<EventInfo> detail = db.selectEvents(50);
		if(detail == null || detail.isEmpty())
			return null;
		
		EventSet set = new EventSet(device.mid, appStatus);
		set.addEvents(detail);
		
		if (debug)
			Log.d(TAG, "pack set size is " + set.getPackSize() / 1024f);

		return set;
	}

	public static void deleteDataInfos(String cids) {
		if (db == null || TextUtils.isEmpty(cids))
			return;

		db.deleteEvents(cids);
	}

	public static void cancelRemoteTask() {
		if (remoteTask != null) {
			remoteTask.cancel();
		}

		isRemoteTaskRunning = false;
	}

	public static void awakeRemoteTask() {
		// A wake while already scheduled does nothing, and only cancelRemoteTask clears the flag
		// again.
		if (isRemoteTaskRunning || remoteRunnable == null) {
			Log.d(TAG, "remote task is running");
			return;
		}

		cancelRemoteTask();
		remoteTask = new TimerTask() {

			@Override
			public void run() {
				synchronized (remoteRunnable) {
					remoteRunnable.run();
				}
			}
		};
		// First run after 500 ms, then every 1000 ms on the shared Timer thread, each run holding
		// remoteRunnable's monitor.
		timer.schedule(remoteTask, 500, 1000);
		isRemoteTaskRunning = true;
		if (debug)
			Log.d(TAG, "schedule remote task");
	}

	private static synchronized void cancelLocalTask() {
		if (localTask != null) {
			localTask.cancel();
		}

		isLocalTaskRunning = false;
	}

	private static synchronized void awakeLocalTask() {
		if (isLocalTaskRunning || localRunnable == null) {
			Log.d(TAG, "local task is running");
			return;
		}

		cancelLocalTask();
		localTask = new TimerTask() {

			@Override
			public void run() {
				// The class lock makes the empty check and cancel atomic with addData's awake.
				synchronized (CollectInfoManager.class) {
					localRunnable.run();
				}
			}
		};
		// First run after 500 ms, then every 10 ms, each run moving at most one cached event into
		// the database.
		timer.schedule(localTask, 500, 10);
		isLocalTaskRunning = true;

		if (debug)
			Log.d(TAG, "schedule local task");
	}

	public static void release() {
		cancelRemoteTask();

		cancelLocalTask();

		if (timer != null) {
			// A cancelled Timer accepts no new tasks, so timer is nulled and the next init creates
			// a fresh one. The cache is kept, and its events are written after re-init.
			timer.cancel();
			timer.purge();
		}

		timer = null;
		remoteTask = null;
		remoteRunnable = null;
		localTask = null;
		db = null;
		if (addDataService != null) {
			addDataService.shutdown();
		}
		addDataService = null;
		inited = false;
	}
}
