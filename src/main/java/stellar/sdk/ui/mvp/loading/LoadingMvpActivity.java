package stellar.sdk.ui.mvp.loading;

import android.os.Bundle;
import android.view.View;

import com.talrotia.PlayOnKS.R;

import sdk.lib.common.mvp.base.BasePresenterActivity;

/**
 * A screen with a presenter whose layout has a loading indicator and empty, error and retry
 * views (ids loading_view, empty_view, error_view, retry_view).
 */
public abstract class LoadingMvpActivity<V, P> extends BasePresenterActivity<V, P> {

    protected View emptyView;
    protected View errorView;
    protected View retryView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);
        errorView = findViewById(R.id.error_view);
        retryView = findViewById(R.id.retry_view);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
