// Stand-in for the host app's RxBus: an event bus on an rxjava subject; observers get the events of
// the type they ask for, posted after they subscribe.
package com.yy.mobile;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    private static final RxBus DEFAULT = new RxBus();
    private static final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public <T> Observable<T> register(Class<T> eventType) {
        return observe(eventType);
    }

    /** owner: the subscriber (kept by the caller's disposable; only for the host's bookkeeping). */
    public <T> Observable<T> register(Class<T> eventType, Object owner) {
        return observe(eventType);
    }

    public <T> Observable<T> with(Class<T> eventType, Object owner) {
        return observe(eventType);
    }
}
