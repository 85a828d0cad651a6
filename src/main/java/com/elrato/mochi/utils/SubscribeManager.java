/*
 * A process-wide singleton that hands integer event codes, such as LOGIN or TAB_ICON, to one
 * registered listener. send wraps the code in a one-item RxJava Observable and subscribes the
 * shared refreshObserver. With no scheduler set, that observer is called at once on the caller's
 * thread: onSubscribe, then onNext with the code, then onComplete. Each callback is passed on to
 * the listener only if one is set.
 */
package com.elrato.mochi.utils;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SubscribeManager {

    //登录成功
    public static final int LOGIN = 0;
    //底部导航栏修改数据
    public static final int TAB_ICON = 1;

    private static SubscribeManager instance = new SubscribeManager();

    public static SubscribeManager getInstance() {
        return instance;
    }

    /**
     * Only one listener is held, and setListener replaces it, so only the last caller to register
     * receives codes.
     */
    private ObservableListener observableListener;


    /**
     * Each call makes a fresh subscription; with no listener set, the code is only logged.
     */
    public void send(Integer code){
        Observable.just(code).subscribe(refreshObserver);
    }

    public void setListener(ObservableListener listener) {
        observableListener = listener;
    }

    private Observer<Integer> refreshObserver = new Observer<Integer>() {
        @Override
        public void onSubscribe(Disposable d) {
            Log.d("onSubscribe", "onSubscribe");
            if(observableListener != null){
                observableListener.onSubscribe(d);
            }
        }

        @Override
        public void onNext(Integer o) {
            Log.d("onNext", o+"");
            if(observableListener != null){
                observableListener.onNext(o);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Unlike the other callbacks, errors are passed on without being logged.
            if(observableListener != null){
                observableListener.onError(e);
            }
        }

        @Override
        public void onComplete() {
            Log.d("onComplete", "onComplete");
            if(observableListener != null){
                observableListener.onComplete();
            }
        }
    };

    public interface ObservableListener{
        void onSubscribe(Disposable d);

        void onNext(Integer o);

        void onError(Throwable e);

        void onComplete();
    }
}
