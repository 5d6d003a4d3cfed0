/*
 * Shows expression (sticker) categories as tabs over a pager, in a popup dialog pinned to the
 * bottom of the screen. onCreate copies the category list that ExpressionCore already holds.
 * onCreateView inflates the layout, styles the tab strip, then builds the pager adapter from that
 * copy. If the copy is empty and the network is up, setupPager asks the core for the list and puts
 * a loading fragment over the pager area. The core events onExpressionTypeSuccess and
 * onExpressionTypeError remove it, and success pushes the new categories into the adapter.
 * selectedPosition is shared between the page listener and the adapter's tab views so the selected
 * tab gets its selected icon.
 */
package com.yy.mobile.qupaishenqu.ui.expression;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.expression.IExpressionClient;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionType;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionCore;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.common.LoadingFragment;
import com.yy.mobile.ui.widget.ControlTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴图表情面板
 *
 */
public class ExpressionContainerComponent extends PopupComponent {

    private static final String TAG = "ExpressionContainerComponent";
    private ControlTouchViewPager viewPager;
	private View rootView;
    private ExpressionPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private PagerSlidingTabStrip.TabClickCallback tabClickCallback;
    /**
     * Filled once in onCreate and cleared in onDestroy; the adapter keeps its own copy, so
     * updateTypes never changes this list, which decorateTab still reads.
     */
    private ArrayList<ExpressionType> expressionTypes = new ArrayList<>();

    /**
     * Index of the current page; getTabView compares against it to pick the selected or unselected
     * icon.
     */
    private int selectedPosition = 0;
    private PagerSlidingTabStrip.TabPageChangeListener pageChangeListener = new PagerSlidingTabStrip.TabPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Records the new index before notifyDataSetChanged, so tab views built after the change
        // see the new selection.
        @Override
        public void onPageSelected(int preSelected, int selected) {
            selectedPosition = selected;
            if (pagerAdapter != null)
                pagerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public static ExpressionContainerComponent newInstance() {
        return new ExpressionContainerComponent();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style has to be set before super.onCreate, because DialogFragment reads it when it
        // builds the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        ExpressionCore expressionCore = ICoreManagerBase.getCore(ExpressionCore.class);
        // The list may be empty here, which is the case setupPager uses to start a network
        // request.
        expressionTypes.addAll(expressionCore.getExpressionTypes());
        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_expression_container_layout, container, false);
        initViews(rootView);
        setupPager();
		return rootView;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Tapping outside cancels; nothing behind is dimmed; the window animation and background
		// come from fixed resource ids; the window fills the width, is 230 dp high and sits at the
		// bottom.
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setWindowAnimations(2131230725);
		dialog.getWindow().setBackgroundDrawableResource(2131427436);

		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) DensityUtils2.dip2px(230, getContext()));
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		return dialog;
	}

    private void initViews(View rootView) {
        viewPager = (ControlTouchViewPager) rootView.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);

        // The decorator set below reloads each tab's icon when its selection state changes.
        tabStrip.setTabConfig(null, 0);

        tabStrip.setShouldExpand(false);

        tabStrip.setTabBackground(604111891);
        tabStrip.setZoomMax(0.1f);
        tabStrip.setTextColor(getResources().getColor(604897739));
        tabStrip.setPressTextColor(getResources().getColor(604897714));
        // An ARGB value of 0x00000000 is fully transparent, so no underline is visible.
        tabStrip.setUnderlineColor(0x00000000);
        tabStrip.setTextSize(DensityUtils.sp2px(getActivity(), 13));
        tabStrip.setTabDecorator(new PagerSlidingTabStrip.TabDecorator() {
            @Override
            public void decorateTab(int position, boolean isSelected, View view) {
                // The position is bounds-checked against the component's list, and any failure is
                // only logged, so one bad icon load cannot break the tab strip.
                try {
                    if (view != null &&
                            expressionTypes != null) {
                        if (expressionTypes.size() > position) {
                            ExpressionType expressionType = expressionTypes.get(position);
                            loadTabIcon(view, expressionType, isSelected);
                        }
                    }
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
            }
        });

        tabClickCallback = new PagerSlidingTabStrip.TabClickCallback() {
            @Override
            public void onTabClick(int position) {
            }
        };
        tabStrip.setOnClickCallBack(tabClickCallback);
    }

    /**
     * Asks the core for the list with the argument "0", then replaces whatever is in the
     * pager_layout container with a LoadingFragment under the tag "STATUS_TAG", the tag
     * hideLoadingStatus looks up; commitAllowingStateLoss avoids a throw when state is already
     * saved.
     */
    private void showLoadingStatus() {
        ExpressionCore expressionCore = ICoreManagerBase.getCore(ExpressionCore.class);
        expressionCore.requestExpressionList("0");
        View loadingFrameLayout = rootView.findViewById(R.id.pager_layout);
        LoadingFragment loadingFragment = LoadingFragment.newInstance(0, 0);
        getChildFragmentManager().beginTransaction().replace(loadingFrameLayout.getId(), loadingFragment, "STATUS_TAG").commitAllowingStateLoss();
    }

    /**
     * getChildFragmentManager throws IllegalStateException when the fragment is not attached, so a
     * core event that arrives late is ignored here instead of crashing.
     */
    private void hideLoadingStatus() {
        try {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("STATUS_TAG");
            if (fragment != null) {
                getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Any earlier loading fragment is removed first so at most one exists. Loading is shown only
     * when there are no categories and the network is up; offline with no categories leaves an
     * empty pager. Swiping is turned off, so pages change only through the tabs.
     */
    public void setupPager() {
        hideLoadingStatus();
        if (expressionTypes.size() == 0 && NetworkUtils.isNetworkAvailable(getContext())) {
            showLoadingStatus();
        }
        pagerAdapter = new ExpressionPagerAdapter(getChildFragmentManager(), expressionTypes);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCanScroll(false);
        tabStrip.setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(1);
        tabStrip.setOnPageChangeListener(pageChangeListener);
    }


    /**
     * The parameter shadows the field, so only the adapter's copy is replaced. If the view was
     * never created, pagerAdapter is null and the list is dropped.
     */
    @CoreEvent(coreClientClass = IExpressionClient.class)
    public void onExpressionTypeSuccess(ArrayList<ExpressionType> expressionTypes) {
        Logger.info(TAG, "onExpressionTypeSuccess ");
        hideLoadingStatus();
        if (pagerAdapter != null) {
            pagerAdapter.updateTypes(expressionTypes);
        }
    }

    @CoreEvent(coreClientClass = IExpressionClient.class)
    public void onExpressionTypeError() {
        Logger.info(TAG, "onExpressionTypeError ");
        hideLoadingStatus();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// The callback is unset and the pager's child views are removed before the category list
		// is cleared.
		if (tabStrip != null) {
			tabStrip.setOnClickCallBack(null);
		}
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
		expressionTypes.clear();
	}

    /**
     * Holds its own copy of the categories and builds one ExpressionComponent per category,
     * passing the category's typeId under "type_key".
     */
    private class ExpressionPagerAdapter extends FixedFragmentStatePagerAdapter implements PagerSlidingTabStrip.TabViewProvider {
        private ArrayList<ExpressionType> types = new ArrayList<>();
        public ExpressionPagerAdapter(FragmentManager fm, ArrayList<ExpressionType> types) {
            super(fm);
            if (types != null) {
                this.types.addAll(types);
            }
        }

        /**
         * A null list keeps the old categories but still notifies. Both calls are needed: one
         * makes the pager recount its pages, the other makes the tab strip rebuild its tabs.
         */
        public void updateTypes(List<ExpressionType> types) {
            if (types != null) {
                this.types.clear();
                this.types.addAll(types);
            }
            this.notifyDataSetChanged();
            tabStrip.notifyTabsChanged();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (types.size() != 0) {
                Bundle args = new Bundle();
                args.putString("type_key", types.get(position).typeId);
                fragment = ExpressionComponent.newInstance(args);
            } else {
                // With no categories getCount is 0, so this plain fragment only covers a call made
                // while the list is empty.
                fragment = new Fragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return types.get(position).typeName;
        }

        /**
         * Saved pager state is not read, so pages come only from getItem.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public View getTabView(int position) {
            // Returns null while the list is empty; otherwise it builds a tab whose icon matches
            // selectedPosition.
            return types != null && types.size() > 0 ? createTabView(types.get(position), position == selectedPosition) : null;
        }
    }

    private View createTabView(ExpressionType expressionType, boolean isSelected) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View tabView = inflater.inflate(R.layout.layout_expression_tab, null, false);
        loadTabIcon(tabView, expressionType, isSelected);
        return tabView;
    }

    private void loadTabIcon(View tabView, ExpressionType expressionType, boolean isSelected) {
        RecycleImageView imageView = (RecycleImageView) tabView.findViewById(R.id.image_icon);
        // Chooses the selected or unselected icon URL, so the same view can be redrawn whenever
        // its selection state flips.
        String iconUrl = isSelected ? expressionType.selectedImgUrl : expressionType.unselectedImgUrl;
        ImageLoader.loadImage(iconUrl, imageView, ImageOptions.defaultOptions(), 604111168, 0);
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Tells every IExpressionClient listener that the panel is no longer shown.
		ICoreManagerBase.notifyClients(IExpressionClient.class, "onExpressionShow", false);
	}
}
