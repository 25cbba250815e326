package sdk.lib.common.mvp.base;

/**
 * A presenter that talks to its screen through the view interface V. The MVP bases attach the
 * screen after creating the presenter and detach it when the screen is destroyed.
 */
public class MvpPresenter<V> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * The attached screen, or null once it is gone: callbacks that arrive late check it.
     */
    public V getView() {
        return view;
    }

    /** Attaches the view when the presenter is an MvpPresenter. */
    @SuppressWarnings("unchecked")
    public static <V> void attach(Object presenter, Object view) {
        if (presenter instanceof MvpPresenter) {
            ((MvpPresenter<V>) presenter).attachView((V) view);
        }
    }

    public static void detach(Object presenter) {
        if (presenter instanceof MvpPresenter) {
            ((MvpPresenter<?>) presenter).detachView();
        }
    }
}
