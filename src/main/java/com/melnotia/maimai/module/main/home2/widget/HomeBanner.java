/*
 * Shows a self-playing home-page image carousel and fills it from a cache and from the server.
 * requestBanners may first read a JSON copy of the last entry from SharedPreferences on a new
 * thread. If the network is connected, it then fetches the entry over HTTP. Both results go
 * through showBanner: fresh results are written back to the cache, and cached ones are dropped
 * once a list is already showing. setBannerEntry then builds the carousel and routes taps. The
 * HTTP subscription is kept in a CompositeDisposable, which is disposed when the view detaches
 * from its window.
 */
package com.melnotia.maimai.module.main.home2.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.net.NetUtils;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.banner.PageBannerEntry;
import com.melnotia.maimai.net.model.banner.PageBannerItem;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.SafeImageView;
import com.melnotia.maimai.utils.GsonUtils;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Banner
 *
 */
public class HomeBanner extends Banner {

	private static final String TAG = "HomeBanner";

	/** 缓存文件名 */
	private static final String CACHE_FILE_NAME = "name_cache_home";
	/** 缓存key */
	private static final String CACHE_KEY_BANNER = "key_home_banner";

	/**
	 * Created lazily by addDisposable. It holds only the HTTP request from requestBanners; the
	 * cache read and cache write are not added to it.
	 */
	private CompositeDisposable disposables;
	/**
	 * The entry on screen, set only by setBannerEntry, which never stores an empty list.
	 * showBanner reads it to skip cached data, and the click listener uses it to find the tapped
	 * item.
	 */
	private PageBannerEntry bannerEntry;

	public HomeBanner(Context context) {
		super(context);
	}

	public HomeBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	/**
	 * A disposed CompositeDisposable disposes anything added to it at once, so a new one is made
	 * here. Otherwise a request made after a detach and reattach would be cancelled straight away.
	 */
	public void addDisposable(Disposable disposable) {
		if (disposables == null || disposables.isDisposed()) {
			disposables = new CompositeDisposable();
		}
		disposables.add(disposable);
	}

	/**
	 * 显示Banner
	 * @param fromCache 是否从缓存读取
	 */
	private void showBanner(PageBannerEntry bannerEntry, boolean fromCache) {
		// Cached data is shown only while nothing is on screen. Any earlier showBanner call, even
		// one for a failed request, leaves at least the one-image fallback, so a late cache read
		// cannot overwrite server data.
		if (fromCache && this.bannerEntry != null
				&& this.bannerEntry.getBannerList() != null
				&& !this.bannerEntry.getBannerList().isEmpty()) {
			return;
		}
		// Only server results are cached, so replaying a cached entry never rewrites the same
		// JSON.
		if (!fromCache) {
			//存缓存数据
			cacheBanner(bannerEntry);
		}
		setBannerEntry(bannerEntry);
	}

	/**
	 * 缓存Banner数据
	 */
	private void cacheBanner(PageBannerEntry entry) {
		// A null entry (a failed or empty response) returns here, so the last good cache is kept.
		if (entry == null) {
			return;
		}
		// Gson serialization and the SharedPreferences write run on a new thread, away from the
		// caller. A serialization error is printed and dropped, and the previous cache stays.
		Observable.just(entry)
				.observeOn(Schedulers.newThread())
				.subscribe(new Consumer<PageBannerEntry>() {
					@Override
					public void accept(PageBannerEntry entry) throws Exception {
						if (entry == null) {
							SPUtils.getInstance(CACHE_FILE_NAME).remove(CACHE_KEY_BANNER);
						} else {
							try {
								String json = GsonUtils.toJson(entry);
								SPUtils.getInstance(CACHE_FILE_NAME).put(CACHE_KEY_BANNER, json);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 加载Banner，从缓存
	 */
	private void getBannerByCache() {
		Observable.create(new ObservableOnSubscribe<PageBannerEntry>() {
					@Override
					public void subscribe(ObservableEmitter<PageBannerEntry> emitter) throws Exception {
						// The empty default means "nothing cached", and that skips parsing.
						String str = SPUtils.getInstance(CACHE_FILE_NAME).getString(CACHE_KEY_BANNER, "");
						PageBannerEntry entry = !TextUtils.isEmpty(str) ? GsonUtils.fromJson(str, PageBannerEntry.class) : null;
						emitter.onNext((entry));
					}
				})
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<PageBannerEntry>() {
					@Override
					public void accept(PageBannerEntry entry) throws Exception {
						// fromCache is true, so showBanner neither re-caches this entry nor
						// replaces a list that is already showing.
						if (entry != null) {
							showBanner(entry, true);
						}
					}
				});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels a pending HTTP callback so it cannot rebuild a carousel that has left the
		// window.
		releaseDisposables();
	}

	public void releaseDisposables() {
		if (disposables != null) {
			disposables.dispose();
		}
	}
	/**
	 * 设置首页头部广告
	 */
	public void requestBanners(boolean async) {
		//先显示缓存的Banner
		if (async) {
			// The async flag only decides whether the cache is read first; the network request
			// runs either way.
			getBannerByCache();
		}

		if (!NetUtils.isNetworkConnected()) {
			Logger.withTag(TAG).warn("getBannerList isConnected false.");
			// When offline, nothing new is requested. The carousel keeps whatever it showed
			// before, and if there is no cache it stays in its current state.
			return;
		}
		Disposable httpDisposable = MaiMaiAgent.getHomePageBanner()
				.subscribeWith(new ResponseObserver<HttpResponse<PageBannerEntry>>() {
					@Override
					protected void onFailure(BaseException e) {
						//网络失败，显示默认Banner
						showBanner(null, false);
					}

					@Override
					protected void onSuccess(HttpResponse<PageBannerEntry> result) {
						// A null response also falls through to the fallback through showBanner.
						PageBannerEntry entry = null;
						if (result != null) {
							entry = result.data;
						}
						showBanner(entry, false);
					}
				});
		addDisposable(httpDisposable);
	}

	/**
	 * 根据服务器的配置信息显示Banner
	 */
	private void setBannerEntry(PageBannerEntry bannerEntry) {
		//如果为空，则填充一图
		if (bannerEntry == null || bannerEntry.getBannerList() == null || bannerEntry.getBannerList().size() <= 0) {
			// The fallback is one asset image with jump type 1, so tapping it opens a web page in
			// the same way a server item would.
			PageBannerItem banItem = new PageBannerItem();
			banItem.setSurl("file:///android_asset/cache_banner.jpg");
			banItem.setStourl("https://static-eu.example/common/pages_other/guidance.html");
			banItem.setJumpType(1);
			List<PageBannerItem> list = new ArrayList<>();
			list.add(banItem);
			bannerEntry = new PageBannerEntry();
			bannerEntry.setBannerList(list);
		}
		this.bannerEntry = bannerEntry;
		// Image paths are collected in list order, so carousel position n matches
		// getBannerList().get(n) in the click handler.
		List<Object> urls = new ArrayList<>();
		for (PageBannerItem item : bannerEntry.getBannerList()) {
			urls.add(item.getSurl());
		}
		setVisibility(View.VISIBLE);
		// Auto-play turns the page every 3000 ms.
		setImages(urls)
				.isAutoPlay(true)
				.setDelayTime(3000)
				.setImageLoader(new ImageLoader() {
					@Override
					public ImageView createImageView(Context context) {
						AppCompatImageView imgView = new SafeImageView(context);
						// The placeholder drawable shows until Glide loads the image, or stays if
						// the URL is empty.
						imgView.setImageResource(R.drawable.bg_banner_empty);

						return imgView;
					}

					@Override
					public void displayImage(Context context, Object path, ImageView imageView) {
						String url = (String) path;
						if (StringUtils.isEmpty(url)) {
							return;
						}
						GlideHelper.loadString(context, imageView, url, R.drawable.bg_banner_empty);
					}
				})
				.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
					@Override
					public void OnBannerClick(int position) {
						if (HomeBanner.this.bannerEntry == null) {
							return;
						}
						PageBannerItem item = HomeBanner.this.bannerEntry.getBannerList().get(position);
						if (item == null) {
							return;
						}

						int jumpType = item.getJumpType();
						// Jump type 1 opens an http or https link in a web page, and only when the
						// view sits in an Activity. Type 2 enters a chat room, and only when the
						// room id is positive and the view sits in a FragmentActivity. Any other
						// type does nothing.
						switch (jumpType) {
							case 1: {
								String url = item.getStourl();
								if (!TextUtils.isEmpty(url)) {
									if (url.startsWith("http://") || url.startsWith("https://")) {
										if (getContext() instanceof Activity) {
											PageLauncher.openWebPage(((Activity)getContext()), "", url, null);
										}
									}
								}
							} break;

							case 2: {
								long roomId = item.getToRoomId();
								if (roomId > 0) {
									if (getContext() instanceof FragmentActivity) {
										ChatRoomHelper.enterRoom((FragmentActivity)getContext(), roomId);
									}
								}
							} break;
						}
					}
				})
				.start();
	}

}
