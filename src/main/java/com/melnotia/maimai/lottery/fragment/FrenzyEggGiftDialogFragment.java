/*
 * Shows the gifts carried by a Hummer in a centred dialog 320dp wide, as a three-column grid with
 * each gift's name, formatted money value and image. newInstance stores the Hummer in the fragment
 * arguments, and onCreate reads it back into the field. onCreateView then inflates the layout and
 * calls setupRecyclerView, which needs hummer already set because it hands hummer.getGifts() to
 * the adapter. The confirm button is the dialog's own way to close.
 */
package com.melnotia.maimai.lottery.fragment;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.lottery.R;
import com.melnotia.maimai.lottery.bean.GiftsItem;
import com.melnotia.maimai.lottery.bean.Hummer;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.NumberFormatter;
import com.melnotia.maimai.utils.RtlUtils;

public class FrenzyEggGiftDialogFragment extends BaseDialogFragment {
    Hummer hummer;
    RecyclerView recyclerView;
    private static final String TAG = "FrenzyEggGiftDialogFragment";
    /**
     * The Hummer goes into the arguments bundle under "hummerData" rather than into a field, so
     * the framework can restore it when the fragment is recreated; onCreate reads it back under
     * the same key.
     */
    public static FrenzyEggGiftDialogFragment newInstance(Hummer hummer) {
        FrenzyEggGiftDialogFragment dialogFragment = new FrenzyEggGiftDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("hummerData", hummer);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hummer = (Hummer) getArguments().getSerializable("hummerData");
    }

    /**
     * Keeps the base dialog and only resizes its window: a fixed 320dp width converted to pixels
     * for the screen density, a height that follows the content, and centred placement.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = ResourceUtils.dpToPx(getContext(), 320);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        w.setAttributes(lp);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the window background so only the inflated layout's own drawing shows around the
        // content.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View contentView = inflater.inflate(R.layout.dialog_room_frenzy_egg_gift, container, false);
        View confirmView = contentView.findViewById(R.id.help_confirm);
        setupRecyclerView(contentView);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss closes the dialog even after the activity has saved its
                // state, where plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        return contentView;
    }

    private void setupRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Three columns; the item decoration below relies on the same count through position % 3.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),3);
        recyclerView.setLayoutManager(layoutManager);
        GiftItemAdapter adapter = new GiftItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        final int spacing = ResourceUtils.dpToPx(getContext(),5);
        // Adds spacing only between columns, never on the outer edges. With spacing at 5dp in a
        // left-to-right layout, column 0 gets 5dp on the right, column 1 gets 5dp on both sides
        // and column 2 gets 5dp on the left, giving 10dp between neighbours. In right-to-left
        // layouts column 0 sits at the right edge, so its inner side is the left one, and column 2
        // mirrors that.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A view that is being removed can report NO_POSITION (-1); -1 % 3 is -1 in Java,
                // which matches no case and leaves zero offsets.
                int position = parent.getChildAdapterPosition(view);
                int column = position % 3; // item column
                switch (column){
                    case 0:
                        if (RtlUtils.isRtlLayout()) {
                            outRect.left = spacing;
                        }else
                            outRect.right = spacing;
                        break;
                    case 1:
                        outRect.left = outRect.right = spacing;
                        break;
                    case 2:
                        if (RtlUtils.isRtlLayout()) {
                            outRect.right = spacing;
                        }else
                            outRect.left = spacing;
                        break;
                }
            }
        });
        // Runs last, after the layout manager, adapter and decoration are in place, so the first
        // layout pass already applies the offsets.
        adapter.setNewData(hummer.getGifts());
    }

    /**
     * Binds one GiftsItem per cell: its name, its money run through NumberFormatter, and its image
     * URL, which goes to GlideHelper together with lottery_ic_gift as the drawable argument.
     */
    public class GiftItemAdapter extends BaseQuickAdapter<GiftsItem, BaseViewHolder> {
        public GiftItemAdapter() {
            super(R.layout.dialog_room_frenzy_egg_gift_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, GiftsItem item) {
            helper.setText(R.id.gift_name,item.getGiftName());
            helper.setText(R.id.gift_pay,NumberFormatter.format(item.getMoney()));
            View view = helper.getView(R.id.gift_image);
            GlideHelper.loadString(mContext, (ImageView) view,item.getGiftImg(),R.drawable.lottery_ic_gift);
        }
    }
}
