package com.fenrofen.callback;

/**
 * 页面创建流程
 *
 * BaseActivity.onCreate calls these in order: beforeSetContentView, setLayoutId (then
 * setContentView and view binding), initView, setListener, processLogic.
 */
public interface ExecutionAbstract {

    /**
     * 设置布局之前调用
     */
    void beforeSetContentView();

    /**
     * 页面布局
     *
     * @return 布局id，0表示不设置布局
     */
    int setLayoutId();

    /**
     * 初始化控件
     */
    void initView();

    /**
     * 设置监听
     */
    void setListener();

    /**
     * 业务逻辑
     */
    void processLogic();
}
