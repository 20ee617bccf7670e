/*
 * Shows one group of themes in a two-column grid and keeps that list in step with the
 * ThemesListHelper singleton through pull-to-refresh, a tap-to-retry view and the visibility and
 * resume hooks. onCreate reads the arguments, onCreateView finds the views, and onActivityCreated
 * wires the refresh listener and the recycler, so those calls must happen in that order. The
 * themes list is refilled in place and then the adapter is notified. The last scroll position is
 * stored in static fields shared by all instances and restored after reloads. Video playback is
 * restarted and released in onStart/onStop above API 23 and in onResume/onPause at 23 or below,
 * while the nested decoration spaces the cells and draws a footer image under the last row.
 */
package com.video.light.best.callflash.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.video.light.best.callflash.adapter.ThemesRecyclerViewAdapter;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.dialog.ThemeSetSucDialog;

import app.core.ScreenUtils;
import app.core.DiyRepository;
import app.core.NetworkUtils;
import app.core.UseTimeStore;
import app.core.ViewClickSource;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.dobest.lib.activity.ProcessDialogFragment;

public class ThemeFragment extends Fragment {
    /**
     * Static, so every ThemeFragment shares one value: the adapter position of the first visible
     * child, recorded each time the scroll state changes and used by the reload paths in onResume
     * to scroll back.
     */
    private static int scrollPosition;
    /**
     * Top of that same first child in pixels, often zero or negative when it is partly scrolled
     * off; it is passed as the offset to scrollToPositionWithOffset so the grid returns to the
     * same partial scroll.
     */
    private static int scrollOffset;
    /**
     * Replaced in onCreate by the list from the arguments; refreshThemes clears and refills this
     * same list object rather than assigning a new one.
     */
    private ArrayList<ThemesBean> themes = new ArrayList<>();

    /**
     * True only when the group index is 0. It selects the data source in fetchThemes, the reload
     * rule in shouldReloadThemes, the scroll shift in onActivityResult and whether the try-load
     * view appears in onResume.
     */
    private boolean isServerGroup = false;
    /**
     * Set in onActivityCreated to whether UseTimeStore reports exactly 1 for this context.
     */
    private boolean isPro = false;

    private RecyclerView recyclerView;
    private ThemesRecyclerViewAdapter themesAdapter;
    /**
     * Used as the category key in getCategoryThemes for every group except the server group.
     */
    private int groupIndex;
    private String groupName;
    private ThemesRecyclerViewAdapter.OnThemeClickListener themeClickListener;
    private SmartRefreshLayout refreshLayout;
    private WaterDropHeader waterDropHeader;

    /**
     * Made visible in onResume only when the helper is not loaded, this is the server group and
     * the adapter has fewer than five items; in every other unloaded case it is hidden.
     */
    private View tryLoadView;
    /**
     * Holds the throttled click subscription on tryLoadView so onDestroy can dispose it.
     */
    Disposable loadDisposable;
    /**
     * If it is non-null when the view is created, the recycler uses it as its view holder pool.
     */
    RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * A null groupName is stored as an empty string, so the group name read in onCreate is
     * never null when the fragment comes from here.
     */
    public static ThemeFragment newInstance(ArrayList<ThemesBean> themes, int groupIndex, String groupName) {
        Bundle args = new Bundle();
        // These three keys are read back in onCreate, so a key renamed here must be renamed there
        // too.
        args.putInt("group_index", groupIndex);
        args.putParcelableArrayList("fragment_theme_list", themes);
        args.putString("group_name", groupName == null ? "" : groupName);
        ThemeFragment themeFragment = new ThemeFragment();
        themeFragment.setArguments(args);
        return themeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: groupIndex 0 but isServerGroup false,
        // an empty themes list and a null groupName.
        if (args != null){
            groupIndex = args.getInt("group_index");
            // Group 0 is "All", the server group that holds the DIY entry card.
            isServerGroup = groupIndex == 0;
            // Bundle getters return null for a missing key, so themes can be null here;
            // shouldReloadThemes checks for that case.
            themes = args.getParcelableArrayList("fragment_theme_list");
            groupName = args.getString("group_name", "");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.layout_theme_fragment, container, false);
        refreshLayout = view.findViewById(R.id.refresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        waterDropHeader = view.findViewById(com.magicvideo.librate.R.id.head);
        tryLoadView = view.findViewById(R.id.try_load);
        if (recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
        }
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both setup calls use views found in onCreateView. setupRecyclerView returns early
        // without a context, which leaves themesAdapter null, and later code checks for that.
        setupRefresh();
        setupRecyclerView();
        isPro = UseTimeStore.getUseTime(getContext()) == 1;
    }

    /**
     * Decides what a pull-to-refresh does. If the helper is already loaded, the spinner just ends.
     * If the network is down, a toast is shown and the refresh fails. If categories are missing, a
     * network fetch runs. Otherwise the list is refilled from the helper's cached data, but only
     * when shouldReloadThemes says the list still looks unloaded.
     */
    private void setupRefresh(){
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                if (ThemesListHelper.getInstance(getContext()).isLoaded()) {
                    // finishRefresh(1500) ends the refresh animation after a 1500 ms delay, so the
                    // pull still shows feedback although nothing is fetched.
                    refreshLayout.finishRefresh(1500);
                    return;
                }
                // Fetch data from the Internet
                if(NetworkUtils.isNetworkAvailable(getContext())){
                    final ThemesListHelper themesListHelper = ThemesListHelper.getInstance(getContext());
                    if (themesListHelper.isCategoriesMissing()) {
                        // Each callback removes itself first, so it runs once and the helper stops
                        // holding it. The UI work is posted to the main looper so it runs on the
                        // UI thread whichever thread invokes the callback.
                        themesListHelper.registerListener(new ThemesListHelper.LoadCallback() {
                            @Override
                            public void onFailure(final boolean isUnstable) {
                                ThemesListHelper.getInstance(getContext())
                                        .removeListener(this);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The fragment may be detached by the time this runs, so
                                        // the toast needs a context, but the spinner is stopped in
                                        // either case.
                                        if (getContext() != null){
                                            if (isUnstable) {
                                                Toast.makeText(getContext(), "the network is unstable. Please try again later...", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getContext(), "unable to connect to the network, please try again later! ", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        refreshLayout.finishRefresh(false);
                                    }
                                });
                            }

                            @Override
                            public void onSuccess() {
                                ThemesListHelper.getInstance(getContext())
                                        .removeListener(this);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The list is refilled before the attach check; when
                                        // detached only the adapter notify is skipped, and the
                                        // spinner is still finished.
                                        refreshThemes();
                                        if (getContext() == null) {
                                            refreshLayout.finishRefresh();
                                            return;
                                        }
                                        if (themesAdapter != null){
                                            themesAdapter.notifyDataSetChanged();
                                        }
                                        refreshLayout.finishRefresh(true);
                                    }
                                });
                            }
                        });
                        // The listener is registered before the fetch starts, so it is already in
                        // place when the helper reports the result.
                        themesListHelper.fetchFromNetwork();
                    } else {
                        // Categories are already present, so no request is made and the list is
                        // refilled from the helper only if it still looks unloaded.
                        if (shouldReloadThemes()) {
                            refreshThemes();
                            if (getContext() == null) {
                                refreshLayout.finishRefresh();
                                return;
                            }
                            if (themesAdapter != null){
                                themesAdapter.notifyDataSetChanged();
                            }
                            refreshLayout.finishRefresh(true);
                        } else {
                            // don't need load again
                            refreshLayout.finishRefresh(1500);
                        }
                    }
                } else {
                    if (getContext() != null){
                        Toast.makeText(getContext(),"Sorry, unable to connect to the network!",Toast.LENGTH_SHORT).show();
                    }
                    // Ends the refresh after 1500 ms and marks it as failed.
                    refreshLayout.finishRefresh(1500,false);
                }
            }
        });
    }

    private boolean shouldReloadThemes() { // True while the list holds no real themes yet or the helper is refreshing
        if (themes == null) {
            return true;
        }
        if(ThemesListHelper.getInstance(getContext()).isRefreshing()){
            return true;
        }
        // Worked cases: a server group holding 3 themes gives true and one holding 4 gives false,
        // while another group gives true only when it is empty. A null list or a refreshing helper
        // gives true before any size check.
        boolean result = true;
        if (isServerGroup) {
            if (themes.size() != 3) {
                result = false;
            }
        } else if (themes.size() != 0) {
            result = false;
        }
        return result;
    }

    /**
     * Fetches first, then clears and refills the existing list, so any holder of this list object
     * sees the new contents.
     */
    private void refreshThemes(){
        List<ThemesBean> datas = fetchThemes();
        themes.clear();
        themes.addAll(datas);
    }

    /**
     * The server group takes the helper's full theme list; any other group takes the list for its
     * groupIndex.
     */
    private List<ThemesBean> fetchThemes() {
        if (isServerGroup) {
            return ThemesListHelper.getInstance(getContext()).getThemes();
        } else {
            return ThemesListHelper.getInstance(getContext()).getCategoryThemes(groupIndex);
        }
    }

    private void setupRecyclerView(){
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Two columns. An IndexOutOfBoundsException thrown during layout or a vertical scroll is
        // printed and ignored; a failed scroll reports 0 pixels consumed.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    return super.scrollVerticallyBy(dx, recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        // Adds the cell spacing and the footer image drawn by FooterItemDecoration.
        recyclerView.addItemDecoration(new FooterItemDecoration(context));

        // Runs on every scroll state change, idle included, and writes the static fields, so the
        // values carry over to other ThemeFragment instances.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    View firstView = layoutManager.getChildAt(0);
                    if (firstView != null) {
                        scrollOffset = firstView.getTop();
                        scrollPosition = layoutManager.getPosition(firstView);
                    }
                }
            }
        });
        // A tap goes through ThemePermissionHelper with this fragment; permission results come
        // back through onRequestPermissionsResult, which forwards them to the same helper.
        themeClickListener = new ThemesRecyclerViewAdapter.OnThemeClickListener() {
            @Override
            public void onThemeClick(ThemesBean theme) {
                if (getContext() == null) {
                    return;
                }
                ThemePermissionHelper.showThemeWithPermission(ThemeFragment.this, theme);
            }
        };
        // The adapter gets the themes list and the server-group flag, and groupName is set as its
        // theme type.
        themesAdapter = new ThemesRecyclerViewAdapter(context, themes, isServerGroup);
        themesAdapter.setOnServerTypeThemeClickListener(themeClickListener);
        themesAdapter.setThemeType(groupName);
        recyclerView.setAdapter(themesAdapter);
    }

    protected ProcessDialogFragment loadingDialog;
    /**
     * Any dialog held from an earlier call is removed in a child transaction and a fresh one is
     * built and shown, so at most one is tracked. Every exception is caught and ignored, so a
     * failed show does not crash the screen.
     */
    public void showLoadingDialog() {
        try {
            if (loadingDialog != null) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                if (ft != null) {
                    ft.remove(loadingDialog);
                    ft.commit();
                }
                loadingDialog = null;
            }
            // Always true at this point, because the block above nulls the field, so each call
            // builds a new dialog.
            if (loadingDialog == null) {
                loadingDialog = new ProcessDialogFragment();
                loadingDialog.setDialogStyle(0);
                // The dialog receives its text as a Bundle argument under the key "text".
                Bundle args = new Bundle();
                args.putString("text", "Loading...");
                loadingDialog.setArguments(args);
            }
            loadingDialog.show(getChildFragmentManager(), "Loading...");
        } catch (Exception e) {

        }
    }

    public void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                // The dialog is dismissed, removed in a child transaction and then dropped;
                // exceptions are ignored here as in showLoadingDialog.
                loadingDialog.dismissAllowingStateLoss();
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                if (loadingDialog != null && ft != null) {
                    ft.remove(loadingDialog);
                    ft.commit();
                }
                loadingDialog = null;
            }
        } catch (Exception e) {

        }
    }

    public void openThemePager(@NonNull ThemesBean theme){
        Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            // indexOf compares with equals and gives -1 when the theme is not in the list; that
            // index is sent to the pager together with the whole list.
            int index = themes.indexOf(theme);
            Intent intent = new Intent(context, ThemePagerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("theme_beans_extra", themes);
            bundle.putInt("main_theme_show_index", index);
            intent.putExtra("intent_bundle", bundle);
            // Request code 1009 is matched in onActivityResult, where an OK result shows the
            // success dialog.
            startActivityForResult(intent, 1009);
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two request codes. For 35 the grid scrolls to the returned theme, and for 1009,
        // the code used by openThemePager, an OK result shows the success dialog.
        if (requestCode == 35) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                final ThemesBean theme = data.getParcelableExtra("theme_result_string");
                if (theme != null) {
                    // Find the index of the returned theme by its video url
                    String videoUrl = theme.getVideo_url();
                    int index = -1;
                    for (int i = 0; i < themes.size(); i++) {
                        ThemesBean themesBean = themes.get(i);
                        if (themesBean != null && videoUrl != null && videoUrl.equals(themesBean.getVideo_url())) {
                            index = i;
                            break;
                        }
                    }
                    if (index > -1) {
                        // Worked cases: in the server group, index 4 scrolls to position 5 while
                        // index 2 stays at 2; in any other group the index is used unchanged.
                        int scrollTarget = index;
                        // In the server group, items after the third are shifted by one position
                        if (isServerGroup && index > 2) {
                            scrollTarget = index + 1;
                        }
                        final int finalScrollTarget = scrollTarget;
                        // new Handler() binds to the looper of the current thread, and the scroll
                        // runs 200 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(finalScrollTarget);
                            }
                        }, 200);
                    }
                }
            }
        } else if (requestCode == 1009) {
            if (resultCode == Activity.RESULT_OK) {
                showThemeSetSuccessDialog();
            }
        }
    }
    void showThemeSetSuccessDialog() {
        // The dialog is built with the Activity and the dialog style from the filter library.
        new ThemeSetSucDialog(getActivity(), org.dobest.instafilter.R.style.dialog).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result codes to ThemePermissionHelper, which handled the permission request
        // for a theme click.
        ThemePermissionHelper.handleResult(this, requestCode, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 playback restarts here and is released in onStop; at 23 or below, onResume
        // and onPause do the same work instead.
        if (Build.VERSION.SDK_INT > 23) {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
               ((ThemesRecyclerViewAdapter) recyclerView.getAdapter()).restartPlayback();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the view exists, hence the null checks. When the page
        // becomes visible and the list still looks unloaded, it is refilled and redrawn.
        if (isVisibleToUser && recyclerView != null && recyclerView.getAdapter() != null) {
            if (shouldReloadThemes()) {
                refreshThemes();
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null && themesAdapter != null) {
            // At API 23 or below, playback is muted and restarted here; onPause sets muting back
            // to false.
            if (Build.VERSION.SDK_INT <= 23) {
                themesAdapter.setMutedPlayback(true);
                themesAdapter.restartPlayback();
            }
            ThemesListHelper themesListHelper = ThemesListHelper.getInstance(getContext());
            // If the helper is loaded, a redraw is enough. Otherwise the try-load view is set up
            // and one of four reload paths is chosen.
            if (themesListHelper.isLoaded()) {

                themesAdapter.notifyDataSetChanged();
            } else {
                // Worked case: a server group whose adapter reports 4 items shows the try-load
                // view; one with 5 or more items, or any other group, hides it.
                if (themesAdapter.getItemCount() < 5 && isServerGroup) {
                    // Let the user retry loading by tapping the try-load view
                    tryLoadView.setVisibility(View.VISIBLE);
                    // ViewClickSource emits the tapped view. throttleFirst drops any tap that
                    // comes within 500 ms of the last accepted one, so repeated taps do not start
                    // several loads.
                    loadDisposable = Observable.create(new ViewClickSource(tryLoadView))
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .throttleFirst(500L, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<View>() {
                                @Override
                                public void accept(View s) {
                                    // Every branch below, including the callbacks that run later,
                                    // dismisses this dialog when it ends.
                                    showLoadingDialog();
                                    if(NetworkUtils.isNetworkAvailable(getContext())){
                                        final ThemesListHelper themesListHelper = ThemesListHelper.getInstance(getContext());
                                        if (themesListHelper.isCategoriesMissing()) {
                                            themesListHelper.registerListener(new ThemesListHelper.LoadCallback() {
                                                @Override
                                                public void onFailure(final boolean isUnstable) {
                                                    ThemesListHelper.getInstance(getContext())
                                                            .removeListener(this);
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissLoadingDialog();
                                                            if (getContext() != null) {
                                                                if (isUnstable) {
                                                                    Toast.makeText(getContext(), "the network is unstable. Please try again later...", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(getContext(), "unable to connect to the network, please try again later! ", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                            refreshLayout.finishRefresh(false);
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    ThemesListHelper.getInstance(getContext())
                                                            .removeListener(this);
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissLoadingDialog();
                                                            refreshThemes();
                                                            if (getContext() == null) {
                                                                return;
                                                            }
                                                            if (themesAdapter != null){
                                                                themesAdapter.notifyDataSetChanged();
                                                            }
                                                            // The saved position is restored only if it fits the
                                                            // new item count; for example, scrollPosition 7 with
                                                            // 6 items is skipped.
                                                            if (scrollPosition >= 0 && scrollPosition < themesAdapter.getItemCount()){
                                                                ((GridLayoutManager) recyclerView.getLayoutManager())
                                                                        .scrollToPositionWithOffset(scrollPosition, scrollOffset);
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                            themesListHelper.fetchFromNetwork();
                                        } else {
                                            if (shouldReloadThemes()) {
                                                refreshThemes();
                                                if (getContext() == null) {
                                                    dismissLoadingDialog();
                                                    return;
                                                }
                                                if (themesAdapter != null){
                                                    themesAdapter.notifyDataSetChanged();
                                                }
                                                dismissLoadingDialog();
                                            } else {
                                                // don't need load again
                                                dismissLoadingDialog();
                                            }
                                        }
                                    } else {
                                        dismissLoadingDialog();
                                        Toast.makeText(getContext(),"Sorry, unable to connect to the network!",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    tryLoadView.setVisibility(View.GONE);
                }
                // Read from BaseApplication and used below as the key for the DIY lookup.
                String downloadVideoUrlAsKey = BaseApplication.getApplyingUriPath();
                // This path runs whether or not the try-load view was shown. With categories
                // missing it starts its own fetch, toasts on failure, and on success refills the
                // list and restores the saved scroll.
                if (themesListHelper.isCategoriesMissing()) {
                    themesListHelper.registerListener(new ThemesListHelper.LoadCallback() {
                        @Override
                        public void onFailure(final boolean isUnstable) {
                            ThemesListHelper.getInstance(getContext())
                                    .removeListener(this);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getContext() == null) {
                                        return;
                                    }
                                    if (isUnstable) {
                                        Toast.makeText(getContext(), "the network is unstable. Please try again later...", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), "unable to connect to the network, please try again later! ", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess() {
                            ThemesListHelper.getInstance(getContext())
                                    .removeListener(this);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshThemes();
                                    if (getContext() == null) {
                                        return;
                                    }
                                    if (themesAdapter != null){
                                        themesAdapter.notifyDataSetChanged();
                                    }
                                    if (scrollPosition >= 0 && scrollPosition < themesAdapter.getItemCount()){
                                        ((GridLayoutManager) recyclerView.getLayoutManager())
                                                .scrollToPositionWithOffset(scrollPosition, scrollOffset);
                                    }
                                }
                            });
                        }
                    });
                    themesListHelper.fetchFromNetwork();
                } else if (isServerGroup && !TextUtils.isEmpty(downloadVideoUrlAsKey) && DiyRepository.existsDiy(downloadVideoUrlAsKey)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (themesAdapter != null){
                                themesAdapter.notifyDataSetChanged();
                            }
                            if (scrollPosition >= 0 && scrollPosition < themesAdapter.getItemCount()){
                                ((GridLayoutManager) recyclerView.getLayoutManager())
                                        .scrollToPositionWithOffset(scrollPosition, scrollOffset);
                            }
                        }
                    }, 100);
                } else if (themesListHelper.isRefreshing() && isServerGroup) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshThemes();
                            if (themesAdapter != null){
                                themesAdapter.notifyDataSetChanged();
                            }
                        }
                    }, 100);
                } else {
                    // In every other case it redraws at once and restores the saved scroll when
                    // the position is below the item count.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    if (scrollPosition >= 0 && recyclerView.getAdapter().getItemCount() > scrollPosition){
                        ((GridLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, scrollOffset);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null) {
            ThemesRecyclerViewAdapter adapter = (ThemesRecyclerViewAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                // Sets muting back to false after onResume turned it on; at API 23 or below the
                // player is also released here, matching the restart in onResume.
                adapter.setMutedPlayback(false);
                if (Build.VERSION.SDK_INT <= 23) {
                    adapter.releasePlayer();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null) {
                // Above API 23 the player is released here, matching the restart in onStart.
                if (Build.VERSION.SDK_INT > 23) {
                    ThemesRecyclerViewAdapter adapter = (ThemesRecyclerViewAdapter) recyclerView.getAdapter();
                    adapter.releasePlayer();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes only the subscription currently held in loadDisposable.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }


    /**
     * Gives the two-column grid even spacing and, once the list has more than three items, leaves
     * a 55 dp band under the last row and draws a centered footer image in it.
     */
    static class FooterItemDecoration extends RecyclerView.ItemDecoration {
        Context context;
        /**
         * Drawn when the item count is anything but 4; footerBitmapFourItems is drawn when it is
         * exactly 4.
         */
        Bitmap footerBitmap;
        Bitmap footerBitmapFourItems;
        Paint paint;
        /**
         * Starts as the size of footerBitmap and is reset whenever a bitmap is decoded again;
         * onDrawOver uses it to center the image it draws.
         */
        Rect footerBounds;
        public FooterItemDecoration(Context context) {
            this.context = context;
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            footerBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.rv_footer);

            footerBitmapFourItems = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.rv_fppter_1);
            footerBounds = new Rect(0, 0, footerBitmap.getWidth(), footerBitmap.getHeight());

        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // edge is 10 dp converted by ScreenUtils.dpToPx, and half is that value divided by two
            // with integer division.
            int edge = ScreenUtils.dpToPx(context, 10);
            int half = ScreenUtils.dpToPx(context, 10) / 2;
            // Half on every side by default, so the inner gap between two neighbouring cells adds
            // up to one full edge.
            outRect.set(half, half, half, half);
            // Positions 0 and 1 form the first row and get a full top edge.
            if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
                outRect.top = edge;
            }
            // The last row is the last item plus, when the count is even, the one before it; with
            // 6 items that is positions 4 and 5, and with 5 items only position 4.
            if ((parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1)
                    || (parent.getAdapter().getItemCount() % 2 == 0 && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 2)) {
                outRect.bottom = edge;
            }
            // Even positions sit in the left column, with the full edge on the left and half on
            // the right; odd positions mirror this. This relies on each item taking one of the two
            // spans.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.left = edge;
                outRect.right = half;
            } else {
                outRect.right = edge;
                outRect.left = half;
            }
            int groupCount = parent.getAdapter().getItemCount();
            // With more than three items the last row's bottom becomes 55 dp, the band onDrawOver
            // fills; with 4 items that is positions 2 and 3.
            if (groupCount > 3) {
                if (groupCount - 1 == parent.getChildAdapterPosition(view) || (groupCount % 2 == 0 && groupCount - 2 == parent.getChildAdapterPosition(view))) {
                    outRect.bottom = ScreenUtils.dpToPx(context, 55);
                }
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            if (parent.getAdapter() == null) {
                return;
            }
            int itemCount = parent.getAdapter().getItemCount();
            // Draws only when there are more than three items and the last attached child is the
            // final adapter item, which means the list is shown down to its end.
            if (itemCount > 3) {
                View view = parent.getChildAt(parent.getChildCount() - 1);
                int position = parent.getChildAdapterPosition(view);
                if (position == (itemCount - 1) && view != null) {
                    if ((itemCount != 4 && footerBitmap == null) || footerBitmap.isRecycled()) {
                        footerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rv_footer);
                        footerBounds = new Rect(0, 0, footerBitmap.getWidth(), footerBitmap.getHeight());
                    }
                    if ((itemCount == 4 && footerBitmapFourItems == null) || footerBitmapFourItems.isRecycled()) {
                        footerBitmapFourItems = BitmapFactory.decodeResource(context.getResources(), R.drawable.rv_footer);
                        footerBounds = new Rect(0, 0, footerBitmapFourItems.getWidth(), footerBitmapFourItems.getHeight());
                    }
                    // Centering: with a parent 1080 px wide and a footer 400 px wide, left = 340.
                    // With the last child's bottom at 2000, a 55 dp band of 165 px and a footer 65
                    // px high, top = 2000 + 50 = 2050.
                    float left = (parent.getWidth() - footerBounds.width()) / 2;
                    float top = view.getBottom() + (ScreenUtils.dpToPx(context, 55) - footerBounds.height()) / 2;
                    // Exactly four items uses the four-item bitmap; any other count above three
                    // uses footerBitmap.
                    if (itemCount == 4) {
                        c.drawBitmap(footerBitmapFourItems, left, top, paint);
                    } else {
                        c.drawBitmap(footerBitmap, left, top, paint);
                    }

                }
            }
        }
    }
}
