/*
 * Loads both balances once the activity is created and again after each successful exchange, so
 * the labels always show server values rather than locally adjusted ones. A tap on the button
 * reads the trimmed amount text and sends it as text after only an empty check. Every request is
 * registered with addDisposable, and errors from either call are shown as a toast of the exception
 * message.
 */
package com.melnotia.maimai.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.event.EmptyMarkerC;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.pay.ExchangeGoldItem;
import com.melnotia.maimai.utils.ToastUtils;

/**
 * 收益兑换麦币：显示两项余额，把输入的收益数额交给 /wallet/exchange/exchange，成功后重新加载余额，
 * 并通知钱包页面（EmptyMarkerC）刷新
 */
public class ExchangeActivity extends BaseActivity {

    private TextView incomeText;
    private TextView goldText;
    private EditText amountInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        incomeText = findViewById(R.id.tv_exchange_income);
        goldText = findViewById(R.id.tv_exchange_gold);
        amountInput = findViewById(R.id.et_exchange_amount);
        findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange();
            }
        });
        // The first load starts right away; until its reply arrives the labels keep whatever text
        // the layout gives them.
        loadInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange;
    }

    private void loadInfo() {
        addDisposable(MaiMaiAgent.walletExchangeExchangeInfo().subscribeWith(new ResponseObserver<HttpResponse<ExchangeGoldItem>>() {
            @Override
            protected void onFailure(BaseException e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            protected void onSuccess(HttpResponse<ExchangeGoldItem> response) {
                // A reply without data leaves both labels unchanged.
                if (response.data != null) {
                    // The income label is filled from amethystBalance and the coin label from
                    // mCoinBalance through their format strings.
                    incomeText.setText(getString(R.string.exchange_income_balance, response.data.amethystBalance));
                    goldText.setText(getString(R.string.exchange_gold_balance, response.data.mCoinBalance));
                }
            }
        }));
    }

    private void exchange() {
        // Trimming turns input such as " 50 " into "50", and input made only of spaces counts as
        // empty.
        String amount = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.show(R.string.exchange_amount_hint);
            return;
        }
        // No numeric check is made here; the text is sent as it stands.
        addDisposable(MaiMaiAgent.walletExchangeExchange(amount).subscribeWith(new ResponseObserver<HttpResponse<String>>() {
            @Override
            protected void onFailure(BaseException e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            protected void onSuccess(HttpResponse<String> response) {
                ToastUtils.show(R.string.succeed);
                // After the field is cleared, a repeated tap shows the empty-amount hint instead
                // of sending the same exchange again.
                amountInput.setText("");
                // Balances are fetched again rather than computed locally from the exchanged
                // amount.
                loadInfo();
                // The wallet pages reload their balances on this event.
                EventBusHelper.sendMessage(new EmptyMarkerC());
            }
        }));
    }
}
