/*
 * Base for fragments that inflate one layout, keep that view when the fragment's view is
 * recreated, and report user-visibility changes to subclasses. A visible hint that arrives before
 * the view exists is replayed from onCreateView once the view is built.
 */
package com.valtavo.aaaaa.utils.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Kept after onDestroyView, so a recreated view reuses the first inflated layout instead of
     * inflating again.
     */
    protected View rootView;

    /**
     * 获取布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图
     */
    protected abstract void initView();

    private boolean userVisible;
    /**
     * Never set here: subclasses set it after loading, so the replay in onCreateView is skipped on
     * later view creations.
     */
    public boolean loaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // Runs on every onCreateView, even when rootView was reused, so subclasses must handle
        // repeated setup.
        initView();
        if (userVisible && !loaded) {
            onVisibilityChanged(true);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // A hint that arrives before inflation is only recorded; onCreateView acts on it later.
        if (rootView == null) {
            return;
        }
        // Every hint is reported as it is; subclasses use loaded to load only once.
        onVisibilityChanged(userVisible);
    }

    /**
     * 当fragment可见性变化的时候 调用此方法
     */
    protected void onVisibilityChanged(boolean visible){}


    /**
     * 查找控件
     * @param id 控件id
     */
    @Nullable
    public final <T extends View> T findViewById(@IdRes int id) {
        // rootView must already be inflated, except for NO_ID, which returns null without touching
        // it.
        if (id == View.NO_ID ) {
            return null;
        }
        return this.rootView.findViewById(id);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
