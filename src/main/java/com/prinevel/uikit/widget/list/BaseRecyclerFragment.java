package com.prinevel.uikit.widget.list;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrotia.PlayOnKS.R;

import lib.platform.ui.fragment.base.BaseMvpFragment;

/**
 * A list screen: its layout holds a RecyclerView with the id recycler_view, laid out as a
 * vertical list. Once the view exists, a presenter that is a Loader is asked for the items.
 */
public abstract class BaseRecyclerFragment<V, P> extends BaseMvpFragment<V, P> {

    /**
     * A presenter that loads the list's items when the list is ready for them.
     */
    public interface Loader {
        void loadItems();
    }

    protected RecyclerView recyclerView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (getPresenter() instanceof Loader) {
            ((Loader) getPresenter()).loadItems();
        }
    }
}
