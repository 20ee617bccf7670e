package app.core;

import android.view.View;

/**
 * Turns view clicks into EventSink events. Only the latest subscriber gets them.
 */
public class ViewClickSource implements View.OnClickListener, SinkSource<View> {

    private EventSink<View> observer;

    public ViewClickSource(View target) {
        target.setOnClickListener(this);
    }

    @Override
    public void subscribe(EventSink<View> observer) {
        this.observer = observer;
    }

    @Override
    public void onClick(View v) {
        // Clicks before subscription or after disposal are dropped.
        if (observer != null && !observer.isDisposed()) {
            observer.onNext(v);
        }
    }
}
