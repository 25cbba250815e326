// Stand-in for the Exponea SDK's App Inbox list screen (com.exponea.sdk, not served by the Maven registry
// here): the activity PblExponeaModule.openInbox starts, with nothing of the SDK's inbox behind it.
package com.exponea.sdk.view;

import android.app.Activity;

public class AppInboxListActivity extends Activity {
}
