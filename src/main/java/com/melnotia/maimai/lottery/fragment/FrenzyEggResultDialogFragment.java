/*
 * Shows the outcome of a draw described by a Hummer: up to two gifts in fixed views for
 * TYPE_LUCKY_BAG, or all gifts in a three-column grid for any other type. When the Hummer has a
 * positive lucky coin amount, an overlay shows that amount with a one-shot SVGA animation. The
 * order of lifecycle calls matters: onAttach creates the SVGAParser, onCreate reads the arguments
 * and starts parsing the animation into videoEntity, and onCreateView picks the display path in
 * setupViews. If parsing has not finished when the coin overlay appears, showLuckyCoin decodes the
 * asset itself; a decoding failure closes the dialog.
 */
package com.melnotia.maimai.lottery.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.lottery.R;
import com.melnotia.maimai.lottery.bean.GiftsItem;
import com.melnotia.maimai.lottery.bean.Hummer;
import com.melnotia.maimai.utils.NumberFormatter;

import org.jetbrains.annotations.NotNull;

public class FrenzyEggResultDialogFragment extends BaseDialogFragment {
    private static final String TAG = "FrenzyEggResultDialogFragment";
    /**
     * Any type other than TYPE_LUCKY_BAG, not only TYPE_TEN_DRAW, sends setupViews to the grid.
     */
    public static final int TYPE_LUCKY_BAG = 1;
    public static final int TYPE_TEN_DRAW = 10;
    RecyclerView recyclerView;
    SVGAImageView luckyBagSvga;
    SVGAVideoEntity videoEntity;
    Hummer hummer;
    SVGAParser svgaParser;
    int type;
    View giftResultView;
    View eggLightView;
    View luckyBagContainer;
    public static FrenzyEggResultDialogFragment newInstance(int type,Hummer hummer) {
        FrenzyEggResultDialogFragment dialogFragment = new FrenzyEggResultDialogFragment();
        Bundle args = new Bundle();
        // The int is boxed into an Integer here, and onCreate reads it back with getInt.
        args.putSerializable("type", type);
        args.putSerializable("hummerData", hummer);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Returns without touching any view when there are no gifts, so the egg light stays visible
     * and the result view stays hidden. Otherwise it fills the first slot and, when a second gift
     * exists, the second one; gifts from index 2 on are not shown.
     */
    private void showSingleGiftResult(View rootView) {
        if (hummer == null || hummer.getGifts() == null || hummer.getGifts().size() <= 0){
            return;
        }
        rootView.findViewById(R.id.lucky_bag_title);
        if (hummer.getLuckyCoin() > 0)
            showLuckyCoin(rootView,hummer.getLuckyCoin());

        eggLightView.setVisibility(View.INVISIBLE);
        giftResultView.setVisibility(View.VISIBLE);
        View container = rootView.findViewById(R.id.gift_container);
        container.setVisibility(View.VISIBLE);
        ImageView icon = (ImageView) rootView.findViewById(R.id.gift_result_image);
        TextView giftName = (TextView) rootView.findViewById(R.id.gift_result_name);

        GiftsItem item = hummer.getGifts().get(0);
        String name = item.getGiftName();
        int num = item.getNum();
        // A quantity above one is appended directly to the name, so a gift named "Rose" with num 3
        // becomes "Rosex3".
        if (num > 1)
            name = name + "x"+num;

        Glide.with(this)
                .load(item.getGiftImg())
                .into(icon);

        giftName.setText(name);

        if (hummer.getGifts().size() > 1){
            View container2 = rootView.findViewById(R.id.gift_container2);
            container2.setVisibility(View.VISIBLE);
            ImageView icon2 = (ImageView) rootView.findViewById(R.id.gift_result_image2);
            TextView giftName2 = (TextView) rootView.findViewById(R.id.gift_result_name2);

            GiftsItem item2 = hummer.getGifts().get(1);
            String name2 = item2.getGiftName();
            int num2 = item2.getNum();
            if (num2 > 1)
                name2 = name2 + "x"+num2;

            Glide.with(this)
                    .load(item2.getGiftImg())
                    .into(icon2);

            giftName2.setText(name2);
        }
    }

    /**
     * Hides the egg light and shows the grid, building a new layout manager and adapter on each
     * call; addData appends the gifts to the adapter's initially empty list.
     */
    private void showGiftList(View rootView) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),3);
        if (hummer.getLuckyCoin() > 0)
            showLuckyCoin(rootView,hummer.getLuckyCoin());
        eggLightView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(layoutManager);
        GiftResultItemAdapter adapter = new GiftResultItemAdapter(R.layout.dialog_room_frenzy_egg_result_item);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        hummer.getGifts();
        adapter.addData(hummer.getGifts());
    }

    /**
     * Keeps the layout id because convert only binds cells when the adapter was built with
     * dialog_room_frenzy_egg_result_item; with any other layout the views stay as inflated.
     */
    public class GiftResultItemAdapter extends BaseQuickAdapter<GiftsItem, BaseViewHolder> {

        private int layoutRes;
        public GiftResultItemAdapter(int layoutResId) {
            super(layoutResId);
            layoutRes = layoutResId;
        }

        @Override
        protected void convert(BaseViewHolder helper, GiftsItem item) {
            helper.getLayoutPosition();
            if (layoutRes == R.layout.dialog_room_frenzy_egg_result_item){
                // An item with an empty name becomes INVISIBLE rather than GONE, so its grid cell
                // still takes space and the following gifts keep their columns.
                if (!TextUtils.isEmpty(item.getGiftName())){
                    // Visibility is set back to VISIBLE because a recycled holder may come from an
                    // item that was hidden.
                    helper.itemView.setVisibility(View.VISIBLE);
                    String countText = "";
                    // The cell shows only the count: num 5 gives "5", while 1, 0 or a negative num
                    // all give "1".
                    if (item.getNum() > 1)
                        countText = countText + item.getNum();
                    else
                        countText = "1";
                    helper.setText(R.id.gift_name,countText);
                    View view = helper.getView(R.id.gift_image);
                    Glide.with(mContext).load(item.getGiftImg())
                            .into((ImageView) view);
                }
                else helper.itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parser is created here because onCreate, which runs after onAttach, uses it straight
        // away.
        svgaParser = new SVGAParser(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the type argument is missing, the fragment falls back to TYPE_LUCKY_BAG.
        type = getArguments().getInt("type",TYPE_LUCKY_BAG);
        hummer = (Hummer) getArguments().getSerializable("hummerData");
        // Parses the lucky bag animation early so showLuckyCoin can start it at once; the result
        // arrives through the callback, possibly after the views are built. On an OutOfMemoryError
        // it requests a garbage collection before closing the dialog.
        svgaParser.parse("lottery/fudai.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                videoEntity = svgaVideoEntity;
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable instanceof OutOfMemoryError)
                    System.gc();
                dismissAllowingStateLoss();
            }
        });

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Builds a plain Dialog with its own style instead of the base one: a transparent window
        // placed at the bottom, a 50% dim behind it, and a touch outside cancels it.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogRoomFrenzyEggRanking);
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        w.setAttributes(lp);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_room_frenzy_egg_result, container, false);
        setupViews(contentView);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null){
            // -1 is MATCH_PARENT, so the shown window is stretched to full width and height,
            // replacing the size of the window set up in onCreateDialog.
            dialog.getWindow().setLayout(-1,-1);
        }
    }

    /**
     * Looks up every shared view field before choosing a display path, because both paths use
     * eggLightView and, through showLuckyCoin, luckyBagContainer and luckyBagSvga.
     */
    private void setupViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        giftResultView = rootView.findViewById(R.id.gift_result_1);
        eggLightView = rootView.findViewById(R.id.egg_light);
        luckyBagContainer = rootView.findViewById(R.id.lucky_bag_container1);
        luckyBagSvga = (SVGAImageView) rootView.findViewById(R.id.lucky_bag_svga);
        rootView.findViewById(R.id.result_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (type == TYPE_LUCKY_BAG)
            showSingleGiftResult(rootView);
        else
            showGiftList(rootView);
    }

    /**
     * Shows the coin overlay above the result. The overlay's own confirm button only hides the
     * overlay and leaves the result dialog open behind it.
     */
    private void showLuckyCoin(View rootView,long luckyCoin) {
        luckyBagContainer.setVisibility(View.VISIBLE);
        TextView coinText = (TextView) rootView.findViewById(R.id.lucky_bag_coin);
        coinText.setText(NumberFormatter.format(luckyCoin));
        rootView.findViewById(R.id.result_confirm1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                luckyBagContainer.setVisibility(View.GONE);
            }
        });

        // The animation plays once and keeps its last frame on screen after stopping. If the early
        // parse has not delivered yet, the asset is decoded again and played from the callback,
        // whose result is also kept in videoEntity.
        if (videoEntity != null){
            luckyBagSvga.setVideoItem(videoEntity);
            luckyBagSvga.setLoops(1);
            luckyBagSvga.setClearsAfterStop(false);
            luckyBagSvga.startAnimation();
        }else {
            svgaParser.decodeFromAssets("lottery/fudai.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    videoEntity = videoItem;
                    luckyBagSvga.setVideoItem(videoEntity);
                    luckyBagSvga.setLoops(1);
                    luckyBagSvga.setClearsAfterStop(false);
                    luckyBagSvga.startAnimation();
                }

                @Override
                public void onError(Throwable throwable) {
                    if (throwable instanceof OutOfMemoryError)
                        System.gc();
                    dismissAllowingStateLoss();
                }
            });
        }
    }
}
