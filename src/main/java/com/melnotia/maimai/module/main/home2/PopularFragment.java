/*
 * Shows a horizontal strip of popular rooms, loaded once when the activity is created; tapping a
 * room enters it through ChatRoomHelper. onActivityCreated sets the layout manager, the item
 * spacing, the adapter and the click listener, then calls loadRooms. loadRooms replaces the
 * adapter data with the server list on success, and when the request finishes it hides the whole
 * fragment view if the adapter is empty or shows it otherwise.
 */
package com.melnotia.maimai.module.main.home2;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mika.alo.R;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.base.PTBaseAdapter;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.home.HomeRoomListEntry;
import com.melnotia.maimai.net.model.home.HomeRoomListItemInfo;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.RtlUtils;

public class PopularFragment extends BaseFragment {
    private RecyclerView recyclerView;
    
    private PopularAdapter adapter;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_popular);
        // Horizontal and not reversed, so items run from the start edge.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets a 5 dp gap on its left, then RtlUtils.flipRect adjusts the rect.
                outRect.left =  ResourceUtils.dpToPx(activity, 5.0F);
                RtlUtils.flipRect(outRect);
            }
        });
        adapter = new PopularAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the fragment's own adapter field; a null item, or a fragment no
                // longer attached to an activity, results in no navigation.
                HomeRoomListItemInfo item = PopularFragment.this.adapter.getItem(position);
                if (item == null) return;
                long roomID = item.getRoomId();
                if (getActivity() != null) {
                    ChatRoomHelper.enterRoom(getActivity(), roomID);
                }
            }
        });
        // Called last so that the adapter exists before any response arrives.
        loadRooms();
    }

    public void loadRooms() {
        // The subscription is registered with BaseFragment through addObserver; the numeric
        // arguments are passed through to MaiMaiAgent as they are.
        addObserver(MaiMaiAgent.getHomeRoomList(-2, 20, 0, UserSession.getUid2())
                .subscribeWith(new ResponseObserver<HttpResponse<HomeRoomListEntry>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        // A failure is only logged; the list is left unchanged.
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Guards against a destroyed view; for example, if no load has ever
                        // returned rooms, the item count is 0 and the whole fragment view becomes
                        // GONE until a later load fills it.
                        if (getView() != null && adapter != null) getView().setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void onSuccess(HttpResponse<HomeRoomListEntry> httpResponse) {
                        // Data is replaced only when the response, its data and its room list are
                        // all non-null; otherwise the previous items stay.
                        if (httpResponse.data != null && httpResponse.data.getRoomList() != null && adapter != null)
                            adapter.setNewData(httpResponse.data.getRoomList());
                    }
                }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_popular;
    }


    /**
     * Single-layout adapter that shows each room's cover, disk-cached with a default avatar, and
     * its name.
     */
    public static class PopularAdapter extends PTBaseAdapter<HomeRoomListItemInfo, BaseViewHolder> {

        public PopularAdapter() {
            super(R.layout.item_popular);
        }

        @Override
        protected void convert(BaseViewHolder holder, HomeRoomListItemInfo item) {
            ImageView avatarIv = holder.getView(R.id.iv_item_popular_avatar);
            TextView idTv = holder.getView(R.id.tv_item_popular_name);
            GlideHelper.loadWithDiskCache(mContext, avatarIv, item.getCover(), R.drawable.ic_mine_avatar);
            idTv.setText(item.getName());
        }
    }

    /**
     * Reports false to BaseFragment for this fragment.
     */
    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }
}
