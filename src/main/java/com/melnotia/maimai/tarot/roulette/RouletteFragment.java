/*
 * Shows the roulette seat board and drives one game round by round, fed by three EventBus
 * notifications and by HTTP requests. onViewCreated binds the views and calls loadRoomInfo, which
 * either renders the passed TarotInfo or fetches it before calling refreshUi. A state notification
 * either resets the board for a new game or closes it. Round notifications are queued in
 * roundNotifies. RouletteHandler takes one round, binds the seats and animates the user who will
 * drop out. The layout view's position callback runs handleLoser, which marks that player dead.
 * After a delay, handleLoser either posts the next handler message or shows the winner. info,
 * rouletteStarted, roundNotifies and the dialog fields are shared by all these paths on the main
 * thread.
 */
package com.melnotia.maimai.tarot.roulette;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotia.log.Logger;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.tarot.R;
import com.melnotia.maimai.tarot.api.TarotCallback;
import com.melnotia.maimai.tarot.api.TarotRequests;
import com.melnotia.maimai.tarot.bean.TarotInfo;
import com.melnotia.maimai.tarot.dialog.TarotCreateDialog;
import com.melnotia.maimai.tarot.dialog.TarotGiftpackDialog;
import com.melnotia.maimai.tarot.dialog.TarotLoserDialog;
import com.melnotia.maimai.tarot.dialog.TarotRecordDialog;
import com.melnotia.maimai.tarot.dialog.TarotWinnerDialog;
import com.melnotia.maimai.tarot.notify.TarotRoundNotify;
import com.melnotia.maimai.tarot.notify.TarotStateNotify;
import com.melnotia.maimai.tarot.notify.TarotUserInfo;
import com.melnotia.maimai.tarot.notify.TarotUserStateNotify;
import com.melnotia.maimai.tarot.widget.TarotItemView;
import com.melnotia.maimai.tarot.widget.TarotLayoutView;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.utils.GsonUtils;
import com.melnotia.maimai.utils.RtlUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RouletteFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the serialized TarotInfo and onCreate reads it
     * back.
     */
    private static final String ARG_ROULETTE_INFO = "ROULETTE_INFO";
    private static final String TAG = "TarotFragment";

    private FragmentActivity hostActivity;
    private View rootView;
    private ImageView closeButton;
    private ImageView recordButton;
    private ImageView questionButton;
    private TarotLayoutView layoutView;
    private TextView peopleText;
    private View beginGameButton;
    private View endGameButton;
    /**
     * Single slot for the current text dialog; each place that opens one first dismisses the
     * visible one, so new prompts replace old ones instead of stacking.
     */
    private DialogFragment dialog;
    private TarotWinnerDialog winnerDialog;
    /**
     * The last TarotInfo given to refreshUi, which overwrites this field, so it always mirrors
     * what the board shows; notification handlers also mutate it in place.
     */
    private TarotInfo info; // nullable
    /**
     * How long the loser dialog stays up before handleLoser posts the next round message.
     */
    private final int DELAY_MS = 3000;
    /**
     * FIFO queue of rounds waiting to be played: recordRound appends to it and RouletteHandler
     * removes index 0.
     */
    private List<TarotRoundNotify> roundNotifies = new ArrayList<>();
    private TarotLoserDialog loserDialog;
    /**
     * True while the handler chain is playing rounds; a new round notification only starts the
     * chain with sendEmptyMessage(0) when this is false, otherwise it just queues.
     */
    private boolean rouletteStarted = false;
    private RouletteHandler handler;
    /**
     * Previous close notification, kept so an equal repeat is ignored and the closed dialog is not
     * shown twice.
     */
    private TarotStateNotify lastStateNotify;

    public RouletteFragment() {
        // Created in the constructor so it exists before any notification arrives; being an inner
        // class, it reads this fragment's fields directly.
        handler = new RouletteHandler(this);
    }

    private void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only removes the fragment through the manager; no request is sent, so the game
                // itself is not affected.
                RouletteManager.getInstance().hideFragment();
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TarotRecordDialog.show(hostActivity);
            }
        });
        questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TarotGiftpackDialog.show(hostActivity);
            }
        });
        endGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ending the game asks for confirmation first; only the positive button runs
                // cancelGame.
                DialogStyles.textOnlyDialog(hostActivity)
                        .setText(ResourceUtils.getString(R.string.room_roulette_game_if_close))
                        .setNegative(ResourceUtils.getString(R.string.cancel), null)
                        .setPositive(ResourceUtils.getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                cancelGame();
                            }
                        }).show();
            }
        });
        beginGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isVisible()) {
                    dialog.dismissAllowingStateLoss();
                }
                // The confirmation is kept in dialog so a later prompt or refreshUi can dismiss
                // it.
                dialog = DialogStyles.textOnlyDialog(hostActivity)
                        .setText(ResourceUtils.getString(R.string.tarot_if_start_now))
                        .setNegative(ResourceUtils.getString(R.string.cancel), null)
                        .setPositive(ResourceUtils.getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final long uid = UserSession.getUid2();
                                final long matchRoomId = RoomManagerUtils.getMatchRoomId();
                                final long gameId = info.getGameId();
                                addObserver(TarotRequests.startGame(uid, matchRoomId, gameId)
                                        .subscribeWith(new TarotCallback<HttpResponse<String>>() {
                                            @Override
                                            protected void onFailure(BaseException e) {
                                                ToastUtils.show(e.getMessage());
                                            }

                                            @Override
                                            protected void onSuccess(HttpResponse<String> httpResponse) {
                                                ToastUtils.show(R.string.room_roulette_game_is_running);
                                                // Setting state 2 locally makes seat taps and seat
                                                // updates be ignored until the first round
                                                // notification arrives; refreshUi is not called
                                                // here, so the buttons stay until the next
                                                // notification refreshes the board.
                                                info.setState(2); // 进行中
                                            }
                                        }));
                            }
                        }).show();
            }
        });
        layoutView.setOnItemClickListener(new TarotLayoutView.OnItemClickListener() {
            @Override
            public void onItemClick(TarotItemView view, int pos) {
                if (info == null) {
                    return;
                }
                // A disabled roulette or an ended game (state 3, set by handleLoser when a winner
                // is found) cannot be joined.
                if (!info.isRouletteEnable() || info.getState() == 3) {
                    ToastUtils.show(R.string.room_roulette_no_created);
                    return;
                }
                if (info.getState() == 2) { // playing
                    return;
                }
                // 点击自己的位置弹框询问是否退出，空位直接坐下
                if (view.getUserInfo() == null) {
                    takeSeat(pos);
                } else if (view.getUserInfo().getUid() == UserSession.getUid2()) {
                    leaveSeat(pos);
                }
            }
        });
        // The layout view hands back a user here; handleLoser then marks that user dead and
        // continues the round chain that RouletteHandler began with animateUser.
        layoutView.setOnCallBackPosition(new TarotLayoutView.CallBackPositionListener() {
            @Override
            public void onPosition(TarotUserInfo tarotUserInfo) {
                if(tarotUserInfo == null){
                    return;
                }
                handleLoser(tarotUserInfo);
            }
        });
    }

    private void initView() {
        closeButton = (ImageView) findViewById(R.id.btn_tarot_gone);
        recordButton = (ImageView) findViewById(R.id.btn_tarot_record);
        questionButton = (ImageView) findViewById(R.id.btn_roulette_question);
        layoutView = (TarotLayoutView) findViewById(R.id.hlv_hamster);
        peopleText = (TextView) findViewById(R.id.tv_roulette_people);
        beginGameButton = findViewById(R.id.btn_tarot_begin_game);
        endGameButton = findViewById(R.id.btn_tarot_end_game);
        // In right-to-left layouts the people-count background is turned upside down so that it
        // reads mirrored.
        if (RtlUtils.isRtlLayout()) {
            findViewById(R.id.iv_tarot_peopele_bg).setRotation(180);
        }
    }

    /**
     * On success the fragment is closed; on failure it stays open and only a toast shows the
     * error.
     */
    private void cancelGame() {
        final long uid = UserSession.getUid2();
        final long roomId = RoomManagerUtils.getMatchRoomId();
        final long gameId = info.getGameId();
        addObserver(TarotRequests.cancelGame(uid, roomId, gameId)
                .subscribeWith(new TarotCallback<HttpResponse<String>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResponse<String> httpResponse) {
                        RouletteManager.getInstance().hideFragment();
                    }
                }));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tarot;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The density is adapted on the activity before the layout is inflated, so the fixed sizes
        // in fragment_tarot scale.
        AutoSize.autoConvertDensityOfGlobal(activity);
        // The host must be a FragmentActivity; the dialogs below use its support fragment manager.
        hostActivity = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no arguments were set, info stays null and onViewCreated makes loadRoomInfo fetch
        // the room from the server.
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_ROULETTE_INFO)) {
                info = (TarotInfo) getArguments().getSerializable(ARG_ROULETTE_INFO);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued round messages and the delayed runnable posted by handleLoser, so neither
        // touches views after they are gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRouletteRoundNotify(TarotRoundNotify notify) {
        Logger.withTag(TAG).debug("onRouletteRoundNotify：\n" + GsonUtils.toJson(notify));
        if (notify == null) {
            return;
        }
        if (info == null) {
            return;
        }
        // Notifications for any other game are ignored.
        if (notify.gameId != info.getGameId()) { // 比对gameId
            return;
        }
        // 先收集起来，再由handler逐个处理
        recordRound(notify);
        // A round proves that a game is running, so the flags are forced on even if this client
        // missed the start notification.
        info.setRouletteEnable(true);
        // Only the first round kicks the handler. Later rounds wait in the queue until handleLoser
        // posts the next message, or until the chain stops and rouletteStarted is reset.
        if (!rouletteStarted) {
            rouletteStarted = true;
            info.setState(2);
            refreshUi(info);
            handler.sendEmptyMessage(0);
        } else {
            info.setState(2);
            refreshUi(info);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRouletteStateNotify(TarotStateNotify notify) {
        Logger.withTag(TAG).debug("onRouletteStateNotify：\n" + GsonUtils.toJson(notify));
        if (notify == null) {
            return;
        }

        // State 0 for the current game closes the board. Non-owners get a dialog they must
        // confirm. The owner's fragment is hidden at once.
        if (notify.state == 0 && info != null && notify.gameId == info.getGameId()) {
            // 这里要处理退出
            // 先判断条件
            if (lastStateNotify != null && lastStateNotify.equals(notify)) {
                return;
            }
            lastStateNotify = notify;
            if (!RoomManagerUtils.isCurrentRoomOwner()) {
                if (dialog != null && dialog.isVisible()) {
                    dialog.dismissAllowingStateLoss();
                }
                dialog = DialogStyles.confirmTextDialog(hostActivity)
                        .setCancelable(false)
                        .setText(ResourceUtils.getString(R.string.room_game_is_closed))
                        .setPositive(ResourceUtils.getString(R.string.close), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                RouletteManager.getInstance().hideFragment();
                            }
                        }).show();
            } else {
                RouletteManager.getInstance().hideFragment();
            }
            return;
        }

        // State 1 starts a fresh game. Pending rounds, queued messages and both result dialogs are
        // dropped. rouletteStarted is cleared so the next round restarts the handler. info is
        // rebuilt from the notification and rendered.
        if (notify.state == 1) {
            // 重新开始游戏，重新设置容器
            handler.removeCallbacksAndMessages(null);
            roundNotifies.clear();
            dismissDialog(loserDialog);
            dismissDialog(winnerDialog);
            rouletteStarted = false;
            // When the fragment was opened without data and nothing is loaded yet, an empty
            // TarotInfo is created so the fields below can be set.
            if (info == null) {
                info = new TarotInfo();
            }
            info.setRoomId(notify.roomId);
            info.setGameId(notify.gameId);
            info.setPlayers(notify.players);
            info.setRouletteEnable(true);
            info.setMaxPlayer(notify.maxPlayer);
            info.setState(1);
            refreshUi(info);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRouletteStateNotify(TarotUserStateNotify notify) {
        Logger.withTag(TAG).debug("onUserRouletteStateNotify：\n" + GsonUtils.toJson(notify));
        if (notify == null) {
            return;
        }
        if (notify.players == null) {
            return;
        }
        if (info == null) {
            return;
        }
        if (notify.gameId != info.getGameId()) { // 比对gameId
            return;
        }
        // During play the player list is owned by the round handler, so seat updates are ignored
        // to avoid overwriting eliminated players.
        if (info.getState() == 2) { // playing
            return;
        }
        info.setMaxPlayer(notify.maxPlayer);
        info.setState(1);
        synchronized (info) {
            info.setPlayers(notify.players);
            refreshUi(info);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        // info is null unless newInstance received data; in that case this fetches the room from
        // the server.
        loadRoomInfo(info);
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Has a side effect: it makes the status bar transparent over this view. It returns false
        // to the caller.
        StatusBarUtils.setTranslucentForImageView(hostActivity, ResourceUtils.getColor(R.color.transparent), getView());
        return false;
    }

    /**
     * Sends the seat request for position pos. The success data is not rendered here; the board
     * changes when a seat-state notification refreshes it.
     */
    private void takeSeat(int pos) {
        final long uid = UserSession.getUid2();
        final long roomId = RoomManagerUtils.getMatchRoomId();
        final long gameId = info.getGameId();
        addObserver(TarotRequests.applySeat(uid, roomId, pos, gameId)
                .subscribeWith(new TarotCallback<HttpResponse<TarotInfo>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResponse<TarotInfo> httpResponse) {
                        if (httpResponse == null) {
                            return;
                        }
                        if (httpResponse.code == 200) {
                            TarotInfo tarotInfo = httpResponse.data;
                        }
                    }
                }));
    }


    /**
     * Leaving the seat needs confirmation. The quit request uses the same pos that was tapped, and
     * a success toast appears only when the response carries data.
     */
    private void leaveSeat(int pos) {
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
        }
        dialog = DialogStyles.textOnlyDialog(hostActivity)
                .setText(ResourceUtils.getString(R.string.room_roulette_game_if_exit))
                .setNegative(ResourceUtils.getString(R.string.cancel), null)
                .setPositive(ResourceUtils.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final long uid = UserSession.getUid2();
                        final long roomId = RoomManagerUtils.getMatchRoomId();
                        final long gameId = info.getGameId();
                        addObserver(TarotRequests.quitGame(uid, roomId, pos, gameId).subscribeWith(new TarotCallback<HttpResponse<TarotInfo>>() {
                            @Override
                            protected void onFailure(BaseException e) {
                                ToastUtils.show(e.getMessage());
                            }

                            @Override
                            protected void onSuccess(HttpResponse<TarotInfo> httpResponse) {
                                if (httpResponse == null) {
                                    return;
                                }
                                if (httpResponse.data != null) {
                                    ToastUtils.show(R.string.succeed);
                                }
                            }
                        }));
                    }
                }).show();
    }


    /**
     * A null tarotInfo leaves the fragment without arguments, which later makes loadRoomInfo fetch
     * from the server.
     */
    public static RouletteFragment newInstance(TarotInfo tarotInfo) {
        RouletteFragment fragment = new RouletteFragment();
        if (tarotInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(ARG_ROULETTE_INFO, tarotInfo);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void refreshUi(TarotInfo info) {
        if (info == null) {
            return;
        }
        // The passed object becomes the fragment's current info, so callers that pass server data
        // replace the old object.
        this.info = info;
        // An owner whose roulette is not enabled gets the create dialog instead of the board. A
        // created info is rendered through this method again. A null result closes the fragment.
        // Non-owners skip this and see the board as it is.
        if (!info.isRouletteEnable() && RoomManagerUtils.isCurrentRoomOwner()) { // 房主弹框创建页面
            TarotCreateDialog.show(hostActivity, 0, new TarotCreateDialog.OnCreateListener() {
                @Override
                public void onTarotInfoCreated(TarotInfo tarotInfo) {
                    if (tarotInfo == null) {
                        RouletteManager.getInstance().hideFragment();
                        return;
                    }
                    refreshUi(tarotInfo);
                }
            });
            return;
        }
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
        // Only living players are counted: for example, 5 players with 3 alive and maxPlayer 8
        // show "3/8".
        int alive = 0;
        if (info.getPlayers() != null) {
            for (TarotUserInfo player : info.getPlayers()) {
                if (player.isAlive()) {
                    alive++;
                }
            }
        }
        peopleText.setText(alive + "/" + info.getMaxPlayer());
        // Both buttons are hidden by default and shown only to the owner while the game is in
        // state 1, before it starts.
        beginGameButton.setVisibility(View.GONE);
        endGameButton.setVisibility(View.GONE);
        if (info.getState() == 1 && RoomManagerUtils.isCurrentRoomOwner()) {
            endGameButton.setVisibility(View.VISIBLE);
            beginGameButton.setVisibility(View.VISIBLE);
        }
        layoutView.bindSeats(info.getPlayers(), info.getState());
    }

    /**
     * Also called by RouletteManager.showFragment when the fragment is already open, so a null
     * argument refetches the room.
     */
    public void loadRoomInfo(TarotInfo tarotInfo) {
        if (tarotInfo == null) {
            showLoadingWithProgress(ResourceUtils.getString(R.string.loading), 0f);
            addObserver(TarotRequests.getRoom(RoomManagerUtils.getMatchRoomId()).subscribeWith(new TarotCallback<HttpResponse<TarotInfo>>() {
                @Override
                protected void onFailure(BaseException e) {
                    dismissLoading();
                    ToastUtils.show(e.getMessage());
                    // A failed fetch leaves nothing to show, so the fragment is closed.
                    RouletteManager.getInstance().hideFragment();
                }

                @Override
                protected void onSuccess(HttpResponse<TarotInfo> httpResponse) {
                    dismissLoading();
                    if (httpResponse == null) {
                        return;
                    }
                    if (httpResponse.data == null) {
                        return;
                    }
                    // For non-owners, a missing or ended game shows a toast and returns without
                    // rendering. Owners always reach refreshUi, which may open the create dialog.
                    if (!RoomManagerUtils.isCurrentRoomOwner()) {
                        if (!httpResponse.data.isRouletteEnable() || httpResponse.data.getState() == 3) {
                            ToastUtils.show(R.string.room_roulette_no_created);
                            return;
                        }
                    }
                    refreshUi(httpResponse.data);
                }
            }));
        } else {
            refreshUi(tarotInfo);
        }
    }

    /**
     * 处理被淘汰的玩家，只剩一人时弹出赢家
     */
    private void handleLoser(TarotUserInfo tarotUserInfo) {
        // Does nothing outside state 2, so a late position callback after the game ended does not
        // change the board.
        if (info.getPlayers() == null) {
            return;
        }
        if (info.getState() != 2) {
            return;
        }
        int alive = 0;
        TarotUserInfo lastAlive = null;
        // The user is marked dead and the board is redrawn before counting, so the count below
        // already excludes them.
        tarotUserInfo.setAlive(false);
        refreshUi(info);
        for (TarotUserInfo userInfo : info.getPlayers()) {
            if (userInfo.isAlive()) {
                alive++;
                lastAlive = userInfo;
            }
        }
        // Clears any earlier result dialog before showing the next one.
        dismissDialog(loserDialog);
        dismissDialog(winnerDialog);
        // The loser dialog is skipped for the final elimination, because the winner dialog follows
        // without delay.
        if (alive > 1) {
            // 在结束之前只显示死亡
            loserDialog = TarotLoserDialog.newInstance(tarotUserInfo);
            loserDialog.showAllowingStateLoss(hostActivity.getSupportFragmentManager(), "TarotLoserDialog");
        }
        // Copies are taken as finals so the runnable below can read the values from this call.
        final TarotUserInfo winner = lastAlive;
        final int remaining = alive;
        // Example: with 4 players, one elimination leaves 3 alive, so the loser dialog shows for
        // 3000 ms and the next round message follows. With 2 players, one elimination leaves 1
        // alive, so the winner shows at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog(loserDialog);
                dismissDialog(winnerDialog);
                if (remaining > 1) {
                    handler.sendEmptyMessage(0);
                } else { // 这里要重置一下thread和递归，否则下次就不动了
                    // 该结束了
                    info.setState(3);
                    info.setRouletteEnable(false);
                    rouletteStarted = false;
                    winnerDialog = TarotWinnerDialog.newInstance(winner);
                    winnerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // After the winner dialog closes, the owner is offered another game.
                            // OK calls refreshUi with the now-disabled info, which opens the
                            // create dialog.
                            if (RoomManagerUtils.isCurrentRoomOwner()) {
                                dialog = DialogStyles.textOnlyDialog(hostActivity)
                                        .setText(ResourceUtils.getString(R.string.room_roulette_game_want_more))
                                        .setNegative(ResourceUtils.getString(R.string.cancel), null)
                                        .setPositive(ResourceUtils.getString(R.string.ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                refreshUi(info);
                                            }
                                        }).show();
                            }
                        }
                    });
                    winnerDialog.showAllowingStateLoss(hostActivity.getSupportFragmentManager(), "TarotWinnerDialog");
                }
            }
        }, alive > 1 ? DELAY_MS : 0);
    }

    /**
     * Safe to call with a dialog that was never created; hidden dialogs are left alone.
     */
    private void dismissDialog(BaseDialogFragment dialogFragment) {
        if (dialogFragment == null) {
            return;
        }
        if (dialogFragment.isVisible()) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * 记录尚未收到过的一轮通知
     */
    private void recordRound(TarotRoundNotify notify) {
        if (notify == null) {
            return;
        }
        // Duplicates are found with TarotRoundNotify.equals, so a resent round is not played
        // twice.
        if (roundNotifies.contains(notify)) {
            return;
        }
        roundNotifies.add(notify);
    }

    /**
     * 逐个取出收集到的一轮通知，播放被淘汰的人
     */
    private class RouletteHandler extends Handler {

        WeakReference<RouletteFragment> activityRef;

        private RouletteHandler(RouletteFragment activity) {
            activityRef = new WeakReference<RouletteFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (roundNotifies.size() > 0) {
                TarotRoundNotify remove = roundNotifies.remove(0);
                // 处理死掉的人以及转的index
                if (remove.losers != null && remove.losers.size() > 0) {
                    List<TarotUserInfo> tarotUserInfos = new ArrayList<>(remove.players);
                    // The board shows players plus losers. Only the last loser stays alive so it
                    // can be animated and then removed by handleLoser. Example: losers [A, B, C]
                    // leave A and B dead and C alive.
                    TarotUserInfo tarotUserInfo = remove.losers.get(remove.losers.size() - 1);
                    for (TarotUserInfo userInfo : remove.losers) {
                        if (userInfo.getUid() == tarotUserInfo.getUid()) {
                            userInfo.setAlive(true);
                        } else {
                            userInfo.setAlive(false);
                        }
                    }
                    tarotUserInfos.addAll(remove.losers);
                    info.setPlayers(tarotUserInfos);
                    // Seats are bound before the animation so the animated user is already on the
                    // board.
                    layoutView.bindSeats(tarotUserInfos, info.getState());
                    if (tarotUserInfo == null) {
                        rouletteStarted = false;
                        return;
                    }
                    layoutView.animateUser(tarotUserInfo);
                } else { // 这个roulette需要提前结束
                    rouletteStarted = false;
                }
            } else {
                rouletteStarted = false;
            }
        }
    }
}
