/*
 * Drives an in-room roulette game overlay. It shows a game from a RouletteInfo passed in the
 * arguments or fetched by room id, and sends start, join, quit, ticket-purchase and cancel
 * requests from the wheel's center button and the side buttons. It also updates itself from
 * EventBus notifications. Round notifications go into a FIFO queue that a Handler drains: each
 * message spins the wheel to a loser's index, and the wheel's position callback removes that
 * player. After a fixed delay the next message is sent, until one player is left and is shown as
 * winner. The rouletteInfo field is the shared game state every handler reads and rewrites, and
 * the spinning flag keeps a single drain chain running.
 */
package com.melnotia.maimai.roulette.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotia.log.Logger;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.roulette.R;
import com.melnotia.maimai.roulette.api.RouletteRequests;
import com.melnotia.maimai.roulette.api.RouletteResponseCallback;
import com.melnotia.maimai.roulette.bean.RouletteInfo;
import com.melnotia.maimai.roulette.component.AppComponentCalls;
import com.melnotia.maimai.roulette.dialog.RouletteCreateDialog;
import com.melnotia.maimai.roulette.dialog.RouletteQuestionDialog;
import com.melnotia.maimai.roulette.dialog.RouletteRecordDialog;
import com.melnotia.maimai.roulette.notify.RouletteRoundNotify;
import com.melnotia.maimai.roulette.notify.RouletteStateNotify;
import com.melnotia.maimai.roulette.notify.RouletteUserInfo;
import com.melnotia.maimai.roulette.notify.UserRouletteStateNotify;
import com.melnotia.maimai.roulette.widget.RotateLayoutView;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.DisplayUtils;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.RoomTopLayout;
import com.melnotia.maimai.utils.GsonUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Procedure
 * shows incoming rounds after current rotation round and delays eliminations by 3s
 *
 */
public class RouletteFragment extends BaseFragment
        implements RoomTopLayout.RoomInterceptListener, RoomTopLayout.RoomTouchListener {
    /**
     * Bundle key under which newInstance stores the serialized game and onCreate reads it back.
     */
    private static final String ARG_ROULETTE_INFO = "ROULETTE_INFO";
    private View contentView;
    private FragmentActivity hostActivity;
    private RotateLayoutView rotateLayout;
    private ImageView btnClose;
    private ImageView btnRecord;
    private ImageView btnQuestion;
    private ImageView btnGone;
    private TextView peopleText;
    private TextView rewardText;
    private TextView needTicketText;

    private View loserLayout;
    private ImageView loserAvatar;
    private TextView loserTip;

    private View winnerLayout;
    private ImageView winnerAvatar;
    private TextView winnerTip;

    /**
     * Current game being shown. showRoulette and state-1 notifications replace or refill it, and
     * round processing and eliminations change it in place. The order of its players list defines
     * the wheel positions.
     */
    private RouletteInfo rouletteInfo;

    private Handler handler;
    /**
     * Pause in milliseconds after an elimination before the next step. That step is either the
     * next queued round or, after a win, the owner's play-again prompt.
     */
    private final int eliminateDelayMs = 3000;
    /**
     * FIFO of round notifications not yet animated. handleMessage takes from index 0, and
     * enqueueRound skips entries already present.
     */
    private List<RouletteRoundNotify> pendingRounds = new ArrayList<>();
    /**
     * True while a round is animating or waiting out its elimination delay. onRouletteRoundNotify
     * sends the first Handler message only when this is false, so rounds that arrive mid-animation
     * wait in the queue.
     */
    private boolean spinning = false;
    /**
     * Single slot for the prompt on screen. Code that opens a new prompt first dismisses a visible
     * one, so these prompts replace each other.
     */
    private DialogFragment dialog;
    /**
     * Last close notification acted on. It is compared through RouletteStateNotify's equals so
     * that a repeated close is skipped.
     */
    private RouletteStateNotify lastStateNotify;

    public RouletteFragment() {
        // The Handler is built without an explicit Looper, so it binds to the looper of the thread
        // that constructs the fragment. Every message it receives, whatever its what value,
        // advances to the next queued round.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Each message consumes one round. A round with no losers, or whose losers match
                // no current player, ends the chain by clearing spinning, so the next round
                // notification restarts it.
                if (pendingRounds.size() > 0) {
                    RouletteRoundNotify currentRound = pendingRounds.remove(0);
                    List<RouletteUserInfo> losers = currentRound.losers;
                    if (losers == null || losers.size() <= 0) {
                        spinning = false;
                        return;
                    }

                    // Scans the current players for a uid that appears among the round's losers.
                    // The index found is the wheel segment to stop on, because updateWheel builds
                    // the segments in the same order as the players list.
                    int position = -1;
                    List<RouletteUserInfo> players = rouletteInfo.getPlayers();
                    int playersSize = players.size();
                    for (int i = 0; i < playersSize; i++) {
                        for (RouletteUserInfo l : currentRound.losers) {
                            if (l.uid == players.get(i).uid) {
                                position = i;
                                break;
                            }
                        }
                    }

                    if (position < 0) {
                        spinning = false;
                        return;
                    }

                    // Turns the round's animation length in seconds into the spin duration. Values
                    // above 3 are shortened by 3, so 8 becomes 5 and a 5000 ms spin, while 3 or
                    // less is used as is, so 2 gives 2000 ms.
                    int maxAnimation = currentRound.maxAnimation;
                    if (maxAnimation > 3) {
                        maxAnimation -= 3;
                    }
                    // The spin ends in the position callback set in initListener, which passes the
                    // stopped index to eliminatePlayer.
                    rotateLayout.startRotate(position, maxAnimation * 1000/* milliseconds */);
                } else {
                    spinning = false;
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return com.melnotia.maimai.roulette.R.layout.fragment_roulette;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be looked up before listeners are attached to them. Both must exist before
        // loadRoulette renders, because showRoulette writes into those views.
        initView();
        initListener();
        loadRoulette(rouletteInfo);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a FragmentActivity. The stored
        // activity is used for dialogs, image loading and the screen width.
        hostActivity = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this argument rouletteInfo stays null, and loadRoulette then fetches the game
        // from the server.
        if (getArguments() != null && getArguments().containsKey(ARG_ROULETTE_INFO)) {
            rouletteInfo = (RouletteInfo) getArguments().getSerializable(ARG_ROULETTE_INFO);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the intercept-listener registration made in onViewCreated.
        if (getView() != null && getView().getParent() instanceof RoomTopLayout) {
            ((RoomTopLayout) (getView().getParent())).removeInterceptListener(this);
        }
        // Drops queued spin messages and pending elimination or winner runnables so none of them
        // touches views after they are gone. A null token removes every callback and message.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRouletteRoundNotify(RouletteRoundNotify notify) {
        // Logging happens before the null check, so a null notification is logged too.
        Logger.withTag("onRouletteRoundNotify").warn(GsonUtils.toJson(notify));
        if (notify == null) {
            return;
        }

        // Rounds for another game, or arriving before any game is known, are dropped.
        if (rouletteInfo == null || notify.gameId != rouletteInfo.getGameId()) {
            return;
        }

        // The round is queued first. The game is then forced to enabled and running, so
        // showRoulette renders the running layout and not the create dialog. If a chain is already
        // active, the round waits until eliminatePlayer's delayed message reaches it.
        enqueueRound(notify);
        rouletteInfo.setEnabled(true);
        rouletteInfo.setState(2);
        if (!spinning) {
            // Rendering happens only when a new chain starts. The spinning flag set next keeps
            // later rounds from sending a second message while this one animates.
            showRoulette(rouletteInfo);
            spinning = true;

            // starts immediately
            handler.sendEmptyMessage(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRouletteStateNotify(RouletteStateNotify notify) {

        if (notify == null) {
            return;
        }

        // A close (state 0) is acted on only for the current game. A state 0 for another game
        // matches neither branch and is ignored, and so are states other than 0 and 1.
        if ((notify.state == 0) && (rouletteInfo != null) && (notify.gameId == rouletteInfo.getGameId())) {
            // ignore a repeated close notification
            if ((lastStateNotify != null) && (lastStateNotify.equals(notify))) {
                return;
            }

            this.lastStateNotify = notify;

            // 非房主时游戏关闭提示
            if (!RoomManagerUtils.isCurrentRoomOwner()) {
                if (dialog != null && dialog.isVisible()) {
                    dialog.dismissAllowingStateLoss();
                }
                // Non-owners must confirm before the overlay is released, and setCancelable(false)
                // leaves the button as the only way out. Owners are released directly in the else
                // branch.
                dialog = DialogStyles.confirmTextDialog(hostActivity)
                        .setCancelable(false)
                        .setText(ResourceUtils.getString(R.string.room_game_is_closed))
                        .setPositive(ResourceUtils.getString(R.string.close), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                RouletteViewManager.getInstance().release();
                            }
                        }).show();
            } else {
                RouletteViewManager.getInstance().release();
            }
        } else if (notify.state == 1) {
            // gamestate 1 表示准备中(还没有开始抽人), 2表示正在进行, 0 表示未创建


            // cleanup
            handler.removeCallbacksAndMessages(null);
            // Together with the Handler cleanup above, a state-1 notification discards queued
            // rounds and any running chain. This branch does not compare gameId, so it can switch
            // the overlay to the game id carried by the notification.
            pendingRounds.clear();
            spinning = false;

            // reuse all data
            if (rouletteInfo == null) {
                // An existing object is updated in place instead of replaced, which keeps any
                // fields this notification does not carry.
                rouletteInfo = new RouletteInfo();
            }
            rouletteInfo.setRoomId(notify.roomId);
            rouletteInfo.setGameId(notify.gameId);
            rouletteInfo.setPlayers(notify.players);
            rouletteInfo.setEnabled(true);
            rouletteInfo.setPriceAmount(notify.priceAmount);
            rouletteInfo.setTicket(notify.ticket);
            rouletteInfo.setTicketNum(notify.ticketNum);
            rouletteInfo.setMaxPlayer(notify.maxPlayer);
            // The state is reset to preparing, so showRoulette shows the start, join or quit
            // center label.
            rouletteInfo.setState(1);

            showRoulette(rouletteInfo);
        }
    }

    /**
     * 获取用户经典转盘状态的响应
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRouletteStateNotify(UserRouletteStateNotify notify) {
        // Applied only to the current game, and only when the notification carries a player list.
        if ((notify != null) && (notify.players != null) && (rouletteInfo != null) && (notify.gameId == rouletteInfo.getGameId())) {

            // 游戏已开始才不改变,状态1不一定代表游戏处于准备阶段
            if (rouletteInfo.getState() != 2) {

                // update info
                rouletteInfo.setPriceAmount(notify.priceAmount);
                // Any state other than 2 is overwritten with 1, including a finished game in state
                // 3, and this makes the center button active again.
                rouletteInfo.setMaxPlayer(notify.maxPlayer);
                rouletteInfo.setPlayers(notify.players);
                rouletteInfo.setState(1);
                showRoulette(rouletteInfo);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for outside-touch interception only when this view sits directly inside a
        // RoomTopLayout. onDestroyView removes the registration again.
        if (getView() != null && getView().getParent() instanceof RoomTopLayout) {
            ((RoomTopLayout) (getView().getParent())).addInterceptListener(this);
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Makes the status bar transparent over this view as a side effect, then returns false.
        StatusBarUtils.setTranslucentForImageView(hostActivity, ResourceUtils.getColor(R.color.transparent), getView());
        return false;
    }

    public static RouletteFragment newInstance(RouletteInfo rouletteState) {
        RouletteFragment fragment = new RouletteFragment();
        // With a null state no arguments are set, so the fragment loads the game itself.
        if (rouletteState != null) {
            Bundle args = new Bundle();
            args.putSerializable(ARG_ROULETTE_INFO, rouletteState);
            fragment.setArguments(args);
        }
        return fragment;
    }

    private void resizeWheels() {
        View rl_roulette_inside_turn = findViewById(R.id.rl_roulette_inside_turn);
        View rl_roulette_outside_turn = findViewById(R.id.rl_roulette_outside_turn);
        // Both wheel containers are made square, sized in proportion to the screen width. On a
        // 1080-pixel-wide screen the inner one becomes 720 pixels and the outer one 838 (1080 ×
        // 0.776 = 838.08, truncated).
        int insideWheelWidth = (int) (DisplayUtils.getScreenWidth(hostActivity) * 0.6666667f);
        int outsideWheelWidth = (int) (DisplayUtils.getScreenWidth(hostActivity) * 0.776f);
        ViewGroup.LayoutParams layoutParams = rl_roulette_inside_turn.getLayoutParams();
        layoutParams.width = insideWheelWidth;
        layoutParams.height = insideWheelWidth;
        rl_roulette_inside_turn.setLayoutParams(layoutParams);
        layoutParams = rl_roulette_outside_turn.getLayoutParams();
        layoutParams.width = outsideWheelWidth;
        layoutParams.height = outsideWheelWidth;
        rl_roulette_outside_turn.setLayoutParams(layoutParams);
    }

    private boolean isCurrentUserPlaying() {
        // Requires rouletteInfo to be non-null, and returns false for a null or empty player list.
        // The loop does not stop at the first match, but the result is the same.
        List<RouletteUserInfo> players = rouletteInfo.getPlayers();
        long currentUserId = UserSession.getUid2();
        boolean isIn = false;
        if (players != null && players.size() > 0) {
            for (RouletteUserInfo userInfo : players) {
                if (userInfo.uid == currentUserId) {
                    isIn = true;
                }
            }
        }
        return isIn;
    }

    private void initListener() {
        // Closes the overlay through RouletteViewManager without sending anything to the server.
        btnGone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouletteViewManager.getInstance().release();
            }
        });
        // Asks for confirmation and only then cancels the game on the server. showRoulette makes
        // this button visible only to the owner while the game is preparing.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // cancel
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
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouletteRecordDialog.show(hostActivity);
            }
        });
        btnQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouletteQuestionDialog.show(hostActivity);
            }
        });
        // The center button's action depends on role and state. Non-owners are stopped when the
        // game is disabled or finished. In state 1 the owner starts the game, a non-owner already
        // playing is asked to quit, and any other non-owner applies to join. In every other state
        // the click sends nothing.
        rotateLayout.setCenterOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rouletteInfo == null) {
                    return;
                }

                if (!RoomManagerUtils.isCurrentRoomOwner()) {
                    if (!rouletteInfo.isEnabled() || rouletteInfo.getState() == 3) {
                        ToastUtils.show(R.string.room_roulette_no_created);
                        return;
                    }
                }
                // The ids are captured once, so the nested callbacks send the same user, room and
                // game as this click.
                final long currentUserId = UserSession.getUid2();
                final long roomId = RoomManagerUtils.getMatchRoomId();
                final long gameId = rouletteInfo.getGameId();
                if (rouletteInfo.getState() == 1) { // 准备中
                    if (RoomManagerUtils.isCurrentRoomOwner()) {
                        addObserver(RouletteRequests.startRoulette(currentUserId, roomId, gameId)
                                .subscribeWith(new RouletteResponseCallback<HttpResponse<String>>() {
                                       @Override
                                       protected void onFailure(BaseException e) {
                                           ToastUtils.show(e.getMessage());
                                       }

                                       @Override
                                       protected void onSuccess(HttpResponse<String> response) {
                                           ToastUtils.show(com.melnotia.maimai.roulette.R.string.room_roulette_game_is_running);
                                           // On success the owner's view switches to running
                                           // locally, and later round notifications drive the
                                           // spins.
                                           rouletteInfo.setState(2);
                                           rouletteInfo.setEnabled(true);
                                           showRoulette(rouletteInfo);
                                       }
                                   }
                                ));
                    } else { // room user
                        if (isCurrentUserPlaying()) {
                            if (dialog != null && dialog.isVisible()) {
                                dialog.dismissAllowingStateLoss();
                            }

                            // Quitting changes no local state here. The success callback only
                            // shows a toast, and only when the response carries data.
                            dialog = DialogStyles.textOnlyDialog(hostActivity)
                                    .setText(ResourceUtils.getString(R.string.room_roulette_game_if_exit))
                                    .setNegative(ResourceUtils.getString(R.string.cancel), null)
                                    .setPositive(ResourceUtils.getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // quit the game
                                            addObserver(RouletteRequests.quitRoulette(currentUserId, roomId, gameId)
                                                    .subscribeWith(new RouletteResponseCallback<HttpResponse<RouletteInfo>>() {
                                                           @Override
                                                           protected void onFailure(BaseException e) {
                                                               ToastUtils.show(e.getMessage());
                                                           }

                                                           @Override
                                                           protected void onSuccess(HttpResponse<RouletteInfo> response) {
                                                               if (response != null && response.data != null) {
                                                                   ToastUtils.show(R.string.room_roulette_exit_success);
                                                               }
                                                           }
                                                       }
                                                    ));

                                        }
                                    }).show();
                        } else {
                            // 观众申请参加抽奖
                            addObserver(RouletteRequests
                                    .applyRoulette(currentUserId, roomId, gameId)
                                    .subscribeWith(new RouletteResponseCallback<HttpResponse<RouletteInfo>>() {
                                        @Override
                                        protected void onFailure(BaseException e) {
                                            ToastUtils.show(e.getMessage());
                                        }

                                        @Override
                                        protected void onSuccess(final HttpResponse<RouletteInfo> response) {
                                            if (response == null) {
                                                return;
                                            }

                                            // Code 200 with data counts as success. Other codes
                                            // apart from 10008 are ignored silently, and a 10008
                                            // response without data does nothing.
                                            if (response.code == 200 && response.data != null) {
                                                ToastUtils.show(R.string.room_roulette_join_success);
                                            } else if (response.code == 10008) { // 余额不足, 花费道具卡参加
                                                // This local RouletteInfo shadows the field, so the
                                                // current game is not changed by the response.
                                                RouletteInfo rouletteInfo = response.data;
                                                if (rouletteInfo != null) {
                                                    final int userTicketAmount = rouletteInfo.getUserTicketAmount(); // 用户的道具卡数
                                                    final int ticketNum = response.data.getTicketNum(); // 游戏使用一张道具卡所需道具数
                                                    final long ticketPrice = response.data.getTicketPrice();
                                                    // The number of tickets to buy is ticketNum minus
                                                    // userTicketAmount, so for example 3 and 1 buy 2.
                                                    final int needTicketNum = ticketNum - userTicketAmount;
                                                    String message = ResourceUtils.getString(R.string.room_spent_ticket_to_join);
                                                    DialogStyles.textOnlyDialog(hostActivity)
                                                            .setText(message).setNegative(ResourceUtils.getString(R.string.cancel), null)
                                                            .setPositive(ResourceUtils.getString(R.string.ok), new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {

                                                                    // try to buy tickets, will be detected if insufficient
                                                                    addObserver(RouletteRequests
                                                                            .buyTicket(needTicketNum)
                                                                            .subscribeWith(new RouletteResponseCallback<HttpResponse<String>>() {
                                                                                   @Override
                                                                                   protected void onFailure(BaseException e) {
                                                                                       ToastUtils.show(e.getMessage());
                                                                                   }

                                                                                   @Override
                                                                                   protected void onSuccess(HttpResponse<String> response) {
                                                                                       // Even on the success path the code is checked.
                                                                                       // 10009 offers the recharge screen, and any other
                                                                                       // code is taken as a completed purchase.
                                                                                       if (response.code == 10009) { // 余额不足

                                                                                           DialogStyles.textOnlyDialog(hostActivity)
                                                                                                   .setText(ResourceUtils.getString(R.string.insufficient_golds_recharge_now))
                                                                                                   .setNegative(ResourceUtils.getString(R.string.cancel), null)
                                                                                                   .setPositive(ResourceUtils.getString(R.string.recharge), new View.OnClickListener() {
                                                                                                       @Override
                                                                                                       public void onClick(View view) {
                                                                                                           // recharge
                                                                                                           AppComponentCalls.launchRecharge(hostActivity);
                                                                                                       }
                                                                                                   }).show();
                                                                                       } else {

                                                                                           // buy tickets success, apply roulette again
                                                                                           v.post(new Runnable() {
                                                                                               @Override
                                                                                               public void run() {
                                                                                                   // Clicking the center view again reruns this whole
                                                                                                   // listener with the current state, which sends the
                                                                                                   // join request again after the purchase. Posting
                                                                                                   // defers it until the current callback has returned.
                                                                                                   v.performClick();
                                                                                               }
                                                                                           });
                                                                                       }
                                                                                   }
                                                                               }
                                                                            ));
                                                                }
                                                            }).show();
                                                }
                                            }
                                        }
                                    }));
                        }
                    }
                }
            }
        });

        // The wheel reports the segment it stopped on. This callback links a finished spin to the
        // elimination step.
        rotateLayout.setOnCallBackPosition(new RotateLayoutView.PositionCallback() {
            @Override
            public void onPositionSelected(int position) {
                eliminatePlayer(position);
            }
        });
    }

    private void initView() {
        btnGone = (ImageView) findViewById(R.id.btn_roulette_gone);
        btnClose = (ImageView) findViewById(R.id.btn_roulette_close);
        btnRecord = (ImageView) findViewById(R.id.btn_roulette_record);
        btnQuestion = (ImageView) findViewById(R.id.btn_roulette_question);

        rotateLayout = (RotateLayoutView) findViewById(R.id.rlv_roulette);

        peopleText = (TextView) findViewById(R.id.tv_roulette_people);
        rewardText = (TextView) findViewById(R.id.tv_roulette_reward);
        needTicketText = (TextView) findViewById(R.id.tv_roulette_needticketnum);

        loserLayout = findViewById(R.id.rl_roulette_loserlayout);
        loserAvatar = (ImageView) findViewById(R.id.iv_roulette_loser_avatar);
        loserTip = (TextView) findViewById(R.id.tv_roulette_loser_tip);

        winnerLayout = findViewById(R.id.rl_roulette_winnerlayout);
        winnerAvatar = (ImageView) findViewById(R.id.iv_roulette_winner_avatar);
        winnerTip = (TextView) findViewById(R.id.tv_roulette_winner_tip);

        // The help button is shown only to the room owner.
        btnQuestion.setVisibility(RoomManagerUtils.isCurrentRoomOwner() ? View.VISIBLE : View.GONE);
        // Sizing uses hostActivity, which onAttach has set before this point in the lifecycle.
        resizeWheels();
    }

    private void cancelGame() {
        // Requires rouletteInfo to be non-null for the game id. The overlay is released only after
        // the server accepts the cancel, and a failure only shows a toast.
        addObserver(RouletteRequests.cancelRoulette(UserSession.getUid2(), RoomManagerUtils.getMatchRoomId(), rouletteInfo.getGameId())
                .subscribeWith(new RouletteResponseCallback<HttpResponse<String>>() {
                       @Override
                       protected void onFailure(BaseException e) {
                           ToastUtils.show(e.getMessage());
                       }

                       @Override
                       protected void onSuccess(HttpResponse<String> response) {
                           RouletteViewManager.getInstance().release();
                       }
                   }
                ));
    }

    /**
     * Applies the result of a spin. A position outside the current players list is ignored.
     * Otherwise that player is removed and shown in the loser overlay, and the flow either moves
     * to the next round or declares the winner.
     */
    private void eliminatePlayer(int eliminatedPosition) {
        if (rouletteInfo.getPlayers() == null) {
            return;
        }

        if (eliminatedPosition >= 0 && eliminatedPosition < rouletteInfo.getPlayers().size()) {
            RouletteUserInfo removedUser = rouletteInfo.getPlayers().remove(eliminatedPosition);

            // The redraw must come before the overlay is shown, because showRoulette hides both
            // the loser and winner layouts and rebuilds the wheel without the removed player.
            showRoulette(rouletteInfo);
            loserLayout.setVisibility(View.VISIBLE);
            winnerLayout.setVisibility(View.GONE);
            GlideHelper.loadWithPlaceholder(hostActivity, loserAvatar, removedUser.avatar, R.mipmap.ic_roulette_default_avatar);

            // With two or more players left, the overlay is hidden after eliminateDelayMs and a
            // Handler message pulls the next queued round. If no round is queued, handleMessage
            // clears spinning. For example, eliminating one of 5 players leaves 4 and the game
            // continues.
            if (rouletteInfo.getPlayers().size() > 1) {
                loserTip.setText(ResourceUtils.getString(R.string.room_was_eliminated_continues));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loserLayout.setVisibility(View.GONE);

                        // show next rest
                        handler.sendEmptyMessage(0);
                    }
                }, eliminateDelayMs);
            } else { // last player
                // If the removal emptied the list, neither branch runs, so no further message is
                // sent and spinning is left as it was.
                if (rouletteInfo.getPlayers().size() == 1) { // game over, a winner is born

                    // fix local game states to mark the end, no further operations allowed
                    rouletteInfo.setState(3);
                    rouletteInfo.setEnabled(false);
                    spinning = false;

                    winnerLayout.setVisibility(View.VISIBLE);
                    loserLayout.setVisibility(View.GONE);
                    RouletteUserInfo lastPlayer = rouletteInfo.getPlayers().get(0);
                    GlideHelper.loadWithPlaceholder(hostActivity, winnerAvatar, lastPlayer.avatar, R.mipmap.ic_roulette_default_avatar);
                    winnerTip.setText(ResourceUtils.getString(R.string.room_roulette_game_who_win));

                    // after a delay, offer the room owner another round
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (dialog != null && dialog.isVisible()) {
                                dialog.dismissAllowingStateLoss();
                            }

                            // try again
                            if (RoomManagerUtils.isCurrentRoomOwner()) {
                                dialog = DialogStyles.textOnlyDialog(hostActivity)
                                        .setText(ResourceUtils.getString(R.string.room_roulette_game_want_more))
                                        .setNegative(ResourceUtils.getString(R.string.cancel), null)
                                        .setPositive(ResourceUtils.getString(R.string.ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                // show the wheel again
                                                showRoulette(rouletteInfo);
                                            }
                                        }).show();
                            }

                        }
                    }, eliminateDelayMs);
                }
            }
        }
    }

    /**
     * A non-null argument is rendered directly. A null argument means no game came with the
     * arguments, so it is fetched by room id behind a loading indicator.
     */
    public void loadRoulette(RouletteInfo rouletteInfo) {
        if (rouletteInfo == null) {
            showLoadingWithProgress(ResourceUtils.getString(R.string.room_roulette_loading), 0.0f);
            addObserver(RouletteRequests.getRoulette(RoomManagerUtils.getMatchRoomId())
                    .subscribeWith(new RouletteResponseCallback<HttpResponse<RouletteInfo>>() {
                           @Override
                           protected void onFailure(BaseException e) {
                               // A failed fetch closes the overlay after showing the error.
                               dismissLoading();
                               ToastUtils.show(e.getMessage());
                               // view manager close
                               RouletteViewManager.getInstance().release();
                           }

                           @Override
                           protected void onSuccess(HttpResponse<RouletteInfo> rouletteInfoHttpResponse) {
                               dismissLoading();
                               // An empty response leaves the layout with no game. rouletteInfo
                               // stays null, so center clicks and round notifications are ignored
                               // until a state-1 notification supplies a game.
                               if (rouletteInfoHttpResponse == null || rouletteInfoHttpResponse.data == null) {
                                   return;
                               }
                               // Non-owners are warned when the game is disabled or finished, but
                               // the game is still shown.
                               if (!RoomManagerUtils.isCurrentRoomOwner()) {
                                   if (!rouletteInfoHttpResponse.data.isEnabled() || rouletteInfoHttpResponse.data.getState() == 3) {
                                       ToastUtils.show(R.string.room_roulette_no_created);
                                   }
                               }
                               // show state view
                               showRoulette(rouletteInfoHttpResponse.data);
                           }
                       }
                    ));
        } else {
            // show state view
            showRoulette(rouletteInfo);
        }
    }

    @Override
    public boolean onIntercept(MotionEvent event) {
        if (event == null) {
            return false;
        }
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        if (getView() != null) {
            Rect rect = new Rect();
            getView().getGlobalVisibleRect(rect);
            if (!rect.contains(rawX, rawY)) {// clicked out of bounds
                // close
                RouletteViewManager.getInstance().release();
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a round, if it exists already, will not add again
     */
    private void enqueueRound(RouletteRoundNotify notification) {
        // Duplicates are found with RouletteRoundNotify's equals, so a notification delivered
        // twice is animated once.
        if (notification == null) {
            return;
        }

        // contains, dont add again
        if (pendingRounds.contains(notification)) {
            return;
        }
        pendingRounds.add(notification);
    }

    @Override
    public boolean onTouch(MotionEvent motionEvent) {
        // Both RoomTopLayout callbacks share the same outside-touch handling.
        return onIntercept(motionEvent);
    }

    /**
     * Makes the given object the current game and renders it. For a disabled game the owner gets
     * the create dialog and nothing is rendered. A non-owner with a disabled game falls through
     * and sees it rendered.
     */
    private void showRoulette(RouletteInfo rouletteInfo) {
        if (rouletteInfo == null) {
            return;
        }
        this.rouletteInfo = rouletteInfo;
        if (!this.rouletteInfo.isEnabled()) {
            if (RoomManagerUtils.isCurrentRoomOwner()) {
                RouletteCreateDialog.show(hostActivity, new RouletteCreateDialog.ResultCallback() {
                    @Override
                    public void onResult(RouletteInfo rouletteInfo) {
                        // Closing the create dialog without a result closes the overlay. A created
                        // game is rendered through this same method.
                        if (rouletteInfo == null) {
                            RouletteViewManager.getInstance().release();
                        } else {
                            showRoulette(rouletteInfo);
                        }
                    }
                });
                return;
            }
        }

        // close dialog if showing
        if (dialog != null && dialog.isVisible()) {
            // Any visible prompt, such as a quit or play-again dialog, closes whenever the game is
            // re-rendered.
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }

        loserLayout.setVisibility(View.GONE);
        winnerLayout.setVisibility(View.GONE);

        // The header reads current/max, so 3 players of 8 show "3/8". A null list counts as 0.
        int currentPlayerNumber = rouletteInfo.getPlayers() == null ? 0 : rouletteInfo.getPlayers().size();
        peopleText.setText(currentPlayerNumber + "/" + rouletteInfo.getMaxPlayer());
        rewardText.setText("" + rouletteInfo.getPriceAmount());
        needTicketText.setText("" + rouletteInfo.getTicketNum());

        // Only state 1 gets an active center label and, for the owner, the close button. In state
        // 1 a non-owner's label depends on isCurrentUserPlaying. All other states hide close and
        // pass 0 in place of a string resource.
        switch (rouletteInfo.getState()) {
            case 2: {
                // gamestate 1 表示准备中(还没有开始抽人), 2表示正在进行, 0 表示未创建
                // 进行中
                btnClose.setVisibility(View.GONE);
                rotateLayout.setCenterText(0);
            }
            break;
            case 1: {
                if (RoomManagerUtils.isCurrentRoomOwner()) { // room owner
                    btnClose.setVisibility(View.VISIBLE);
                    rotateLayout.setCenterText(R.string.go);
                } else { // common user
                    btnClose.setVisibility(View.GONE);
                    if (isCurrentUserPlaying()) {
                        rotateLayout.setCenterText(R.string.cancel);
                    } else {
                        rotateLayout.setCenterText(R.string.join);
                    }
                }
            }
            break;
            case 3: {
                // 完结
                btnClose.setVisibility(View.GONE);
                rotateLayout.setCenterText(0);
            }
            break;
            default: {
                // 未知
                btnClose.setVisibility(View.GONE);
                rotateLayout.setCenterText(0);
            }
        }

        // updateWheel returns early on a null list, which leaves the previous segments on the
        // wheel.
        updateWheel(rouletteInfo.getPlayers());
    }

    /**
     * Builds one segment per player in list order, copying nickname and avatar. This keeps a wheel
     * position equal to an index into the players list, which handleMessage and eliminatePlayer
     * depend on.
     */
    private void updateWheel(final List<RouletteUserInfo> rouletteUserInfos) {
        if (rouletteUserInfos == null) {
            return;
        }
        // Stores the list back on the current game. When called from showRoulette this is the same
        // list the game already holds.
        rouletteInfo.setPlayers(rouletteUserInfos);

        List<RotateLayoutView.RotateInfo> rotationInfo = new ArrayList<>();
        for (RouletteUserInfo userInfo : rouletteUserInfos) {
            RotateLayoutView.RotateInfo rotateInfo = new RotateLayoutView.RotateInfo();
            rotateInfo.name = userInfo.nickname;
            rotateInfo.avatarUrl = userInfo.avatar;
            rotationInfo.add(rotateInfo);
        }
        rotateLayout.setRotateInfos(rotationInfo);
    }

}
