/*
 * Shows the device's videos in a two-column grid and opens the editor for the one tapped. onCreate
 * binds the views and adapter, then starts loader 1, whose CursorLoader queries the external video
 * store. onLoadFinished passes the cursor to handleCursor, which turns each usable row into a
 * VideoBean and hands the list to updateVideoList. The first result is set on the adapter and
 * attached to the RecyclerView; later results are diffed against the adapter's current items with
 * VideoDiffCallback, so only changed cells update. The adapter draws VideoBean items as thumbnail
 * cells and any other item as a View hosted in a panel, and each cell's throttled click reaches
 * the listener set in bindViews.
 */
package com.video.light.best.callflash.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.bean.VideoBean;

import app.core.ViewClickSource;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import app.core.ScreenUtils;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoGalleryActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks {
    /**
     * Views that updateVideoList puts into the grid at index 1; only the first entry is ever
     * placed.
     */
    private List<View> adViews = new ArrayList<>();
    private EmptyRecyclerView recyclerView;
    private VideoGalleryAdapter adapter;
    private LoaderManager loaderManager;
    private View backButton;
    /**
     * Column order matters: handleCursor reads path, duration and date added by index 0, 1 and 2.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_ADDED,
    };
    /**
     * Null because the selection built in onCreateLoader has no ? placeholders to fill.
     */
    private static final String[] SELECTION_ARGS = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_video_gallery);
        // bindViews must run before initLoader, because handleCursor writes to adapter and
        // recyclerView, which are null until bindViews sets them.
        bindViews();
        initData();
        initLoader();
    }

    private void initLoader() {
        loaderManager = getSupportLoaderManager();
        // Id 1 is the same id that onDestroy destroys; passing this makes the activity receive
        // onCreateLoader and onLoadFinished, and an existing loader with this id is reused rather
        // than created again.
        loaderManager.initLoader(1, null, this);
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.video_gallery);
        // The back view's id comes from the sticker camera library's R class, not this app's.
        backButton = findViewById(video.best.libstickercamera.R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Handed to the list as its empty view; its tap target closes the screen the same way the
        // back button does.
        View emptyView = getLayoutInflater().inflate(R.layout.layout_video_gallery_empty, null);
        emptyView.findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setEmptyView(emptyView);
        adapter = new VideoGalleryAdapter(this);
        // setSpanCount must come before setItemSpacing: the first sets itemSize to screen width /
        // 2, and the second subtracts 1.5 spacings from that. For example, 1080 px gives 540, then
        // 540 - 6 × 1.5 = 531 with 6 px spacing. In the reverse order, setSpanCount would
        // overwrite the subtraction.
        adapter.setSpanCount(2);
        adapter.setItemSpacing(ScreenUtils.dpToPx(this, 4.0F));
        adapter.setOnItemClickListener(new VideoGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final VideoBean bean) {
                // Duration is in milliseconds, so 3000 is three seconds; shorter clips get a toast
                // instead of opening the editor.
                if (bean.getDuration() >= 3000) {
                    Intent intent = new Intent(VideoGalleryActivity.this, VideoEditorActivity.class);
                    // The VideoBean itself travels as the extra, which putExtra only accepts for a
                    // Serializable or Parcelable type.
                    intent.putExtra("video", bean);
                    startActivity(intent);
                } else {
                    Toast.makeText(VideoGalleryActivity.this, "Sorry! Video with duration less of 3 seconds is not supported", Toast.LENGTH_SHORT).show();
                }
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Casts to GridLayoutManager, which is the manager set at the end of this method.
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int position = parent.getChildAdapterPosition(view);
                int space = ScreenUtils.dpToPx(VideoGalleryActivity.this, 4.0F);
                // Column comes from the adapter position: with two spans, position 4 is column 0
                // and position 5 is column 1. A position of -1 gives -1 and gets no offset.
                int column = (position) % spanCount;

                // Outer edges get a full space and inner edges half a space each, so the gap
                // between the columns also totals one space; every cell gets 10 dp below it. Only
                // columns 0 and 1 receive offsets.
                if (column == 0) {
                    outRect.set(space, space, space / 2, ScreenUtils.dpToPx(VideoGalleryActivity.this, 10F));
                } else if (column == 1) {
                    outRect.set(space / 2, space, space, ScreenUtils.dpToPx(VideoGalleryActivity.this, 10F));
                }
            }
        });
        // Two columns, matching the span count given to the adapter and the column cases in the
        // decoration above.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    /**
     * Instantiate and return a new Loader for the given ID.
     *
     * @param id   The ID whose loader is to be created.
     * @param args Any arguments supplied by the caller.
     * @return Return a new Loader instance that is ready to start loading.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        CursorLoader cursorLoader = new CursorLoader(this);
        cursorLoader.setProjection(PROJECTION);
        // Rows with zero size or zero duration are dropped by the query itself; handleCursor
        // checks duration again per row.
        cursorLoader.setSelection(MediaStore.Video.Media.SIZE + ">0 and " + MediaStore.Video.Media.DURATION + ">0");
        cursorLoader.setSelectionArgs(SELECTION_ARGS);
        // No ASC or DESC is given, so SQL sorts ascending and the least recently modified video
        // comes first.
        cursorLoader.setSortOrder(MediaStore.Video.Media.DATE_MODIFIED);
        cursorLoader.setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        return cursorLoader;
    }

    /**
     * Called when a previously created loader has finished its load.
     *
     * @param loader The Loader that has finished.
     * @param data   The data generated by the Loader.
     */
    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        // The raw Loader callback delivers an Object, so the cursor is cast here before handling.
        handleCursor(loader, (Cursor) data);
    }

    /**
     * A null cursor and a cursor with no rows both end with an empty list on the adapter. Only a
     * cursor with at least one row goes through updateVideoList. Rows with an empty path or a
     * non-positive duration are skipped, so a cursor whose rows are all skipped still calls
     * updateVideoList with an empty list.
     */
    public void handleCursor(@NonNull Loader<Cursor> loader, Cursor data) {
        if (data != null) {
            List<VideoBean> videoBeans = new ArrayList<>();
            if (data.moveToFirst()) {
                do {
                    VideoBean bean = new VideoBean();
                    bean.setPath(data.getString(0));
                    bean.setDuration(data.getLong(1));
                    bean.setDateAdded(data.getLong(2));
                    if (!TextUtils.isEmpty(bean.getPath()) && bean.getDuration() > 0) {
                        videoBeans.add(bean);
                    }
                } while (data.moveToNext());
                updateVideoList(videoBeans);
            } else {
                showNoVideos();
            }
        } else {
            showNullCursor();
        }
        onCursorHandled();
    }

    private void showNullCursor() {
        List<Object> videoBeans = new ArrayList<>(0);
        // Both empty cases replace the items and reattach the adapter directly, with no diff
        // against the previous list.
        adapter.setItems(videoBeans);
        recyclerView.setAdapter(adapter);
    }

    private void showNoVideos() {
        List<Object> videoBeans = new ArrayList<>(0);
        adapter.setItems(videoBeans);
        recyclerView.setAdapter(adapter);
    }


    private void onCursorHandled() {
    }

    private void updateVideoList(List<VideoBean> data) {
        // Copied into a List<Object> so that Views can sit among the VideoBeans.
        List<Object> videoList = new ArrayList<>(data);
        // When a view is available, any View entries are removed first, and the first view is then
        // inserted at index 1, right after the first video. add(1, ...) needs at least one video
        // in the list; otherwise it throws IndexOutOfBoundsException.
        if (adViews.size() > 0) {
            List<View> temps = new ArrayList<>();
            for (Object object : videoList) {
                if (object instanceof View) {
                    temps.add((View) object);
                }
            }
            for (Object object : temps) {
                videoList.remove(object);
            }
            temps.clear();
            videoList.add(1, adViews.get(0));
        }

        // The first result attaches the adapter with the full list. Later results diff the
        // adapter's current list against the new one and dispatch the changes. calculateDiff reads
        // the old list from the adapter, so setItems must come after it.
        if (recyclerView.getAdapter() == null) {
            adapter.setItems(videoList);
            recyclerView.setAdapter(adapter);
        } else {
            DiffUtil.calculateDiff(new VideoDiffCallback(adapter.getItems(), videoList)).dispatchUpdatesTo(adapter);
            adapter.setItems(videoList);
        }
    }

    /**
     * Called when a previously created loader is being reset, and thus
     * making its data unavailable.  The application should at this point
     * remove any references it has to the Loader's data.
     *
     * @param loader The Loader that is being reset.
     */
    @Override
    public void onLoaderReset(@NonNull Loader loader) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys loader 1, the one created in initLoader.
        loaderManager.destroyLoader(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initData() {

    }


    /**
     * Matches videos by path and treats any View entry as the same item as any other View entry; a
     * VideoBean and a View never match.
     */
    static class VideoDiffCallback extends DiffUtil.Callback {

        private List<Object> oldList;
        private List<Object> newList;

        public VideoDiffCallback(List<Object> oldList, List<Object> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList == null ? 0 : oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList == null ? 0 : newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Object oldItem = oldList.get(oldItemPosition);
            Object newItem = newList.get(newItemPosition);
            if (oldItem instanceof VideoBean && newItem instanceof VideoBean) {
                // Calls getPath() on the old item without a null check; handleCursor only keeps
                // beans with a non-empty path.
                return ((VideoBean) oldItem).getPath().equals(((VideoBean) newItem).getPath());
            } else if (oldItem instanceof View && newItem instanceof View) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Object oldItem = oldList.get(oldItemPosition);
            Object newItem = newList.get(newItemPosition);
            if (oldItem instanceof VideoBean && newItem instanceof VideoBean) {
                // Only duration is compared, so a video that keeps its path and duration is not
                // rebound even if its date changes.
                return ((VideoBean) oldItem).getDuration() == ((VideoBean) newItem).getDuration();
            } else if (oldItem instanceof View && newItem instanceof View) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Holds a mixed list: VideoBean entries become view type 0, and anything else becomes type 1
     * and is cast to View when bound.
     */
    static class VideoGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<Object> items;
        private int spanCount = 1;
        private int itemSpacing;
        /**
         * Pixel width of one cell, computed in setSpanCount and then reduced in setItemSpacing; it
         * is also the size at which Glide loads thumbnails.
         */
        private int itemSize;
        private OnItemClickListener itemClickListener;

        public VideoGalleryAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<Object> items) {
            this.items = items;
        }

        public List<Object> getItems() {
            return items;
        }

        public void setSpanCount(int spanCount) {
            // Zero becomes one so the width division cannot divide by zero; negative values pass
            // through unchanged.
            if (spanCount == 0) {
                spanCount = 1;
            }
            this.spanCount = spanCount;
            itemSize = ScreenUtils.getScreenWidth(context) / spanCount;
        }

        public void setItemSpacing(int itemSpacing) {
            this.itemSpacing = itemSpacing;
            // 1.5 spacings per cell because, with two columns, the decoration gives each cell a
            // full space on its outer edge and half a space on its inner edge.
            itemSize = (int) (itemSize - itemSpacing * 1.5F);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View viewItem = LayoutInflater.from(context).inflate(R.layout.layout_video_gallery_item, parent, false);
                ViewGroup.LayoutParams params = viewItem.getLayoutParams();
                // If the inflated root has no layout params, the cell is an itemSize square;
                // otherwise it is itemSize wide and 32 dp taller than it is wide. The same sizing
                // applies to both view types.
                if (params == null) {
                    params = new ViewGroup.LayoutParams(itemSize, itemSize);
                } else {
                    params.width = itemSize;
                    params.height = itemSize + ScreenUtils.dpToPx(context, 32.0F);
                }
                viewItem.setLayoutParams(params);
                return new VideoViewHolder(viewItem);
            } else {
                View viewItem = LayoutInflater.from(context).inflate(R.layout.layout_video_gallery_ad_item, parent, false);
                ViewGroup.LayoutParams params = viewItem.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(itemSize, itemSize);
                } else {
                    params.width = itemSize;
                    params.height = itemSize + ScreenUtils.dpToPx(context, 32.0F);
                }
                viewItem.setLayoutParams(params);
                return new AdViewHolder(viewItem);
            }
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                    final VideoBean bean = (VideoBean) items.get(position);
                    Glide.with(context)
                            .load(bean.getPath())
                            .apply(new RequestOptions().override(itemSize))
                            .into(videoViewHolder.preview);
                    videoViewHolder.durationView.setText(formatDuration(bean.getDuration()));
                    // MediaStore stores DATE_ADDED in seconds, so it is scaled to milliseconds for
                    // Date.
                    videoViewHolder.dateView.setText(formatDate(bean.getDateAdded() * 1000L));
                    // throttleFirst passes the first emission and drops any others within the next
                    // 200 ms, so a quick double tap reaches the listener once.
                    Observable.create(new ViewClickSource(holder.itemView))
                            .throttleFirst(200L, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<View>() {
                                @Override
                                public void accept(final View view) {
                                    if (itemClickListener != null) {
                                        itemClickListener.onItemClick(bean);
                                    }
                                }
                            });
                    break;
                case 1:
                    AdViewHolder adViewHolder = (AdViewHolder) holder;
                    // The panel is cleared and the view is detached from any earlier parent first,
                    // because a View can have only one parent and addView throws if it already has
                    // one.
                    adViewHolder.adPanel.removeAllViews();
                    View adView = (View) items.get(position);
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adViewHolder.adPanel.addView(adView);
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 for VideoBean, 1 for everything else; onCreateViewHolder and onBindViewHolder
            // switch on these two values.
            return items.get(position) instanceof VideoBean ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which is the state before setItems is first called.
            return items == null ? 0 : items.size();
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        interface OnItemClickListener {
            void onItemClick(VideoBean bean);
        }

        /**
         * Seconds are truncated: 125000 ms gives "02:05 " and 60000 ms gives "01:00 ". Minutes
         * above 99 print in full, and a trailing space is always added.
         */
        String formatDuration(long duration) {
            StringBuilder durationString = new StringBuilder();
            // Milliseconds become whole seconds by integer division, and the seconds are split
            // into minutes and a remainder from 0 to 59.
            int time = (int) (duration / 1000);
            int minutes = time / 60;
            int seconds = time - minutes * 60;
            if (minutes < 10) {
                durationString.append(Integer.toString(0) + Integer.toString(minutes));
            } else {
                durationString.append(Integer.toString(minutes));
            }
            durationString.append(":");
            if (seconds < 10) {
                durationString.append(Integer.toString(0) + Integer.toString(seconds));
            } else {
                durationString.append(Integer.toString(seconds));
            }
            durationString.append(" ");
            return durationString.toString();
        }

        String formatDate(long date) {
            // Locale.ENGLISH gives month, day and year in fixed Western digits whatever the device
            // locale; a new formatter is made per call.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            Date dateTime = new Date(date);
            return sdf.format(dateTime);
        }
    }

    /**
     * Thumbnail, duration and date views found in the video cell layout.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView preview;
        TextView durationView;
        TextView dateView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.video_preview);
            durationView = itemView.findViewById(R.id.video_duration);
            dateView = itemView.findViewById(R.id.video_data);
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Container that onBindViewHolder empties and then fills with the item's own View.
         */
        FrameLayout adPanel;

        public AdViewHolder(View itemView) {
            super(itemView);
            adPanel = itemView.findViewById(R.id.ad_panel);
        }
    }

}
