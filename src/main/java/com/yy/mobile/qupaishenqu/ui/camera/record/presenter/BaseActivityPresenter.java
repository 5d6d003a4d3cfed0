/*
 * Base activity that builds a view delegate of the generic type by reflection and forwards
 * activity lifecycle steps to it. The delegate class comes from the subclass's getDelegateClass.
 * It is instantiated in the constructor, and again in onRestoreInstanceState if that attempt left
 * it null. onCreate drives view creation, attachment, content setting and initialisation in that
 * order. onPause and onResume map to the delegate's onHide and onShow.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.presenter;

import android.os.Bundle;

import com.yy.mobile.qupaishenqu.ui.camera.CameraWorkFlowActivity;
import com.yy.mobile.qupaishenqu.ui.camera.record.component.GuessWordLifecycle;
import com.yy.mobile.util.log.Logger;

/**
 * 持有一个通过范型指定类型的View代理，并把Activity的生命周期转发给它
 */
public abstract class BaseActivityPresenter<T extends GuessWordLifecycle> extends CameraWorkFlowActivity {

    /**
     * 持有的对象
     */
    protected T viewDelegate;

    /**
     * newInstance needs an accessible no-argument constructor on the delegate class. Any Throwable
     * is caught and only logged, so viewDelegate stays null on failure.
     */
    public BaseActivityPresenter() {
        try {
            /**
             * 通过Class.newInstance() 的方式，获取范型参数的实例
             * 这里是view对象
             * 需要protect代码安全，避免出现crash
             */

            viewDelegate = getDelegateClass().newInstance();
        } catch (Throwable e) {
            //这个异常表示 上面的操作失败
            Logger.info("BaseActivityPresenter", "create viewDelegate error");
        }
    }

    /**
     * 1.View的创建
     * 2.setContentView
     * 3.View的初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate inflates its views with this activity's inflater and no parent, and is
        // attached to the activity before its root view becomes the content. initViews runs only
        // after setContentView.
        viewDelegate.createView(getLayoutInflater(), null, savedInstanceState);
        viewDelegate.onAttach(this);
        setContentView(viewDelegate.getRootView());
        //自己实现
        viewDelegate.initViews();
        //预留 我们这里用不上
        onContentReady();
    }

    //onCreate 的钩子函数 实体为空
    protected void onContentReady() {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);


        // Retries creation only when the constructor's attempt left the delegate null. An existing
        // delegate is kept as is.
        if (viewDelegate == null) {
            try {
                /**
                 * 通过Class.newInstance() 的方式，获取范型参数的实例
                 */
                viewDelegate = getDelegateClass().newInstance();
            } catch (Throwable e) {
                Logger.info("BaseActivityPresenter", "create viewDelegate error");
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the activity hides the delegate, and onResume shows it again.
        viewDelegate.onHide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewDelegate.onShow();
    }

    /**
     * 返回View代理的类型
     *
     * @return
     */
    protected abstract Class<T> getDelegateClass();
}
