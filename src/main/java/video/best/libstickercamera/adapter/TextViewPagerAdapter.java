/*
 * Pager adapter over a fixed list of views, with each page taking a third of the pager width so
 * three show at once. Each view is its own page key: instantiateItem adds it to the container with
 * a click listener that reports its position, and destroyItem removes it. The listener must be set
 * before any page is tapped.
 */
package video.best.libstickercamera.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TextViewPagerAdapter extends PagerAdapter {

  private List<View> pages;

  public TextViewPagerAdapter(List<View> pages){
    this.pages = pages;
  }

  public interface OnPageClickListener {
      void onPageClick(int position);
  }
  private OnPageClickListener listener;
    @Override
    public int getCount() {
      return pages.size();
    }

    @Override
    public float getPageWidth(int pos){
        // For example, a 1080-pixel-wide pager gives pages about 360 pixels wide.
        return 0.333f;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      // The click listener is replaced each time the page is added, so it always reports this
      // page's position.
      pages.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPageClick(position);
            }
        });
      container.addView(pages.get(position));
      return pages.get(position);
    }

    public void setOnTextViewPagerAdapterListener(OnPageClickListener listener){
        this.listener = listener;
    }

}
