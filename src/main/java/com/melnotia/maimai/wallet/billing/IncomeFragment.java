/*
 * Shows the signed-in user's wallet income as one scrolling list, where two inflated header views
 * hold the balances, the date tabs and the gift/room type tabs. onViewCreated wires the views,
 * fills the tab titles, builds the list and both tab bars, then requests the wallet and weekly
 * income. The yesterday and this-week tabs show brokerage totals cached in walletIncome and
 * weekIncome. The details tab fetches gift or room rows for selectedDate. A placeholder row whose
 * mmid is -1000 stands for an empty or failed result, and two event-bus events trigger a reload of
 * the wallet figures.
 */
package com.melnotia.maimai.wallet.billing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.event.EmptyMarkerC;
import com.melnotia.maimai.event.EmptyMarkerD;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.pay.IncomDetailItem;
import com.melnotia.maimai.net.model.pay.WalletIncome;
import com.melnotia.maimai.net.model.pay.WeekIncome;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.picker.TimePickerView;
import com.melnotia.maimai.utils.TimeUtils;
import com.melnotia.maimai.wallet.ExchangeActivity;
import com.melnotia.maimai.wallet.R;
import com.melnotia.maimai.wallet.WalletWebLauncher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的收益Fragment
 */
public class IncomeFragment extends BaseFragment {

    /**
     * Attached to the fragment's layout; every other view below lives in one of the two headers
     * inflated in initViews.
     */
    private RecyclerView  recyclerView;
    private View          balanceHeader;
    private View          tabHeader;
    private TextView      diamondBalanceText;
    private TextView      goldBalanceText;
    private TextView      giftBrokerageText;
    private TextView      roomBrokerageText;
    /**
     * Date tabs for yesterday, this week and details; the helper beside it moves the indicator
     * when setSelection runs.
     */
    private MagicIndicator          dateIndicator;
    private FragmentContainerHelper dateIndicatorHelper;
    /**
     * Gift/room tabs, shown only on the details date tab; loadDetails moves its indicator through
     * typeIndicatorHelper.
     */
    private MagicIndicator          typeIndicator;
    private FragmentContainerHelper typeIndicatorHelper;
    private TextView      dateText;
    private View          weekContainer;
    private IncomeAdapter adapter;
    private View          detailHeader;
    private View          exchangeButton;
    private View          withdrawButton;
    private View          typeContainer;
    /**
     * Latest successful responses, kept so switching date tabs can redraw totals without a new
     * request; both stay null until their request succeeds.
     */
    WalletIncome walletIncome;
    WeekIncome   weekIncome;

    /**
     * Indices matter: date titles are 0 yesterday, 1 this week, 2 details, and type titles are 0
     * gift, 1 room, matching currentType and the branches in setSelection and loadDetails.
     */
    private List<String> dateTitles     = new ArrayList<>(3);
    private List<String> typeTitles     = new ArrayList<>(2);
    // 0 gift 1 room
    int                  currentType    = 0;
    /**
     * Defaults to the moment the fragment is built, so the details list first shows today until
     * the date picker changes it.
     */
    Date                 selectedDate   = new Date();
    /**
     * Neither value changes in this class, so each detail request asks for page 1 with up to 50
     * rows.
     */
    int                  pageIndex      = 1;
    int                  pageSize       = 50;

    public static IncomeFragment newInstance() {
        IncomeFragment fragment = new IncomeFragment();
        // An empty Bundle is attached so arguments are never null for code that reads them.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * EventBus picks a subscriber by its parameter type, so these two same-named overloads handle
     * two separate event classes and both refetch balances and brokerage.
     */
    @Subscribe
    public void onGoldEx(EmptyMarkerD event) {
        loadWalletIncome();
    }

    @Subscribe
    public void onGoldEx(EmptyMarkerC event) {
        loadWalletIncome();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myincome;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData must fill the titles before the tab adapters count them,
        // initRecyclerView must create adapter before setSelection clears its data, and
        // setSelection(0) inside initDateTabs does not reach loadDetails, which needs the
        // typeIndicatorHelper that initTypeTabs creates afterwards.
        initViews(view);
        initData();
        initRecyclerView();
        initDateTabs();
        initTypeTabs();
        loadWalletIncome();
    }

    /**
     * Sends two independent requests with no ordering between them; each subscription is passed to
     * addObserver.
     */
    private void loadWalletIncome() {
        addObserver(MaiMaiAgent.walletIncomeMy().subscribeWith(new ResponseObserver<HttpResponse<WalletIncome>>() {
            @Override
            protected void onFailure(BaseException baseException) {
                Logger.withTag("BillingManager").log(baseException, "http response walletIncomeMy error");
            }

            @Override
            protected void onSuccess(HttpResponse<WalletIncome> response) {
                Logger.withTag("BillingManager").log("http response walletIncomeMy=%s", response);
                // An unsuccessful response leaves the previous balances, totals and withdraw
                // button untouched.
                if (response.success) {
                    walletIncome = response.data;
                    goldBalanceText.setText("" + response.data.mCoinBalance);
                    diamondBalanceText.setText("" + response.data.amethystBalance);
                    if (walletIncome != null && walletIncome.canDraw) {
                        withdrawButton.setVisibility(View.VISIBLE);
                    } else {
                        withdrawButton.setVisibility(View.GONE);
                    }
                    // Yesterday is the tab selected at start, and setSelection(0) found no cached
                    // data then, so this fills its totals once the response arrives.
                    showBrokerage(response.data.yesterdayGiftBrokerage, response.data.yesterdayRoomBrokerage);
                }
            }
        }));

        // The weekly figures are only cached here; they reach the screen when the this-week tab is
        // chosen in setSelection(1).
        addObserver(MaiMaiAgent.walletIncomeWeek().subscribeWith(new ResponseObserver<HttpResponse<WeekIncome>>() {
            @Override
            protected void onFailure(BaseException baseException) {
                Logger.withTag("BillingManager").log(baseException, "http response walletIncomeMy error");
            }

            @Override
            protected void onSuccess(HttpResponse<WeekIncome> response) {
                Logger.withTag("BillingManager").log("http response walletIncomeWeek=%s", response);
                if (response.success) {
                    weekIncome = response.data;
                }
            }
        }));
    }

    private void showBrokerage(long giftBrokerage, long roomBrokerage) {
        // Concatenating with an empty string prints the long in decimal, so 1250 shows as "1250".
        giftBrokerageText.setText("" + giftBrokerage);
        roomBrokerageText.setText("" + roomBrokerage);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new IncomeAdapter(R.layout.fragment_myincome_item);
        recyclerView.setAdapter(adapter);
        // Without an item animator, clearing and refilling the rows in loadDetails replaces them
        // at once instead of animating each change.
        recyclerView.setItemAnimator(null);
        // The two headers sit above every data row, balances first and tabs second, so the tab
        // bars scroll with the list.
        adapter.removeAllHeaderView();
        adapter.addHeaderView(balanceHeader);
        adapter.addHeaderView(tabHeader);
    }

    private void initTypeTabs() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the two titles across the full width instead of sizing each to its
        // text.
        commonNavigator.setAdjustMode(true);
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return typeTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#FFF7E794"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFD500"));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setText(typeTitles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a type tab reloads the detail rows for that type; the index is 0
                        // for gift and 1 for room.
                        loadDetails(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(ResourceUtils.dpToPx(getContext(), 4.0F));
                indicator.setLineWidth(ResourceUtils.dpToPx(getContext(), 21.0F));
                indicator.setColors(ResourceUtils.getColor(R.color.app_main));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(ResourceUtils.dpToPx(getContext(), 2.0F));
                return indicator;
            }

        };
        commonNavigator.setAdapter(adapter);
        typeIndicator.setNavigator(commonNavigator);
        typeIndicatorHelper = new FragmentContainerHelper(typeIndicator);
    }

    /**
     * Builds the three date tabs the same way as the type tabs, but a tap routes through
     * setSelection, which decides what the tab header shows.
     */
    private void initDateTabs() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return dateTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor(R.color.gray99));
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(R.color.gray33));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setText(dateTitles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelection(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(ResourceUtils.dpToPx(getContext(), 4.0F));
                indicator.setLineWidth(ResourceUtils.dpToPx(getContext(), 21.0F));
                indicator.setColors(ResourceUtils.getColor(R.color.app_main));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(ResourceUtils.dpToPx(getContext(), 2.0F));
                return indicator;
            }
        };
        commonNavigator.setAdapter(adapter);
        dateIndicator.setNavigator(commonNavigator);
        dateIndicatorHelper = new FragmentContainerHelper(dateIndicator);
        // Starts on the yesterday tab, which hides the type tabs and the detail header.
        setSelection(0);
    }

    private void initData() {
        dateTitles.add(ResourceUtils.getString(R.string.yesterday));
        dateTitles.add(ResourceUtils.getString(R.string.this_week));
        dateTitles.add(ResourceUtils.getString(R.string.details));
        typeTitles.add(ResourceUtils.getString(R.string.gift));
        typeTitles.add(ResourceUtils.getString(R.string.room));
    }

    /**
     * handlePageSelected only moves the indicator; the branches below switch which parts of the
     * tab header are visible. Example: index 1 hides the type tabs and detail header, shows the
     * week container and writes weekIncome's gift and room totals if that response has arrived.
     */
    private void setSelection(final int index) {
        dateIndicatorHelper.handlePageSelected(index);
        if (index == 0) {
            typeContainer.setVisibility(View.GONE);
            detailHeader.setVisibility(View.GONE);
            typeIndicator.setVisibility(View.GONE);
            weekContainer.setVisibility(View.VISIBLE);
            // With no cached response yet, the labels keep whatever they last showed until
            // loadWalletIncome's success writes yesterday's totals.
            if (walletIncome != null) {
                showBrokerage(walletIncome.yesterdayGiftBrokerage, walletIncome.yesterdayRoomBrokerage);
            }
            // Detail rows belong only to the details tab, so the backing list is emptied when
            // leaving it.
            adapter.getData().clear();
        } else if (index == 1) {
            typeContainer.setVisibility(View.GONE);
            typeIndicator.setVisibility(View.GONE);
            detailHeader.setVisibility(View.GONE);
            weekContainer.setVisibility(View.VISIBLE);
            if (weekIncome != null) {
                showBrokerage(weekIncome.giftBrokerage, weekIncome.roomBrokerage);
            }
            adapter.getData().clear();
        } else {
            // The only other index is 2, the details tab, which reloads rows for the type last
            // chosen, gift by default.
            typeContainer.setVisibility(View.VISIBLE);
            typeIndicator.setVisibility(View.VISIBLE);
            detailHeader.setVisibility(View.VISIBLE);
            weekContainer.setVisibility(View.GONE);
            loadDetails(currentType);
        }
    }

    /**
     * Public so code outside this class can open the picker as well as the date label's click
     * listener.
     */
    public void showDatePicker() {
        TimePickerView pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Storing the date first matters because loadDetails reads selectedDate when it
                // formats the request date.
                selectedDate = date;
                dateText.setText(TimeUtils.formatDotDate(selectedDate));
                loadDetails(currentType);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabels("", "", "", "", "", "")
                .isDialog(false)
                .setDividerColor(0xFF444444)
                .setContentTextSize(21)
                .setDecorView(null)
                .build();
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the current date, not on selectedDate, even after an earlier choice.
        pvTime.setDate(calendar);
        pvTime.show();
    }

    /**
     * currentType is saved first so later date changes and returns to the details tab reload the
     * same type. Only 0 (gift) and 1 (room) send a request; any other value just moves the
     * indicator.
     */
    private void loadDetails(int type) {
        currentType = type;
        typeIndicatorHelper.handlePageSelected(type);
        if (type == 0) {
            // The date goes to the server in TimeUtils' compact form while the label uses its
            // dotted form. Each response clears and refills the rows, so when two requests overlap
            // the one finishing last decides what is shown.
            addObserver(MaiMaiAgent.walletIncomeGift(pageIndex, pageSize, TimeUtils.formatCompactDate(selectedDate)).subscribeWith(new ResponseObserver<HttpResponse<List<IncomDetailItem>>>() {
                @Override
                protected void onFailure(BaseException baseException) {
                    Logger.withTag("BillingManager").log(baseException, "http response walletIncomeGift error");
                    adapter.getData().clear();
                    // A failed request still leaves exactly one row: the placeholder that convert
                    // draws as the empty view.
                    IncomDetailItem empty = new IncomDetailItem();
                    empty.mmid = -1000;
                    adapter.addData(empty);
                }

                @Override
                protected void onSuccess(HttpResponse<List<IncomDetailItem>> response) {
                    Logger.withTag("BillingManager").log("http response walletIncomeGift=%s", response);
                    adapter.getData().clear();
                    // Success with three items shows three rows; success with none, or any
                    // unsuccessful response, shows the single placeholder. The success check runs
                    // first, so an unsuccessful response never reaches data.
                    if (response.success && response.data.size() > 0) {
                        adapter.addData(response.data);
                    } else {
                        IncomDetailItem empty = new IncomDetailItem();
                        empty.mmid = -1000;
                        adapter.addData(empty);
                    }
                }
            }));
        } else if (type == 1) {
            // Same flow as the gift branch, against the room income endpoint.
            addObserver(MaiMaiAgent.walletIncomeRoom(pageIndex, pageSize, TimeUtils.formatCompactDate(selectedDate)).subscribeWith(new ResponseObserver<HttpResponse<List<IncomDetailItem>>>() {
                @Override
                protected void onFailure(BaseException baseException) {
                    Logger.withTag("BillingManager").log(baseException, "http response walletIncomeRoom error");
                    adapter.getData().clear();
                    IncomDetailItem empty = new IncomDetailItem();
                    empty.mmid = -1000;
                    adapter.addData(empty);
                }

                @Override
                protected void onSuccess(HttpResponse<List<IncomDetailItem>> response) {
                    Logger.withTag("BillingManager").log("http response walletIncomeRoom=%s", response);
                    adapter.getData().clear();
                    if (response.success && response.data.size() > 0) {
                        adapter.addData(response.data);
                    } else {
                        IncomDetailItem empty = new IncomDetailItem();
                        empty.mmid = -1000;
                        adapter.addData(empty);
                    }
                }
            }));
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns false so the base fragment does not apply its status bar handling to this
        // screen.
        return false;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) findViewById(R.id.income_recycler_view);
        // Inflated without a parent because the adapter attaches them as header views in
        // initRecyclerView.
        balanceHeader = LayoutInflater.from(getContext()).inflate(R.layout.fragment_myincome_balance, null);
        tabHeader = LayoutInflater.from(getContext()).inflate(R.layout.fragment_myincome_tab, null);
        goldBalanceText = (TextView) balanceHeader.findViewById(R.id.golds_text);
        diamondBalanceText = (TextView) balanceHeader.findViewById(R.id.diamonds_text);
        giftBrokerageText = (TextView) tabHeader.findViewById(R.id.gift_text);
        roomBrokerageText = (TextView) tabHeader.findViewById(R.id.room_text);
        dateIndicator = (MagicIndicator) tabHeader.findViewById(R.id.income_tab_date);
        typeIndicator = (MagicIndicator) tabHeader.findViewById(R.id.income_tab_type);
        detailHeader = tabHeader.findViewById(R.id.detail_header);
        typeContainer = tabHeader.findViewById(R.id.income_tab_type_container);
        dateText = (TextView) tabHeader.findViewById(R.id.detail_time);
        weekContainer = tabHeader.findViewById(R.id.weekContainer);
        weekContainer = tabHeader.findViewById(R.id.weekContainer);
        exchangeButton = balanceHeader.findViewById(R.id.exchange);
        withdrawButton = balanceHeader.findViewById(R.id.withdraw);
        // Does nothing until walletIncome has loaded. When open is true the wallet web page at
        // walletIncome.url is launched; otherwise a dialog explains that withdrawal will open
        // later.
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != walletIncome) {
                    if (walletIncome.open) {
                        WalletWebLauncher.launch(getActivity(), walletIncome.url, "");
                    } else {
                        DialogStyles.confirmTextDialog(getActivity()).setText(BaseApplication.getStringRes(R.string.withdraw_will_open))
                                .setPositive(BaseApplication.getStringRes(R.string.confirm), null)
                                .show();
                    }
                }
            }
        });

        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go to exchange activity
                startActivity(new Intent(v.getContext(), ExchangeActivity.class));
            }
        });
        // Shows the default selectedDate, today, before any date is picked.
        dateText.setText(TimeUtils.formatDotDate(selectedDate));
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
    }

    /**
     * Renders one detail row per IncomDetailItem, or the empty view for the placeholder.
     */
    class IncomeAdapter extends BaseQuickAdapter<IncomDetailItem, BaseViewHolder> {
        public IncomeAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, IncomDetailItem item) {
            // The -1000 mmid is the placeholder that loadDetails adds on failure or when there are
            // no rows; it shows the empty view and hides the income fields.
            if (item.mmid == -1000L) {
                helper.getView(R.id.empty).setVisibility(View.VISIBLE);
                helper.getView(R.id.income_item_container).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.empty).setVisibility(View.GONE);
                helper.getView(R.id.income_item_container).setVisibility(View.VISIBLE);
                // Amount and id are printed as plain decimal text.
                helper.setText(R.id.income_item, "" + item.amount);
                helper.setText(R.id.income_item_id, "" + item.mmid);
            }
        }
    }
}
