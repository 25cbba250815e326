package com.prinevel.kslottery.activity;

import lib.core.activity.list.ActivityListModel;

/**
 * The Kansas app's activity list model.
 */
public class KansasActivityListModel extends ActivityListModel {
}
