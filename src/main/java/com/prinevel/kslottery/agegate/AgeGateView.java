package com.prinevel.kslottery.agegate;

/**
 * The age gate screen, as its presenter sees it.
 */
public interface AgeGateView {

    void showAgeRestrictedDialog();

    /** The member is old enough; the birthday as the server takes it (yyyy-MM-dd). */
    void onBirthdayReceived(String birthday);
}
