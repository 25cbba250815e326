package com.prinevel.referral.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.prinevel.referral.core.StellarReferralUtils;
import com.talrotia.PlayOnKS.R;

import lib.platform.ui.fragment.base.BaseMvpFragment;
import sdk.app.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for generating Stellar referral code.
 */

public class StellarReferralCodeFragment extends BaseMvpFragment<StellarReferralCodeView, StellarReferralCodePresenter<StellarReferralCodeView>> implements StellarReferralCodeView {


    protected TextView codeTextView;
    protected Button copyButton;
    protected TextView messageTextView;
    /**
     * Rebuilt on each successful share and null until then, so isDuplicateIntent and
     * buildShareIntents need it set first.
     */
    protected List<Intent> shareIntents;
    protected String shareMessage;
    protected String bannerText;
    protected String bodyText;
    /**
     * Set by showReferralCode; shareReferralLink appends the displayed code to it.
     */
    protected String linkPrefix;
    protected String iosPackageName;
    protected String androidPackageName;
    protected String iosAppStoreId;
    protected String subject;
    /**
     * Entries match as substrings of a package name; with the array empty, no package is filtered.
     */
    protected final String[] excludedPackages = {};

    public StellarReferralCodeFragment() {
    }

    public static StellarReferralCodeFragment newInstance() {
        Bundle args = new Bundle();
        // The pager builds this page through newInstance, so the flag is set there; the public
        // constructor leaves arguments unset.
        args.putBoolean("extra_using_new_instance", true);

        StellarReferralCodeFragment fragment = new StellarReferralCodeFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /***
     * {@inheritDoc}
     */
    @Override
    public int getScreenNameResId() {
        return R.string.screen_referral_code;
    }

    /***
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_fragment_referral_code_generate;
    }

    /***
     * Gets the referral code from the presenter when it becomes available
     * @param linkPrefix The link prefix the referral code is appended to
     * @param code The referral code
     * @param additionalData The additional data
     */
    @Override
    public void showReferralCode(String linkPrefix, String code, String additionalData) {
        try {

            // set the referral link code
            this.codeTextView.setText(code);
            this.linkPrefix = linkPrefix;

            // pull the values from the json object
            JSONObject jobject = new JSONObject(additionalData);
            // getString throws JSONException on a missing key, so the later fields keep their old
            // values and the banner text is not updated.
            this.bannerText = jobject.getString("referral_banner");
            this.bodyText = jobject.getString("referral_body");
            // These two values are read and discarded, yet a missing key still throws and stops
            // the rest.
            jobject.getString("referral_facebook_link");
            jobject.getString("referral_facebook_image");
            this.subject = jobject.getString("referral_subject");
            this.iosPackageName = jobject.getString("ios_package_name");
            this.androidPackageName = jobject.getString("android_package_name");
            this.iosAppStoreId = jobject.getString("ios_appstore_id");

            // and set the proper UI elements
            this.messageTextView.setText(this.bannerText);

        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Intents count as the same when their packages match, so an app with several send activities
     * gets one entry: the first one found. Both packages must be non-null; buildShareIntents sets
     * it before calling.
     */
    public boolean isDuplicateIntent(Intent intent) {
        for (Intent copy : this.shareIntents) {
            if (intent.getPackage().equals(copy.getPackage())) {
                return true;
            }
        }
        return false;
    }

    /**
     * No separator is inserted: prefix "P" and code "ABC" give "PABC", so the prefix must end with
     * its own separator. The code is read from the text view, so it must already be shown.
     */
    public void shareReferralLink() {

        // build the deep link from the link prefix and the referral code
        String deepLink = this.linkPrefix + this.codeTextView.getText().toString();

        // get the firebase link to share
        StellarReferralUtils.getFirebaseLink(this.getActivity(),
                deepLink,
                this.androidPackageName,
                this.iosPackageName,
                this.iosAppStoreId,
                this.subject,
                this.bodyText,
                new StellarReferralUtils.StellarFirebaseLinkGeneratorListener() {
                    @Override
                    public void onSuccess(Task<ShortDynamicLink> task) {
                        // The link can arrive after the screen was left or rotated away.
                        if (!isAdded()) {
                            return;
                        }

                        // take the body text and add the firebase link
                        shareMessage = bodyText + task.getResult().getShortLink();

                        //create intent chooser
                        shareIntents = new ArrayList<>();
                        // shareIntents is replaced before buildShareIntents fills it, so entries
                        // never carry over between shares.
                        buildShareIntents(shareMessage);

                        Intent chooser = null;
                        // With no matching apps, no chooser is shown and nothing is reported.
                        if (shareIntents.isEmpty() == false) {
                            // The first intent becomes the chooser target. Removing it first keeps
                            // it out of the initial-intents extra: with three apps, one is the
                            // target and two are extras.
                            chooser = Intent.createChooser(shareIntents.remove(0), getString(R.string.choose_app));
                            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[]{}));
                        }

                        //show intent chooser
                        if (chooser != null) {
                            startActivity(chooser);
                        }

                    }
                    @Override
                    public void onFailed(Task<ShortDynamicLink> task) {
                        if (!isAdded()) {
                            return;
                        }

                        //display the generic error message
                        Toast.makeText(getActivity(), task.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        this.codeTextView = view.findViewById(R.id.referral_code_text_view);

        this.copyButton = view.findViewById(R.id.copy_code_button);
        // The click builds and shares a link; nothing is copied to the clipboard here.
        this.copyButton.setOnClickListener(copyClickListener);

        this.messageTextView = view.findViewById(R.id.referral_message);

        ViewUtils.findView(view, R.id.star_icon).setContentDescription(getString(R.string.referral_share_code_image_description));

        return view;
    }

    /**
     * Simple on click event for sharing the referral code
     */
    protected View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareReferralLink();
        }
    };

    public boolean isExcludedPackage(String shareActivity) {
        for (int counter = 0; counter < excludedPackages.length; counter++) {
            if (shareActivity.contains(excludedPackages[counter])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Build the Mail/Share app specific intents with a pre-filled message.
     * This is done for each application separately.
     *
     * @param message The link message to display
     */
    public void buildShareIntents(String message) {

        //create basic share intent
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // With type text/plain, queryIntentActivities lists every activity that accepts a
        // plain-text send.
        shareIntent.setType("text/plain");

        //Extracting applications which include email and share option
        final List<ResolveInfo> activities = getActivity().getPackageManager()
                .queryIntentActivities(shareIntent, 0);
        if (!activities.isEmpty()) {
            for (ResolveInfo resolveInfo : activities) {
                //Retrieve activities from the share list options depends upon name of the package.
                String packageName = resolveInfo.activityInfo.packageName;
                Log.i("Package Name", packageName);

                //Filter excluded packages
                if (!isExcludedPackage(packageName)) {

                    // The explicit component targets one activity; the package set below is what
                    // isDuplicateIntent compares.
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName,
                            resolveInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    // subject stays null until showReferralCode has parsed it.
                    intent.putExtra(Intent.EXTRA_SUBJECT, this.subject);
                    intent.setPackage(packageName);

                    //Add the intent in the shareIntents list if the app
                    //is not already in the list.
                    if (!isDuplicateIntent(intent)) {
                        this.shareIntents.add(intent);
                    }
                }
            }
        }
    }

    @Override
    protected StellarReferralCodePresenter createPresenter() {
        return new StellarReferralCodePresenter<>(getActivity());
    }

}
