/*
 * Base fragment that ties each subclass to the shared event bus and offers shortcuts for opening
 * activities. onCreate asks the subclass to set mContext, stores the activity and registers the
 * fragment on the bus; onDestroy unregisters it. Subclasses must provide onEventMainThread for API
 * messages, setSubClassContext and iniTheme, which initView calls once views are bound.
 */
package com.elladex.base.mvp.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.AbInnerUtil;
import com.elladex.ezviewer.pubconst.PublicConst;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 *
 * Fragment 基类
 */
@EFragment()
public abstract class FragBase extends Fragment implements APIEventConster, ViewEventConster, PublicConst {
    /**
     * 上下文，由子类在 setSubClassContext 中赋值
     */
    protected Fragment mContext;
    /**
     * 所在的 Activity，onCreate 时赋值
     */
    protected Activity mActivity;
    /**
     * Null until onCreate, so post and unRegister must not run before it.
     */
    private EventBusUtil mEventBus;

    @AfterViews
    protected void initView() {
        iniTheme();
    }

    // setSubClassContext runs before super.onCreate, as in FragActBase. The fragment registers on
    // the bus with itself, so its onEventMainThread methods receive the events.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSubClassContext();
        super.onCreate(savedInstanceState);
        // getActivity is read after super.onCreate, when the fragment is already attached.
        mActivity = getActivity();

        mEventBus = EventBusUtil.getInstance();
        mEventBus.register(this);
    }

    protected void post(Object mObject) {
        mEventBus.post(mObject);
    }

    /**
     * 取消事件注册，onDestroy 时也会调用
     */
    protected void unRegister() {
        mEventBus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegister();
    }

    /**
     * 在 onCreateView 返回的视图中查找，视图未创建时返回 null
     */
    public View findViewById(int id) {
        // getView is null before onCreateView returns and after the view is destroyed.
        return getView() == null ? null : getView().findViewById(id);
    }

    protected void openAct(Intent mIntent) {
        startActivity(mIntent);
    }

    protected void openActForResult(Intent mIntent, int reCode) {
        startActivityForResult(mIntent, reCode);
    }

    protected void openAct(Intent mIntent, Class<?> clsOrTarget, boolean createNew) {
        if (mIntent == null) mIntent = new Intent();
        // With createNew the target class goes through AbInnerUtil.parse before being set;
        // otherwise it is used as given. A null Intent is replaced by a new empty one, so extras
        // are optional.
        if (createNew) mIntent.setClass(getActivity(), AbInnerUtil.parse(clsOrTarget));
        else mIntent.setClass(getActivity(), clsOrTarget);

        openAct(mIntent);
    }

    protected void openAct(Class<?> clsOrTarget, boolean createNew) {
        Intent mIntent;
        // Same choice as above, but always on a fresh Intent.
        if (createNew) mIntent = new Intent(getActivity(), AbInnerUtil.parse(clsOrTarget));
        else mIntent = new Intent(getActivity(), clsOrTarget);

        openAct(mIntent);
    }

    protected void openActForResult(Intent mIntent, Class<?> clsOrTarget, int reCode, boolean createNew) {
        if (mIntent == null) mIntent = new Intent();
        if (createNew) mIntent.setClass(getActivity(), AbInnerUtil.parse(clsOrTarget));
        else mIntent.setClass(getActivity(), clsOrTarget);

        // reCode comes back to this fragment's onActivityResult.
        openActForResult(mIntent, reCode);
    }

    public abstract void onEventMainThread(APIMessage mAPIMessage);

    /**
     * 在子类中给 mContext 赋值
     */
    public abstract void setSubClassContext();

    public abstract void iniTheme();
}
