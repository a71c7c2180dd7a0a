/*
 * Shows a dialog for creating a roulette room: the user picks a ticket amount and a maximum player
 * count from drop-down number lists, toggles a room-owner option, and starts creation with a
 * server request. onActivityCreated sizes the window first, then looks up the views, and only then
 * attaches listeners, because the listeners read the view fields. A successful create stores the
 * returned room and dismisses, and onDismiss then hands that room to the callback, or null when
 * the dialog closed any other way. When tickets are short it offers to buy the difference and,
 * after the purchase, presses the start button again to retry.
 */
package com.melnotia.maimai.roulette.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.roulette.R;
import com.melnotia.maimai.roulette.api.RouletteRequests;
import com.melnotia.maimai.roulette.api.RouletteResponseCallback;
import com.melnotia.maimai.roulette.bean.RouletteInfo;
import com.melnotia.maimai.roulette.component.AppComponentCalls;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RouletteCreateDialog extends BaseDialogFragment {
    private View ticketSelect;
    private View peopleSelect;
    private View startButton;
    private TextView ticketText;
    private TextView maxNumText;
    private CheckBox roomerCheckBox;

    /**
     * Set by show through setCallback before the dialog is displayed; when null, no result is
     * delivered.
     */
    private ResultCallback callback;
    /**
     * Stays null until a create request returns code 200 with data, so onDismiss reports null for
     * a cancelled or failed attempt.
     */
    private RouletteInfo createdRoomInfo;

    private void initListener() {

        // Clicks on the enclosing row invert the checkbox state, so the whole row acts as the
        // toggle.
        findViewById(R.id.ll_roulettecreate_roomer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomerCheckBox.setChecked(!roomerCheckBox.isChecked());
            }
        });

        ticketSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt on every tap and is the same list the popup shows, so the
                // clicked position indexes it directly; for example, position 3 yields 50.
                final List<Integer> items = new ArrayList<>();

                items.add(0);
                items.add(10);
                items.add(20);
                items.add(50);
                items.add(100);
                items.add(200);
                new RouletteNumPopup(mActivity, items, new RouletteNumPopup.ItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The start button later parses this text as the ticket amount, so it must
                        // stay a plain integer.
                        ticketText.setText("" + items.get(position));
                    }
                }).show(v);

            }
        });

        peopleSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<Integer> items = new ArrayList<>();
                // Player counts offered are 2 through 9 inclusive, eight entries.
                for (int i = 2; i <= 9; i++) {
                    items.add(i);
                }
                new RouletteNumPopup(mActivity, items, new RouletteNumPopup.ItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        maxNumText.setText("" + items.get(position));
                    }
                }).show(v);
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long uid = UserSession.getUid2();
                // Values are parsed from the displayed text on every click, so a retry through
                // performClick resends whatever is shown at that moment; the text must be a
                // decimal integer, or Integer.valueOf throws NumberFormatException.
                final int ticket = Integer.valueOf(ticketText.getText().toString());
                int nums = Integer.valueOf(maxNumText.getText().toString());
                boolean roomer = roomerCheckBox.isChecked();
                addObserver(RouletteRequests.createRoulette(uid, uid, ticket, nums, roomer)
                        .subscribeWith(new RouletteResponseCallback<HttpResponse<RouletteInfo>>() {
                            @Override
                            protected void onSuccess(HttpResponse<RouletteInfo> tHttpResponse) {
                                // Only codes 200 and 10008 are handled; any other code is ignored,
                                // leaving the dialog open with no message.
                                switch (tHttpResponse.code) {
                                    case 200:
                                        if (tHttpResponse != null && tHttpResponse.data != null) {
                                            // Saved before dismissing because onDismiss reads this
                                            // field to report the result.
                                            createdRoomInfo = tHttpResponse.data;
                                            // Dismissing with state loss allowed avoids an
                                            // IllegalStateException if the response arrives after
                                            // the activity has saved its state.
                                            dismissAllowingStateLoss();
                                        }
                                        break;
                                    // not enough tickets: offer to buy the missing ones
                                    case 10008:
                                        if (tHttpResponse.data != null) {
                                            int owned = tHttpResponse.data.getUserTicketAmount();
                                            int total = ticket;
                                            long costPerTime = tHttpResponse.data.getTicketPrice();
                                            // Number of tickets to buy; for example, choosing 50
                                            // while owning 20 gives 30.
                                            final int diff = total - owned;
                                            String message = ResourceUtils.getString(R.string.room_spent_ticket_to_join, new Object[]{});
                                            // The cancel button gets a null listener, so it only
                                            // closes this prompt and nothing is bought.
                                            DialogStyles.textOnlyDialog(mActivity)
                                                    .setText(message)
                                                    .setNegative(ResourceUtils.getString(R.string.cancel), null)
                                                    .setPositive(ResourceUtils.getString(R.string.ok), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Buys exactly the shortfall computed above,
                                                            // captured as a final local so the click listener
                                                            // can use it.
                                                            addObserver(RouletteRequests.buyTicket(diff).subscribeWith(new RouletteResponseCallback<HttpResponse<String>>() {
                                                                @Override
                                                                protected void onSuccess(HttpResponse<String> tHttpResponse) {
                                                                    // not enough gold to buy the tickets
                                                                    if (tHttpResponse.code == 10009) {
                                                                        // Offers a recharge instead of retrying, because the
                                                                        // purchase did not go through.
                                                                        DialogStyles.textOnlyDialog(mActivity).setText(ResourceUtils.getString(R.string.insufficient_golds_recharge_now))
                                                                                .setNegative(ResourceUtils.getString(R.string.cancel), null)
                                                                                .setPositive(ResourceUtils.getString(R.string.recharge), new View.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(View v) {
                                                                                        // Only navigates to recharge; no create retry is
                                                                                        // scheduled on this path.
                                                                                        AppComponentCalls.launchRecharge(mActivity);
                                                                                    }
                                                                                }).show();
                                                                    } else {
                                                                        // Any other purchase code is treated as success. The
                                                                        // click is posted rather than performed directly, so
                                                                        // the retry runs on a later pass of the main thread
                                                                        // after this callback returns, and it repeats the
                                                                        // create request with the current selections.
                                                                        startButton.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                startButton.performClick();
                                                                            }
                                                                        });
                                                                    }
                                                                }

                                                                @Override
                                                                protected void onFailure(BaseException e) {
                                                                    // A purchase failure only shows the exception
                                                                    // message; the create dialog stays open and no retry
                                                                    // happens.
                                                                    ToastUtils.show(e.getMessage());
                                                                }
                                                            }));
                                                        }
                                                    }).show();
                                        }
                                        break;
                                }
                            }

                            @Override
                            protected void onFailure(BaseException e) {
                                // A create failure only shows a toast; the dialog stays open and
                                // createdRoomInfo is untouched.
                                ToastUtils.show(e.getMessage());
                            }
                        }));
            }
        });

    }

    /**
     * Must run before initListener, which dereferences every one of these fields.
     */
    private void initView() {
        ticketSelect = findViewById(R.id.rrl_roulettecreate_ticket_select);
        peopleSelect = findViewById(R.id.rrl_roulettecreate_people_select);
        ticketText = (TextView) findViewById(R.id.tv_roulettecreate_ticket);
        maxNumText = (TextView) findViewById(R.id.tv_roulettecreate_maxnum);
        roomerCheckBox = (CheckBox) findViewById(R.id.cb_roulettecreate_roomer);
        startButton = findViewById(R.id.btn_roulettecreate_start);
    }

    private void initWindow() {
        // getDialog returns a dialog only once the DialogFragment has created it, which is why
        // this runs from onActivityCreated.
        Window window = getDialog().getWindow();
        // A fully transparent background replaces the default window frame, so only the layout's
        // own drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the content behind the dialog to half brightness.
        lp.dimAmount = 0.5f;
        lp.gravity = Gravity.TOP;
        // With top gravity, y is the offset from the top of the screen: the top bar height plus
        // the dp66 dimension.
        int height = ResourceUtils.getDimensionPixelSize(R.dimen.home_page_top_bar_height) + ResourceUtils.getDimensionPixelSize(R.dimen.dp66);

        lp.y = height;
        lp.width = ResourceUtils.getDimensionPixelSize(R.dimen.dp290);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the content while the
        // width stays fixed.
        lp.height = -2;

        window.setAttributes(lp);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initWindow needs the dialog, initView fills the fields, and initListener uses them;
        // swapping the last two would throw a NullPointerException at the first setOnClickListener
        // on a field.
        initWindow();
        initView();
        initListener();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_roulette_create, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal path, including the back key, so the callback must accept a null
        // result.
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onResult(createdRoomInfo);
        }
    }

    public static void show(FragmentActivity activity, ResultCallback resultCallback) {
        // A null activity returns silently without creating the dialog.
        if (activity == null) return;
        RouletteCreateDialog instance = new RouletteCreateDialog();
        instance.setCallback(resultCallback);
        // The tag only names the fragment in the manager; nothing here prevents a second instance
        // with the same tag from being shown.
        instance.showAllowingStateLoss(activity.getSupportFragmentManager(), "RouletteCreateDialog");
    }


    /**
     * Must be called before the dialog is dismissed for the result to reach the caller; show does
     * this right after construction.
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public interface ResultCallback {
        void onResult(RouletteInfo result);
    }
}
