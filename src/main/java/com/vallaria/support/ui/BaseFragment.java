/*
 * Base class for the app's fragments that inflates a layout chosen by the subclass and then runs
 * the subclass setup hooks in a fixed order. onCreateView stores the host activity as mContext and
 * the inflated root as mView. onActivityCreated then calls initDatas, initViews and initListeners,
 * so by the time these hooks run, findView can resolve views by resource name under mView. The
 * navigation and toast helpers first check for a host activity and do nothing without one.
 */
package com.vallaria.support.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallaria.support.utils.AutoUtils;
import com.vallaria.support.utils.ResourceUtil;
import com.vallaria.support.utils.ToastUtils;

/**
 * @Description 所有碎片Fragment的基类
 *
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener{

    /**
     * Root view inflated in onCreateView; it is null until then, so findView(String) cannot be
     * used earlier.
     */
    protected View mView;
    public Context mContext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化autoLayout
        try {
            // Any failure in the layout scaling setup is printed and ignored, so inflation still
            // goes ahead.
            AutoUtils.setAutoDestentry(getActivity());
        }catch (Exception e) {
            e.printStackTrace();
        }
        this.mContext = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing the container still lets the root's LayoutParams be resolved.
        mView = inflater.inflate(getContentViewId(), container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The hooks run after onCreateView has set mView and in the order data, views, listeners,
        // so initViews can use what initDatas loaded and initListeners can attach to views found
        // in initViews.
        super.onActivityCreated(savedInstanceState);
        //初始化数据的方法
        initDatas();
        //初始化控件的方法
        initViews();
        //相关事件监听
        initListeners();
    }


    /**
     * 返回当前Fragment的布局Id
     *
     * @return int
     */
    protected abstract int getContentViewId();

    protected abstract void initDatas();

    protected abstract void initViews();

    protected abstract void initListeners();


    /**
     * Resolves the view name to an id through ResourceUtil with mContext, then searches under the
     * fragment's root view.
     */
    public View findView(String name) {
       int id = ResourceUtil.findViewIdByName(mContext, name);
        return mView.findViewById(id);

    }

    /**
     * Same name lookup, but searched under the given view instead of mView.
     */
    public View findView(String name, View view) {
        int id = ResourceUtil.findViewIdByName(mContext, name);
        return view.findViewById(id);

    }

    public void finishActivity() {
        if(null != getActivity()) {
            getActivity().finish();
        }
    }

    /**
     * Overrides Fragment.getContext with the activity captured in onCreateView, so it returns null
     * before that and is never cleared afterwards.
     */
    public Context getContext() {
        return mContext;
    }

    public void toast(String name) {
        // No toast is shown while detached or while the activity is finishing; the argument is a
        // string resource name, resolved to an id first.
        if(getActivity() != null && !getActivity().isFinishing()) {
            int id = ResourceUtil.findStringIdByName(mContext, name);
            ToastUtils.show(getActivity(), id);
        }
    }


    /**
     * fragment返回回退
     */
    public void finishFragment() {
        if(null != getActivity()) {
            getActivity().onBackPressed();
        }
    }

    /**
     * 回退到指定tag的fragment
     */
    public void backToFragment(String tag) {
        if(null != getActivity()) {
            // Flag 0 pops the entries above the one with this tag and leaves the tagged fragment
            // on top; a tag not on the back stack pops nothing.
            getActivity().getSupportFragmentManager().popBackStack(tag, 0);
        }
    }
    /**
     * 通过{@link BaseActivity}添加fragment
     */
    public void startFragment(Fragment fragment, String tag) {
        // The host activity must be a BaseActivity, otherwise the cast throws ClassCastException.
        if(null != getActivity()) {
            ((BaseActivity)getActivity()).addFragment(fragment, tag);
        }
    }
}
