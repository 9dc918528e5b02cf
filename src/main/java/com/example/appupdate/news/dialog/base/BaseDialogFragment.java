/*
 * Base for dialog fragments that inflate a layout from the subclass and then call its setup hooks
 * in a fixed order. A caller passes a parameter object in through apply, and that object is
 * written into the saved-state bundle. The nested builder gives subclasses a typed, chainable way
 * to fill such an object and then build or show the fragment. show(fm) tags the fragment with its
 * simple class name, and callers can look it up again by that tag.
 */
package com.example.appupdate.news.dialog.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.example.appupdate.news.dialog.params.BaseDialogController;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set only through apply; it stays null if apply is never called, and a null is then what gets
     * saved.
     */
    private BaseDialogController params;

    public abstract int getLayout();

    public abstract void initView(View view, Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initEvent();

    public void apply(BaseDialogController params) {
        this.params = params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment adds the view to its dialog itself.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is set up first, then data, then listeners, so initEvent can rely on views and
        // data that are already in place.
        initView(view, savedInstanceState);
        initData();
        initEvent();
    }

    public void show(FragmentManager fm) {
        // The tag is the runtime class's simple name, for example "ProgressDialogFragment", which
        // the tests use with findFragmentByTag.
        show(fm, getClass().getSimpleName());
    }

    public void dismissDialog() {
        // Dismisses without throwing if the host has already saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "DIALOG_PARAMS"; restoring it is up to subclasses.
        outState.putParcelable("DIALOG_PARAMS", params);
    }

    /**
     * B is the concrete builder type, so chained setters in subclasses can return B instead of
     * BaseBuilder.
     */
    public abstract static class BaseBuilder<B extends BaseBuilder<B, P>, P extends BaseDialogController> {

        public BaseBuilder() {
            // The subclass's getParams runs here, before the subclass's own field initializers
            // have run; the returned object is not kept.
            getParams();
        }

        protected abstract P getParams();

        @SuppressWarnings("unchecked")
        protected B backBuilder() {
            // Unchecked, but correct as long as each subclass declares itself as B.
            return (B) this;
        }

        public abstract BaseDialogFragment build();

        public abstract BaseDialogFragment show(FragmentManager fm);
    }
}
