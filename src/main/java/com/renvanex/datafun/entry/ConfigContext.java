/*
 * Holds the per-event enable list that gates collection, seeded from preferences and replaced by
 * the remote config. Until a list is loaded, every event id is allowed.
 */
package com.renvanex.datafun.entry;

import android.content.Context;

import com.renvanex.datafun.protocol.entity.ConfigInfo;
import com.renvanex.datafun.util.ResourceUtil;

public class ConfigContext extends ConfigInfo {

	private boolean loaded;
	final String KEY_ENABLE_EVENTS = "events_enable";

	public ConfigContext(AppContext appInfo, DeviceContext deviceInfo) {
		this.appInfo = appInfo;
		mid = deviceInfo.mid;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isEventEnable(String eid) {
		if (!loaded)
			return true;

		return enableEvents.contains(eid);
	}

	public void loadLocal(Context context) {
		String events = ResourceUtil.getPreferences(context, KEY_ENABLE_EVENTS);
		eventsFromMessage(events);
		// An empty stored list leaves loaded false, so all events stay allowed.
		if (!enableEvents.isEmpty())
			loaded = true;
	}

	public void saveRemote(Context context) {
		ResourceUtil.savePreferences(context, KEY_ENABLE_EVENTS,
				eventsToMessage());
		// Marks loaded even when the saved list is empty, after which isEventEnable returns false
		// for every id.
		loaded = true;
	}
}
