/*
 * Bridges a view's clicks into an RxJava Observable. The constructor takes over the view's click
 * listener, and each click is passed to the current emitter.
 */
package app.core;

import android.view.View;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Turns view clicks into ObservableEmitter events. Only the latest subscriber gets them.
 */
public class ViewClickSource implements View.OnClickListener, ObservableOnSubscribe<View> {

    private ObservableEmitter<View> observer;

    public ViewClickSource(View target) {
        target.setOnClickListener(this);
    }

    @Override
    public void subscribe(ObservableEmitter<View> observer) {
        this.observer = observer;
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before any subscription or after disposal are dropped.
        if (observer != null && !observer.isDisposed()) {
            observer.onNext(v);
        }
    }
}
