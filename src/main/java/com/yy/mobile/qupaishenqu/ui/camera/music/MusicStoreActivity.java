/*
 * Hosts the music library screen: a title bar with history and search buttons, a tab strip over a
 * pager of music categories, and a banner shown when the network is down. onCreate asks the music
 * core for the category list. The answer arrives later through the two @CoreEvent handlers, which
 * call setNavInfos to build the adapter, bind the tabs and select the default tab. The core's
 * player is resumed and paused with the activity. Auto-play after download is switched on in
 * onCreate and off in onDestroy, where the player is also released.
 */
package com.yy.mobile.qupaishenqu.ui.camera.music;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreCore;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.shenqu.widget.MelonPagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.List;

public class MusicStoreActivity extends BaseActivity {
    private SelectedViewPager viewPager;
    private MusicStoreCacheFragment cacheFragment;
    private MusicStoreSearchFragment searchFragment;
    private MelonPagerSlidingTabStrip tabStrip;
    private View networkStateView;
    private final String TAG = "MusicStoreActivity";
    private MusicStorePagerAdapter pagerAdapter;
    /**
     * Category id the pager opens on when the list contains it.
     */
    private final int defaultNavId = 1;
    /**
     * Kept between calls: if a later list has no category with defaultNavId, the previously chosen
     * index is reused.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_musicstore);
        initViews();
        // 加载音乐nav列表
        ICoreManagerBase.getCore(IMusicStoreCore.class).queryMusicStoreNavInfo(1, 1, 10);

        // 加载搜索与缓存碎片
        cacheFragment = MusicStoreCacheFragment.newInstance();
        // Both popups are created once and reused. The title bar click handlers set up earlier in
        // initViews read these fields only when tapped, by which time they are assigned.
        searchFragment = MusicStoreSearchFragment.newInstance();

        // 下载完成后自动播放
        ICoreManagerBase.getCore(IMusicStoreCore.class).setAutoPlayAfterDownload(true);
    }

    private void initViews() {
        networkStateView = findViewById(R.id.internet_state);
        networkStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Tries the wireless settings screen first and falls back to the general settings
                // action when no activity resolves it. Any throwable from startActivity is logged
                // instead of reaching the activity.
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
                intent.setAction(Intent.ACTION_VIEW);
                if (getPackageManager().resolveActivity(intent, 0) == null) {
                    Logger.info(this, "resolveActivity null --" + intent);
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                try {
                    startActivity(intent);
                } catch (Throwable e) {
                    Logger.error(this, e);
                }
            }
        });
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.video_music_title_bar);
        titleBar.setTitleWithColor("乐库", getResources().getColor(R.color.video_title_bar_textcolor));
        View historyButton = getLayoutInflater().inflate(R.layout.fragment_cache_right, null);
        titleBar.setRightView(historyButton);
        //点击历史缓存按钮触发对应的统计事件ID：53003-0001
        historyButton.findViewById(R.id.historyBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cacheFragment.show(getSupportFragmentManager(), "MusicStoreCacheFragment");
                ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                        .sendEventStatistic(LoginUtil.getUid(), "53003", "0001");
            }
        });
        //点击搜索icon触发对应的统计事件ID：53003-0002
        historyButton.findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchFragment.show(getSupportFragmentManager(), "MusicStoreSearchFragment");
                ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                        .sendEventStatistic(LoginUtil.getUid(), "53003", "0002");
            }
        });
        titleBar.setLeftButton(R.drawable.btn_option_back, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPager = (SelectedViewPager) findViewById(R.id.pager);
        tabStrip = (MelonPagerSlidingTabStrip) findViewById(R.id.video_music_tabs);
        tabStrip.setTabTypeface(null, Typeface.NORMAL);
        tabStrip.setShouldExpand(true);
        tabStrip.setTabBackground(R.drawable.v_tab);
        tabStrip.setUseFadeEffect(true);
        tabStrip.setFadeEnabled(true);
        tabStrip.setZoomMax(0.1f);

    }

    /**
     * 填充视图
     */
    public void setNavInfos(List<MusicStoreNavInfo> navInfos) {
        // A new adapter is built on every call, so a second result replaces all pages.
        // setOffscreenPageLimit(1) keeps one page on each side of the current one alive.
        pagerAdapter = new MusicStorePagerAdapter(getSupportFragmentManager());
        pagerAdapter.setNavInfos(navInfos);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(1);
        selectDefaultPage(navInfos);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the banner reflects connectivity when the user comes back,
        // for example from the settings screen the banner opens.
        if (!isNetworkAvailable()) {
            networkStateView.setVisibility(View.VISIBLE);
        } else {
            networkStateView.setVisibility(View.GONE);
        }
        //恢复播放
        ICoreManagerBase.getCore(IMusicStoreCore.class).startOrPausePlayer(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //暂停播放
        ICoreManagerBase.getCore(IMusicStoreCore.class).startOrPausePlayer(false);
    }

    /**
     * Picks the first category whose id equals defaultNavId and scrolls to it with animation; ids
     * [5, 1, 7] give index 1. Nothing happens when viewPager is null.
     */
    public void selectDefaultPage(List<MusicStoreNavInfo> navInfos) {
        if (viewPager != null) {
            for (MusicStoreNavInfo navInfo : navInfos) {
                if (defaultNavId == navInfo.id) {
                    currentIndex = navInfos.indexOf(navInfo);
                    break;
                }
            }

            viewPager.setCurrentItem(currentIndex, true);
        }

    }

    @CoreEvent(coreClientClass = IMusicStoreClient.class)
    public void onRequestMusicStoreNavInfo(List<MusicStoreNavInfo> navInfos) {
        Logger.info(TAG, "xiaoming-musicstore onRequestMusicStoreNavInfo navInfo size() = %d ", navInfos.size());
        setNavInfos(navInfos);
    }

    @CoreEvent(coreClientClass = IMusicStoreClient.class)
    public void onRequestMusicStoreNavInfoError(String error) {
        Logger.info(TAG, "xiaoming-musicstore onRequestMusicStoreNavInfoError error = " + error);
        // On failure a single local tab with id -100 is built, which the pager adapter maps to the
        // local music page instead of an online category.
        List<MusicStoreNavInfo> navInfos = new ArrayList<MusicStoreNavInfo>();
        MusicStoreNavInfo navInfo = new MusicStoreNavInfo();
        navInfo.id = -100;
        navInfo.name = "本地";
        navInfos.add(navInfo);
        setNavInfos(navInfos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: the core saves its cache state, stops auto-playing downloads, then frees
        // the player.
        ICoreManagerBase.getCore(IMusicStoreCore.class).resetStateAndSaveCache();
        ICoreManagerBase.getCore(IMusicStoreCore.class).setAutoPlayAfterDownload(false);
        ICoreManagerBase.getCore(IMusicStoreCore.class).releasePlayer();
    }

    private class MusicStorePagerAdapter extends FixedFragmentStatePagerAdapter {
        private List<MusicStoreNavInfo> navInfos = new ArrayList<MusicStoreNavInfo>();

        public MusicStorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Id -100 selects the local music page; any other id gets a category page built from
            // that nav info. position must be below getCount, because navInfos.get throws
            // otherwise.
            return navInfos != null ? (-100 == navInfos.get(position).id ? MusicStoreLocalMusic
                            .newInstance()
                            : MusicStoreFragment
                            .newInstance(navInfos.get(position))) : new Fragment();
        }

        @Override
        public int getCount() {
            return navInfos.size();
        }

        public void setNavInfos(List<MusicStoreNavInfo> navInfos) {
            // When ValidUtils reports the list empty, the previous pages stay in place and no
            // change notice is sent. A non-empty list replaces them all.
            if (!(ValidUtils.isEmpty(navInfos))) {
                this.navInfos.clear();
                this.navInfos.addAll(navInfos);
                notifyDataSetChanged();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return navInfos.get(position).name;
        }
    }
}
