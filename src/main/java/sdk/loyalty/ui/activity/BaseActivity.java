package sdk.loyalty.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

import stellar.sdk.core.features.challenges.views.ChallengesView;

/**
 * The base of the app's screens. Each screen sets its own layout.
 */
public abstract class BaseActivity extends AppCompatActivity implements ChallengesView {

    @Override
    public int getScreenNameResId() {
        return 0;
    }
}
