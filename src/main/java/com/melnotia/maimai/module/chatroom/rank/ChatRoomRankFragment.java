/*
 * Shows a chat room ranking. The first three entries of a list go into a header podium showing
 * avatar, nick and formatted gift value, and the remaining entries go into a RecyclerView through
 * ChatRoomRankAdapter. onViewCreated runs initView, which finds the views and inflates the header.
 * onActivityCreated then runs initData, which needs those views to build the adapter and attach
 * the header. After that, callers push data through updateRankList. Tapping a podium avatar or a
 * row child opens that user's zone by userId.
 */
package com.melnotia.maimai.module.chatroom.rank;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mika.alo.R;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.net.http.UserRoomRankVo;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public class ChatRoomRankFragment extends BaseFragment implements CustomAdapt {

  private RecyclerView recyclerView;
  private TextView emptyText;
  private View headerView;

  private ImageView levelImage;

  private View oneContainer;
  private ImageView oneAvatar;
  private TextView oneName;
  private TextView oneCoin;

  private View twoContainer;
  private ImageView twoAvatar;
  private TextView twoName;
  private TextView twoCoin;

  private View threeContainer;
  private ImageView threeAvatar;
  private TextView threeName;
  private TextView threeCoin;

  private ChatRoomRankAdapter rankAdapter;
  /**
   * Full list from the last updateRankList call, with the top three not removed; the podium avatar
   * listeners index into it at 0, 1 and 2, while the adapter only gets the remainder.
   */
  private List<UserRoomRankVo> rankList;

  /**
   * Depends on recyclerView and headerView already set by initView; the header starts hidden until
   * updateRankList has at least one entry.
   */
  private void initData() {
    rankAdapter = new ChatRoomRankAdapter(null);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                 @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Side margins only for list rows, not for the header
        if (parent.getChildAdapterPosition(view) >= rankAdapter.getHeaderLayoutCount()) {
          // With one header, getHeaderLayoutCount is 1, so position 0 (the header) keeps zero
          // insets and positions 1 and up get 15dp left and right.
          outRect.left = outRect.right = ResourceUtils.dpToPx(getContext(), 15.0F);
        }
      }
    });
    rankAdapter.bindToRecyclerView(recyclerView);
    // The header is added to the adapter, so it counts as adapter position 0 ahead of the data
    // rows.
    rankAdapter.setHeaderView(headerView);
    headerView.setVisibility(View.GONE);
  }

  private void initView() {
    emptyText = (TextView) findViewById(R.id.tv_fragment_roomrank_none_text);
    recyclerView = (RecyclerView) findViewById(R.id.rcv_fragment_roomrank);
    // Inflated without a parent because the adapter, not the fragment layout, hosts it as the list
    // header.
    headerView = LayoutInflater.from(activity).inflate(R.layout.header_fragment_roomrank, null);
    levelImage = (ImageView) headerView.findViewById(R.id.iv_roomrank_level);
    oneContainer = headerView.findViewById(R.id.pll_roomrank_one);
    oneAvatar = (ImageView) headerView.findViewById(R.id.iv_roomrank_one_avatar);
    oneName = (TextView) headerView.findViewById(R.id.tv_roomrank_one_name);
    oneCoin = (TextView) headerView.findViewById(R.id.tv_roomrank_one_coin);
    twoContainer = headerView.findViewById(R.id.pll_roomrank_two);
    twoAvatar = (ImageView) headerView.findViewById(R.id.iv_roomrank_two_avatar);
    twoName = (TextView) headerView.findViewById(R.id.tv_roomrank_two_name);
    twoCoin = (TextView) headerView.findViewById(R.id.tv_roomrank_two_coin);
    threeContainer = headerView.findViewById(R.id.pll_roomrank_three);
    threeAvatar = (ImageView) headerView.findViewById(R.id.iv_roomrank_three_avatar);
    threeName = (TextView) headerView.findViewById(R.id.tv_roomrank_three_name);
    threeCoin = (TextView) headerView.findViewById(R.id.tv_roomrank_three_coin);

    oneAvatar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Does nothing when no data has arrived yet or the list has fewer entries than this podium
        // slot needs; the second and third avatars check for sizes 2 and 3.
        if (rankList == null || rankList.size() < 1) {
          return;
        }
        openUserProfile(rankList.get(0));
      }
    });

    twoAvatar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (rankList == null || rankList.size() < 2) {
          return;
        }
        openUserProfile(rankList.get(1));
      }
    });

    threeAvatar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (rankList == null || rankList.size() < 3) {
          return;
        }
        openUserProfile(rankList.get(2));
      }
    });
  }

  public static ChatRoomRankFragment newInstance() {
    ChatRoomRankFragment fragment = new ChatRoomRankFragment();
    return fragment;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    // Fragment lifecycle calls onViewCreated before onActivityCreated, so initView has set the
    // views by the time initData uses them.
    super.onActivityCreated(savedInstanceState);
    initData();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView();
  }

  @SuppressLint("SetTextI18n")
  public void updateRankList(ChatRoomRankActivity.RoomRankTab tab, List<UserRoomRankVo> list) {
    if (tab == null) {
      return;
    }

    rankList = list;
    List<UserRoomRankVo> rankers = new ArrayList<>(list);

    // On an empty list the header is hidden and the empty text shown; parent types 0 and 1 both
    // set the same string resource.
    if (rankers.size() <= 0) {
      headerView.setVisibility(View.GONE);
      emptyText.setVisibility(View.VISIBLE);
      if (tab.parent != null && tab.parent.type == 0) {
        emptyText.setText(getString(R.string.nothing_is_here));
      } else if (tab.parent != null && tab.parent.type == 1) {
        emptyText.setText(getString(R.string.nothing_is_here));
      }
    } else {
      headerView.setVisibility(View.VISIBLE);
      emptyText.setVisibility(View.GONE);

      // Parent type 0 uses the contribution level image and type 1 the charm image; any other type
      // or a null parent keeps whatever image was set before.
      if (tab.parent != null && tab.parent.type == 0) {
        levelImage.setImageResource(R.drawable.bg_roomrank_contribute_level);
      } else if (tab.parent != null && tab.parent.type == 1) {
        levelImage.setImageResource(R.drawable.bg_roomrank_charm_level);
      }

      // The top three are shown in the header and removed from the list
      if (rankers.size() >= 1) {
        oneContainer.setVisibility(View.VISIBLE);
        // remove(0) shifts the copy, so each following block takes the next ranked entry from
        // index 0.
        UserRoomRankVo gifter = rankers.remove(0);
        GlideHelper.loadWithDiskCache(activity, oneAvatar,
            gifter.avatar, R.drawable.ic_mine_avatar);
        oneName.setText(gifter.nick);
        oneCoin.setText(NumberFormatter.format(gifter.gift));
      } else {
        oneContainer.setVisibility(View.GONE);
      }

      if (rankers.size() >= 1) {
        twoContainer.setVisibility(View.VISIBLE);
        UserRoomRankVo gifter = rankers.remove(0);
        GlideHelper.loadWithDiskCache(activity, twoAvatar,
            gifter.avatar, R.drawable.ic_mine_avatar);
        twoName.setText(gifter.nick);
        twoCoin.setText(NumberFormatter.format(gifter.gift));
      } else {
        twoContainer.setVisibility(View.GONE);
      }

      if (rankers.size() >= 1) {
        threeContainer.setVisibility(View.VISIBLE);
        UserRoomRankVo gifter = rankers.remove(0);
        GlideHelper.loadWithDiskCache(activity, threeAvatar,
            gifter.avatar, R.drawable.ic_mine_avatar);
        threeName.setText(gifter.nick);
        threeCoin.setText(NumberFormatter.format(gifter.gift));
      } else {
        threeContainer.setVisibility(View.GONE);
      }
    }

    rankAdapter.setTabAndData(tab, rankers);
    // The listener is registered again on every update; it looks up the tapped row's item in the
    // adapter and opens that user's zone.
    rankAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        UserRoomRankVo item = rankAdapter.getItem(position);
        openUserProfile(item);
      }
    });
  }

  private void openUserProfile(UserRoomRankVo vo) {
    // A null entry or a fragment without an activity does nothing.
    if (vo == null) {
      return;
    }

    if (activity != null && vo != null) {
      PageLauncher.openUserZone(activity, vo.userId);
    }
  }

  @Override
  public boolean isStatusBarEnabled() {
    return false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_roomrank;
  }

  @Override
  public float getSizeInDp() {
    return 375;
  }

  @Override
  public boolean isBaseOnWidth() {
    return true;
  }
}
