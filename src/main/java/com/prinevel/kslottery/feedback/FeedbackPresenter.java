package com.prinevel.kslottery.feedback;

import com.prinevel.feedback.ui.BaseFeedbackPresenter;

/**
 * The contact form's presenter, set up from the platform's feedback settings file at feedbackUrl.
 */
public class FeedbackPresenter extends BaseFeedbackPresenter {

    private final String feedbackUrl;

    public FeedbackPresenter(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }
}
