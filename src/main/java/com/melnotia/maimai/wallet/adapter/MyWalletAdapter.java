package com.melnotia.maimai.wallet.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnotia.maimai.net.model.pay.RechargeProductsItem;
import com.melnotia.maimai.wallet.R;

/**
 * Recharge products of the wallet page: name and price (the order is placed in USD).
 */
public class MyWalletAdapter extends BaseQuickAdapter<RechargeProductsItem, BaseViewHolder> {

    public MyWalletAdapter() {
        super(R.layout.item_mywallet);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeProductsItem item) {
        helper.setText(R.id.tv_item_mywallet_name, item.getProductName());
        helper.setText(R.id.tv_item_mywallet_cost, "$" + item.getCost());
    }
}
