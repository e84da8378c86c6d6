/*
 * Turns fragment lifecycle events into page show and hide callbacks and keeps a visible flag in
 * step with them. onResume and onHiddenChanged are the only sources: the first resume runs
 * onFirstResume, which calls onFirstShow, and then shows the page; later resumes show it only
 * while isVisible() is true. Hiding comes only from onHiddenChanged(true), since onPause and
 * onStop just call super.
 */
package com.evnofen.aimusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evnofen.aimusic.base.CoreFragment;

public abstract class BaseFragment extends CoreFragment {
    /**
     * Filled on the first getPageName call; simpleName holds the same value, computed when the
     * instance is constructed.
     */
    public String cachedName;
    /**
     * Set again in onCreate, so onResume after it treats the resume as the first one.
     */
    public boolean firstResume = true;
    public final String simpleName = getClass().getSimpleName();
    public boolean visible = false;

    public final String getPageName() {
        if (this.cachedName == null) {
            this.cachedName = getClass().getSimpleName();
        }
        return this.cachedName;
    }

    public abstract void onPageHide();

    /**
     * A subclass that overrides this without calling super never gets onFirstShow.
     */
    public void onFirstResume() {
        onFirstShow();
    }

    public void onFirstShow() {
    }

    public abstract void onPageShow();

    public final void dispatchHide() {
        this.visible = false;
        onPageHide();
    }

    public final void dispatchShow() {
        this.visible = true;
        onPageShow();
    }

    public void onPageCreated() {
    }

    public void onPageReady() {
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.firstResume = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dispatchHide();
        } else {
            dispatchShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.firstResume) {
            this.firstResume = false;
            onFirstResume();
            // The first show is dispatched without checking isVisible(), unlike later resumes.
            dispatchShow();
        } else if (isVisible()) {
            dispatchShow();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }
}
