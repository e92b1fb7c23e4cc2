package com.fenrofen.listener;

import com.tortemex.network.ICallbackListener;

/**
 * 网络请求回调
 *
 * The raw body that HttpModuleImpl delivers first is not used here, so subclasses only handle the
 * parsed result and the failure.
 */
public abstract class CallbackListenerImpl<T> implements ICallbackListener<T> {

    @Override
    public void onSuccess(String result) {
    }
}
