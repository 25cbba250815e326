package com.prinevel.kslottery.playslip;

/**
 * The play slip screen, as its presenter sees it.
 */
public interface PlaySlipView {

    /** The member's number is known: the slip can be shown. */
    void showPlaySlip(String memberNumber);

    void onPlaySlipUrlLoaded(String playSlipUrl);
}
