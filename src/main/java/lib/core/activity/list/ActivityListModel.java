package lib.core.activity.list;

/**
 * What the member's activity list shows; apps give their own.
 */
public class ActivityListModel {
}
