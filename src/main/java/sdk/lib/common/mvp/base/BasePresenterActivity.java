package sdk.lib.common.mvp.base;

import android.os.Bundle;

import sdk.loyalty.ui.activity.BaseActivity;

/**
 * A screen with a presenter: it sets its layout, creates its presenter and attaches itself to it.
 */
public abstract class BasePresenterActivity<V, P> extends BaseActivity {

    private P presenter;

    protected abstract int getLayoutResId();

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    /**
     * Called once the layout and the presenter exist; screens with a shared-element image load it
     * here.
     */
    protected void loadSharedElementImage() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        presenter = createPresenter();
        MvpPresenter.attach(presenter, this);
        loadSharedElementImage();
    }

    @Override
    protected void onDestroy() {
        MvpPresenter.detach(presenter);
        super.onDestroy();
    }
}
