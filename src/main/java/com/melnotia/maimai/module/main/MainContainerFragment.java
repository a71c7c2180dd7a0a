package com.melnotia.maimai.module.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mika.alo.R;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.event.NavMessageEvent;
import com.melnotia.maimai.event.ChatMessageSentEvent;
import com.melnotia.maimai.event.IntPair;
import com.melnotia.maimai.module.main.tab.helper.TabHelper.TabEnum;
import com.melnotia.maimai.module.main.tab.widget.BottomNavBarItemView;
import com.melnotia.maimai.net.model.im.AppImDatabase;
import com.melnotia.maimai.net.model.im.ChatMessage;
import com.melnotia.maimai.net.model.im.Conversation;
import com.melnotia.maimai.net.model.im.LastChatMessage;
import com.melnotia.maimai.notify2.PushNotifier;
import com.melnotia.log.Logger;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带底部Tab栏的父容器Fragment
 */
public class MainContainerFragment extends BaseFragment {
	
	public final static String FRAGMENT_TAG = "MainContainerFragment";
	
	private BottomNavBarItemView tabBar;
	/**
	 * Filled by restoreTabFragments and showTab; hideAllTabs hides only fragments recorded here.
	 */
	private Map<String, Fragment> fragmentsByTag = new HashMap<>();
	/**
	 * Bar positions are enum ordinals. buildTabItems adds items in this order and switchTab
	 * indexes it, so reordering TabEnum reorders the bar.
	 */
	private TabEnum[] tabs = TabEnum.values();
	
  private int currentTab; // 当前Tab
	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
      currentTab = bundle.getInt("tab");
		}
  }

	private void initView() {
		tabBar = (BottomNavBarItemView) findViewById(R.id.custom_bar);
	}
	
	/**
	 * Find and restore tab fragments by their tags.
	 */
	private void restoreTabFragments() {
		FragmentManager fm = getChildFragmentManager();
		for (TabEnum tab : TabEnum.values()) {
			Fragment fragment = fm.findFragmentByTag(tab.getTag());
			if (fragment != null) {
				fragmentsByTag.put(tab.getTag(), fragment);
			}
		}
	}

	/**
	 * Build tab items.
	 */
	private List<BottomNavBarItemView.TabItem> buildTabItems() {
		List<BottomNavBarItemView.TabItem> items = new ArrayList<>();
		for (TabEnum tab : tabs) {
			items.add(createTabItem(tab));
		}
		return items;
	}

	/**
	 * Setup bottom tab bar.
	 */
	private void setupTabBar() {
    tabBar.setOnTabChangeListener(new BottomNavBarItemView.OnTabChangeListener() {
      @Override
      public boolean onTabIntercepted(int tab) {
        // Only the message tab is reported as intercepted.
        return tab == TabEnum.MessageTab.ordinal();
      }

      @Override
      public void onTabSelected(View view, int newTab, int oldTab) {
        // Reselecting the current tab changes nothing; currentTab is updated only after the
        // switch.
        if (oldTab == newTab) return;
        switchTab(newTab);
        currentTab = newTab;
      }

      @Override
      public void onTabReselected(int tab) {}
    });

    tabBar.setTabs(buildTabItems());
  }
	
	/**
	 * Create main fragment.
	 *
	 * @param tab selected tab
	 */
	public static MainContainerFragment newInstance(int tab) {
    MainContainerFragment fragment = new MainContainerFragment();
		Bundle bundle = new Bundle();
    bundle.putInt("tab", tab);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	private BottomNavBarItemView.TabItem createTabItem(final TabEnum tab) {
    return new BottomNavBarItemView.TabItem(
      tab.getTitleResId(),
      tab.getIconResId(),
      tab.getIconResIdSelected(),
      tab.getLottieFileName());
  }

	private void switchTab(int tabIndex) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		
		hideAllTabs(transaction);
		for (int i = 0; i < tabs.length; i++) {
			TabEnum tab = tabs[i];
			String tag = tab.getTag();
			
			Fragment fragment = findTabFragment(tag);
			if (i == tabIndex) {
				showTab(transaction, tab, fragment);
        // Stops at the selected tab; an index outside the enum hides every tab and shows none.
        break;
			}
		}
		transaction.commitAllowingStateLoss();
	}
	
	private Fragment findTabFragment(String tag) {
		return getChildFragmentManager().findFragmentByTag(tag);
	}
	
	private void hideAllTabs(FragmentTransaction transaction) {
		for (TabEnum tab : tabs) {
			String tag = tab.getTag();
			hideFragment(transaction, fragmentsByTag.get(tag));
		}
	}
	
	private void hideFragment(@org.jetbrains.annotations.NotNull FragmentTransaction transaction, Fragment fragment) {
		if (fragment != null) {
			transaction.hide(fragment);
			
			// hide() alone fires no lifecycle callbacks, so pause and the visibility hint are
			// driven here and reversed in showTab.
			fragment.onPause();
			fragment.setUserVisibleHint(false);
		}
	}

  /**
	 * Show a tab. also create if haven't.
	 *
	 * @param transaction
	 * @param tab
	 * @param fragment
	 */
	private void showTab(@org.jetbrains.annotations.NotNull FragmentTransaction transaction,
											 TabEnum tab, Fragment fragment) {
		String tag = tab.getTag();

		if (fragment == null) {
			// The commit is asynchronous, so findFragmentByTag can miss a fragment added moments
			// ago; the map check keeps it from being added twice.
			if (fragmentsByTag.get(tag) != null) return;

			fragment = Fragment.instantiate(getContext(), tab.getFragmentClass().getName());

			fragmentsByTag.put(tag, fragment);
			transaction.add(R.id.pages_container, fragment, tag);
		} else {
			fragment.setUserVisibleHint(true);

			transaction.show(fragment);
			fragment.onResume();
			if (fragment instanceof TabEnum.TabListener) {
				((TabEnum.TabListener) fragment).onTabChanged();
			}
		}
	}
	
	public void selectTab(int tab) {
		if (tabBar == null) return;
		tabBar.selectTab(tab);
	}

	@Subscribe
  public void handleBottomNavRedTips(IntPair pair) {
	  tabBar.setBadgeCount(pair.first, pair.second);
  }
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_container;
	}
	
	@Override
	public boolean isStatusBarEnabled() {
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	
		initData();
		initView();
		// Restore must run before setupTabBar and selectTab, or hideAllTabs would not see
		// fragments recreated after a configuration change.
		restoreTabFragments();
		setupTabBar();
		// Selecting after setTabs ensures the tab item exists; currentTab comes from the "tab"
		// argument, default 0.
		selectTab(currentTab);
		fetchTabUnread();
	}

	private void fetchTabUnread() {
    // A new loader is made per call; it fetches unread counts for the message and me tabs.
    TabUnreadLoader tabUnreadLoader = new TabUnreadLoader();
    tabUnreadLoader.fetchMessageTabUnread();
    tabUnreadLoader.fetchMeTabUnread();
  }

  /**
   * Runs on a background thread for the database access. Only an existing conversation is updated,
   * so if none is found nothing is written.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
 	public void onIMSendSuccessEvent(ChatMessageSentEvent sucHolder) {
 		Logger.log("收到IMSendSuccessEvent");
 		Conversation conversation = AppImDatabase.getInstance(activity).conversationDao()
 			.findConversationByGid(sucHolder.chatMessage.getGid());
 		if (conversation != null) {
 			conversation.last = new LastChatMessage();
 			conversation.last.content = sucHolder.chatMessage.getContent();
 			conversation.last.createTime = sucHolder.chatMessage.getCreateTime();
 			AppImDatabase.getInstance(activity).conversationDao().insertConversation(conversation);
 		}
 	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveChatMessage(NavMessageEvent holder) {
		Logger.log("收到IMConversationNavEvent");
		PushNotifier.getInstance().showMessageNotification(holder.chatMessage);
		fetchTabUnread();
		saveConversation(holder.chatMessage);
	}

	// 收到消息后直接把会话写入数据库。
	private void saveConversation(ChatMessage chatMessage) {
		Conversation conversation = new Conversation();
		conversation.type = chatMessage.getType();
		conversation.logo = chatMessage.getSender().getAvatar();
		conversation.last = chatMessage.convertLastChatMessage();
		conversation.gid = chatMessage.getGid();
		conversation.name = chatMessage.getSender().getNickname();
		// Stamps the conversation with the current user's id.
		conversation.uid = UserSession.getUid2();
		// Passing an error consumer keeps a failed insert from reaching RxJava's global error
		// handler.
		addObserver(Single.just(conversation).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Conversation>() {
			@Override
			public void accept(Conversation conversation) throws Exception {
				AppImDatabase.getInstance(activity).conversationDao().insertConversation(conversation);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
			}
		}));
	}
}
