/*
 * A centered dialog for picking how many hammers to buy: it shows the total price and buys them
 * through LotteryRepository.buyHammer. newInstance packs the Hummer and starting count into
 * arguments, and onCreate unpacks them into hammerCount before the view is built. In initViews,
 * the text field, the add and reduce buttons and the price label all read and write that one
 * shared hammerCount. Confirm re-parses the field and subscribes to the purchase, keeping the
 * Disposable so onDestroyView can cancel it. A 200 reply with data posts the HummerCoin on the
 * event bus and dismisses, code 11000 offers a recharge dialog, and anything else shows an error
 * toast.
 */
package com.melnotia.maimai.lottery.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.TextParams;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.lottery.R;
import com.melnotia.maimai.lottery.api.LotteryRepository;
import com.melnotia.maimai.lottery.bean.Hummer;
import com.melnotia.maimai.lottery.bean.HummerCoin;
import com.melnotia.maimai.lottery.component.RechargeRouter;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.ui.DialogStyles;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

//购买逮虫锤对话框
public class BugHammerDialogFragment extends BaseDialogFragment {

    /**
     * Log tag for every Logger call in this dialog, including the purchase callbacks.
     */
    private static final String TAG = "BugHammerDialogFragment";
    /**
     * Supplies getHammerPrice for the price label; if the argument was absent this stays null and
     * both price updates are skipped.
     */
    Hummer hummer;
    /**
     * Starting quantity from the arguments; onCreate falls back to 1 when the key is missing.
     */
    int defaultHammer;

    /**
     * Passes the Hummer as a Serializable argument so it survives fragment recreation; callers
     * should use this rather than the constructor, because onCreate reads these arguments without
     * a null check.
     */
    public static BugHammerDialogFragment newInstance(Hummer hummer, int defaultHammer) {

        Bundle args = new Bundle();
        args.putSerializable("hummerData", hummer);
        args.putInt("defaultHammer", defaultHammer);
        BugHammerDialogFragment fragment = new BugHammerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hummer = (Hummer) getArguments().getSerializable("hummerData");
        defaultHammer = getArguments().getInt("defaultHammer", 1);
        // Seeded here so initViews can put the starting count into the input field.
        hammerCount = defaultHammer;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // The transparent window background means only the inflated layout's own drawing is
        // visible around the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_room_frenzy_egg_bug_hummer, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a purchase still in flight so its callbacks cannot toast, dismiss or open a
        // dialog after the view is gone.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * Shared quantity: the text watcher sets it from parsed input and the add and reduce buttons
     * step it. The initializer of 1 is always overwritten in onCreate.
     */
    int hammerCount = 1;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The width is set in onStart because the dialog window is laid out by then; full
            // width, height wrapping the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Holds the most recent buyHammer subscription; each confirm tap overwrites it, so only the
     * last one is disposed in onDestroyView.
     */
    Disposable subscription;

    private void initViews(View view) {
        View confirm = view.findViewById(R.id.confirm);
        final TextView priceView = view.findViewById(R.id.price);
        final EditText numInput = view.findViewById(R.id.num);
        // The text is set before the watcher is attached, so this first value does not trigger it;
        // the price for it is drawn further down.
        numInput.setText("" + hammerCount);
        numInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (TextUtils.isEmpty(s)) {
                        // Setting "1" re-enters onTextChanged with the new text, so the nested
                        // call already parses 1 and refreshes the price before this call
                        // continues.
                        numInput.setText("1");
                        numInput.setSelection(1);
                    }
                    // Parses the field text rather than s. Non-digits or too many digits throw,
                    // which is caught below and leaves hammerCount and the price as they were. For
                    // example, "3" with a price of 50 gives 150, while "0" sets hammerCount to 0
                    // but leaves the label unchanged.
                    hammerCount = Integer.valueOf(numInput.getText() + "").intValue();
                    if (hammerCount > 0 && priceView != null && hummer != null) {
                        long price = hummer.getHammerPrice() * hammerCount;
                        priceView.setText(price + "");
                    }
                    // Keeps the cursor at the end after every edit, including the add and reduce
                    // updates.
                    numInput.setSelection(s.length());
                } catch (NumberFormatException e) {

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        try {
            // Re-reads the field so hammerCount matches what is shown before the buttons are
            // wired.
            hammerCount = Integer.valueOf(numInput.getText() + "").intValue();
        } catch (NumberFormatException e) {

        }
        view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper limit for the add button: at 999999 taps do nothing. Typed input is not
                // capped here.
                if (hammerCount >= 999999) {
                    return;
                }
                hammerCount++;
                // setText fires the watcher, which re-parses the count and refreshes the price.
                numInput.setText(hammerCount + "");
            }
        });
        view.findViewById(R.id.reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reduce button stops at 1, though typing can still produce 0.
                if (hammerCount <= 1) {
                    return;
                }
                hammerCount--;
                numInput.setText(hammerCount + "");
            }
        });
        numInput.setSelection(numInput.getText().toString().length());
        // Needed because the first setText ran before the watcher existed; for example, a count of
        // 2 at a price of 30 shows 60.
        if (hammerCount > 0 && hummer != null) {
            priceView.setText((hammerCount * hummer.getHammerPrice()) + "");
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int amount;
                try {
                    // The amount is taken from the field, not from hammerCount; an unparsable
                    // field shows an error toast and sends nothing.
                    amount = Integer.valueOf(numInput.getText() + "");
                } catch (NumberFormatException e) {
                    ToastUtils.showLong(ResourceUtils.getString(R.string.something_is_wrong));
                    return;
                }
                LotteryRepository.buyHammer(amount)
                        .subscribe(new Observer<HttpResponse<HummerCoin>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Kept so onDestroyView can dispose a pending request.
                                subscription = d;
                            }

                            @Override
                            public void onNext(HttpResponse<HummerCoin> httpResponseHttpResult) {
                                Logger.withTag(TAG).log("hummerCoinHttpResult mess %s data %s", httpResponseHttpResult.message, httpResponseHttpResult.data);
                                // Success needs both code 200 and non-null data; a 200 with null
                                // data is not 11000, so it falls through to the error toast.
                                if (httpResponseHttpResult.code == 200) {
                                    HummerCoin data = httpResponseHttpResult.data;
                                    if (data != null) {
                                        // Hands the returned HummerCoin to event-bus subscribers
                                        // before the dialog closes.
                                        EventBusHelper.sendMessage(data);
                                        ToastUtils.showLong(ResourceUtils.getString(R.string.succeed));
                                        dismiss();
                                        return;
                                    }
                                }
                                // 11000: not enough gold coins
                                if (httpResponseHttpResult.code == 11000) {
                                    DialogStyles.confirmTextDialog(getActivity())
                                            .setText(BaseApplication.getStringRes(R.string.Insufficient_golds_recharge_now))
                                            .configText(new ConfigText() {
                                                @Override
                                                public void onConfig(TextParams params) {
                                                    params.textSize = ResourceUtils.getDimensionPixelSize(R.dimen.dp15);
                                                    params.textColor = Color.parseColor("#212121");
                                                }
                                            })
                                            .setNegative(ResourceUtils.getString(R.string.cancel), (View.OnClickListener) null)
                                            .setPositive(ResourceUtils.getString(R.string.recharge), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    //充值
                                                    RechargeRouter.goToRecharge(getActivity());
                                                }
                                            }).configNegative(DialogStyles.buttonGray)
                                            .show();
                                } else {
                                    ToastUtils.showLong(ResourceUtils.getString(R.string.something_is_wrong));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Request failures are logged and toasted, and the dialog stays
                                // open so the user can tap confirm again.
                                Logger.withTag(TAG).log(e);
                                ToastUtils.showLong(ResourceUtils.getString(R.string.something_is_wrong));
                            }

                            @Override
                            public void onComplete() {
                                Logger.withTag(TAG).log("onComplete");
                            }
                        });
            }

        });
    }

}
