/*
 * Public entry point that builds the app, device and config descriptors, reports device details
 * once, fetches the event config, and starts collection. onEvent filters each event through the
 * config and queues it. The remote task then calls reportEvents, which uploads stored batches and
 * deletes them after a successful response. init must run before onEvent or getChannelId.
 */
package com.renvanex.datafun.entry;

import android.content.Context;
import android.util.Log;

import com.renvanex.datafun.action.ActionListener;
import com.renvanex.datafun.action.ReportDataAction;
import com.renvanex.datafun.protocol.RequestFactory;
import com.renvanex.datafun.protocol.entity.EventInfo;
import com.renvanex.datafun.protocol.entity.EventSet;
import com.renvanex.datafun.protocol.entity.Response;

import java.io.IOException;
import java.util.Map;

public class DatafunEntry {
	private static final String TAG = "DatafunEntry";
	AppContext appContext;
	DeviceContext deviceContext;
	ConfigContext remoteConfig;
	boolean onReportEvents;

	public void init(final Context context) {
		// DatafunConfig goes first because CollectInfoManager.init reads its debug flag.
		DatafunConfig.init(context);
		appContext = new AppContext(context);
		deviceContext = new DeviceContext(context);
		DeviceIdSupport.regist(context, deviceContext);
		remoteConfig = new ConfigContext(appContext, deviceContext);
		// Loading the saved enable list here filters events by the last known config before the
		// remote reply arrives.
		remoteConfig.loadLocal(context);
		// An IOException from the device report skips the config request, but collection below
		// still starts.
		try {
			reportDeviceDetail(context);
			requestCofig(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
		CollectInfoManager.init(context, new Runnable() {

			@Override
			public void run() {
				try {
					reportEvents(context);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void requestCofig(final Context context) throws IOException {
		Log.i(TAG, "request config start");
		ReportDataAction action = new ReportDataAction(context);
		action.setPostData(RequestFactory.create(remoteConfig));
		action.setListener(new ActionListener() {

			@Override
			public void onSuccess(Response res) {
				remoteConfig.eventsFromMessage(res.getMessage());
				remoteConfig.saveRemote(context);
				Log.i(TAG, "request config success");
			}

			@Override
			public void onFailure(int code, String msg) {
				Log.i(TAG, "request config failure " + code);
			}
		});
		action.actionStart();
	}

	private void reportDeviceDetail(final Context context) throws IOException {
		if (deviceContext.isReported(context)) {
			Log.i(TAG, "device detail has been reported");
			return;
		}

		ReportDataAction action = new ReportDataAction(context);
		action.setPostData(RequestFactory.create(deviceContext));
		action.setListener(new ActionListener() {

			@Override
			public void onSuccess(Response res) {
				deviceContext.setReported(context);
				Log.i(TAG, "report device detail success");
			}

			@Override
			public void onFailure(int code, String msg) {
				Log.i(TAG, "report device detail failure " + code);
			}
		});
		action.actionStart();
	}

	private void reportEvents(Context context) throws IOException {
		// onReportEvents stays true while an upload is in flight, so later ticks of the remote
		// task return here without sending a second batch.
		if (onReportEvents)
			return;

		final EventSet packSet = CollectInfoManager.getEventSet(appContext,
				deviceContext);
		if (packSet == null) {
			Log.w(TAG, "events in db is empty, cancel remote task");
			// With nothing stored, uploads stop until the local task stores another event and
			// wakes the remote task.
			CollectInfoManager.cancelRemoteTask();
			return;
		}

		if (DatafunConfig.isDebug())
			Log.d(TAG, "start report events to remote " + packSet);

		onReportEvents = true;
		ReportDataAction action = new ReportDataAction(context);
		action.setPostData(RequestFactory.create(packSet));
		action.setListener(new ActionListener() {

			@Override
			public void onSuccess(Response res) {
				Log.i(TAG, "report events success...");
				// Only the uploaded ids are deleted. The remote task keeps running, and its next
				// tick sends the next batch.
				CollectInfoManager.deleteDataInfos(packSet.getEventIds());
				onReportEvents = false;
			}

			@Override
			public void onFailure(int code, String msg) {
				Log.i(TAG, "report events failure, cancel remote task");
				// Failed events stay in the database and are sent again once the remote task is
				// woken.
				CollectInfoManager.cancelRemoteTask();
				onReportEvents = false;
			}
		});
		action.actionStart();
	}

	public void onEvent(String eid, String ext, Map<String, Object> map) {
		if (isSdkDisabled(eid)) {
			Log.e(TAG, "remote disabled datafun");
			return;
		}

		Log.i(TAG, "access event " + eid);
		EventInfo info = new EventInfo();
		info.eid = eid;
		info.ext = ext;
		info.map = map;
		// Milliseconds, which CollectDatabase.clearOverdueData divides by 1000 when purging old
		// rows.
		info.time = System.currentTimeMillis();
		CollectInfoManager.addData(info);
	}

	private boolean isSdkDisabled(String eid) {
		return !remoteConfig.isEventEnable(eid);
	}

	public String getDeviceId(Context context) {
		return DeviceIdSupport.getDeviceId(context);
	}

	public String getChannelId() {
		return appContext.getChannelId();
	}
}
