/*
 * Shows a user's profile page for the uid passed under UID_EXTRA_KEY. The viewer can edit their
 * own photos and avatar, or follow, block, report and chat with another user. Each onResume
 * fetches the card with MaiMaiAgent.userProfile into userCard, and bindUserCard then runs it
 * through a fixed series of bind methods that set text, visibility and images. Click handlers read
 * userCard and ignore taps until the first load arrives. Relation changes, photo deletes and
 * uploads go to the server and end in loadUserCard, so after a change the screen is redrawn from a
 * fresh card. isSelf, which compares currentUid with UserSession.getUid2, chooses between the
 * owner's edit controls and the visitor's follow, chat and more menu.
 */
package com.melnotia.maimai.module.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mika.alo.R;
import com.mylhyl.circledialog.params.CircleItem;
import com.mylhyl.circledialog.view.listener.OnCircleItemClickListener;
import com.melnotia.log.Logger;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.base.TakePhotoActivity;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.chatroom.ChatRoomResults;
import com.melnotia.maimai.module.chatroom.RoomModels;
import com.melnotia.maimai.module.friendship.FriendShipActivity;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.im.AppImDatabase;
import com.melnotia.maimai.net.model.im.Conversation;
import com.melnotia.maimai.net.model.jce.ERelaType;
import com.melnotia.maimai.net.model.jce.EditPhotoListRsp;
import com.melnotia.maimai.net.model.jce.EditRelaListRsp;
import com.melnotia.maimai.net.model.jce.GetUsrCardRsp;
import com.melnotia.maimai.net.model.jce.GiftInfo;
import com.melnotia.maimai.net.model.jce.UsrPhoto;
import com.melnotia.maimai.oversea.ui.ReportActivity;
import com.melnotia.maimai.oversea.ui.chat.ChatActivity;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.UserLevelView;
import com.melnotia.maimai.ui.widget.UserSexAge;
import com.melnotia.maimai.user.clip.AvatarClipLauncher;
import com.melnotia.maimai.utils.ImageUploadUtils;
import com.melnotia.maimai.utils.TakePhotoUtils;
import com.melnotia.maimai.utils.NumberFormatter;
import com.melnotia.maimai.utils.TimeUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;

import io.agora.openacall.OpenCallManager;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.devio.takephoto.model.TException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserZoneActivity extends TakePhotoActivity {
    /**
     * Intent extra key for the uid of the profile to show. onCreate and onNewIntent both read it,
     * with a default of 0 when it is absent.
     */
    public static final String UID_EXTRA_KEY = "USER_ZONE_UID";
    private ImageView roomCoverView;
    private TextView relationView;
    private UserLevelView levelView;
    private View kindView;
    private ImageView kindHeaderShowView;
    private ImageView kindHeaderView;
    private TextView nickView;
    private TextView maimaiIdView;
    private View followLayout;
    private View chatLayout;
    private View roomLayout;
    private View roomCoverLayout;
    private TextView signView;
    private TextView cityView;
    private View countryContainer;
    private TextView roomNameView;
    private View addPicView;
    private RecyclerView photoList;
    private RecyclerView giftList;
    private TextView friendCountView;
    private TextView followingCountView;
    private TextView followersCountView;
    private View bottomView;
    private ImageButton backButton3;
    private ImageButton rightTitleButton;

    /**
     * Created once in initPhotoList. bindPhotos only replaces its data, so the RecyclerView keeps
     * the same adapter for the life of the screen.
     */
    private PhotoAdapter photoAdapter;
    GiftAdapter giftAdapter;
    private ImageView avatarView;
    /**
     * Uid of the profile on screen. It is set from the intent, replaced by the saved value after
     * recreation, and changed by onNewIntent. isSelf and every server call about the viewed user
     * read it.
     */
    private long currentUid;
    private ImageView flurBgView;
    /**
     * Last card returned by the server, or null until the first successful load. Click handlers
     * return early while it is null. onRelationUpdated edits its eRela in place before reloading.
     */
    private GetUsrCardRsp userCard;
    /**
     * Avatar URL from the last bound card. The two avatar tap listeners read it at tap time and do
     * nothing while it is empty.
     */
    private String avatarUrl;
    
    /**
     * Called on every load outcome, success or failure, so the loading indicator started in
     * onCreate or onNewIntent is cleared in every case.
     */
    private void onCardLoadFinished() {
        dismissLoading();
    }

    /**
     * Looks up every view and wires the listeners that do not depend on the card. It must run
     * before any bind method, because they all use these fields.
     */
    private void initViews() {
        avatarView = findViewById(R.id.personal_avatar);
        roomCoverView = findViewById(R.id.personal_room_cover);
        nickView = findViewById(R.id.personal_nick);
        maimaiIdView = findViewById(R.id.maimai_id);
        levelView = findViewById(R.id.personal_level);
        signView = findViewById(R.id.personal_sign);
        cityView = findViewById(R.id.personal_city);
        roomNameView = findViewById(R.id.personal_roomname);
        bottomView = findViewById(R.id.personal_bottom);
        followLayout = findViewById(R.id.personal_follow_ll);
        chatLayout = findViewById(R.id.personal_chat_ll);
        flurBgView = findViewById(R.id.personal_flur_bg);
        giftList = findViewById(R.id.personal_gift_list);
        
        relationView = findViewById(R.id.personal_other);
        backButton3 = findViewById(R.id.zone_live_back_btn);
        photoList = findViewById(R.id.recycler_view);
        addPicView = findViewById(R.id.add_pic);
        friendCountView = findViewById(R.id.friend);
        followingCountView = findViewById(R.id.following);
        followersCountView = findViewById(R.id.followers);
        roomLayout = findViewById(R.id.user_room);
        roomCoverLayout = findViewById(R.id.personal_room_cover_ll);
        sexAgeView = findViewById(R.id.user_sex_and_age);
        countryContainer = findViewById(R.id.zone_country_container);
        kindHeaderView = findViewById(R.id.user_zone_kind_header);
        kindHeaderShowView = findViewById(R.id.user_zone_kind_header_show);
        kindView = findViewById(R.id.user_zone_kind);
        // The three counters open FriendShipActivity only on the viewer's own zone, with index 0,
        // 1 and 2 for the friend, following and followers containers. On another user's zone these
        // taps do nothing.
        findViewById(R.id.friend_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelf()){
                    FriendShipActivity.start(getFragmentActivity(),0);
                }
            }
        });

        findViewById(R.id.following_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelf()){
                    FriendShipActivity.start(getFragmentActivity(),1);
                }
            }
        });

        findViewById(R.id.followers_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelf()){
                    FriendShipActivity.start(getFragmentActivity(),2);
                }
            }
        });
        
        // Both adapters are created here, once, so later binds only swap their contents.
        initPhotoList();
        initGiftList();
        backButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity(true);
            }
        });


        rightTitleButton = findViewById(R.id.zone_title_right);
        // The right title button depends on isSelf, so it is set here and set again in onNewIntent
        // when the uid changes.
        updateRightButton();

        addPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a card has loaded. The dialog's own item handler checks
                // userCard again.
                if (userCard == null) return;
                showAddPhotoDialog();
            }
        });
        roomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userCard == null) return;
                // A room with both a name and a non-zero lMRoomId is entered directly. Without
                // one, only the viewer looking at their own card (tInfo.lUid equal to the
                // logged-in uid) may enter lMRoomId. Every other viewer gets the room_not_activate
                // toast.
                if (!TextUtils.isEmpty(userCard.sMRoomName) && userCard.lMRoomId != 0) {
                    boolean isSameRoom = TextUtils.equals(OpenCallManager.getInstance().getCurrentAgoraChannel(), "" + currentUid);
                    if (isSameRoom) {
                        ChatRoomHelper.enterRoom(UserZoneActivity.this, userCard.lMRoomId);
                    } else {
                        ChatRoomHelper.enterRoom(UserZoneActivity.this, userCard.lMRoomId);
                    }

                } else {
                    if (null != userCard.tInfo && userCard.tInfo.lUid == UserSession.getUid2()) {
                        //自己 可以进入自己的房间
                        ChatRoomHelper.enterRoom(UserZoneActivity.this, userCard.lMRoomId);
                        return;
                    }
                    ToastUtils.show(R.string.room_not_activate);
                }
            }
        });
        roomCoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userCard == null) return;
                // Acts only when lInRoomId is positive. That is also the only case in which
                // bindInRoomCover makes this layout visible and clickable.
                if (userCard.lInRoomId > 0) {
                    boolean isSameRoom = TextUtils.equals(OpenCallManager.getInstance().getCurrentAgoraChannel(), "" + userCard.lInRoomId);
                    if (isSameRoom) {
                        ChatRoomHelper.enterRoom(UserZoneActivity.this, userCard.lInRoomId);
                    } else {
                        ChatRoomHelper.enterRoom(UserZoneActivity.this, userCard.lInRoomId);
                    }

                }
            }
        });
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userCard == null) return;
                // eRela 5 and 1 each refuse the follow with their own toast. Any other value sends
                // an ERelaAttention add for currentUid through updateRelation.
                if (userCard.eRela == 5) {
                    ToastUtils.show(R.string.zone_follow_fail);
                } else if (userCard.eRela == 1) {
                    ToastUtils.show(R.string.zone_follow_fail_ban);
                } else {
                    updateRelation(ERelaType.ERelaAttention, true);
                }
            }
        });

        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userCard == null) return;
                // Asks the server for a chat session between the logged-in uid and currentUid. On
                // success the chat screen opens at once, and the conversation is written to the
                // local database on an io thread, tagged with the logged-in uid. A request failure
                // or a response with success false shows please_try_again.
                addDisposable(MaiMaiAgent.createChatSession(UserSession.getUid2(), currentUid)
                        .subscribeWith(new ResponseObserver<HttpResponse<Conversation>>() {
                            @Override
                            protected void onFailure(BaseException error) {
                                Logger.withTag("MaiMaiAgent").log(error, "/chat/session fail");
                                com.blankj.utilcode.util.ToastUtils.showShort(R.string.please_try_again);
                            }

                            @Override
                            protected void onSuccess(HttpResponse<Conversation> conversationHttpResponse) {
                                Logger.withTag("MaiMaiAgent").log("/chat/session conversationHttpResponse=%s", conversationHttpResponse);
                                if (conversationHttpResponse.success) {
                                    ChatActivity.start(UserZoneActivity.this, conversationHttpResponse.data);
                                    //添加会话到数据库
                                    addDisposable(Single.just(conversationHttpResponse.data)
                                            .observeOn(io.reactivex.schedulers.Schedulers.io())
                                            .subscribe(new Consumer<Conversation>() {
                                                @Override
                                                public void accept(Conversation conversation) throws Exception {
                                                    conversation.uid = UserSession.getUid2();
                                                    AppImDatabase.getInstance(getBaseContext()).conversationDao().insertConversation(conversation);
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {

                                                }
                                            }));
                                } else {
                                    com.blankj.utilcode.util.ToastUtils.showShort(R.string.please_try_again);
                                }
                            }
                        })
                );
            }
        });

        // Photo picker callbacks. A picked result shows loading, a failure clears it, and a
        // finished upload under either request code reloads the card.
        setListener(new TakePhotoListener() {
            @Override
            public void onSuccess4(int requestCode, String result) {
                showLoading();
            }

            @Override
            public void onFailure(int requestCode, String msg) {
                dismissLoading();
            }

            @Override
            public void onUploadSuccess(int requestCode, String result, String key) {
                // 1001 is the add-photo flow from showAddPhotoDialog and 1000 is the set-as-avatar crop
                // from showPhotoActionDialog. Both finish by reloading the card.
                if (requestCode == 1001) {
                    loadUserCard();
                } else if (requestCode == 1000) {
                    loadUserCard();
                }
            }

            @Override
            public void onCancel(int requestCode) {
            }
        });
    }

    /**
     * True when the viewed uid equals UserSession.getUid2. The title button, bottom bar, relation
     * label, photo controls and room label all branch on it.
     */
    private boolean isSelf() {
        return currentUid == UserSession.getUid2();
    }

    /**
     * Fetches the card for currentUid on behalf of the logged-in user. A failed request and a
     * response with success false both switch to state 3 and clear loading. A good response
     * replaces userCard and binds it.
     */
    private void loadUserCard() {
        addDisposable(MaiMaiAgent.userProfile(UserIdHelper.getLoginUserId().lUid, currentUid)
                .subscribeWith(new ResponseObserver<HttpResponse<GetUsrCardRsp>>() {
                    @Override
                    protected void onFailure(BaseException error) {
                        showState(3);
                        onCardLoadFinished();
                    }

                    @Override
                    protected void onSuccess(HttpResponse<GetUsrCardRsp> getUsrCardRspHttpResponse) {
                        if (getUsrCardRspHttpResponse.success) {
                            GetUsrCardRsp result = getUsrCardRspHttpResponse.data;
                            onCardLoadFinished();
                            userCard = result;
                            bindUserCard();
                        } else {
                            showState(3);
                            onCardLoadFinished();
                        }
                    }
                }));
    }

    /**
     * A card without tInfo is skipped, since most binders read tInfo fields without their own
     * check. The binders run in a fixed order. The avatar listeners are attached again on each
     * bind, and because they read avatarUrl only when tapped they follow the latest card.
     */
    private void bindUserCard() {
        if (userCard == null || userCard.tInfo == null) return;
        bindPhotos();
        bindAvatarAndBackground();
        bindProfile();
        bindCounts();
        bindInRoomCover();
        bindAgeAndSex();
        bindCountry();
        bindMyRoom();
        updateFollowButton();
        bindRelation();
        bindGifts();
        dismissLoading();
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(avatarUrl)) return;
                // Opens the avatar full screen, passing currentUid on the viewer's own zone and 1
                // otherwise.
                PageLauncher.openImageView(UserZoneActivity.this, avatarUrl, isSelf() ? currentUid : 1);
            }
        });

        kindHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(avatarUrl)) return;
                PageLauncher.openImageView(UserZoneActivity.this, avatarUrl, isSelf() ? currentUid : 1);
            }
        });
    }

    private void bindAvatarAndBackground() {
        // The frame style is used only when the aristocracy background and frame URLs are both
        // present. If either is empty, the plain avatar view shows instead, with ic_mine_avatar as
        // placeholder. The two views swap between VISIBLE and INVISIBLE, so the layout keeps the
        // space of both.
        avatarUrl = userCard.tInfo != null ? userCard.tInfo.sAvatar : "";
        if (TextUtils.isEmpty(userCard.tInfo.aristocracyBgUrl) || TextUtils.isEmpty(userCard.tInfo.aristocracyFrameUrl)) {
            kindView.setVisibility(View.INVISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            GlideHelper.loadWithDiskCache(getContextForDialog(), avatarView, avatarUrl, R.drawable.ic_mine_avatar);
        } else {
            kindView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.INVISIBLE);
            GlideHelper.loadActivity(this, flurBgView, userCard.tInfo.aristocracyBgUrl);
            GlideHelper.loadActivity(this, kindHeaderShowView, userCard.tInfo.aristocracyFrameUrl);
            GlideHelper.loadActivity(this, kindHeaderView, avatarUrl);
        }
    }

    /**
     * The owner never sees the bottom bar. For other users it shows, but the follow entry is
     * hidden when eRela is 3 or 2, the values bindRelation labels followed and friend.
     */
    private void updateFollowButton() {
        if (isSelf()) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            if (userCard.eRela == 3 || userCard.eRela == 2) {
                followLayout.setVisibility(View.GONE);
            } else {
                followLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The owner gets an edit icon that opens the user info page with type 0. Other users get a
     * more icon that opens showMoreMenu.
     */
    private void updateRightButton() {
        if (isSelf()) {
            rightTitleButton.setImageResource(R.drawable.ic_zone_edit);
            rightTitleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageLauncher.openUserInfoWithType(UserZoneActivity.this, 0, null);
                }
            });
        } else {
            rightTitleButton.setImageResource(R.drawable.ic_head_more_white);
            rightTitleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMoreMenu();
                }
            });
        }
    }

    /**
     * The country text is shown in cityView. With an empty country the container is hidden and the
     * text is cleared, so no value from an earlier card remains.
     */
    private void bindCountry() {
        if (TextUtils.isEmpty(userCard.tInfo.sCountry)) {
            countryContainer.setVisibility(View.GONE);
            cityView.setText("");
        } else {
            countryContainer.setVisibility(View.VISIBLE);
            String city = userCard.tInfo.sCountry;
            cityView.setText(city);
        }
    }

    /**
     * Bound by bindAgeAndSex from tInfo.iGender and the computed age.
     */
    private UserSexAge sexAgeView;

    /**
     * The three counters go through NumberFormatter before display.
     */
    private void bindCounts() {
        friendCountView.setText(NumberFormatter.format(userCard.iFriendNum));
        followingCountView.setText(NumberFormatter.format(userCard.iAttentionNum));
        followersCountView.setText(NumberFormatter.format(userCard.iFansNum));
    }

    private void bindProfile() {
        nickView.setText(userCard.tInfo.sNick);
        // Shows lMMId through the id_s format string rather than the uid used for requests.
        maimaiIdView.setText(getString(R.string.id_s, "" + userCard.lMMId));
        levelView.setBadges(
                userCard.tInfo.getAristocracyLevel(),
                userCard.tInfo.getAristocracyIcon(),
                userCard.tInfo.iRichLevel,
                userCard.tInfo.iCharmLevel);
        signView.setText(userCard.tInfo.sSign);
    }

    /**
     * Maps eRela to a label: 1 blackened, 2 friend, 3 followed, 4 fans, and 5 or any other value
     * stranger. The owner always sees myself, whatever eRela holds.
     */
    private void bindRelation() {
        if (isSelf()) {
            relationView.setText(getString(R.string.myself));
        } else {
            if (userCard.eRela == 1) {
                relationView.setText(getString(R.string.blackened));
            } else if (userCard.eRela == 5) {
                relationView.setText(getString(R.string.stranger));
            } else if (userCard.eRela == 4) {
                relationView.setText(getString(R.string.fans));
            } else if (userCard.eRela == 3) {
                relationView.setText(getString(R.string.followed));
            } else if (userCard.eRela == 2) {
                relationView.setText(getString(R.string.friend));
            } else {
                relationView.setText(getString(R.string.stranger));
            }
        }

    }

    /**
     * Shows the current-room cover only when lInRoomId is positive. Clickability follows
     * visibility, so the cover listener cannot fire for a hidden layout.
     */
    private void bindInRoomCover() {
        if (userCard != null && userCard.lInRoomId > 0) {
            roomCoverLayout.setVisibility(View.VISIBLE);
            roomCoverLayout.setClickable(true);
            GlideHelper.loadWithDiskCache(this, roomCoverView, userCard.sInRoomCoverUrl, R.drawable.ic_mine_avatar);
        } else {
            roomCoverLayout.setVisibility(View.GONE);
            roomCoverLayout.setClickable(false);
        }
    }

    /**
     * The room label needs both a room name and a non-zero lMRoomId, the same test the room click
     * handler uses. The owner sees the home_myroom text. Visitors see the name formatted into
     * xxx_s_room.
     */
    private void bindMyRoom() {
        if (TextUtils.isEmpty(userCard.sMRoomName) || userCard.lMRoomId == 0) {
            roomNameView.setText("");
        } else if (isSelf()) {
            roomNameView.setText(R.string.home_myroom);
        } else {
            roomNameView.setText(getString(R.string.xxx_s_room, userCard.sMRoomName));
        }
    }

    private void bindAgeAndSex() {
        // iBirthday becomes a digit string. A four-digit value such as 1995 is padded to 19950000,
        // so it has the same eight characters as a full date such as 19950612 before it is parsed.
        String birthDayStr = "" + userCard.tInfo.iBirthday;
        if (birthDayStr.length() == 4) {
            birthDayStr = birthDayStr + "0000";
        }
        Date now = new Date();
        Date day = TimeUtils.parseCompactDate(birthDayStr);
        // Age is only the difference of the two calendar years, so month and day are ignored.
        // Someone born 19951231 counts as 29 for all of 2024. getYear is offset by 1900 on both
        // dates, so the difference is not affected. An unset birthday (0) parses to no date and
        // gives age 0, which the view hides.
        int age = day == null ? 0 : now.getYear() - day.getYear();
        sexAgeView.setSexAndAge(userCard.tInfo.iGender, age);
    }

    /**
     * Starts with the not_yet_received placeholder shown and the five-column grid hidden until
     * bindGifts finds gifts.
     */
    private void initGiftList() {
        findViewById(R.id.not_yet_received).setVisibility(View.VISIBLE);
        giftList.setVisibility(View.GONE);
        GridLayoutManager manager = new GridLayoutManager(getContextForDialog(), 5);
        giftList.setLayoutManager(manager);
        giftAdapter = new GiftAdapter();
        giftList.setAdapter(giftAdapter);
    }

    private void bindGifts() {
        // A null gift list leaves the views as they are, and an empty one shows the placeholder.
        // Otherwise the adapter data is cleared and refilled, so gifts from a previous card do not
        // pile up across reloads.
        if (userCard != null && userCard.vGiftInfos != null) {
            if (userCard.vGiftInfos.isEmpty()) {
                findViewById(R.id.not_yet_received).setVisibility(View.VISIBLE);
                giftList.setVisibility(View.GONE);
            } else {
                findViewById(R.id.not_yet_received).setVisibility(View.GONE);
                giftList.setVisibility(View.VISIBLE);
                giftAdapter.getData().clear();
                giftAdapter.addData(userCard.vGiftInfos);
            }
        }
    }

    /**
     * For the owner the photos area is always shown, and the add button is hidden only when
     * exactly 8 photos are present; with 7 it stays visible. For visitors there is no add button,
     * and with no photos the photos area is replaced by space1.
     */
    private void bindPhotos() {
        findViewById(R.id.space1).setVisibility(View.GONE);
        if (isSelf()) {
            if (userCard.vPhotos != null && userCard.vPhotos.size() == 8) {
                addPicView.setVisibility(View.GONE);
            } else {
                addPicView.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.space1).setVisibility(View.GONE);
            findViewById(R.id.photos_container).setVisibility(View.VISIBLE);
        } else {
            addPicView.setVisibility(View.GONE);
            if (userCard.vPhotos == null || userCard.vPhotos.isEmpty()) {
                findViewById(R.id.space1).setVisibility(View.VISIBLE);
                findViewById(R.id.photos_container).setVisibility(View.GONE);
            } else if (!userCard.vPhotos.isEmpty()) {
                findViewById(R.id.space1).setVisibility(View.GONE);
                findViewById(R.id.photos_container).setVisibility(View.VISIBLE);
            }
        }
        // Each bind replaces the photos rather than appending to them.
        photoAdapter.setNewData(new ArrayList<UsrPhoto>());
        if (userCard.vPhotos != null) {
            photoAdapter.addData(userCard.vPhotos);
        }
        // The listener is attached again on each bind. An owner's tap stores the position in
        // selectedPhotoIndex and opens the action dialog, which reads that index. A visitor's tap
        // opens the photo viewer at the tapped position.
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (userCard == null || userCard.vPhotos == null) return;
                if (isSelf()) {
                    selectedPhotoIndex = position;
                    showPhotoActionDialog();
                } else {
                    PageLauncher.openPhotoList(UserZoneActivity.this, (ArrayList<UsrPhoto>) userCard.vPhotos, position);
                }
            }
        });
    }

    private void initPhotoList() {
        // Photos scroll in a single horizontal row.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoList.setLayoutManager(manager);
        photoAdapter = new PhotoAdapter();
        photoList.setAdapter(photoAdapter);
    }

    /**
     * When eRela is already 1, the same call removes the block at once without a dialog. Otherwise
     * a confirmation dialog warns first, and only its positive button sends the block.
     */
    private void confirmBlock() {
        if (userCard.eRela == 1) {//已经黑名单
            updateRelation(ERelaType.ERelaBan, false);
        } else {
            DialogStyles.confirmTextDialog(this)
                    .setText(ResourceUtils.getString(R.string.after_block_you_will_cannot))
                    .setPositive(getString(R.string.blackened), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateRelation(ERelaType.ERelaBan, true);
                        }
                    })
                    .setNegative(getString(R.string.cancel), (View.OnClickListener) null)
                    .configNegative(DialogStyles.buttonGray)
                    .show();
        }
    }

    private void showMoreMenu() {
        // The block item reads cancel_black when eRela is 1, and blackened otherwise.
        String unblock = getString(userCard != null && userCard.eRela == 1 ? R.string.cancel_black : R.string.blackened);
        String report = getString(R.string.report);
        List<CircleItem> list = new ArrayList<>();
        boolean isFollowing = false;
        if (userCard != null) {
            // Unfollow is listed first only when eRela is 3 or 2, and this shifts the other
            // positions. When following, unfollow is 0, block is 1 and report is 2; otherwise
            // block is 0 and report is 1. The flag is copied into a final local so the click
            // handler maps positions with the same layout that was shown.
            if (userCard.eRela == 3 || userCard.eRela == 2) {
                //表示关注和好友状态
                isFollowing = true;
            }
        }
        if (isFollowing) {
            list.add(CircleItem.of(getString(R.string.unfollow)));
        }
        list.add(CircleItem.of(unblock));
        list.add(CircleItem.of(report));
        boolean finalIsFollowing = isFollowing;
        DialogStyles.styledItemsDialog(this)
                .setItems(list, new OnCircleItemClickListener() {
                    @Override
                    public void onItemClick(View v, CircleItem item, int position) {
                        if (userCard == null) return;

                        if (finalIsFollowing) {
                            if (position == 0) { // unfollow
                                updateRelation(ERelaType.ERelaAttention, false);
                            } else if (position == 1) { // block or unblock
                                confirmBlock();
                            } else if (position == 2) {
                                // Opens the report screen with 2 and the viewed uid.
                                ReportActivity.Companion.start(getContextForDialog(), 2, currentUid);
                            }

                        } else {
                            if (position == 0) { // block or unblock
                                confirmBlock();
                            } else if (position == 1) {
                                ReportActivity.Companion.start(getContextForDialog(), 2, currentUid);
                            }
                        }
                    }
                })
                .setNegative(getString(R.string.cancel), (View.OnClickListener) null)
                .show();
    }

    /**
     * Offers camera or gallery. Both use request code 1001 with compression on, so the upload
     * listener reloads the card when the new photo is stored.
     */
    public void showAddPhotoDialog() {
        CircleItem[] itemsArray = new CircleItem[]{
                CircleItem.of(getString(R.string.take_photo)),
                CircleItem.of(getString(R.string.select_photo))};

        DialogStyles.styledItemsDialog(getFragmentActivity())
                .setItems(itemsArray, new OnCircleItemClickListener() {
                    @Override
                    public void onItemClick(View v, CircleItem item, int position) {
                        if (userCard == null) return;

                        if (position == 0) {
                            File imageFile = TakePhotoUtils.createImageFile();
                            // Creates the capture file's parent folder first, so the camera has
                            // somewhere to write before the file URI is handed over.
                            if (!imageFile.getParentFile().exists()) {
                                imageFile.getParentFile().mkdirs();
                            }
                            Uri imageUri = Uri.fromFile(imageFile);
                            TakePhotoUtils.enableCompress(takePhotoFor(1001));
                            takePhotoFor(1001).onPickFromCapture(imageUri);
                        } else if (position == 1) {
                            TakePhotoUtils.enableCompress(takePhotoFor(1001));
                            takePhotoFor(1001).onPickFromGallery();
                        }
                    }
                })
                .setNegative(getString(R.string.cancel), (View.OnClickListener) null)
                .show();
    }

    /**
     * Position of the photo the owner last tapped. The photo list sets it before
     * showPhotoActionDialog opens, and it is -1 before any tap.
     */
    int selectedPhotoIndex = -1;

    public void showPhotoActionDialog() {
        CircleItem[] itemsArray = new CircleItem[]{
                CircleItem.of(getString(R.string.zoom)),
                CircleItem.of(getString(R.string.as_avatar)),
                CircleItem.of(getString(R.string.replace)),
                CircleItem.of(getString(R.string.delete))
        };

        DialogStyles.styledItemsDialog(getFragmentActivity())
                .setItems(itemsArray, new OnCircleItemClickListener() {
                    @Override
                    public void onItemClick(View v, CircleItem item, int position) {

                        // Drops the tap if the card has gone or was reloaded with fewer photos
                        // than the stored index.
                        if (userCard == null || userCard.vPhotos == null || selectedPhotoIndex >= userCard.vPhotos.size())
                            return;

                        UsrPhoto photo = userCard.vPhotos.get(selectedPhotoIndex);
                        if (position == 0) {
                            // Zoom opens the viewer over all of the card's photos, starting at the
                            // selected one.
                            PageLauncher.openPhotoList(getFragmentActivity(), userCard.vPhotos, selectedPhotoIndex);
                        } else if (position == 1) {
                            File imageFile = TakePhotoUtils.createImageFile();
                            if (!imageFile.getParentFile().exists()) {
                                imageFile.getParentFile().mkdirs();
                            }
                            Uri outputUri = Uri.fromFile(imageFile);
                            // For the avatar crop, the photo is fetched through Glide into a local
                            // file and renamed with a .png suffix. It is then cropped into a new
                            // image file under request code 1000, so the upload listener reloads
                            // the card once the avatar upload finishes.
                            GlideHelper.fetchFile(getContextForDialog(), photo.sUrl, new Utils.Consumer<File>() {
                                @Override
                                public void accept(File file) {
                                    if (file != null) {
                                        File srcFile = new File(file.getParent(), file.getName() + ".png");
                                        file.renameTo(srcFile);
                                        Uri imageUri = Uri.fromFile(srcFile);
                                        TakePhotoUtils.enableCompress(takePhotoFor(1000));
                                        try {
                                            takePhotoFor(1000)
                                                    .onCrop(imageUri, outputUri, TakePhotoUtils.getCropOptions(1000));
                                        } catch (TException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } else if (position == 2) {

                        } else if (position == 3) {
                            // Delete removes the selected photo by its photoId and reloads the
                            // card on success.
                            deletePhoto(photo.photoId);
                        }
                    }
                })
                .setNegative(getString(R.string.cancel), (View.OnClickListener) null)
                .show();
    }

    /**
     * EventBus delivers upload results on the main thread. A failed upload only clears the loading
     * indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnImageUploadFailed(ImageUploadUtils.UploadFailEvent event) {
        dismissLoading();
    }

    /**
     * A successful photo list edit reloads the card, clears loading and tells the user the picture
     * is in review.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnImageUploadSuccess(ChatRoomResults.EditPhotoListResult event) {
        Logger.error("UserZoneActivity", "OnImageUploadSuccess....");
        loadUserCard();
        dismissLoading();
        ToastUtils.show(R.string.pic_Inreview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 改变头像的招唤
     */
    public void onAvatarClick(View view) {
        // Offers camera or album for a new avatar through AvatarClipLauncher, passing 3 in both
        // cases. Taps made before the card loads are ignored.
        CircleItem[] itemsArray = new CircleItem[]{
                CircleItem.of(getString(R.string.take_photo)),
                CircleItem.of(getString(R.string.select_photo))
        };
        DialogStyles.styledItemsDialog(this)
                .setItems(itemsArray, new OnCircleItemClickListener() {
                    @Override
                    public void onItemClick(View v, CircleItem item, int position) {
                        if (userCard == null) return;
                        if (position == 0) {
                            AvatarClipLauncher.takePhoto(UserZoneActivity.this, 3);
                        } else if (position == 1) {
                            AvatarClipLauncher.pickFromAlbum(UserZoneActivity.this, 3);
                        }
                    }
                })
                .setNegative(getString(R.string.cancel), (View.OnClickListener) null)
                .show();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zone;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The uid comes from the intent and defaults to 0. After recreation, the value saved under
        // mCurrentUid wins. The first load is not started here: onResume follows and calls
        // loadUserCard.
        currentUid = getIntent().getLongExtra(UID_EXTRA_KEY, 0);
        if (savedInstanceState != null) {
            currentUid = savedInstanceState.getLong("mCurrentUid");
        }
        initViews();
        showLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for the same uid changes nothing. A different uid resets the title button
        // and shows loading, and the reload comes from the onResume that Android calls after
        // onNewIntent on a reused activity.
        long newUid = intent.getLongExtra(UID_EXTRA_KEY, 0);
        if (newUid != currentUid) {
            currentUid = newUid;
            updateRightButton();
            showLoading();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on other screens, such as the user info editor
        // or a chat room, show when the user returns.
        loadUserCard();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the viewed uid across recreation. onCreate reads this key back in preference to
        // the intent extra.
        outState.putLong("mCurrentUid", currentUid);
    }

    /**
     * Gift cell: the icon from sUrl and the received count as text.
     */
    class GiftAdapter extends BaseQuickAdapter<GiftInfo, BaseViewHolder> {

        public GiftAdapter() {
            super(R.layout.zone_gift_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, GiftInfo item) {
            ImageView expression_img = helper.getView(R.id.expression_img);
            TextView gift_num = helper.getView(R.id.gift_num);
            GlideHelper.loadContext(getContextForDialog(), expression_img, item.sUrl);
            gift_num.setText(item.iGiftNum + "");
        }
    }

    /**
     * Photo cell: loads the thumbnail rather than the full URL, passing 2dp converted to pixels to
     * the transform.
     */
    class PhotoAdapter extends BaseQuickAdapter<UsrPhoto, BaseViewHolder> {

        public PhotoAdapter() {
            super(R.layout.item_photo);
        }

        @Override
        protected void convert(BaseViewHolder helper, UsrPhoto item) {
            ImageView photo = helper.getView(R.id.photo);
            GlideHelper.loadWithMultiTransform(helper.itemView.getContext(), photo, item.thumbnail,
                    SizeUtils.dp2px(2.0F));
        }
    }

    @Override
    public boolean shouldSetStatusBar() {
        // Makes the status bar translucent over the title row, switches on dark status bar mode,
        // then returns false.
        StatusBarUtils.setTranslucentForImageView(this, 0, findViewById(R.id.zone_title_ll));
        StatusBarUtils.setStatusBarDarkMode(this, true);
        return false;
    }

    /**
     * Shows one generic failure toast; the type and flag are not read.
     */
    private void showRelationError(ERelaType type, boolean flag) {
        ToastUtils.show(R.string.failed);
    }

    /**
     * 删除相册
     */
    public void deletePhoto(Long photoId) {
        // Sends a photo edit with an empty add list and this single id in the remove list. Success
        // reloads the card, and a request failure or success false shows the failed toast.
        List<Long> mSelectedPhotoId = new ArrayList<>();
        mSelectedPhotoId.add(photoId);

        addDisposable(
                MaiMaiAgent.userPhotoEdit(UserIdHelper.getLoginUserId().lUid, new ArrayList<>(), mSelectedPhotoId)
                        .subscribeWith(new ResponseObserver<HttpResponse<EditPhotoListRsp>>() {
                            @Override
                            protected void onFailure(BaseException error) {
                                ToastUtils.show(R.string.failed);
                            }

                            @Override
                            protected void onSuccess(HttpResponse<EditPhotoListRsp> editPhotoListRspHttpResponse) {
                                if (editPhotoListRspHttpResponse.success) {
                                    loadUserCard();
                                } else {
                                    ToastUtils.show(R.string.failed);
                                }
                            }
                        })
        );
    }

    private void updateRelation(ERelaType type, boolean flag) {
        // flag true puts currentUid in the add list and false puts it in the remove list, for the
        // given relation type. For example, unblocking sends ERelaBan with only currentUid in
        // removeList and addList empty.
        List<Long> addList = new ArrayList<>();
        List<Long> removeList = new ArrayList<>();
        if (flag) {
            addList.add(currentUid);
        } else {
            removeList.add(currentUid);
        }
        addDisposable(MaiMaiAgent.userRelationUpdate(UserIdHelper.getLoginUserId().lUid, type.value(), addList, removeList)
                .subscribeWith(new ResponseObserver<HttpResponse<EditRelaListRsp>>() {
                    @Override
                    protected void onFailure(BaseException error) {
                        Logger.withTag("MaiMaiAgent").log(error, "/user/relation/update");
                        showRelationError(type, flag);
                    }

                    @Override
                    protected void onSuccess(HttpResponse<EditRelaListRsp> editRelaListRspHttpResponse) {
                        Logger.withTag("MaiMaiAgent").log("/user/relation/update %s", editRelaListRspHttpResponse);
                        if (editRelaListRspHttpResponse.success) {
                            onRelationUpdated(type, flag, editRelaListRspHttpResponse.data);
                        } else {
                            showRelationError(type, flag);
                        }
                    }
                })
        );
    }

    private void onRelationUpdated(ERelaType type, boolean flag, EditRelaListRsp result) {
        // eRela is changed locally before the reload: a follow sets 3, an unfollow or unblock sets
        // 0, and a block sets 1. A follow change passes the uid with its flag to sendMessage, and
        // a block passes it with false. A success toast and a fresh load follow in every case.
        if (type == ERelaType.ERelaAttention) {
            if (userCard.tInfo != null) {
                sendMessage(new RoomModels.UidFlagHolder(userCard.tInfo.lUid, flag));
            }
            if (flag) {
                userCard.eRela = 3;
            } else {
                userCard.eRela = 0;
            }
        } else if (type == ERelaType.ERelaBan) {
            if (flag) {
                if (userCard.tInfo != null)
                    sendMessage(new RoomModels.UidFlagHolder(userCard.tInfo.lUid, false));
                userCard.eRela = 1;
            } else {
                userCard.eRela = 0;
            }
        }
        ToastUtils.show(R.string.succeed);
        loadUserCard();
    }

}
