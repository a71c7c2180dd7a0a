/*
 * The recharge screen shows the wallet balance and a three-column grid of recharge products. After
 * the view exists, it loads wallet data, fills the grid and creates a BillingManager with the
 * products' store ids. BillingCallback and its helpers then fill skuDetailsList, report purchases
 * and reload data. A tap on a product looks up its SkuDetails and starts the purchase flow. The
 * handler, billingManager, walletData and skuDetailsList are package-visible so those callbacks
 * can reach them.
 */
package com.melnotia.maimai.wallet.billing;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.event.EmptyMarkerC;
import com.melnotia.maimai.event.EmptyMarkerD;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.pay.RechargeProductsItem;
import com.melnotia.maimai.net.model.pay.WalletData;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.wallet.BillingManager;
import com.melnotia.maimai.wallet.R;
import com.melnotia.maimai.wallet.WalletWebLauncher;
import com.melnotia.maimai.wallet.adapter.MyWalletAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class RechargeFragment extends BaseFragment {

  /**
   * Log tag shared by every billing class in this package.
   */
  static final String TAG = "BillingManager";
  /**
   * Null until the first successful load, then replaced on each successful load.
   */
  BillingManager billingManager;
  /**
   * Created in onViewCreated; it carries the delayed order-status polls.
   */
  Handler handler;
  MyWalletAdapter walletAdapter;
  private TextView moneyText;
  RecyclerView recyclerView;
  WalletData walletData;
  /**
   * Empty until a details query succeeds; a purchase can only start for a product listed here.
   */
  List<SkuDetails> skuDetailsList = new ArrayList<>();

  public static RechargeFragment newInstance() {
    RechargeFragment fragment = new RechargeFragment();
    fragment.setArguments(new Bundle());
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_mywallet;
  }

  @Override
  public boolean isStatusBarEnabled() {
    return false;
  }

  @Override
  public void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops any PayStatusPoller still waiting, so no status query starts after the fragment is
    // destroyed.
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * Either event-bus event just reloads the wallet data.
   */
  @Subscribe public void onGoldEx(EmptyMarkerC emptyMarker) {
    loadWalletData();
  }

  @Subscribe public void onGoldEx(EmptyMarkerD emptyMarker) {
    loadWalletData();
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    // Must exist before any order reply can schedule a poll and before onDestroy clears it.
    handler = new Handler();
    initView();
    initData();
    // Runs after initView and initData because its success handler writes to moneyText and
    // walletAdapter.
    loadWalletData();
  }

  final void loadWalletData() {
    // The indicator is dismissed in onFinish and again when the SKU details arrive.
    showLoading();
    addObserver(MaiMaiAgent.walletRechargePropertyInfoV2("android")
        .subscribeWith(new ResponseObserver<HttpResponse<WalletData>>() {
          @Override
          protected void onFailure(BaseException baseException) {
            Logger.withTag(TAG)
                .warn(baseException, "/wallet/recharge/propertyInfo/v2 walletDataHttpResponse error");
          }

          @Override
          public void onFinish() {
            super.onFinish();
            dismissLoading();
          }

          @Override
          protected void onSuccess(HttpResponse<WalletData> walletDataHttpResponse) {
            Logger.withTag(TAG).warn("/wallet/recharge/propertyInfo/v2 walletDataHttpResponse= %s ",
                walletDataHttpResponse);
            if (walletDataHttpResponse.success) {
              // The data is kept even if the fragment is detached, but then the views and billing
              // are left untouched.
              walletData = walletDataHttpResponse.data;
              if (getActivity() == null) {
                return;
              }
              updateBalance();
              // Clearing first replaces the grid contents instead of appending to an earlier load.
              walletAdapter.getData().clear();
              walletAdapter.addData(walletData.getRechargeProducts());
              // Collects store ids in product order; for example, three products give three ids
              // for the details query.
              List arrayList = new ArrayList();
              for (RechargeProductsItem rechargeProductsItem : walletData.getRechargeProducts()) {
                arrayList.add(rechargeProductsItem.getStoreProductId());
              }
              initBilling(arrayList);
            }
          }
        }));
  }

  private void initBilling(List<String> list) {
    if (getActivity() == null) {
      return;
    }
    // Each call creates a new BillingManager, whose setup callback starts a new details query.
    this.billingManager = new BillingManager(getActivity(), new BillingCallback(this, list));
  }

  private void updateBalance() {
    if (this.walletData != null) {
      // Appending "" turns the balance into text whatever its numeric type.
      this.moneyText.setText(this.walletData.getMcoin() + "");
    }
  }

  private void setupRecyclerView() {
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
    this.recyclerView.setLayoutManager(gridLayoutManager);
    this.walletAdapter = new MyWalletAdapter();
    this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      // 5dp on every side, so neighbouring cells sit 10dp apart and the outer edges get 5dp.
      int spacing = ResourceUtils.dpToPx(RechargeFragment.this.activity, 5.0f);

      @Override
      public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView,
          @NonNull RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        rect.left = this.spacing;
        rect.right = this.spacing;
        rect.top = this.spacing;
        rect.bottom = this.spacing;
      }
    });
    this.recyclerView.setAdapter(this.walletAdapter);
    this.recyclerView.setItemAnimator(null);
    this.walletAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        RechargeProductsItem item = RechargeFragment.this.walletAdapter.getItem(position);
        Logger.withTag(RechargeFragment.TAG).warn("购买 rechargeProductsItem=%s", item);
        // Linear search of the fetched details by store product id; the first match is used.
        Iterator<SkuDetails> iterator = RechargeFragment.this.skuDetailsList.iterator();
        SkuDetails skuDetails = null;
        while (true) {
          if (!iterator.hasNext()) {
            break;
          }
          SkuDetails candidate = iterator.next();
          if (candidate.getSku().equals(item.getStoreProductId())) {
            skuDetails = candidate;
            break;
          }
        }
        if (skuDetails != null) {
          RechargeFragment.this.billingManager.launchPurchaseFlow(skuDetails);
        } else {
          // Reached when no details match, for example when the tap comes before the query has
          // returned or after it failed.
          ToastUtils.showLong(R.string.please_try_again);
        }
      }
    });
  }

  private void initData() {
    updateBalance();
    setupRecyclerView();
  }

  private void initView() {
    this.recyclerView = (RecyclerView) findViewById(R.id.rcv_mywallet);
    this.moneyText = (TextView) findViewById(R.id.tv_mywallet_money);
    findViewById(R.id.tv_mywallet_feedback).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        WalletWebLauncher.openFeedback(view.getContext());
      }
    });
  }
}
