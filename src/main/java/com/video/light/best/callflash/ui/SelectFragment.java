/*
 * Shows theme categories as swipeable pages with a matching tab strip, with one ThemeFragment per
 * category. onActivityCreated builds a ThemePagerAdapter from ThemesListHelper's categories, binds
 * the TabLayout to the ViewPager and gives each tab a custom icon-and-title view. It then observes
 * the helper's load result, and each emission goes through refreshTabs, which swaps in the current
 * category list and rebuilds the tabs. One shared listener keeps each tab's text colour in step
 * with selection, and it is detached while tabs are rebuilt.
 */
package com.video.light.best.callflash.ui;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.bean.ThemeCategory;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SelectFragment extends Fragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Created lazily by getTabSelectedListener and then reused, so the instance removed in
     * refreshTabs is the same one that was added.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_select_fragment, container, false);
        viewPager = view.findViewById(video.best.libstickercamera.R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager owns the page fragments, so they follow this fragment's
        // lifecycle rather than the activity's.
        final ThemePagerAdapter adapter = new ThemePagerAdapter(getContext(), this
                .getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager creates plain tabs from the adapter, and each one is given the
        // inflated tab layout here.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createTabView(i, tabLayout));
            }
        }
        // The listener is added before tab 0 is selected so that the selection can colour its
        // text. If tab 0 is already selected, only the empty reselect callback runs, and the
        // colour set in createTabView stays.
        tabLayout.addOnTabSelectedListener(getTabSelectedListener());
        tabLayout.getTabAt(0).select();
        // Tied to this fragment's view lifecycle. Every emitted value triggers a full tab rebuild,
        // and the value itself is ignored.
        ThemesListHelper.getInstance(getContext())
                .getLoadResult()
                .observe(getViewLifecycleOwner(), new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer integer) {
                        refreshTabs(adapter, integer);
                    }
                });
    }

    /**
     * Rebuilds pages and tabs from the helper's current categories. The listener comes off first
     * because it reads each tab's custom view, which the tabs recreated by setupWithViewPager lack
     * until the loop below sets it.
     */
    private void refreshTabs(ThemePagerAdapter adapter, Integer integer) {
        tabLayout.removeOnTabSelectedListener(getTabSelectedListener());
        adapter.setCategories(ThemesListHelper.getInstance(getContext()).getAllCategories());
        // Together with getItemPosition, this makes the ViewPager ask getItem again for pages
        // built from the new list.
        adapter.notifyDataSetChanged();
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createTabView(i, tabLayout));
                // createTabView colours tab 0 as selected, so each tab takes its own state's colour.
                if (tab.isSelected()) {
                    getTabSelectedListener().onTabSelected(tab);
                } else {
                    getTabSelectedListener().onTabUnselected(tab);
                }
            }
        }
        tabLayout.addOnTabSelectedListener(getTabSelectedListener());
    }

    /**
     * Has one page per ThemeCategory. getCount, getItem and getTitle all read categories, so it
     * must be set before the pager asks for pages. The context is held softly and is used only to
     * inflate tab views.
     */
    static class ThemePagerAdapter extends FragmentStatePagerAdapter {
        private SoftReference<Context> contextRef;
        private RecyclerView.RecycledViewPool recycledViewPool;
        private List<ThemeCategory> categories;

        public ThemePagerAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            recycledViewPool = new RecyclerView.RecycledViewPool();
            contextRef = new SoftReference<>(context);
            ThemesListHelper helper = ThemesListHelper.getInstance(context);
            // If the helper is null, categories stays null until setCategories is called.
            if (helper != null) {
                categories = helper.getAllCategories();
            }
        }

        public void setCategories(List<ThemeCategory> categories) {
            this.categories = categories;
        }

        @Override
        public Fragment getItem(int position) {
            // The raw ArrayList cast requires getThemes to return an ArrayList at runtime, or a
            // ClassCastException is thrown here.
            ThemeCategory category = categories.get(position);
            return ThemeFragment.newInstance((ArrayList) category.getThemes(), position,
                    category.getName());
        }

        /**
         * Positions 0 to 3 get a fixed icon, and later positions keep the layout's default.
         * Position 0 also gets the colour onTabSelected uses for it, because it starts out
         * selected. Returns null once the soft-referenced context has been cleared.
         */
        public View createTabView(int position, ViewGroup container) {
            Context context = contextRef.get();
            View tabItemView = null;
            if (context != null) {
                tabItemView = LayoutInflater.from(context).inflate(R.layout.layout_theme_tab_view,
                        container, false);
                TextView textView = tabItemView.findViewById(R.id.tab_txt);
                textView.setText(getTitle(position));
                ImageView tabIconView = tabItemView.findViewById(org.litepal.R.id.image);
                if (position == 0) {
                    tabIconView.setImageResource(R.drawable.category_tab_0);
                    textView.setTextColor(Color.parseColor("#FB3D50"));
                } else if (position == 1) {
                    tabIconView.setImageResource(R.drawable.category_tab_1);
                } else if (position == 2) {
                    tabIconView.setImageResource(R.drawable.category_tab_2);
                } else if (position == 3) {
                    tabIconView.setImageResource(R.drawable.category_tab_3);
                }
            }
            return tabItemView;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        public String getTitle(int position) {
            return categories.get(position).getName();
        }

        // Forces all pages to be recreated on notifyDataSetChanged.
        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }


    /**
     * A selected tab at position 0 to 3 gets its own fixed text colour, and any unselected tab
     * gets one shared colour. A selected tab beyond position 3 keeps whatever colour it had, which
     * after being unselected is the shared one.
     */
    private TabLayout.OnTabSelectedListener getTabSelectedListener() {
        if (tabSelectedListener == null) {
            tabSelectedListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    assert tab.getCustomView() != null;
                    TextView text = tab.getCustomView().findViewById(R.id.tab_txt);
                    if (tab.getPosition() == 0) {
                        text.setTextColor(Color.parseColor("#FB3D50"));
                    } else if (tab.getPosition() == 1) {
                        text.setTextColor(Color.parseColor("#AF4EFE"));
                    } else if (tab.getPosition() == 2) {
                        text.setTextColor(Color.parseColor("#FF9707"));
                    } else if (tab.getPosition() == 3) {
                        text.setTextColor(Color.parseColor("#01EE93"));
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    assert tab.getCustomView() != null;
                    TextView text = tab.getCustomView().findViewById(R.id.tab_txt);
                    text.setTextColor(Color.parseColor("#7B848F"));
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            };
        }
        return tabSelectedListener;
    }
}
