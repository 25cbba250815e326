package lib.platform.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import sdk.lib.common.mvp.base.MvpPresenter;
import stellar.sdk.core.features.challenges.views.ChallengesView;

/**
 * A fragment with a presenter: it creates the presenter, attaches itself to it and inflates its
 * layout.
 */
public abstract class BaseMvpFragment<V, P> extends Fragment implements ChallengesView {

    private P presenter;

    protected abstract int getLayoutResId();

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        MvpPresenter.attach(presenter, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onDestroy() {
        MvpPresenter.detach(presenter);
        super.onDestroy();
    }

    /**
     * The content is ready to be seen; screens with a loading state override it.
     */
    public void showContent() {
    }

    public void hideProgress() {
    }

    @Override
    public int getScreenNameResId() {
        return 0;
    }
}
