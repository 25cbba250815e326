/*
 * Plugs KansasActivityListModel into the shared activity-list screen through the createModel hook.
 */
package com.prinevel.kslottery.activity;

import lib.core.activity.list.ActivityListActivity;
import lib.core.activity.list.ActivityListModel;

public class KansasActivityList extends ActivityListActivity {

	@Override
	protected ActivityListModel createModel() {
		return new KansasActivityListModel();
	}
}
