/*
 * A floating layout that the user can drag across the screen by moving its own window. On touch it
 * stores the finger's offset inside the view, then writes the raw screen position minus that
 * offset into WindowManager.LayoutParams. setParams must be given the params the view was added
 * with before any drag, because updatePosition writes into them. A touch that ends without any
 * position change counts as a tap and goes to the manager's show and remove calls. Raw Y values
 * have the status bar height subtracted, which is read once and cached in a static field shared by
 * all instances.
 */
package com.video.light.best.callflash.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.color.call.flash.led.ringtone.wallpaper.R;

import java.lang.reflect.Field;

public class FloatWindowSmallView extends ConstraintLayout {

    public static int layoutWidth;
    public static int layoutHeight;

    private float touchOffsetX;
    private float touchOffsetY;
    private float downRawX;
    private float currentX;
    private float downRawY;
    private float currentY;


    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private static int cachedStatusBarHeight = 0;


    public FloatWindowSmallView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        View view = findViewById(R.id.small_layout);
        // These static fields are overwritten by each new instance. They hold declared layout
        // values, which are the negative MATCH_PARENT or WRAP_CONTENT constants rather than pixels
        // if the layout uses those.
        layoutHeight = view.getLayoutParams().height;
        layoutWidth = view.getLayoutParams().width;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This is the touch point inside the view. It is subtracted later so the part of
                // the view under the finger stays under it during a drag.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                currentX = event.getRawX();
                currentY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getRawX();
                currentY = event.getRawY() - getStatusBarHeight();
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // Exact float equality: with no MOVE events, current equals down and this is a
                // tap. A move from raw Y 300 to 301 (status bar 60) changes currentY from 240 to
                // 241 and counts as a drag.
                if (downRawX == currentX && downRawY == currentY) {
                    onTapped();
                }
        }
        // Consuming every event keeps MOVE and UP arriving at this view after DOWN.
        return true;
    }


    public void setParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }


    private void onTapped() {
        FloatWindowManager.showFloatWindow(getContext());
        FloatWindowManager.removeFloatWindow(getContext());
    }


    private void updatePosition() {
        // Example: raw X 400 with a touch offset of 30 puts the window's left edge at x 370.
        layoutParams.x = (int) (currentX - touchOffsetX);
        layoutParams.y = (int) (currentY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }


    // Reads the system dimension "status_bar_height", via reflection or else by name, and caches it.
    private int getStatusBarHeight() {
        // Zero means not read yet. Where reflection on the hidden class fails, the public resource
        // lookup by name gives the same dimension.
        if (cachedStatusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int resId = field.getInt(o);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(resId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // The name lookup only fills a value that reflection left at zero. If both lookups
            // fail, the value stays zero and the whole read repeats on the next call.
            if (cachedStatusBarHeight == 0 && id != 0) {
                cachedStatusBarHeight = getResources().getDimensionPixelSize(id);
            }
        }
        return cachedStatusBarHeight;
    }
}
