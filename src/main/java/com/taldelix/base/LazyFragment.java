package com.taldelix.base;

import android.os.Bundle;
import android.view.View;

/**
 * A pager page that sets itself up only when the user first sees it. The pager's visibility hint
 * and the creation of the view may come in either order; the hooks run once both are there:
 * onFirstUserVisible the first time, then onUserVisible / onUserInvisible on each switch.
 */
public abstract class LazyFragment extends BaseFragment {

    private boolean isViewCreated;
    private boolean isFirstVisible = true;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        isViewCreated = true;
        if (getUserVisibleHint()) {
            userVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isViewCreated) {
            return;
        }
        if (isVisibleToUser) {
            userVisible();
        } else {
            onUserInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view is set up from the start again.
        isViewCreated = false;
        isFirstVisible = true;
    }

    private void userVisible() {
        if (isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    /** The first time the page is seen, its view created: bind the views and load. */
    protected abstract void onFirstUserVisible();

    /** Seen again after the first time. */
    protected abstract void onUserVisible();

    /** Left for another page. */
    protected abstract void onUserInvisible();
}
