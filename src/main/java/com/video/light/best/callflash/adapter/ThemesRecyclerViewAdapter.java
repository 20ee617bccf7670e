/*
 * Feeds a RecyclerView grid of call-flash themes from a list of ThemesBean, optionally with one
 * extra DIY entry tile at adapter position 2, so from position 3 on the adapter position is one
 * more than the list index. Binding loads each cover through Glide as the tile background. Only
 * the theme whose local video file exists and matches the applying URI path from BaseApplication
 * gets a live, muted, looping preview. One lazily built SimpleExoPlayer is shared by all tiles and
 * kept with the last preview view and URI, so restartPlayback, preparePlayback and
 * setMutedPlayback act on that one preview, and releasePlayer frees it.
 */
package com.video.light.best.callflash.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.magicvideo.librate.RateHelper;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivity;
import com.video.light.best.callflash.ui.DiyActivity;

import app.core.BounceAnimationFactory;
import app.core.AppPaths;
import com.bumptech.glide.request.target.ViewTarget;
import app.core.DiyRepository;
import app.core.ScreenUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import app.core.PathUtils;
import app.core.ThemeFileUtil;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.File;
import java.util.List;

/**
 * Implements PlaybackPreparer so the preview PlayerView can ask this adapter to prepare its video
 * again.
 */
public class ThemesRecyclerViewAdapter extends RecyclerView.Adapter implements PlaybackPreparer {


    private Context context;
    private List<ThemesBean> themes;
    /**
     * Tile size computed once in the constructor from the screen width; stays 0 when the context
     * is null.
     */
    private int itemWidth;
    private int itemHeight;
    private TranslateAnimation translateAnimation;
    private OnThemeClickListener themeClickListener;
    private String themeType;
    /**
     * Shared by every tile; null until the first preview is started and again after releasePlayer.
     */
    private SimpleExoPlayer player;

    /**
     * Set by the most recent bind of a downloaded, applied theme; a later such bind overwrites
     * both, and restartPlayback reuses them.
     */
    private Uri previewUri;
    private PlayerView previewView;
    /**
     * When true, getItemCount, getItemViewType and toThemePosition all account for the DIY tile
     * inserted at position 2.
     */
    private boolean hasDiyEntry = false;
    private int diyNameCount = 0;


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createThemeViewHolder, so the cast always holds.
        bindThemeViewHolder((ViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createThemeViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder createThemeViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Type 2 gets the DIY entry layout; every other type shares the item layout, and
        // ViewHolder then looks up views by type.
        View view = viewType == 2 ? inflater.inflate(com.color.call.flash.led.ringtone.wallpaper.R.layout.layout_diy_item_enter, parent, false)
                : inflater.inflate(com.color.call.flash.led.ringtone.wallpaper.R.layout.item_main_recycler, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 5 themes and the DIY tile: 6 items, positions 0 and 1 read list 0 and 1,
        // position 2 is the DIY tile, 3 reads list 2, 4 and 5 read list 3 and 4. Positions 0, 1
        // and 3 are forced to type 1 whatever the bean's type.
        if (hasDiyEntry) {
            if (position < 2) return 1;
            if (position == 2) return 2;
            if (position == 3) return 1;
            // Same one-off shift as toThemePosition for every position from 4 on.
            return themes.get(position - 1).getType();
        }
        return themes.get(position).getType();
    }

    public void bindThemeViewHolder(@NonNull ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        String coverUrl;
        if (viewType != 2) {
            // This check also keeps the modulo below from dividing by zero.
            if (themes.size() == 0) return;
            int themePos = toThemePosition(position);
            if (themePos < 0 || themePos >= themes.size()) return;
            ThemesBean theme = themes.get(themePos);
            // Types 1, 4 and 5 show the bean's name and small image; any other non-2 type uses the
            // video URL as its cover and a generated name.
            if (viewType == 1 || viewType == 4 || viewType == 5) {
                viewHolder.themeNameText.setText(theme.getItem_name());
                coverUrl = theme.getSmall_image_url();
            } else {
                coverUrl = theme.getVideo_url();
                diyNameCount = themes.size();
                // The name comes from the adapter position, not the list index: with 5 themes,
                // position 7 gives 7 % 5 + 1 = 3, so "Diy3".
                String diyThemeName = "Diy" + (position % diyNameCount + 1);
                viewHolder.themeNameText.setText(diyThemeName);
            }
            // Both branches set the icon and text because holders are recycled; without the else,
            // a like count bound for a type 4 tile would stay on the next tile.
            if (viewType == 4) {
                viewHolder.loveIcon.setVisibility(View.VISIBLE);
                viewHolder.loveCountText.setText(ThemeFileUtil.formatLikeCount(theme.getLike()));
            } else {
                viewHolder.loveIcon.setVisibility(View.INVISIBLE);
                viewHolder.loveCountText.setText("");
            }
            if (!TextUtils.isEmpty(coverUrl)) {
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(com.color.call.flash.led.ringtone.wallpaper.R.drawable.item_home_bg);
                // The drawable is set as the container's background rather than an image;
                // getCurrent picks the active layer of a state drawable, and the placeholder is
                // shown the same way while loading.
                Glide.with(context).load(coverUrl).apply(requestOptions).into(new ViewTarget(viewHolder.videoContainer) {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        onDrawableReady((Drawable) resource, transition);
                    }

                    public void onDrawableReady(Drawable resource, Transition<? super Drawable> transition) {
                        view.setBackground(resource.getCurrent());
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        view.setBackground(placeholder);
                    }
                });
            }
            // With nothing applied, the default video built from AppPaths.video001Path with type 1
            // counts as applied.
            String uriPath = BaseApplication.getApplyingUriPath();
            if (TextUtils.isEmpty(uriPath)) {
                uriPath = PathUtils.toUriPath(AppPaths.video001Path, 1);
            }
            assert uriPath != null;
            // Only a downloaded theme whose URI path equals the applied one is previewed; others
            // detach the shared player and preparer so a recycled holder does not keep showing it.
            if (!isThemeDownloaded(theme) || !uriPath.equals(PathUtils.toUriPath(theme.getVideo_url(), theme.getType()))) {
                viewHolder.videoView.setPlayer(null);
                viewHolder.videoView.setPlaybackPreparer(null);
                viewHolder.videoView.setVisibility(View.GONE);
                return;
            }
            viewHolder.videoView.setVisibility(View.VISIBLE);
            // The cover is also drawn behind the player view, so it shows until the first video
            // frame renders.
            Glide.with(context).load(coverUrl).apply(new RequestOptions().placeholder(com.color.call.flash.led.ringtone.wallpaper.R.drawable.item_home_bg)).into(new ViewTarget(viewHolder.videoView) {
                @Override
                public void onResourceReady(@NonNull Object resource, Transition transition) {
                    onDrawableReady((Drawable) resource, transition);
                }

                public void onDrawableReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                    view.setBackground(resource.getCurrent());
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    view.setBackground(placeholder);
                }
            });
            // Remember this tile as the preview target for restartPlayback and preparePlayback.
            previewUri = Uri.parse(PathUtils.toUriPath(theme.getVideo_url(), theme.getType()));
            previewView = viewHolder.videoView;
            viewHolder.videoView.setUseController(false);
            viewHolder.videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            // The controller is hidden, so this preparer is the route by which the view can
            // request playback again.
            viewHolder.videoView.setPlaybackPreparer(ThemesRecyclerViewAdapter.this);
            startPlayback(viewHolder.videoView, previewUri);
            return;
        }
        // The DIY tile shows the applying path as its cover when DiyRepository knows it, otherwise
        // the entry image; it never plays video.
        String diyVideoPath = BaseApplication.getApplyingUriPath();
        if (TextUtils.isEmpty(diyVideoPath)) {
            viewHolder.diyEnterImage.setVisibility(View.VISIBLE);
            viewHolder.videoContainer.setBackground(null);
            viewHolder.videoView.setVisibility(View.GONE);
            return;
        }
        if (DiyRepository.existsDiy(diyVideoPath)) {
            // INVISIBLE keeps the entry image's space in the layout while the cover is shown.
            viewHolder.diyEnterImage.setVisibility(View.INVISIBLE);
            RequestOptions requestOptions = new RequestOptions().centerCrop();
            Glide.with(context).load(diyVideoPath).apply(requestOptions).into(new ViewTarget(viewHolder.videoContainer) {
                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    onDrawableReady((Drawable) resource, transition);
                }

                public void onDrawableReady(Drawable resource, Transition<? super Drawable> transition) {
                    view.setBackground(resource.getCurrent());
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    view.setBackground(placeholder);
                }
            });
            viewHolder.videoView.setVisibility(View.GONE);
            return;
        }
        viewHolder.diyEnterImage.setVisibility(View.VISIBLE);
        viewHolder.videoContainer.setBackground(null);
        viewHolder.videoView.setVisibility(View.GONE);
    }

    /**
     * The player is built only when none exists; every call builds a new media source for the
     * given URI and prepares the shared player with it.
     */
    private void startPlayback(PlayerView playerView, Uri source) {
        try {
            // 1. Create a default TrackSelector
            if (player == null) {
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

                DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(trackSelectionFactory);
                player = ExoPlayerFactory.newSimpleInstance(context.getApplicationContext(), defaultTrackSelector);
                // The listener is added once, when the player is built.
                player.addListener(new Player.DefaultEventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        super.onPlayerStateChanged(playWhenReady, playbackState);
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        if (isBehindLiveWindow(error)) {
                            restartPlayback();
                        }
                    }
                });

            }

            // 2. Create a default DataSourceFactory
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context.getApplicationContext(), Util
                    .getUserAgent(context.getApplicationContext(), "BaseApplication"), null);

            ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(source);
            player.setPlayWhenReady(true);
            // 2 is Player.REPEAT_MODE_ALL, so the preview loops; volume 0 keeps it silent.
            player.setRepeatMode(2);
            player.setVolume(0.0F);
            // The player is attached to the view and configured before prepare, so playback starts
            // as soon as it is ready.
            playerView.setPlayer(player);
            player.prepare(videoSource);
        } catch (Exception e) {

        }
    }

    /**
     * True only for a source-type error whose source exception, or any cause in its chain, is a
     * BehindLiveWindowException; the type check comes first because getSourceException is only
     * valid for source errors.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }


    @Override
    public int getItemCount() {
        if (themes == null) return 0;
        // One extra item for the DIY tile; with an empty list and the tile this gives 1, and
        // binding position 0 then returns early on the size check.
        return hasDiyEntry ? themes.size() + 1 : themes.size();
    }

    @Deprecated
    public ThemesRecyclerViewAdapter(Context context, List<ThemesBean> themes) {
        // Builds the adapter without the DIY tile.
        this(context, themes, false);
    }

    public ThemesRecyclerViewAdapter(Context context, List<ThemesBean> themes, boolean hasDiyEntry) {
        this.context = context;
        this.hasDiyEntry = hasDiyEntry;
        if (context != null) {
            // Example: 1080 px wide at density 3, 30 dp is 90 px, so width (1080 - 90) / 2 = 495
            // and height (int) (495 * 1.81) = 895.
            itemWidth = (context.getResources().getDisplayMetrics().widthPixels - ScreenUtils.dpToPx(context, 30)) / 2;
            itemHeight = (int) (itemWidth * 1.81);
        }
        this.themes = themes;
        // Created once per adapter.
        translateAnimation = BounceAnimationFactory.createBounceTranslate(false);
    }

    public void setOnServerTypeThemeClickListener(OnThemeClickListener onThemeClickListener) {
        this.themeClickListener = onThemeClickListener;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    /**
     * Maps an adapter position to a list index; RecyclerView's NO_POSITION of -1 passes through as
     * -1, and callers' range checks reject it. Position 2 maps to 1, but the DIY tile never reads
     * a bean.
     */
    private int toThemePosition(int position) {
        if (hasDiyEntry) {
            if (position < 2) return position;
            return position - 1;
        }
        return position;
    }

    /**
     * Views are looked up by view type, so fields a layout does not bind stay null; a type 2
     * holder has no name or like views, and binding it touches only the container, video view and
     * entry image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        PlayerView videoView;
        RelativeLayout videoContainer;
        TextView themeNameText;
        View loveIcon;
        TextView loveCountText;
        RelativeLayout itemOverlay;
        View diyEnterImage;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 5
                    || viewType == 4
                    || viewType == 1
                    || viewType == 3) {
                itemOverlay = itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.item_overlay_relative);
                videoContainer = itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.video_relative);
                videoView = itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.video_view);
                themeNameText = itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.theme_name);
                loveIcon = itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.love);
                loveCountText = itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.love_text);
                if (viewType == 3) {
                    videoContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bean in the list is changed to type 3 before it is passed to the
                            // preview screen.
                            // getAdapterPosition is -1 while the item is being removed or
                            // rebound, and the range check then skips the click.
                            int themePos = toThemePosition(getAdapterPosition());
                            if (themePos < 0 || themePos >= themes.size()) return;
                            Intent intent = new Intent(context, DiyThemePreviewActivity.class);
                            ThemesBean themesBean = themes.get(themePos);
                            themesBean.setType(3);
                            intent.putExtra("theme", themesBean);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // Taps on type 1, 4 and 5 tiles go to the registered listener, and nothing
                    // happens when none is set.
                    videoContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (themeClickListener != null) {
                                int themePos = toThemePosition(getAdapterPosition());
                                if (-1 < themePos && themePos < themes.size()) {
                                    // Each valid tap is recorded with RateHelper before the
                                    // listener receives the bean.
                                    RateHelper.recordAction(context.getApplicationContext());
                                    ThemesBean themesBean = themes.get(themePos);
                                    themeClickListener.onThemeClick(themesBean);
                                }
                            }
                        }
                    });
                }
            } else if (viewType == 2) {
                videoContainer = itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.video_relative);
                videoView = itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.video_view);
                diyEnterImage = itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.diy_enter_img);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The DIY tile opens DiyActivity whatever its position.
                        context.startActivity(new Intent(context, DiyActivity.class));
                    }
                });
            }
        }
    }

    /**
     * Pauses or resumes the shared preview and re-applies mute; does nothing before the first
     * preview or after releasePlayer.
     */
    public void setMutedPlayback(boolean playWhenReady) {
        if (player != null) {
            player.setVolume(0.0F);
            player.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * Uses the same path conversion as the applied-theme comparison and treats the result as a
     * local file; a null path counts as not downloaded.
     */
    private boolean isThemeDownloaded(ThemesBean themesBean) {
        String downloadFilePath = PathUtils.toUriPath(themesBean.getVideo_url(), themesBean.getType());
        return downloadFilePath != null && new File(downloadFilePath).exists();
    }

    public void restartPlayback() {
        // Does nothing until a downloaded, applied theme has been bound; after releasePlayer it
        // builds a new player.
        if (previewView == null || previewUri == null) return;
        startPlayback(previewView, previewUri);
    }

    /**
     * The view is detached before the player is released, and the field is nulled so the next
     * startPlayback builds a new player.
     */
    public void releasePlayer() {
        if (previewView != null) {
            previewView.setPlayer(null);
            previewView.setPlaybackPreparer(null);
        }
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void preparePlayback() {
        restartPlayback();
    }

    /**
     * Receives the bean of a tapped type 1, 4 or 5 tile; type 3 tiles open the DIY preview screen
     * instead.
     */
    public interface OnThemeClickListener {
        void onThemeClick(ThemesBean themesBean);
    }
}
