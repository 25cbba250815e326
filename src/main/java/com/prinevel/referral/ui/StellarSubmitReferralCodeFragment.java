/*
 * Lets the user type a referral code and submit it to the presenter, which reports back through
 * the dialog methods of StellarSubmitReferralView. The submit button is enabled only while the
 * field holds at least one non-whitespace character. The submitted-dialog tag "submit_success" is
 * the same string onSubmitResult reacts to, where it may open a rating dialog if a resource flag
 * allows it.
 */
package com.prinevel.referral.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinevel.uikit.widget.dialog.MessageDialogFragment;
import com.talrotia.PlayOnKS.R;

import lib.loyalty.ui.dialog.RatingDialog;
import lib.platform.ui.fragment.base.BaseMvpFragment;
import sdk.app.ui.util.ViewUtils;

/**
 * Fragment for submitting a Stellar referral code.
 */

@SuppressWarnings("WeakerAccess")
public class StellarSubmitReferralCodeFragment
        extends BaseMvpFragment<StellarSubmitReferralView, StellarSubmitReferralPresenter<StellarSubmitReferralView>>
        implements StellarSubmitReferralView, MessageDialogFragment.DialogListener {

    /**
     * These public static names are not read anywhere in this class.
     */
    public static String prefsName = "prefs_referral";
    public static String showReferralDialogKey = "show_referral_dialog";

    protected EditText codeEditText;
    protected Button submitButton;

    public StellarSubmitReferralCodeFragment() {
    }

    /***
     * {@inheritDoc}
     */
    @Override
    public int getScreenNameResId() {
        return R.string.screen_submit_referral;
    }

    /***
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_fragment_referral_submit_code;
    }

    protected View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSubmitClicked(v);
        }
    };

    public void onSubmitClicked(View v) {
        // The text goes to the presenter untrimmed, so leading or trailing spaces reach
        // submitReferralCode even though enabling the button checks the trimmed text.
        String code = this.codeEditText.getText().toString();
        this.getPresenter().submitReferralCode(code);
    }

    @Override
    public void showMessageDialog(String message) {
        // Non-cancelable, so the user has to press the OK button to dismiss it.
        DialogFragment dialog = MessageDialogFragment.newInstance(R.string.referral_dialog_title, message, R.string.ok);
        dialog.setCancelable(false);
        FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, "");
        // Committing with state loss allowed lets the dialog be added even after the activity has
        // saved its state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showRejectedDialog() {
        DialogFragment dialog = MessageDialogFragment.newInstance(R.string.referral_dialog_title, R.string.referral_dialog_message_rejected, R.string.ok);
        dialog.setCancelable(false);
        // show() commits normally, unlike the other two dialog methods, which allow state loss.
        dialog.show(getActivity().getSupportFragmentManager(),"");
    }

    @Override
    public void showSubmittedDialog() {
        DialogFragment dialog = MessageDialogFragment.newInstance(R.string.referral_dialog_title, R.string.referral_dialog_message_submitted, R.string.ok);
        dialog.setCancelable(false);
        // Added to the child fragment manager rather than the activity's, under a tag that
        // onSubmitResult matches.
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        transaction.add(dialog, "submit_success");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onSubmitResult(String result) {
        // Only "submit_success" triggers anything, and any other result string is ignored.
        switch (result) {
            case "submit_success":
                // The rating prompt is shown only when the enable_referral_rating boolean resource
                // is true.
                if (this.getResources().getBoolean(R.bool.enable_referral_rating)) {
                    RatingDialog.show(this.getActivity(), null);
                }
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        this.codeEditText = view.findViewById(R.id.referral_code_edit_text);

        this.submitButton = view.findViewById(R.id.submit_code_button);
        this.submitButton.setOnClickListener(submitClickListener);

        this.codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "" and "   " both disable the button, while " ab " enables it.
                boolean isEnabled = (TextUtils.isEmpty(s.toString()) == false && s.toString().trim().isEmpty() == false);
                submitButton.setEnabled(isEnabled);
            }
        });

        this.codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is cleared while the field has focus and restored when the field loses
                // it.
                if(hasFocus) {
                    codeEditText.setHint("");
                }
                else {
                    codeEditText.setHint(R.string.referral_submit_code_hint);
                }
            }
        });

        // Gives the star icon an accessibility description for screen readers.
        ViewUtils.findView(view, R.id.star_icon).setContentDescription(getString(R.string.referral_submit_code_image_description));

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected StellarSubmitReferralPresenter createPresenter() {
        return new StellarSubmitReferralPresenter<>(getActivity());
    }
}
