/*
 * Shows the user's DIY call themes in a two-column grid inside a FrameLayout built in code, or an
 * empty view when there are none. Each resume reloads the list after a short delay: it releases
 * the old adapter's player and rebuilds the RecyclerView and DiyThemeAdapter from
 * ThemesListHelper. The adapter shares one muted, looping ExoPlayer. It attaches that player only
 * to an item whose cached video file matches the path BaseApplication reports as being applied;
 * every other item shows a Glide-loaded background. On API levels above M, dialog confirm and
 * cancel callbacks release or restart that shared player.
 */
package com.video.light.best.callflash.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.color.call.flash.led.ringtone.wallpaper.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivity;

import app.core.BounceAnimationFactory;
import app.core.AppPaths;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import app.core.ScreenUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import app.core.ThemeUnlockUtil;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import app.core.PathUtils;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;
import java.util.List;

/**
 * Registered with DiyDialogFragment as its ActionListener in onCreateView, so dialog outcomes
 * reach onConfirm and onCancel.
 */
public class MineDiyFragment extends Fragment implements ActionListener {

    /**
     * Singleton source of the DIY theme list; loadThemes refreshes it before each read.
     */
    private ThemesListHelper themeManager;
    private FrameLayout container;
    /**
     * Last list read by loadThemes; each new adapter is built on this same list reference.
     */
    private List<ThemesBean> themes;

    /**
     * loadThemes nulls both views and rebuilds one of them on every reload, so a refresh never
     * reuses an old grid or empty view.
     */
    private RecyclerView recyclerView;
    private View emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is a plain FrameLayout so loadThemes can switch between the grid and the empty
        // view by replacing its only child.
        this.container = new FrameLayout(getContext());
        this.container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        themeManager = ThemesListHelper.getInstance(getContext());
        // Static registration: the dialog reports back to whichever fragment registered last.
        DiyDialogFragment.setListListener(this);
        return this.container;
    }

    /**
     * Creates the grid lazily. loadThemes nulls the field first, so there each call yields a new
     * two-column RecyclerView with ThemeFragment's footer decoration.
     */
    private RecyclerView buildRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(layoutParams);

            recyclerView.setLayoutManager(
                    new GridLayoutManager(getContext(), 2));
            recyclerView.addItemDecoration(new ThemeFragment.FooterItemDecoration(getContext()));
        }
        return recyclerView;
    }

    /**
     * Inflated with the container only for layout params (attachToRoot false) and returns null
     * without a context. Tapping it makes DiyActivity open tab 0; any other host activity ignores
     * the tap.
     */
    private View buildEmptyView() {
        if (emptyView == null && getContext() != null) {
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_no_mine_diy, container, false);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) return;
                    if (activity instanceof  DiyActivity) {
                        ((DiyActivity) activity).openTab(0);
                    }
                }
            });
        }
        return emptyView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Handler is created on the thread running onResume, and every resume posts a new
        // delayed reload.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have left its activity within those 100 ms.
                if (getContext() == null) return;
                loadThemes();
            }
        }, 100);
    }

    /**
     * Rebuilds the content from a fresh query. The RecyclerView and adapter are always replaced,
     * so the grid starts again from its top.
     */
    private void loadThemes() {
        // Both branches below drop the current list, so its adapter's player is released first.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ((DiyThemeAdapter) recyclerView.getAdapter()).releasePlayer();
        }
        themeManager.refreshDiyThemes();
        themes = themeManager.getDiyThemes();
        // A null list and an empty list both take the empty-view path.
        if (themes == null || themes.size() == 0) {
            // Show empty view
            if (container != null) {
                container.removeAllViews();
                // Fields are cleared before the build call so the builder creates a new view
                // instead of returning the one just removed.
                recyclerView = null;
                emptyView = null;
                container.addView(buildEmptyView());
            }
        } else {
            if (container != null) {
                container.removeAllViews();
                recyclerView = null;
                emptyView = null;
                // The new adapter has bound no item yet, so the retryPlayback call below does
                // nothing; playback starts when bindItem reaches the item being applied.
                container.addView(buildRecyclerView());
                // Update list views
                setupAdapter();
                // Play video in recyclerView
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
                        || recyclerView != null && recyclerView.getAdapter() != null) {
                    ((DiyThemeAdapter) recyclerView.getAdapter()).retryPlayback();
                }
            }
        }
    }

    /**
     * Both branches do the same thing: a new DiyThemeAdapter over the current themes, with an
     * enter-DIY listener that does nothing, replaces any adapter. It must run after
     * buildRecyclerView because recyclerView is used without a null check.
     */
    private void setupAdapter() {
        DiyThemeAdapter diyThemeAdapter = (DiyThemeAdapter) recyclerView.getAdapter();
        if (diyThemeAdapter == null) {
            diyThemeAdapter = new DiyThemeAdapter(getContext(), themes);
            diyThemeAdapter.setOnEnterDiyClickListener(new DiyThemeAdapter.OnEnterDiyClickListener() {
                @Override
                public void onEnterDiy() {
                }
            });
            recyclerView.setAdapter(diyThemeAdapter);
        } else {
            diyThemeAdapter = new DiyThemeAdapter(getContext(), themes);
            diyThemeAdapter.setOnEnterDiyClickListener(new DiyThemeAdapter.OnEnterDiyClickListener() {
                @Override
                public void onEnterDiy() {
                }
            });
            recyclerView.setAdapter(diyThemeAdapter);
        }
    }

    /**
     * On API levels above M, a confirmed dialog releases the grid's shared player; at M and below
     * the player is left as it is.
     */
    @Override
    public void onConfirm() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                ((DiyThemeAdapter) recyclerView.getAdapter()).releasePlayer();
            }
        }
    }

    /**
     * On API levels above M, a cancelled dialog re-prepares the last bound video through
     * retryPlayback.
     */
    @Override
    public void onCancel() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                ((DiyThemeAdapter) recyclerView.getAdapter()).retryPlayback();
            }
        }
    }

    /**
     * One holder class serves every view type. The constructor looks up only the views in that
     * type's layout, so the other type's fields stay null.
     */
    static class DiyItemViewHolder extends RecyclerView.ViewHolder {

        TextView themeName;
        RelativeLayout videoContainer;
        PlayerView videoView;
        ImageView hotBadge;
        View loveButton;

        TextView loveText;
        View shadeView;

        public DiyItemViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            // Type 3 is a theme card from item_main_recycler. Any other type uses
            // layout_diy_item_create and gets topView, themeName and shadeView.
            if (viewType == 3) {
                videoContainer = itemView.findViewById(R.id.video_relative);
                videoView = itemView.findViewById(R.id.video_view);
                hotBadge = itemView.findViewById(R.id.item_hot);
                themeName = itemView.findViewById(R.id.theme_name);
                loveButton = itemView.findViewById(R.id.love);
                loveText = itemView.findViewById(R.id.love_text);
            } else {
                // This id is taken from the litepal library's R class, not the app's.
                topView = itemView.findViewById(org.litepal.R.id.top);
                themeName = itemView.findViewById(R.id.theme_name);
                shadeView = itemView.findViewById(R.id.diy_shade);
            }
        }

        View topView;
    }

    /**
     * Adapter for the grid. Types come from the header and footer flags, bindItem fills each card,
     * and a single lazily built ExoPlayer is attached to the card whose video is being applied.
     * The adapter remembers that card and its URI so retryPlayback and preparePlayback can restart
     * the video.
     */
    static class DiyThemeAdapter extends RecyclerView.Adapter implements PlaybackPreparer {

        private Context context;
        /**
         * Neither flag is changed in this class, so with both false every position maps directly
         * to a theme and has view type 3.
         */
        private boolean hasHeader = false;
        private boolean hasFooter = false;
        private List<ThemesBean> themes;
        /**
         * Counts themes but falls back to 1 for a null list, while getItemCount counts 0 for null.
         * It is only used to build card titles.
         */
        private int themeCount = 0;
        private int itemWidth;
        private int itemHeight;
        private OnEnterDiyClickListener enterDiyListener;
        /**
         * Four fill colours are picked by position % 4 as Glide placeholders, so neighbouring
         * cards cycle through them.
         */
        private ColorDrawable[] placeholders = new ColorDrawable[4];
        /**
         * One player shared by the whole adapter, built by the first preparePlayer call;
         * releasePlayer releases it but keeps the reference.
         */
        private SimpleExoPlayer player;
        private TranslateAnimation enterAnimation;

        // View and source of the video that is currently playing
        private PlayerView currentPlayerView;
        /**
         * Overwritten by each bind of a playing card, so if several cards match, the last one
         * bound wins.
         */
        private Uri videoUri;


        public DiyThemeAdapter(Context context, List<ThemesBean> list) {
            this.context = context;

            // Two columns share the screen width minus 30 dp. Example: 1080 px wide, and 30 dp
            // giving 90 px, yields (1080 - 90) / 2 = 495 px; the height is (int) (495 * 1.81) =
            // 895 px.
            itemWidth = (context.getResources().getDisplayMetrics().widthPixels - ScreenUtils.dpToPx(context, 30)) / 2;
            itemHeight = (int) (itemWidth * 1.81);

            this.themes = list;
            if (list == null) {
                themeCount = 1;
            } else {
                themeCount = list.size();
            }

            enterAnimation = BounceAnimationFactory.createBounceTranslate(false);

            placeholders[0] = new ColorDrawable(0xFFFF98FE);
            placeholders[1] = new ColorDrawable(0xFF80ADFF);
            placeholders[2] = new ColorDrawable(0xFFFFC067);
            placeholders[3] = new ColorDrawable(0xFF67FFCF);
        }

        /**
         * Types 2 and 5 inflate the same create layout; header and footer differ only in how
         * bindItem styles them.
         */
        @NonNull
        public DiyItemViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = null;
            if (viewType == 3) { // Theme item
                itemView = inflater.inflate(R.layout.item_main_recycler, parent, false);
            } else if (viewType == 2) { // Create item header
                itemView = inflater.inflate(R.layout.layout_diy_item_create, parent, false);
            } else {
                itemView = inflater.inflate(R.layout.layout_diy_item_create, parent, false);
            }
            return new DiyItemViewHolder(itemView, viewType);
        }

        /**
         * Example with a header, a footer and 3 themes: getItemCount is 5, so position 0 is type
         * 2, positions 1 to 3 are type 3 and position 4 is type 5.
         */
        @Override
        public int getItemViewType(int position) {
            if (hasHeader && position < 1) return 2;

            if (hasFooter) {
                if (position < getItemCount() - 1) return 3;
            } else {
                if (position < getItemCount()) return 3;
            }
            return 5;
        }

        /**
         * Theme cards get a title, badge, background and possibly the shared player plus a preview
         * click. The header gets the enter-DIY click, and the footer hides its name and shade.
         */
        public void bindItem(@NonNull DiyItemViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == 3) {
                if (themes.size() == 0) {
                    return;
                }
                // The header shift and bounds check mean a position with no matching theme leaves
                // the card unbound.
                int themeIndex = toThemeIndex(position);
                if (themeIndex < 0 || themeIndex >= themes.size()) return;
                ThemesBean themesBean = themes.get(themeIndex);

                String videoUrl = themesBean.getVideo_url();
                // With 3 themes the modulus is 4, so positions 0 to 2 give DIY-0 to DIY-2. The
                // modulus only changes the number once position reaches themeCount + 1.
                String title = "DIY-" + String.valueOf(position % (themeCount + 1));

                holder.themeName.setText(title);

                holder.loveButton.setVisibility(View.INVISIBLE);
                holder.loveText.setText("");

                // A non-empty URL is loaded center-cropped into a custom ViewTarget. That target
                // sets the placeholder, then the loaded drawable's current frame, as the
                // container's background instead of an image.
                if (!TextUtils.isEmpty(videoUrl)) {

                    ViewTarget target;
                    RequestOptions options = new RequestOptions().centerCrop()
                            .placeholder(placeholders[position % 4]);

                    target = new ViewTarget(holder.videoContainer) {
                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            applyBackground((Drawable) resource, transition);
                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            view.setBackground(placeholder);
                        }

                        public void applyBackground(Drawable drawable, Transition<? super Drawable> transition) {
                            view.setBackground(drawable.getCurrent());
                        }
                    };
                    Glide.with(context).load(videoUrl).apply(options).into(target);
                }

                isVideoReady(themesBean);

                // True when the theme is neither free nor unlocked for its URL; such cards never
                // show the hot badge.
                boolean doDownload = !(themesBean.getIs_free() == 1 || ThemeUnlockUtil.isUnlocked(themesBean.getVideo_url()));

                if (doDownload) {
                    holder.hotBadge.setVisibility(View.GONE);
                } else {
                    holder.hotBadge.setVisibility(themesBean.getIs_hot() == 1 ? View.VISIBLE : View.GONE);
                }

                // Only a theme whose cached file exists and whose URI path equals the one being
                // applied gets the player. Its thumbnail goes on the PlayerView's background with
                // the same kind of target.
                String uriPath = BaseApplication.getApplyingUriPath();
                if (isVideoCached(themesBean) && !TextUtils.isEmpty(uriPath) && uriPath.equals(PathUtils.toUriPath(themesBean.getVideo_url(), themesBean.getType()))) {
                    holder.videoView.setVisibility(View.VISIBLE);

                    ViewTarget target;
                    RequestOptions options = new RequestOptions()
                            .placeholder(placeholders[position % 4]);

                    target = new ViewTarget(holder.videoView) {
                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            applyBackground((Drawable) resource, transition);
                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            view.setBackground(placeholder);
                        }

                        public void applyBackground(Drawable drawable, Transition<? super Drawable> transition) {
                            view.setBackground(drawable.getCurrent());
                        }
                    };
                    Glide.with(context).load(videoUrl).apply(options).into(target);

                    // Remembered so retryPlayback and preparePlayback can later re-prepare this
                    // card without another bind.
                    videoUri = Uri.parse(PathUtils.toUriPath(themesBean.getVideo_url(), themesBean.getType()));
                    currentPlayerView = holder.videoView;

                    holder.videoView.setUseController(false);
                    holder.videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    holder.videoView.setPlaybackPreparer(this);
                    preparePlayer(holder.videoView, videoUri);
                } else {
                    // A recycled holder may still hold the shared player from an earlier bind, so
                    // the player is detached and the view hidden.
                    holder.videoView.setPlayer(null);
                    holder.videoView.setPlaybackPreparer(null);
                    holder.videoView.setVisibility(View.GONE);
                }

                holder.videoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), DiyThemePreviewActivity.class);
                        // The position is read at click time, so it follows later moves;
                        // NO_POSITION (-1) fails the bounds check and the click is ignored.
                        int themeIndex = toThemeIndex(holder.getAdapterPosition());
                        if (themeIndex < 0 || themeIndex >= themes.size()) return;
                        ThemesBean item = themes.get(themeIndex);
                        // Sets the type on the list's own element before it is put in the intent
                        // as "theme".
                        item.setType(3);
                        intent.putExtra("theme", item);
                        v.getContext().startActivity(intent);
                        onThemeSelected();
                    }
                });
            } else if (viewType == 2) { // Click event to create theme
                // Header cards route taps to enterDiyListener, which stays null unless
                // setOnEnterDiyClickListener was called.
                holder.topView.setBackgroundResource(R.drawable.diy_item_create_bg);
                holder.topView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (enterDiyListener != null) {
                            enterDiyListener.onEnterDiy();
                        }
                    }
                });
            } else {
                // Footer cards keep only the background of the create layout.
                holder.topView.setBackgroundResource(R.drawable.diy_item_foot_bg);
                holder.themeName.setVisibility(View.INVISIBLE);
                holder.shadeView.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * With an empty URL and an empty path this returns false. With only an empty URL, true
         * only if the path equals one of the two AppPaths videos. Otherwise true only if a file
         * exists at the path.
         */
        private boolean isVideoReady(ThemesBean themesBean) {
            if (TextUtils.isEmpty(themesBean.getVideo_url()) && TextUtils.isEmpty(PathUtils.toUriPath(themesBean.getVideo_url(), themesBean.getType()))) {
                return false;
            } else if (TextUtils.isEmpty(themesBean.getVideo_url())) {
                return AppPaths.video001Path.equals(PathUtils.toUriPath(themesBean.getVideo_url(), themesBean.getType())) || AppPaths.video002Path.equals(PathUtils.toUriPath(themesBean.getVideo_url(), themesBean.getType()));
            } else {
                File videoFile = new File(PathUtils.toUriPath(themesBean.getVideo_url(), themesBean.getType()));
                return videoFile.exists();
            }
        }

        /**
         * Builds the player once with an adaptive track selector, then, on each call, creates a
         * new source from the URI and attaches the player to the given view.
         */
        private void preparePlayer(PlayerView playerView, Uri videoUri) {
            if (this.needsPlayerInit()) {
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

                player = ExoPlayerFactory.newSimpleInstance(context.getApplicationContext(), trackSelector);
                // Added once, when the player is built. Only source errors caused by falling behind
                // the live window trigger a re-prepare. Every other error leaves playback stopped.
                player.addListener(new Player.DefaultEventListener() {
                    @Override
                    public void onPlayerError(ExoPlaybackException e) {
                        if (isNetworkSourceError(e)) {
                            retryPlayback();
                        }
                    }
                });
            }
            // Each call builds a new data source factory with the "BaseApplication" user agent and
            // no transfer listener.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                    context.getApplicationContext(),
                    Util.getUserAgent(context.getApplicationContext(),
                            "BaseApplication"),
                    null);

            ExtractorMediaSource.Factory mediaSourceFactory = new ExtractorMediaSource.Factory(dataSourceFactory);
            ExtractorMediaSource mediaSource = mediaSourceFactory.createMediaSource(videoUri);

            // Starts as soon as it is ready, loops with repeat mode 2 (Player.REPEAT_MODE_ALL) and
            // is muted.
            player.setPlayWhenReady(true);
            player.setRepeatMode(2);
            player.setVolume(0.0F);

            // The view is attached before prepare so the first frames render in it.
            playerView.setPlayer(player);
            player.prepare(mediaSource);
        }

        /**
         * Walks the source exception's cause chain. Example: a source error whose cause's cause is
         * a BehindLiveWindowException returns true, while any non-source error returns false
         * immediately.
         */
        private static boolean isNetworkSourceError(ExoPlaybackException exoException) {
            if (exoException.type != ExoPlaybackException.TYPE_SOURCE) {
                return false;
            }
            Throwable cause = exoException.getSourceException();
            while (cause != null) {
                if (cause instanceof BehindLiveWindowException) {
                    return true;
                }
                cause = cause.getCause();
            }
            return false;
        }

        /**
         * With a header, position 1 maps to theme 0 and position 0 to -1, which callers reject.
         */
        private int toThemeIndex(int position) {
            return hasHeader ? position - 1 : position;
        }

        /**
         * A null path counts as not cached instead of building a File from null.
         */
        private boolean isVideoCached(ThemesBean themesBean) {
            String videoPath = PathUtils.toUriPath(themesBean.getVideo_url(), themesBean.getType());
            return videoPath != null && new File(videoPath).exists();
        }

        /**
         * Whether the player still has to be created.
         */
        public boolean needsPlayerInit() {
            return player == null;
        }

        /**
         * Detaches the remembered view from the player and preparer first, then releases the
         * player if one was built.
         */
        public void releasePlayer() {
            if (currentPlayerView != null) {
                currentPlayerView.setPlayer(null);
                currentPlayerView.setPlaybackPreparer(null);
            }

            if (!needsPlayerInit()) {
                player.release();
            }
        }

        /**
         * Example: 4 themes with a header and a footer gives 6 items, and a null list with no
         * header or footer gives 0.
         */
        @Override
        public int getItemCount() {
            return (themes==null?0:themes.size())
                    + (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((DiyItemViewHolder) holder, position);
        }

        /**
         * Does nothing until a bind has recorded both a view and a URI.
         */
        public void retryPlayback() {
            if (currentPlayerView != null && videoUri != null) {
                preparePlayer(currentPlayerView, videoUri);
            }
        }

        /**
         * PlaybackPreparer callback that PlayerView calls once this adapter is set as its
         * preparer; it re-prepares the remembered video.
         */
        @Override
        public void preparePlayback() {
            retryPlayback();
        }

        private void onThemeSelected() {
        }

        /**
         * Called by the fragment after each adapter is created; the header's click handler reads
         * this field.
         */
        public void setOnEnterDiyClickListener(OnEnterDiyClickListener listener) {
            this.enterDiyListener = listener;
        }

        public interface OnEnterDiyClickListener {
            void onEnterDiy();
        }
    }

}
