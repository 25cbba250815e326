/*
 * Displays a profile read-only in an MVP setup. onAttach keeps the context, and onCreateView binds
 * the list of field views and the avatar. The presenter made by createPresenter later calls
 * showProfile, which fills the fields, binds the avatar and stores the phone and email through
 * ContactInfoStore. showProfile relies on both earlier steps having run.
 */
package com.prinevel.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevel.profile.core.StellarNewProfile;
import com.prinevel.profile.ui.views.ProfileFieldBinder;
import com.prinevel.profile.ui.views.ProfileFieldView;
import com.prinevel.profile.ui.views.StellarProfileAvatarView;

import lib.platform.ui.fragment.base.BaseMvpFragment;
import common.sdk.presentation.util.ContactInfoStore;
import com.talrotia.PlayOnKS.R;

import java.util.List;

/**
 * Implements ProfileDisplayView, so the presenter can push the profile and errors into this
 * fragment.
 */
@Deprecated
public class StellarProfileViewFragment extends BaseMvpFragment<ProfileDisplayView, ProfileViewPresenter<ProfileDisplayView>>
        implements ProfileDisplayView {

    /**
     * Captured in onAttach and used only for the ContactInfoStore writes in showProfile.
     */
    protected Context context;
    protected StellarProfileAvatarView avatarView;
    protected List<ProfileFieldView> formViews;

    @Override
    public int getScreenNameResId() {
        return R.string.screen_new_profile_view;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_fragment_profile_view;
    }

    @Override
    public void showProfile
            (final StellarNewProfile.Model.Profile profile, List<StellarNewProfile.Model.Datum> bios) {
        // The binder receives the views collected in onCreateView; if showProfile arrives before
        // the view exists, formViews is still null.
        ProfileFieldBinder.populate(profile, bios, formViews);
        avatarView.bindProfile(profile, null);
        // Phone and email are stored again each time a profile is shown, so the most recently
        // shown profile overwrites earlier values.
        ContactInfoStore.saveMobilePhone(context, profile.getMobilePhone());
        ContactInfoStore.saveEmail(context, profile.getEmail());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Field views are looked up in the view returned by the base class, which is built from
        // getLayoutResId.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The IDs cover both text fields and boolean toggles; the resulting list is what
        // showProfile passes back to the binder.
        formViews = ProfileFieldBinder.bind(view,
                R.id.email_edit_text,
                R.id.first_name_edit_text,
                R.id.last_name_edit_text,
                R.id.member_since_edit_text,
                R.id.member_id_edit_text,
                R.id.current_tier_edit_text,
                R.id.about_me_edit_text,
                R.id.birthdate_edit_text,
                R.id.mobile_phone_edit_text,
                R.id.gender_edit_text,
                R.id.facebook_profile_edit_text,
                R.id.instagram_profile_edit_text,
                R.id.twitter_profile_edit_text,
                R.id.mailing_state_edit_text,
                R.id.mailing_postal_code_edit_text,
                R.id.mailing_country_edit_text,
                R.id.email_boolean_view,
                R.id.e_statements_boolean_view,
                R.id.mail_offers_boolean_view,
                R.id.mobile_app_boolean_view,
                R.id.sms_boolean_view,
                R.id.receive_winning_number_emails);

        avatarView = view.findViewById(R.id.avatar_view);

        return view;
    }


    @Override
    protected ProfileViewPresenter createPresenter() {
        return new ProfileViewPresenter<>();
    }

    /**
     * Presenter errors are ignored here; nothing is shown to the user.
     */
    @Override
    public void showError(String message) {
    }
}
