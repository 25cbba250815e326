/*
 * Shows or edits a membership card that has a banner image, a tier label and a QR code of the
 * member ID. onCreate reads the mode from the intent extra membership_card_mode. onViewCreated
 * asks the presenter to load the profile and banner, and setProfile stores the profile and calls
 * showContent. showContent binds views, loads resource values and applies the layout for the
 * current mode. In edit mode, tapping the banner label either removes the banner or requests a
 * photo, with the result arriving in onActivityResult. Tapping the tier opens a text dialog, and
 * Save passes the banner URI and tier name to the presenter, then finishes the activity.
 * updateBanner and updateTierText do nothing until bindViews has run.
 */
package com.prinevel.profile.ui.membershipcard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.prinevel.profile.core.StellarNewProfile;
import com.prinevel.uikit.widget.dialog.TextInputDialog;

import platform.core.common.dialog.DialogUtils;
import stellar.sdk.core.features.challenges.views.ChallengesView;
import lib.platform.ui.fragment.base.BaseMvpFragment;
import common.sdk.presentation.util.BarcodeGenerator;
import platform.core.ui.util.ImageLoader;
import sdk.app.ui.util.ViewUtils;
import com.talrotia.PlayOnKS.R;

public class StellarMembershipCardFragment extends BaseMvpFragment<MembershipCardView, MembershipCardPresenter<MembershipCardView>>
        implements MembershipCardView, ChallengesView {

    protected StellarNewProfile.Model.Profile profile;
    /**
     * Matched in onActivityResult to pick out the photo result; being static, it is shared by
     * every instance.
     */
    private static int photoRequestCode = 195;
    /**
     * Kept equal to "bannerUri is non-empty"; the banner click listener uses it to choose between
     * removing a banner and picking a new one.
     */
    private boolean hasBanner;
    protected View rootView;
    protected TextView bannerLabel;
    protected ImageView bannerImage;
    protected ImageView qrCodeImage;
    protected View qrCodeLabel;
    protected TextView memberIdText;
    protected TextView tierText;
    protected View tierContainer;
    protected View tierEditLabel;
    private int qrCodeWidth;
    private int qrCodeHeight;

    private String idLabelText;
    private String tierName;
    private String bannerUri;
    /**
     * Set through setPendingPhotoUri before the photo flow returns. It is used as the fallback
     * when the result intent carries no URI, and is cleared after every result for this request
     * code.
     */
    private String pendingPhotoUri;
    private String defaultTierLabel;
    private String editDialogTitle;

    // 1 shows the card, 2 edits it
    private int mode = 1;

    /**
     * Delivers the encoded QR bitmap; it skips the update if qrCodeImage has not been bound yet.
     */
    protected BarcodeGenerator.Callback qrCodeCallback = new BarcodeGenerator.Callback() {
        @Override
        public void onEncoded(final Bitmap qrCode) {
            if (null != qrCodeImage) {
                qrCodeImage.setImageBitmap(qrCode);
            }
        }
    };

    @Override
    public int getScreenNameResId() {
        return R.string.screen_membership_card;
    }

    private boolean isEditMode() {
        return 2 == mode;
    }

    private void updateBanner() {
        if (null == bannerImage) {
            return;
        }

        // Treats both null and "" as no banner: the image is cleared and, in edit mode, the label
        // offers to add one.
        if (TextUtils.isEmpty(bannerUri)) {
            bannerImage.setImageDrawable(null);
            if (isEditMode()) {
                bannerLabel.setText(R.string.membership_card_add_banner_label);
            }
        } else {
            // A non-empty URI is loaded asynchronously into the banner, and the label offers
            // removal in edit mode.
            ImageLoader.Request asyncRequestBuilder = ImageLoader.with(getContext());
            asyncRequestBuilder.load(bannerUri);
            asyncRequestBuilder.into(bannerImage);
            if (isEditMode()) {
                bannerLabel.setText(R.string.membership_card_remove_banner_label);
            }
        }
    }

    protected View.OnClickListener bannerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With a banner present, Yes in the confirmation dialog clears it through
            // setBannerUri(""), which also resets hasBanner; No has no listener and changes
            // nothing.
            if (hasBanner) {
                DialogUtils.showDialog(getActivity(), "", getString(R.string.membership_card_remove_banner_message), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setBannerUri("");
                    }
                }, null);
            } else {
                // The presenter starts the photo request with this fragment and the request code,
                // so the result comes back to onActivityResult below.
                getPresenter().requestBannerPhoto(StellarMembershipCardFragment.this, photoRequestCode);
            }
        }
    };

    protected View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is prefilled with the current tierName, and its title doubles as the
            // fragment tag.
            TextInputDialog dialog = TextInputDialog.newInstance(editDialogTitle, tierName);
            dialog.setListener(tierChangedListener);
            dialog.show(getActivity().getSupportFragmentManager(), editDialogTitle);
        }
    };

    protected TextInputDialog.Listener tierChangedListener = new TextInputDialog.Listener() {
        @Override
        public void onTextEntered(String tier) {
            // Entered text replaces tierName; empty text falls back to the default label in
            // updateTierText.
            tierName = tier;
            updateTierText();
        }
    };

    private void applyModeLayout() {
        // View mode hides every edit cue and shows the QR image. The member ID line and QR code
        // are filled only once a profile is set, and the QR is encoded at the sizes read in
        // loadResourceValues.
        if (!isEditMode()) {
            bannerLabel.setVisibility(View.GONE);
            tierContainer.setClickable(false);
            tierEditLabel.setVisibility(View.GONE);
            qrCodeImage.setVisibility(View.VISIBLE);
            qrCodeLabel.setVisibility(View.GONE);
            if (null != profile) {
                memberIdText.setText(getResources().getString(R.string.colon_string, idLabelText, profile.getMemberId()));
                BarcodeGenerator.encode(profile.getMemberId(), BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeHeight, qrCodeCallback);
            }
        } else {
            // Edit mode makes the tier tappable and hides the QR with INVISIBLE, so it keeps its
            // space while the QR label shows in its place.
            bannerLabel.setVisibility(View.VISIBLE);
            tierContainer.setClickable(true);
            tierContainer.setOnClickListener(editClickListener);
            tierEditLabel.setVisibility(View.VISIBLE);
            memberIdText.setText(idLabelText);
            qrCodeImage.setVisibility(View.INVISIBLE);
            qrCodeLabel.setVisibility(View.VISIBLE);
        }
        // Both refreshes run after the view fields are bound, so neither returns early here.
        updateTierText();
        updateBanner();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_fragment_membership_card;
    }

    @Override
    public void onProfileUnavailable(String s) {
        // Only view mode reacts; edit mode can carry on without a profile. The dialog's OK button
        // finishes the host activity.
        if (2 != mode) {
            hideProgress();
            DialogUtils.show(getActivity(), R.string.profile_not_available_dialog_title, R.string.profile_not_available_dialog_message, R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            }, true);
        }
    }

    @Override
    public void showBanner(String path) {
        // Same effect as setBannerUri, used when the presenter supplies the stored banner.
        bannerUri = path;
        hasBanner = !TextUtils.isEmpty(path);
        updateBanner();
    }

    @Override
    public void setPendingPhotoUri(String uri) {
        pendingPhotoUri = uri;
    }

    private void updateTierText() {
        if (null == tierText) {
            return;
        }

        // An empty or null tier name is replaced by defaultTierLabel, which is only available
        // after loadResourceValues has run.
        if (TextUtils.isEmpty(tierName)) {
            tierName = defaultTierLabel;
        }

        if (isEditMode()) {
            tierText.setText(tierName);
        } else if (null != profile) {
            // View mode joins the tier label and the profile's current tier with colon_string;
            // without a profile the text is left unchanged.
            tierText.setText(getResources().getString(R.string.colon_string, tierName, profile.getCurrentTier()));
        }
    }

    @Override
    public void showTierLabel(String s) {
        tierName = s;
        updateTierText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes are ignored, and pendingPhotoUri is kept for them.
        if (requestCode != photoRequestCode) {
            return;
        }

        if (Activity.RESULT_OK == resultCode) {
            String returnedUri;

            // No intent, a camera-capture action, or an intent without data all fall back to
            // pendingPhotoUri. If that is also null, "" is used, which clears the banner.
            // Otherwise the returned data URI is used, and a non-OK result leaves the banner
            // unchanged.
            if (data == null) {
                returnedUri = pendingPhotoUri;
            } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction())) {
                returnedUri = pendingPhotoUri;
            } else if (data.getData() == null) {
                returnedUri = pendingPhotoUri;
                if (returnedUri != null) {
                    Log.d("PhotoResponse", "NULL Intent Data, using the previous URI instead.");
                } else {
                    Log.e("PhotoResponse", "NULL Intent Data!!");
                    returnedUri = "";
                }
            } else {
                returnedUri = data.getData().toString();
            }

            setBannerUri(returnedUri);
        }
        // Cleared whether or not the result was OK, so a stale URI is not reused by the next
        // request.
        pendingPhotoUri = null;
    }

    private void setBannerUri(String bannerUri) {
        this.bannerUri = bannerUri;
        hasBanner = !TextUtils.isEmpty(bannerUri);
        updateBanner();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to 1, the view mode.
        if (null != getActivity().getIntent()) {
            mode = getActivity().getIntent().getIntExtra("membership_card_mode", 1);
        }

        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.stellar_menu_membership_card, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // The banner URI and tier name are handed to the presenter, and the activity is
            // finished right after the call.
            getPresenter().saveCard(bannerUri, tierName);
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The Save item is shown only in edit mode.
        if (!isEditMode()) {
            menu.findItem(R.id.action_save).setVisible(false);
        } else {
            menu.findItem(R.id.action_save).setVisible(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        // Edit mode shows content at once without waiting for a profile; view mode waits for
        // setProfile or onProfileUnavailable.
        if (2 == mode) {
            showContent();
        }

        // Profile is requested before the banner; each answer arrives through setProfile,
        // onProfileUnavailable or showBanner.
        getPresenter().loadProfile();
        getPresenter().loadBanner();
    }

    @Override
    public void refreshTier() {
        updateTierText();
    }

    @Override
    public void clearBanner() {
        // Resets to null rather than "", which updateBanner treats the same way.
        bannerUri = null;
        hasBanner = false;
        updateBanner();
    }

    @Override
    protected MembershipCardPresenter createPresenter() {
        return new MembershipCardPresenter<>();
    }

    @Override
    public void showContent() {
        // Each call re-binds views and reloads resources; both must run before applyModeLayout,
        // which uses the views, the ID label and the QR sizes.
        bindViews(rootView);
        loadResourceValues();
        applyModeLayout();
        super.showContent();
    }

    private void loadResourceValues() {
        final Resources resources = getResources();
        idLabelText = resources.getString(R.string.membership_card_id_label);
        defaultTierLabel = resources.getString(R.string.membership_card_tier_label);
        editDialogTitle = resources.getString(R.string.membership_card_edit_label_dialog_title);
        qrCodeWidth = resources.getDimensionPixelSize(R.dimen.qr_code_width);
        qrCodeHeight = resources.getDimensionPixelSize(R.dimen.qr_code_height);
    }

    @Override
    public void setProfile(final StellarNewProfile.Model.Profile profile) {
        // Replacing the profile redraws the whole card through showContent.
        this.profile = profile;
        showContent();
    }

    private void bindViews(View view) {
        // The banner container is looked up but not stored.
        ViewUtils.findView(view, R.id.membership_card_banner_container);
        bannerLabel = ViewUtils.findView(view, R.id.membership_card_banner_label);
        bannerImage = ViewUtils.findView(view, R.id.membership_card_banner);
        qrCodeImage = ViewUtils.findView(view, R.id.membership_card_qr_code);
        qrCodeLabel = ViewUtils.findView(view, R.id.membership_card_qr_code_label);
        memberIdText = ViewUtils.findView(view, R.id.membership_card_member_id);
        tierText = ViewUtils.findView(view, R.id.membership_card_tier);
        tierContainer = ViewUtils.findView(view, R.id.membership_card_tier_container);
        tierEditLabel = ViewUtils.findView(view, R.id.membership_card_tier_edit_label);
        // Only the banner label gets a listener here; the tier container's listener is set in the
        // edit branch of applyModeLayout.
        bannerLabel.setOnClickListener(bannerClickListener);
    }
}
