package com.prinevel.kslottery.feedback;

/**
 * The contact form, as its presenter sets it up.
 */
public interface FeedbackView {

    void showFeedback(String title, String labels, String staticUrl, String successUrl);
}
