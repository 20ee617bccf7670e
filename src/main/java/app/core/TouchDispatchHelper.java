/*
 * Walks down the view tree under a touch point to ask whether the deepest views there can scroll,
 * so a parent can decide whether to take a vertical drag. Each dispatch method tests the current
 * view, then finds the visible child holding the point with hitTestChild, shifts a copy of the
 * event into that child's coordinates and recurses. Only one path from root to leaf is checked.
 * The scroll tests use canScrollVertically from API 14, and list positions or scrollY before that.
 */
package app.core;

import android.graphics.PointF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class TouchDispatchHelper {

    /**
     * 将触摸事件向下穿透到最深层的子视图
     *
     * @param view 要分发的视图
     * @param ev 触摸事件
     * @return true表示触摸点下的视图都不能向上滚动
     */
    public static boolean dispatchTouchToTop(View view,MotionEvent ev) {
        // Stops with false at the first visible view that can still scroll up. Reaching a leaf, or
        // a group with no hit child, gives true.
        if(canScrollUp(view) && view.getVisibility()==View.VISIBLE) {
            return false;
        }
        if(view instanceof ViewGroup && ev!=null) {
            ViewGroup parent = (ViewGroup)view;
            int count = parent.getChildCount();
            PointF point = new PointF();
            // Children are tried from last to first, the ones drawn on top. The other two dispatch
            // methods try them from first to last.
            while(count>0) {
                count --;
                View child = parent.getChildAt(count);
                if(hitTestChild(parent,child,ev.getX(),ev.getY(),point)) {
                    // The copy is shifted by the parent-to-child offset, so the recursive call
                    // works in child-local coordinates. It goes back to the pool afterwards.
                    MotionEvent newEvent = MotionEvent.obtain(ev);
                    newEvent.offsetLocation(point.x,point.y);
                    boolean result = dispatchTouchToTop(child,newEvent);
                    newEvent.recycle();
                    return result;
                }
            }
        }
        return true;
    }

    /**
     * 将触摸事件向下穿透到最深层的子视图
     *
     * @param view 要分发的视图
     * @param ev 触摸事件
     * @return true表示触摸点下有已滚动到底部的视图
     */
    public static boolean dispatchTouchToBottom(View view,MotionEvent ev) {
        // True at the first visible view that is at its bottom edge but can scroll up, so a view
        // that cannot scroll at all does not count.
        if(!canScrollDown(view) &&
                canScrollUp(view) && view.getVisibility()==View.VISIBLE)
            return true;
        if(view instanceof ViewGroup && ev!=null) {
            ViewGroup parent = (ViewGroup)view;
            int count = parent.getChildCount();
            PointF point = new PointF();
            for(int i=0;i<count;i++) {
                View child = parent.getChildAt(i);
                if(hitTestChild(parent,child,ev.getX(),ev.getY(),point)) {
                    MotionEvent newEvent = MotionEvent.obtain(ev);
                    newEvent.offsetLocation(point.x,point.y);
                    boolean result = dispatchTouchToBottom(child,newEvent);
                    newEvent.recycle();
                    return result;
                }
            }
        }
        // A leaf or a missed point gives false, the opposite default from dispatchTouchToTop.
        return false;
    }

    /**
     * 将触摸事件向下穿透到最深层的子视图
     *
     * @param view 要分发的视图
     * @param ev 触摸事件
     * @return true表示触摸点下有可向下滚动的视图
     */
    public static boolean dispatchTouchToEdge(View view,MotionEvent ev) {
        // True at the first visible view on the path that can still scroll down.
        if(canScrollDown(view) && view.getVisibility()==View.VISIBLE)
            return true;
        if(view instanceof ViewGroup && ev!=null) {
            ViewGroup parent = (ViewGroup)view;
            int count = parent.getChildCount();
            PointF point = new PointF();
            for(int i=0;i<count;i++) {
                View child = parent.getChildAt(i);
                if(hitTestChild(parent,child,ev.getX(),ev.getY(),point)) {
                    MotionEvent newEvent = MotionEvent.obtain(ev);
                    newEvent.offsetLocation(point.x,point.y);
                    boolean result = dispatchTouchToEdge(child,newEvent);
                    newEvent.recycle();
                    return result;
                }
            }
        }
        return false;
    }

    /**
     * 判断视图是否可以向上滚动
     *
     * @param view 要判断的视图
     * @return true表示可以向上滚动
     */
    public static boolean canScrollUp(View view) {
        // Below API 14 a list can scroll up when it shows a row after the first, or when its first
        // row's top lies above the top padding. Other views check for scrollY greater than 0.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if(view instanceof AbsListView) {
                AbsListView absListView = (AbsListView)view;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0
                        || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                return view.getScrollY() > 0;
            }
        } else {
            return view.canScrollVertically(-1);
        }
    }

    /**
     * 判断视图是否可以向下滚动
     *
     * @param view 要判断的视图
     * @return true表示可以向下滚动
     */
    public static boolean canScrollDown(View view) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if(view instanceof AbsListView) {
                AbsListView absListView = (AbsListView)view;
                return absListView.getChildCount() > 0
                        && (absListView.getLastVisiblePosition() < absListView.getChildCount()-1
                        || absListView.getChildAt(absListView.getChildCount()-1).getBottom() > absListView.getPaddingBottom());
            } else {
                return view.getScrollY() < 0;
            }
        } else {
            return view.canScrollVertically(1);
        }
    }

    /**
     * 判断子视图是否包含给定坐标
     *
     * @param parent 父级视图
     * @param child 子视图
     * @param x 相对于父视图的X坐标
     * @param y 相对于父视图的Y坐标
     * @param point 存储转换后的坐标，可为null
     * @return true表示包含该坐标
     */
    public static boolean hitTestChild(ViewGroup parent, View child, float x, float y, PointF point) {
        // Invisible and gone children never take the touch.
        if(child.getVisibility() != View.VISIBLE)
            return false;
        float[] localPoint = new float[] {x, y};
        toChildCoordinates(parent, child, localPoint);
        boolean insideChild = isPointWithinView(child, localPoint[0], localPoint[1], 0);
        if(insideChild && point != null) {
            // point receives the shift from parent to child coordinates, not the local point. E.g.
            // x 100, parent scrollX 0 and child left 40 give local x 60 and point.x -40, which
            // offsetLocation then applies to the event copy.
            point.set(localPoint[0] - x, localPoint[1] - y);
        }
        return insideChild;
    }

    /**
     * 判断坐标是否在视图内部
     *
     * @param view 目标视图
     * @param x 相对于该视图的X坐标
     * @param y 相对于该视图的Y坐标
     * @param padding 扩展区域
     * @return true表示坐标在视图内部
     */
    public static boolean isPointWithinView(View view, float x, float y, float padding) {
        // padding widens the box on all four sides. With 0, a view 200 wide accepts x from 0 up
        // to, but not including, 200.
        float slop = -padding;
        float widthPadded = view.getWidth() + padding;
        float heightPadded = view.getHeight() + padding;
        return x >= slop && y >= slop && x < widthPadded && y < heightPadded;
    }

    /**
     * 将父视图坐标转换为子视图坐标
     *
     * @param parent 父视图
     * @param child  子视图
     * @param coords 输入/输出坐标数组
     */
    public static void toChildCoordinates(ViewGroup parent, View child, float[] coords) {
        // Changes the array in place, adding the parent's scroll and subtracting the child's
        // position. E.g. scrollY 30 and child top 50 turn y 70 into 50.
        coords[0] += parent.getScrollX() - child.getLeft();
        coords[1] += parent.getScrollY() - child.getTop();
    }

}
