/*
 * Adapter for a grid of sticker cells, each square at one fifth of the screen width, with three
 * extra cells past the list that bind as invisible fillers. bindItem picks a state for each cell.
 * A sticker that is not yet downloaded and not an asset gets the download overlay, plus a spinner
 * and a faded icon when it is the cell just tapped. Any other sticker shows no overlay, a lock for
 * the lastCameraId position when showLock is set, and a mark when it is selectedPosition. onClick
 * reads the position from the tag that bindItem stores, then either flags a download and rebinds
 * that cell or toggles the selection and refreshes the whole grid.
 */
package video.best.libstickercamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;

import app.core.AssetBitmaps;
import app.core.BitmapCache;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.request.RequestOptions;
import app.core.ResourceItem;
import app.core.ScreenUtils;
import app.core.Sticker;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.List;

import video.best.libstickercamera.R;
import video.best.libstickercamera.activity.TemplateStickerCameraActivity;
import video.best.libstickercamera.view.loadview.AVLoadingIndicatorView;

public class StickerGalleryAdapter extends RecyclerView.Adapter<StickerGalleryAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private List<Sticker> items;
    private boolean showLock;

    /**
     * Both use -1 for no cell; downloadingPosition holds only for the next bind of that cell,
     * which resets it.
     */
    private int downloadingPosition = -1, selectedPosition = -1;
    /**
     * One-shot flag, set when the selected cell is tapped again; the next bind that reads it hides
     * the mark and clears it.
     */
    private boolean suppressSelectIcon;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        FrameLayout downloadLayout;
        FrameLayout lockLayout;
        ImageView selectIcon;
        AVLoadingIndicatorView loadingView;

        ViewHolder(View itemView) {
            super(itemView);
        }

    }

    @Override
    public int getItemCount() {
        // Three filler cells follow the stickers, e.g. 10 stickers give 13 cells, and positions 10
        // to 12 are made invisible in bindItem.
        return items.size() + 3;
    }

    public ViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        Log.i("lucah", "onCreateViewHolder  i：" + viewType);
        View view = inflater.inflate(R.layout.sticker_item_recycleview, viewGroup, false);

        // Square cells: a 1080-pixel-wide screen gives 216 by 216.
        view.getLayoutParams().width = ScreenUtils.getScreenWidth(context) / 5;
        view.getLayoutParams().height = ScreenUtils.getScreenWidth(context) / 5;
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.image = view.findViewById(R.id.id_index_gallery_item_image);
        viewHolder.downloadLayout = view.findViewById(R.id.ly_download);
        viewHolder.lockLayout = view.findViewById(R.id.ly_lock);
        viewHolder.selectIcon = view.findViewById(R.id.img_select_icon);
        viewHolder.loadingView = view.findViewById(R.id.loadingview);
        viewHolder.loadingView.setIndicatorColor(Color.parseColor("#ffffff"));

        // The adapter is the single click listener for every cell; which cell was tapped is
        // recovered from the view's tag.
        view.setOnClickListener(this);
        return viewHolder;
    }

    public void bindItem(final ViewHolder holder, final int i) {
        Log.i("lucah", "onBindViewHolder  position：" + i);
        // An empty list returns before any visibility, tag or image change.
        if (items == null || items.size() <= 0) {
            return;
        }
        // INVISIBLE rather than GONE, so the filler cells still keep their grid space.
        if ((items.size()) <= i) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }

        //为imageview设置bitmap
        final List<Sticker> stickers = items;
        if (stickers == null || stickers.size() <= i) {
            return;
        }
        Sticker sticker = stickers.get(i);
        if (sticker == null) {
            return;
        }
        // A params.txt in the sticker's content is what counts as downloaded; asset stickers count
        // as local even without it.
        boolean exist = sticker.isContentExist("params.txt");
        if (!exist && sticker.getIconType() != ResourceItem.IconType.ASSERT) {
            if (downloadingPosition == i) {
                Log.i("lucah", "下载状态 position:" + i);
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.loadingView.startLoading();
                // Keeps the RGB channels and scales alpha by 0.3, so the icon is drawn faded, e.g.
                // alpha 255 becomes about 76.
                float[] array = new float[]
                        {1, 0, 0, 0, 0f,
                                0, 1, 0, 0, 0f,
                                0, 0, 1, 0, 0f,
                                0, 0, 0, 0.3f, 0f};
                ColorMatrix cm = new ColorMatrix();
                cm.set(array);

                holder.image.setColorFilter(new ColorMatrixColorFilter(cm));
                // Cleared here so later rebinds of this cell fall back to the plain download state
                // without the spinner.
                downloadingPosition = -1;

                // The last path segment becomes the cache key, e.g. "a/b/icon.png" gives
                // "icon.png"; it is passed to Glide as the signature, which is part of the cache
                // key.
                String cacheKey = sticker.getIconUriPath();
                String cacheKeys[] = cacheKey.split("/");
                if (cacheKeys != null && cacheKeys.length > 0) {
                    cacheKey = cacheKeys[cacheKeys.length - 1];
                }
                final ImageView imageView = (ImageView) new WeakReference(holder.image).get();
                Bitmap bitmap = sticker.getIconBitmap();
                // A held bitmap is used unless it has been recycled; otherwise Glide loads the
                // icon scaled to 200 by 200.
                if (bitmap != null && (bitmap != null && (bitmap.isRecycled() == false))) {
                    holder.image.setImageBitmap(bitmap);
                } else {
                    RequestOptions options = new RequestOptions().signature(new ObjectKey(cacheKey)).override(200, 200);
                    Glide.with(context).load(sticker.getIconUriPath()).apply(options).listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageView);
                }

                // This return skips the selection mark, the tag and the icon loading below for the
                // downloading cell.
                return;
            } else {
                //本地没有，未开始下载
                Log.i("lucah", "本地没有，未开始下载  position:" + i);
                // Not downloaded and not being downloaded: overlay without spinner and at full
                // opacity, then on to the mark, tag and icon steps below.
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.loadingView.stopLoading();
                holder.image.clearColorFilter();
            }

        } else {
            Log.i("lucah", "本地已有或者是asset素材  position:" + i);
            holder.downloadLayout.setVisibility(View.INVISIBLE);
            // The lock appears only on the cell whose index equals the static lastCameraId, and
            // only while showLock is set.
            if (TemplateStickerCameraActivity.lastCameraId == i && showLock) {
                holder.lockLayout.setVisibility(View.VISIBLE);
            } else {
                holder.lockLayout.setVisibility(View.INVISIBLE);
            }
            holder.loadingView.setVisibility(View.INVISIBLE);
            holder.loadingView.stopLoading();
            holder.image.clearColorFilter();

            if (suppressSelectIcon == true) {
                holder.selectIcon.setVisibility(View.INVISIBLE);
                suppressSelectIcon = false;
            } else {
                holder.selectIcon.setVisibility(selectedPosition == i ? View.VISIBLE : View.INVISIBLE);
            }
        }

        // For downloaded or asset cells the block above has already cleared the flag, so this
        // falls back to selectedPosition; onClick sets that to -1 together with the flag, so the
        // mark stays hidden.
        if (suppressSelectIcon == true) {
            holder.selectIcon.setVisibility(View.INVISIBLE);
            suppressSelectIcon = false;
        } else {
            holder.selectIcon.setVisibility(selectedPosition == i ? View.VISIBLE : View.INVISIBLE);
        }


        Log.i("lucah", "i:" + i + " selectedPos:" + selectedPosition);

        //将pos保存到tag中
        holder.itemView.setTag(i);
        // Each bind replaces this field with a new target; when it receives a bitmap it shows it
        // and saves it through BitmapCache under the sticker's icon file name.
        imageTarget = new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                setBitmap((Bitmap) resource, transition);
            }

            public void setBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                synchronized (holder.image) {
                    holder.image.setImageBitmap(bitmap);
                    BitmapCache.save(bitmap, sticker.getIconFileName());
                }
            }
        };

        // Asset icons are decoded straight from the app's resources, with no spinner or Glide
        // request.
        if (sticker.getIconType() == ResourceItem.IconType.ASSERT) {
            Bitmap bitmap = AssetBitmaps.load(context.getResources(), sticker.getIconFileName());
            holder.image.setImageBitmap(bitmap);

        } else {
            String cacheKey = sticker.getIconUriPath();
            String cacheKeys[] = cacheKey.split("/");
            if (cacheKeys != null && cacheKeys.length > 0) {
                cacheKey = cacheKeys[cacheKeys.length - 1];
            }

            {
                final ImageView imageView = (ImageView) new WeakReference(holder.image).get();

                Bitmap bitmap = sticker.getIconBitmap();
                if (bitmap != null && (bitmap != null && (bitmap.isRecycled() == false))) {
                    holder.image.setImageBitmap(bitmap);
                } else {
                    // The spinner runs only while a downloaded sticker's icon loads; a cell not
                    // yet downloaded keeps it hidden, as the branch above left it.
                    if (exist) {
                        holder.loadingView.setVisibility(View.VISIBLE);
                        holder.loadingView.startLoading();
                    }
                    RequestOptions options = new RequestOptions().signature(new ObjectKey(cacheKey)).override(200, 200);
                    Glide.with(context).load(sticker.getIconUriPath()).apply(options).listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            holder.loadingView.setVisibility(View.INVISIBLE);
                            holder.loadingView.stopLoading();
                            return false;
                        }
                    }).into(imageView);
                }
            }

        }


    }


    /**
     * onItemUnselected receives the position that was selected before it is reset; onItemClick is
     * used both for download taps and for new selections.
     */
    public static interface OnItemClickListener {
        void onItemUnselected(int position);

        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    private SimpleTarget imageTarget;

    public StickerGalleryAdapter(Context context, List<Sticker> items) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        Log.i("lucah", "you click ");
        if (listener != null) {
            // A cell never tagged by bindItem gives no position to act on.
            if (v.getTag() == null) {
                return;
            }
            final List<Sticker> stickers = items;
            Sticker sticker = stickers.get((int) v.getTag());
            if (sticker == null) {
                return;
            }
            boolean exist = sticker.isContentExist("params.txt");
            if (!exist && sticker.getIconType() != ResourceItem.IconType.ASSERT) {
                //本地不存在的素材
                Log.i("lucah", "onclick 本地不存在的素材  selectedPos：" + selectedPosition + "   (int) v.getTag()：" + ((int) v.getTag()));
                if (listener != null) {
                    // Recorded and rebound before the listener is called, so the cell's next bind
                    // shows the spinner and the faded icon.
                    downloadingPosition = (int) v.getTag();
                    notifyItemChanged((int) v.getTag());
                    listener.onItemClick(v, (int) v.getTag());
                }
                return;
            } else {
                Log.i("lucah", "onclick 本地已有或者是assert素材  selectedPos：" + selectedPosition + "   (int) v.getTag()：" + ((int) v.getTag()));
                // Tapping the selected cell deselects it: the listener gets the old position, then
                // selectedPosition becomes -1 and every cell is rebound.
                if (selectedPosition == (int) v.getTag()) {
                    if (listener != null) {
                        suppressSelectIcon = true;
                        listener.onItemUnselected(selectedPosition);
                        selectedPosition = -1;
                        notifyDataSetChanged();
                    }
                } else {
                    if (listener != null) {
                        // Updated before the full refresh, so exactly this cell shows the mark
                        // after rebinding.
                        selectedPosition = (int) v.getTag();
                        listener.onItemClick(v, (int) v.getTag());
                        notifyDataSetChanged();
                    }
                }
                return;
            }

        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


}
