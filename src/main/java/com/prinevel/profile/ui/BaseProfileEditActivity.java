package com.prinevel.profile.ui;

import android.os.Bundle;

import com.talrotia.PlayOnKS.R;

import sdk.loyalty.ui.activity.BaseActivity;

/**
 * The profile edit screen: subclasses put the edit form in fragment_container, under FRAGMENT_TAG.
 */
public abstract class BaseProfileEditActivity extends BaseActivity {

    protected static final String FRAGMENT_TAG = "profile_edit_fragment";

    protected abstract void attachFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_profile_edit);
        attachFragment();
    }
}
