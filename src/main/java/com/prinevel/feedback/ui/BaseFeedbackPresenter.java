/*
 * loadForm starts two independent requests. The profile request stores the first and last name in
 * fields; the categories request passes its result to the view. submitFeedback later sends those
 * stored names, so until the profile succeeds the names stay null. Every view callback checks
 * getView(), so an answer arriving after the fragment is gone changes nothing.
 */
package com.prinevel.feedback.ui;

import com.prinevel.feedback.core.StellarFeedback;
import com.prinevel.profile.core.StellarNewProfile;

import java.util.HashMap;

import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * The feedback form's work: the platform's feedback categories, and sending the member's feedback
 * (signed with the member's name) to the chosen category's recipients.
 */
public class BaseFeedbackPresenter extends MvpPresenter<BaseFeedbackFragment> {

    /**
     * Set only by the profile success callback.
     */
    private String firstName;
    private String lastName;

    public void loadForm() {
        StellarNewProfile.getProfile(new StellarNewProfile.ProfileReceivedListener() {
            @Override
            public void success(StellarNewProfile.Model.Profile profile) {
                firstName = profile.getFirstName();
                lastName = profile.getLastName();
            }

            // A failed profile load is silent; the form still loads its categories and can submit.
            @Override
            public void failure(String message) {
            }
        });
        StellarFeedback.refreshCategories(new StellarFeedback.CategoryResponseListener() {
            @Override
            public void success(HashMap<String, StellarFeedback.Model.Category> categories) {
                if (getView() != null) {
                    getView().showCategories(categories);
                }
            }

            @Override
            public void failure(String message) {
                if (getView() != null) {
                    getView().showError(message);
                }
            }
        });
    }

    public void submitFeedback(String category, StellarFeedback.Model.Category details, String subject, String body) {
        // details supplies the recipients, and the category key is sent alongside them.
        StellarFeedback.submitFeedback(category, details.getRecipients(), subject, body, firstName, lastName,
                new StellarFeedback.FeedbackResponseListener() {
                    @Override
                    public void success(StellarFeedback.Model.FeedbackResponse response) {
                        if (getView() != null) {
                            getView().showSubmitted();
                        }
                    }

                    @Override
                    public void failure(String message) {
                        if (getView() != null) {
                            getView().showError(message);
                        }
                    }
                });
    }
}
