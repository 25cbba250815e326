package com.prinevel.kslottery.agegate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * Lets only members of at least MINIMUM_AGE years sign up.
 */
public class AgeGatePresenter extends MvpPresenter<AgeGateView> {

    static final int MINIMUM_AGE = 18;

    public void checkAge(Date birthday) {
        if (getView() == null) {
            return;
        }
        if (isOldEnough(birthday, new Date())) {
            getView().onBirthdayReceived(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday));
        } else {
            getView().showAgeRestrictedDialog();
        }
    }

    /** True when the birthday lies at least MINIMUM_AGE years before today (born on this day counts). */
    static boolean isOldEnough(Date birthday, Date today) {
        if (birthday == null) {
            return false;
        }
        Calendar latest = Calendar.getInstance();
        latest.setTime(today);
        latest.add(Calendar.YEAR, -MINIMUM_AGE);
        return !birthday.after(latest.getTime());
    }
}
