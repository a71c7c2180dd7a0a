/*
 * Binds home room list items to RecyclerView rows through a grid layout and a single-row layout,
 * choosing between them with a MultiTypeDelegate. Data passed to setNewData or addData is first
 * given to AdapterDataTracker and then to the base adapter, and the tracker is released when the
 * adapter is detached. Each bound row gets a country flag, a looping play GIF loaded from assets
 * through a shared ImageResizer, a Glide-loaded cover, text fields and an optional room-type
 * label. Attach and detach callbacks start and stop the play GIFs so that only rows on screen
 * animate.
 */
package com.melnotia.maimai.module.main.home2;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.PTBaseAdapter;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.net.model.home.HomeRoomListItemInfo;
import com.melnotia.maimai.net.model.jce.RoomTypeInfo;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.LabelView;
import com.melnotia.maimai.utils.AdapterDataTracker;
import com.melnotia.maimai.utils.ImageResizer;
import com.melnotia.maimai.utils.ImageWorker;
import com.melnotia.maimai.utils.NumberFormatter;
import com.melnotia.maimai.utils.roomManager.RoomUtils;
import com.sahooz.library.Country;
import com.sahooz.library.CountryUtils;

import java.util.Collection;
import java.util.List;

import me.jessyan.autosize.AutoSize;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HomeItemAdapter extends PTBaseAdapter<HomeRoomListItemInfo, BaseViewHolder> {

    /**
     * View type codes; the constructor pairs each one with a layout.
     */
    private static final int TYPE_GRID = 0;
    private static final int TYPE_SINGLE = 1;

    /**
     * One loader for the whole adapter, built with the application context; playGif uses it for
     * every row.
     */
    private ImageResizer gifLoader;

    /**
     * Returns TYPE_SINGLE for every item whatever its content, so convert always takes the
     * bindSingleItem branch.
     */
    private MultiTypeDelegate<HomeRoomListItemInfo> multiTypeDelegate = new MultiTypeDelegate<HomeRoomListItemInfo>() {
        @Override
        protected int getItemType(HomeRoomListItemInfo homeRoomListItemInfo) {
            return TYPE_SINGLE;
        }
    };

    public HomeItemAdapter() {
        // Starts with no items; rows appear only after setNewData or addData.
        super(null);

        multiTypeDelegate.registerItemType(TYPE_GRID, R.layout.item_fragment_home_grid);
        multiTypeDelegate.registerItemType(TYPE_SINGLE, R.layout.item_fragment_home_single);

        // Both view types are registered before the delegate is installed, so every type it can
        // return already has a layout.
        setMultiTypeDelegate(multiTypeDelegate);
        
        gifLoader = new ImageResizer(AppContext.get());
    }

    /**
     * Set and read only through its accessors; neither bind method looks at it.
     */
    private int displayMode;

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public void addData(@NonNull Collection<? extends HomeRoomListItemInfo> newData) {
        // The tracker sees the items before the base adapter appends them; the flag is false here
        // and true in setNewData, which replaces the whole list.
        AdapterDataTracker.of(this).track(newData, false);
        super.addData(newData);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        AdapterDataTracker.of(this).release();
    }

    @Override
    public void setNewData(@Nullable List<HomeRoomListItemInfo> data) {
        AdapterDataTracker.of(this).track(data, true);
        super.setNewData(data);
    }

    public int getDisplayMode() {
        return this.displayMode;
    }
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // AutoSize density conversion is applied before the base class inflates the row, and only
        // when the parent's context is an Activity; any other context inflates at the current
        // density.
        if (parent.getContext() instanceof Activity) {
            Activity activity = (Activity) parent.getContext();
            AutoSize.autoConvertDensityOfGlobal(activity);

        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeRoomListItemInfo homeRoomListItemInfo) {
        // A view type other than the two registered ones is left unbound.
        int type = holder.getItemViewType();
        switch (type) {
            case TYPE_GRID:
                bindGridItem(holder, homeRoomListItemInfo);
                break;
            case TYPE_SINGLE:
                bindSingleItem(holder, homeRoomListItemInfo);
                break;
        }
    }

    private void bindGridItem(BaseViewHolder holder, HomeRoomListItemInfo roomListItemInfo) {
        ImageView coverIv = holder.getView(R.id.iv_item_homegrid_cover);
        ImageView flagIv = holder.getView(R.id.iv_item_homegrid_flag);
        TextView nameTv = holder.getView(R.id.tv_item_homegrid_name);
        TextView numberTv = holder.getView(R.id.tv_item_homegrid_num);
        LabelView labelLv = holder.getView(R.id.lv_item_homegrid_label);

        // getFlagResId returning 0 means there is no flag for the country; both branches set
        // visibility because a recycled holder may still show the previous row's flag.
        Country country = CountryUtils.getCountryByName(mContext, roomListItemInfo.getCountry());
        int resID = CountryUtils.getFlagResId(mContext, country);
        if (0 != resID) {
            flagIv.setVisibility(View.VISIBLE);
            flagIv.setImageResource(resID);
        } else {
            flagIv.setVisibility(View.GONE);
        }

        GifImageView playGiftIv = holder.getView(R.id.iv_item_homegrid_play);
        // Grid rows use the white play GIF and single rows use the purple one, both looping
        // through playGif.
        String assetsPath = "gif/play_white.gif";
        playGif(playGiftIv, assetsPath, true);

        GlideHelper.loadString(mContext, coverIv, roomListItemInfo.getCover(), R.drawable.ic_default_grid_cover);


        // Any Throwable from setting the name or formatting the user count is swallowed, and the
        // views keep their earlier text.
        try {
            nameTv.setText(roomListItemInfo.getName());
            numberTv.setText(NumberFormatter.format(roomListItemInfo.getUserNum()));
        } catch (Throwable t) {
            // nothing
        }

        // The label is shown only when the room type maps to a RoomTypeInfo with a non-empty
        // shortName; otherwise it is hidden so a recycled row does not keep an old label.
        RoomTypeInfo roomTypeInfo = RoomUtils.getRoomTypeInfo(roomListItemInfo.getType());
        if (roomTypeInfo != null && !TextUtils.isEmpty(roomTypeInfo.shortName)) {
            labelLv.setVisibility(View.VISIBLE);
            labelLv.setLabel(roomTypeInfo.shortName, roomListItemInfo.getType());
        } else {
            labelLv.setVisibility(View.GONE);
        }
    }
    

    private void bindSingleItem(BaseViewHolder holder, HomeRoomListItemInfo roomListItemInfo) {
        ImageView avatarIv = holder.getView(R.id.iv_item_homesingle_avatar);
        ImageView recomendIv = holder.getView(R.id.iv_item_homesingle_recommend);
        ImageView flagIv = holder.getView(R.id.iv_item_homesingle_flag);
        TextView idTv = holder.getView(R.id.tv_item_homesingle_id);
        TextView nameTv = holder.getView(R.id.tv_item_homesingle_name);
        TextView numberTv = holder.getView(R.id.tv_item_homesingle_num);
        LabelView labelLv = holder.getView(R.id.lv_item_homesingle_label);

        GifImageView playGiftIv = holder.getView(R.id.iv_item_homesingle_play);
        Country country = CountryUtils.getCountryByName(mContext, roomListItemInfo.getCountry());
        int resID = CountryUtils.getFlagResId(mContext, country);
        if (0 != resID) {
            flagIv.setVisibility(View.VISIBLE);
            flagIv.setImageResource(resID);
        } else {
            flagIv.setVisibility(View.GONE);
        }
        String assetsPath = "gif/play_purple.gif";
        playGif(playGiftIv, assetsPath, true);
        Logger.log("==convert==playGiftIv" + playGiftIv, new Object[0]);

        // Cover is loaded with disk caching and ic_mine_avatar as the placeholder.
        GlideHelper.loadWithDiskCache(mContext, avatarIv, roomListItemInfo.getCover(), R.drawable.ic_mine_avatar);
        //是否推荐
        if (roomListItemInfo.isRec()) {
            recomendIv.setVisibility(View.VISIBLE);
        } else {
            recomendIv.setVisibility(View.GONE);
        }
        // The room number is formatted into the id_s string resource.
        idTv.setText(ResourceUtils.getString(R.string.id_s, new Object[]{roomListItemInfo.getRoomNo()}));
        nameTv.setText(roomListItemInfo.getName());
        numberTv.setText(NumberFormatter.format(roomListItemInfo.getUserNum()));

        RoomTypeInfo roomTypeInfo = RoomUtils.getRoomTypeInfo(roomListItemInfo.getType());
        if (roomTypeInfo != null && !TextUtils.isEmpty(roomTypeInfo.shortName)) {
            labelLv.setVisibility(View.VISIBLE);
            labelLv.setLabel(roomTypeInfo.shortName, roomListItemInfo.getType());
        } else {
            labelLv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // A holder has only one of these two views, depending on its layout; getView returns null
        // for the missing id, which the null checks below handle.
        ImageView playGifIv1 = holder.getView(R.id.iv_item_homegrid_play);
        ImageView playGifIv2 = holder.getView(R.id.iv_item_homesingle_play);

        if (playGifIv1 != null) {
            Drawable drawable = playGifIv1.getDrawable();
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).start();
            }
        }
        Logger.log("==onViewAttachedToWindow==playGiftIv" + playGifIv2, new Object[0]);

        if (playGifIv2 != null) {
            Drawable drawable = playGifIv2.getDrawable();
            if (drawable instanceof GifDrawable) {
                GifDrawable gifDrawable = (GifDrawable) drawable;
                // Resets the same loop count playGif uses before restarting; the grid branch above
                // only restarts the drawable.
                gifDrawable.setLoopCount(65535);
                gifDrawable.start();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        ImageView playGifIv1 = holder.getView(R.id.iv_item_homegrid_play);
        ImageView playGifIv2 = holder.getView(R.id.iv_item_homesingle_play);

        // Stopping on detach halts GIFs on rows scrolled off screen; onViewAttachedToWindow starts
        // them again when the row comes back.
        if (playGifIv1 != null) {
            Drawable drawable = playGifIv1.getDrawable();
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
            }
        }
        Logger.log("==onViewDetachedFromWindow==playGiftIv" + playGifIv2, new Object[0]);

        if (playGifIv2 != null) {
            Drawable drawable = playGifIv2.getDrawable();
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
            }
        }
    }

    /**
     * Opens the asset as a file descriptor and hands it to gifLoader; when the load callback
     * fires, a GifDrawable on the view is looped and started if autoPlay is set, or stopped if
     * not. Both callers pass autoPlay as true. Any Throwable, such as a missing asset, is printed
     * and the view is left as it was.
     */
    private void playGif(final GifImageView imageView, String assetsPath, final boolean autoPlay) {
        try {
            AssetFileDescriptor afd = AppContext.get().getAssets().openFd(assetsPath);

            gifLoader.loadImage(afd, imageView, new ImageWorker.ImageLoadedListener() {
                @Override
                public void onImageLoaded(boolean success) {

                    // The success flag is not checked; only whether the view now holds a
                    // GifDrawable decides what happens.
                    Drawable drawable = imageView.getDrawable();
                    if (drawable instanceof GifDrawable) {
                        if (autoPlay) {
                            GifDrawable gifDrawable = (GifDrawable) drawable;
                            gifDrawable.setLoopCount(65535);
                            gifDrawable.start();
                        } else {
                            ((GifDrawable) drawable).stop();
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
