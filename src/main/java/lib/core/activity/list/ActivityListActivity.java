package lib.core.activity.list;

import sdk.loyalty.ui.activity.BaseActivity;

/**
 * The member's activity list; the app gives the model of what it shows.
 */
public abstract class ActivityListActivity extends BaseActivity {

    protected abstract ActivityListModel createModel();
}
