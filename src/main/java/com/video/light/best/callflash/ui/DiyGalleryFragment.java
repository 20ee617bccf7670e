/*
 * Shows the device's videos in a two-column grid and opens the chosen one in VideoEditorActivity.
 * A CursorLoader queries MediaStore for videos with a positive size and duration. bindCursor turns
 * the rows into VideoBean objects, and updateVideoList hands them to VideoAdapter, using DiffUtil
 * when an adapter is already attached. The adapter's items list can also hold View objects, which
 * are shown inside a separate ad cell. The recycler and adapter are built in onCreateView before
 * the loader starts, because every load callback writes into them.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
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

/**
 * The fragment uses the raw LoaderCallbacks type, so load results arrive as Object and are cast to
 * Cursor in onLoadFinished.
 */
public class DiyGalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        bindCursor(loader, (Cursor) data);
    }

    private EmptyRecyclerView recyclerView;
    private VideoAdapter adapter;
    private LoaderManager loaderManager;
    /**
     * Column order here fixes the indices bindCursor reads: 0 is the file path, 1 the duration in
     * milliseconds and 2 the date added. Reordering this array breaks that mapping.
     */
    private static final String[] PROJECTION;
    /**
     * Null because the selection string has no placeholders.
     */
    private static final String[] SELECTION_ARGS = null;
    /**
     * When non-empty, its first entry is inserted into the grid at position 1 by updateVideoList.
     */
    private List<View> adViews = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState){
        // The container is built in code, with the recycler filling it completely.
        FrameLayout view = new FrameLayout(getContext());
        view.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView = new EmptyRecyclerView(getContext());
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.addView(recyclerView, lp);
        // The adapter and recycler must exist before initLoader, since a loader that already holds
        // data can deliver it and reach bindCursor right away.
        setupRecyclerView();
        initDefaults();
        initLoader();
        return view;
    }

    private void initDefaults() {

    }

    private void setupRecyclerView() {
        final View emptyView = getLayoutInflater().inflate(R.layout.layout_video_gallery_empty, null);
        emptyView.findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Tapping the empty view closes the host activity; the catch swallows the
                    // failure when the fragment is no longer attached and getActivity() returns
                    // null.
                    getActivity().finish();
                } catch (Exception ignored) {
                }

            }
        });
        recyclerView.setEmptyView(emptyView);
        adapter = new VideoAdapter(getContext());
        // setSpanCount must come before setSpacing: setSpacing subtracts from the itemSize that
        // setSpanCount computes, and calling setSpanCount afterwards would overwrite that
        // subtraction.
        adapter.setSpanCount(2);
        adapter.setSpacing(ScreenUtils.dpToPx(getContext(),4f));
        adapter.setOnItemClickListener(new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VideoBean item) {
                // Clips shorter than 3000 ms are refused with a toast. A clip of exactly 3000 ms
                // is accepted.
                if (item.getDuration() >= 3000L) {
                    Intent intent = new Intent(getContext(), VideoEditorActivity.class);
                    intent.putExtra("video", item);
                    startActivity(intent);
                }else {
                    Toast.makeText(getContext(),"Sorry! Video with duration less of 3 seconds is not supported", Toast.LENGTH_SHORT).show();
                }

            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // This runs only at layout time, so the cast depends on the GridLayoutManager that
                // is set at the end of this method.
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int childPos = parent.getChildAdapterPosition(view);
                int padding = ScreenUtils.dpToPx(getContext(),5f);
                // Column index within the row. Only columns 0 and 1 get offsets, which covers the
                // two-column grid. A NO_POSITION child gives -1 here, so it gets no offset. With
                // padding 10 px, the left cell gets 10 on its left and 5 on its right, and the
                // right cell gets 5 and 10. The gap between the two columns is then 10, the same
                // as each outer edge. Each cell also gets 10 dp below it.
                int pos = childPos % spanCount;
                if (pos == 0) {
                    outRect.set(padding, padding, padding / 2, ScreenUtils.dpToPx(getContext(),10.0f));
                } else if (pos == 1) {
                    outRect.set(padding / 2, padding, padding, ScreenUtils.dpToPx(getContext(),10.0f));
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args){
        CursorLoader loader = new CursorLoader(getContext());
        loader.setProjection(PROJECTION);
        // Rows with zero size or zero duration are excluded here; bindCursor also drops any row
        // whose path is empty.
        loader.setSelection(MediaStore.Video.Media.SIZE+">0 and "+MediaStore.Video.Media.DURATION+">0");
        loader.setSelectionArgs(SELECTION_ARGS);
        // No direction is given, so rows come back in ascending modification order.
        loader.setSortOrder(MediaStore.Video.VideoColumns.DATE_MODIFIED);
        loader.setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        return loader;
    }

    /**
     * There are three outcomes. A null cursor leads to showEmptyState. A cursor with no rows leads
     * to showNoVideos. Otherwise every valid row becomes a VideoBean and goes to updateVideoList.
     * The filtering can still leave that list empty, and the empty list is passed on as it is.
     */
    public void bindCursor(@NonNull Loader<Cursor> loader, Cursor data){

        if(data != null){
            List<VideoBean> list = new ArrayList<>();
            if(data.moveToFirst()){
               do{
                   VideoBean bean = new VideoBean();
                   bean.setPath(data.getString(0));
                   bean.setDuration(data.getLong(1));
                   // MediaStore stores DATE_ADDED in seconds, which is why onBindViewHolder
                   // multiplies it by 1000 before formatting.
                   bean.setDateAdded(data.getLong(2));
                   // Filtering out empty paths here keeps VideoDiffCallback's getPath().equals
                   // call from seeing a null path.
                   if(!TextUtils.isEmpty(bean.getPath()) && bean.getDuration() > 0) {
                       list.add(bean);
                   }
               }while(data.moveToNext());
               updateVideoList(list);
            }else{
                showNoVideos();
            }

        }else {
            showEmptyState();
        }
        onCursorHandled();
    }

    /**
     * Both empty cases leave an adapter with zero items attached to the recycler.
     */
    private void showEmptyState(){
        adapter.setItems(new ArrayList(0));
        recyclerView.setAdapter(adapter);
    }

    private void showNoVideos(){
        adapter.setItems(new ArrayList(0));
        recyclerView.setAdapter(adapter);
    }

    /**
     * A copy is made so the adapter holds a raw Object list. That list can mix VideoBean entries
     * with View entries.
     */
    private void updateVideoList(List<VideoBean> list){
        List newList = new ArrayList(list);
        // Drop any ad views and put the first one at position 1
        if(adViews.size()>0){
            List ads = new ArrayList();
            for(Object item:newList){
                if(item instanceof View){
                    ads.add(item);
                }
            }
            for(Object item:ads){
                newList.remove(item);
            }
            ads.clear();
            newList.add(1,adViews.get(0));
        }
        // On the first load the adapter is attached directly. Later loads diff against the list
        // the adapter currently holds and dispatch only the changed positions.
        if(recyclerView.getAdapter() != null) {
            DiffUtil.calculateDiff(new VideoDiffCallback(adapter.getItems(), newList)).dispatchUpdatesTo(adapter);
            adapter.setItems(newList);
        }else{
            adapter.setItems(newList);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Compares two mixed lists for DiffUtil. VideoBeans are the same item when their paths match,
     * any two Views count as the same item, and a VideoBean never matches a View.
     */
    static class VideoDiffCallback extends DiffUtil.Callback {

        private List<Object> oldList;

        private List<Object> newList;

        public VideoDiffCallback(List<Object> oldVideos, List<Object> newVideos) {
            this.oldList = oldVideos;
            this.newList = newVideos;
        }

        @Override
        public int getOldListSize() {
            // A null list is treated as empty, so the first diff against an unset adapter list
            // reports every new item as inserted.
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
            if(oldItem instanceof VideoBean && newItem instanceof VideoBean) {
                VideoBean oldVideo = (VideoBean) oldItem;
                VideoBean newVideo = (VideoBean) newItem;
                return oldVideo.getPath().equals(newVideo.getPath());
            }else if(oldItem instanceof View && newItem instanceof View){
                return true;
            }

            return false;
            }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Object oldItem = oldList.get(oldItemPosition);
            Object newItem = newList.get(newItemPosition);
            // Only the duration is compared, so a change in date alone does not rebind a cell
            // whose path is unchanged.
            if(oldItem instanceof VideoBean && newItem instanceof VideoBean) {
                VideoBean oldVideo = (VideoBean) oldItem;
                VideoBean newVideo = (VideoBean) newItem;
                if (oldVideo.getDuration() != newVideo.getDuration()) {
                    return false;
                }
                return true;
            }else if(oldItem instanceof View && newItem instanceof View){
                return true;
            }
            return false;
        }

    }

    /**
     * Holds the views of a video cell: thumbnail, duration label and date label.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder{

        ImageView preview;
        TextView date;
        TextView duration;

        public VideoViewHolder(View itemView){
            super(itemView);
            preview = itemView.findViewById(R.id.video_preview);
            duration = itemView.findViewById(R.id.video_duration);
            date = itemView.findViewById(R.id.video_data);
        }
    }

    /**
     * Wraps the ad_panel container into which a View item from the list is placed.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder{
        FrameLayout adPanel;

        public AdViewHolder(View itemView){
            super(itemView);
            adPanel = itemView.findViewById(R.id.ad_panel);
        }
    }

    /**
     * Items of type VideoBean use view type 0, and every other item is treated as a View with type
     * 1. itemSize is the pixel width of a cell and is derived from the screen width, the span
     * count and the spacing.
     */
    static class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private List<Object> items;
        private Context context;
        private int spanCount = 1;
        private int itemSize;
        private OnItemClickListener itemClickListener;
        private int spacing;

        public VideoAdapter(Context context){
            this.context = context;
        }

        public void setItems(List<Object> items){
            this.items = items;
        }

        public List<Object> getItems(){
            return items;
        }

        public void setSpanCount(int spanCount){
            // A span count of zero is replaced by 1 so the division below cannot throw.
            this.spanCount = spanCount==0 ? 1:spanCount;
            this.itemSize = ScreenUtils.getScreenWidth(context)/this.spanCount;
        }

        public void setSpacing(int spacing){
            this.spacing = spacing;
            // Continues from the width set by setSpanCount. For example, a 1080 px screen with
            // span 2 gives 540. Spacing of 12 px then gives 540 - 18 = 522. Each call subtracts
            // again, so calling it twice shrinks cells twice.
            this.itemSize = (int) (itemSize - (spacing * 1.5f));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if(viewType == 0) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.layout_video_gallery_item, parent, false);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // When the inflated root has no params the cell is square. Otherwise it gets an
                // extra 32 dp of height below the square.
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(itemSize, itemSize);
                }else {
                    lp.width = itemSize;
                    lp.height = itemSize+ScreenUtils.dpToPx(context,32);
                }
                view.setLayoutParams(lp);
                return new VideoViewHolder(view);
            }else{
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.layout_video_gallery_ad_item, parent, false);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(itemSize, itemSize);
                }else {
                    lp.width = itemSize;
                    lp.height = itemSize+ScreenUtils.dpToPx(context,32);
                }
                view.setLayoutParams(lp);
                return new AdViewHolder(view);
            }
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            switch (type){
                case 0:
                    VideoViewHolder viewHolder = (VideoViewHolder) holder;
                    VideoBean bean = (VideoBean) items.get(position);
                    Glide.with(context).load(bean.getPath())
                            .apply(new RequestOptions().override(itemSize)).into(viewHolder.preview);
                    viewHolder.duration.setText(formatDuration(bean.getDuration()));
                    viewHolder.date.setText(formatDate(bean.getDateAdded()*1000L));
                    // Each bind creates a new subscription on the cell's view. throttleFirst
                    // passes the first click and drops any further ones within the following 200
                    // ms.
                    Observable.create(new ViewClickSource(holder.itemView)).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<View>() {
                        @Override
                        public void accept(View view) {
                            if(itemClickListener != null){
                                itemClickListener.onItemClick(bean);
                            }
                        }
                    });
                    break;
                case 1:
                    AdViewHolder adViewHolder = (AdViewHolder) holder;
                    // Clearing first ensures a recycled panel holds only the view for this
                    // position.
                    adViewHolder.adPanel.removeAllViews();
                    adViewHolder.adPanel.addView((View) items.get(position));
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if(items.get(position) instanceof VideoBean){
                return 0;
            }else{
                return 1;
            }
        }

        @Override
        public int getItemCount() {
            return items == null?0:items.size();
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener){
            this.itemClickListener = itemClickListener;
        }

        interface OnItemClickListener{
            void onItemClick(VideoBean item);
        }

        /**
         * Converts milliseconds to zero-padded minutes and seconds with a trailing space. For
         * example, 125000 ms gives 125 s, which becomes "02:05 ". Minutes are never rolled into
         * hours, so 3725000 ms gives "62:05 ".
         */
        String formatDuration(long milliseconds) {
            StringBuilder resultText = new StringBuilder();
            int s = (int) (milliseconds / 1000);
            int minute = s / 60;
            int second = s - minute * 60;
            resultText.append(minute < 10 ? "0" + minute : minute).append(":").append(second < 10 ? "0" + second : second).append(" ");
            return resultText.toString();
        }

        String formatDate(long milliseconds){
            Date date = new Date(milliseconds);
            // The date is formatted in the device's default time zone, and the English locale
            // keeps the digits ASCII.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            return sdf.format(date);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {

    }

    private void initLoader() {
        // The loader belongs to the activity's LoaderManager under id 1, so it can outlive this
        // fragment's view.
        loaderManager = getActivity().getSupportLoaderManager();
        loaderManager.initLoader(1, null, this);
    }

    private void onCursorHandled() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying loader 1 here stops its results from reaching bindCursor once this fragment's
        // views are gone.
        loaderManager.destroyLoader(1);
    }

    static {
        PROJECTION = new String[] {MediaStore.Video.Media.DATA,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.DATE_ADDED};

    }
}
