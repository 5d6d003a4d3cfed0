/*
 * Drafts screen that hosts SmallVideoSketchFragment and drives its edit mode through
 * FavorVideoEditor calls, always with the tag "tag_my_sketch_video". The title-bar checkbox
 * toggles edit mode and a bottom bar offers select-all, cancel and delete. The fragment reports
 * back through the FavorEditListener callbacks, which update the delete label and title checkbox.
 * initViews must create the fragment before initTitleBar runs, because initTitleBar ends with
 * exitEditMode, which calls into the fragment. The tab updater decorates tab titles with a hot
 * icon and a draft count.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.shortvideo.favorvideo.FavorVideoEditor;
import com.yy.mobile.qupaishenqu.ui.shortvideo.favorvideo.FavorEditListener;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.pref.PreferenceManager;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.live.gson.MenuInfo;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;

public class MShenquMeVideoActivity extends BaseActivity implements View.OnClickListener, FavorEditListener {
    private SimpleTitleBar titleBar;

    private CheckBox titleRightCheckBox;
    private CheckBox selectAllCheckBox;
    private LinearLayout bottomButtonsLayout;
    private TextView deleteButton;
    private TextView cancelButton;
    SmallVideoSketchFragment sketchFragment;

    private ArrayList<MenuInfo> menuInfos = new ArrayList<>();
    /**
     * Filled by String.format with the selected count, giving labels such as "删除(3)".
     */
    private String deleteLabelFormat = "删除(%d)";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_melon_me_shortvideo);
        initViews();
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);

        bottomButtonsLayout = (LinearLayout) findViewById(R.id.ll_contaier_btn);
        // The empty listener makes the layout clickable, so taps on the bar's background are
        // consumed there instead of reaching views beneath it.
        bottomButtonsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        initFragment();

        cancelButton = (TextView) findViewById(R.id.btn_cancel_select);
        cancelButton.setOnClickListener(this);

        deleteButton = (TextView) findViewById(R.id.btn_del_selected);
        deleteButton.setOnClickListener(this);

        selectAllCheckBox = (CheckBox) findViewById(R.id.chk_select_all);
        // Relabels the box and forwards the new state to the fragment's selectAll.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    selectAllCheckBox.setText("取消全选");
                } else {
                    selectAllCheckBox.setText("全选");
                }
                ((FavorVideoEditor) sketchFragment).selectAll("tag_my_sketch_video", checked);
            }
        });
        // CompoundButton only notifies its listener on a real change, so on a fresh unchecked box
        // this just fixes the state without calling the fragment.
        selectAllCheckBox.setChecked(false);
    }

    private void initFragment() {
            sketchFragment = SmallVideoSketchFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Any extras the activity was started with become the fragment's arguments.
        if (getIntent() != null && getIntent().getExtras() != null) {
            sketchFragment. setArguments(getIntent().getExtras());
        }

        // commitAllowingStateLoss commits even when the activity's state has already been saved,
        // accepting that the transaction may be lost on restore.
        fragmentManager.beginTransaction().replace(R.id.small_sketch_video_fragment, sketchFragment
                ,"small_video_sketch_fragment")
                .commitAllowingStateLoss();
        ((FavorVideoEditor)sketchFragment ).setEditListener(this);
    }

    private void initUi() {
        initTitleBar();
    }

    @Override
    public void onClick(View view) {
        // The cast throws ClassCastException unless the fragment implements FavorVideoEditor.
        FavorVideoEditor fragment = (FavorVideoEditor)
                sketchFragment ;
        if (view.getId() == R.id.btn_cancel_select) {
            // Unchecking fires the title listener, which runs exitEditMode and already tells the
            // fragment to exit; the next line repeats that call.
            titleRightCheckBox.setChecked(false);
            fragment.exitEditMode("tag_my_sketch_video");
        } else if (view.getId()
                == R.id.btn_del_selected) {
            fragment.deleteSelected("tag_my_sketch_video");
        }
    }

    private void initTitleBar() {
        titleBar.setTitlte("草稿箱");
        titleBar.setLeftImageBtn(R.drawable.m_icon_live_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivityAlive()) {
                    finish();
                }
            }
        });

        titleRightCheckBox = (CheckBox) findViewById(R.id.chk_title_right);

        titleRightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Each mode switch first clears select-all so no stale selection carries over.
                selectAllCheckBox.setChecked(false);
                if (checked) {
                    enterEditMode();
                } else {
                    exitEditMode();
                }
            }
        });

        // Starts the screen outside edit mode: bar hidden and delete icon showing.
        exitEditMode();
    }

    private void enterEditMode() {
        bottomButtonsLayout.setVisibility(View.VISIBLE);
        // The delete button starts disabled and grey with count 0 until onSelectedCountChanged
        // reports a selection.
        deleteButton.setText(String.format(deleteLabelFormat, 0));
        deleteButton.setClickable(false);
        deleteButton.setTextColor(Color.parseColor("#E8E8E8"));
        titleRightCheckBox.setText("完成");
        // Both calls clear the background so the "完成" text replaces the delete icon.
        titleRightCheckBox.setBackgroundDrawable(null);
        titleRightCheckBox.setBackgroundResource(0);
        ((FavorVideoEditor)sketchFragment).enterEditMode("tag_my_sketch_video");

        boolean delStatistics = true;
        if (titleRightCheckBox.getTag(R.id.video_sketch_checkbox_clicked) != null) {
            delStatistics = (boolean) titleRightCheckBox.getTag(R.id.video_sketch_checkbox_clicked);
        }

        final IHiidoStatisticCore hiidoStatisticCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
        // Sent only when the tag is unset or true, so edit mode entered by the fragment is skipped.
        if (delStatistics) {
            hiidoStatisticCore.sendEventStatistic(LoginUtil.getUid(), "53012", "0002");
        }

        // Resets the tag after a skipped event. Example: the fragment reports edit mode,
        // onEditModeChanged sets the tag to false and checks the box, no event is sent and the tag
        // becomes true, so the user's next tap is counted.
        if (!delStatistics) {
            titleRightCheckBox.setTag(R.id.video_sketch_checkbox_clicked, true);
        }
    }

    private void exitEditMode() {
        bottomButtonsLayout.setVisibility(View.GONE);
        // If select-all was checked, this fires its listener, which deselects all in the fragment.
        selectAllCheckBox.setChecked(false);

        titleRightCheckBox.setVisibility(View.VISIBLE);
        titleRightCheckBox.setText("");
        titleRightCheckBox.setBackgroundResource(R.drawable.m_sketch_delete_black_nor);
        // Guarded because the fragment field is unset until initFragment runs.
        if (sketchFragment  != null) {
            sketchFragment.exitEditMode("tag_my_sketch_video");
        }
    }

    @Override
    public void onSelectedCountChanged(String tag, int count, boolean allSelected) {
        // Example: count 3 gives a clickable red "删除(3)"; count 0 gives a disabled grey "删除(0)".
        // The tag and allSelected are ignored.
        if (count == 0) {
            deleteButton.setClickable(false);
            deleteButton.setTextColor(Color.parseColor("#E8E8E8"));
            deleteButton.setText(String.format(deleteLabelFormat, 0));;
        } else {
            deleteButton.setClickable(true);
            deleteButton.setTextColor(Color.parseColor("#ff4f4f"));
            deleteButton.setText(String.format(deleteLabelFormat, count));
        }
    }

    @Override
    public void onEditModeChanged(String tag, boolean editMode) {
        // titleRightCheckBox is assigned in initTitleBar, after initFragment has registered this
        // listener, hence the null check.
        if (titleRightCheckBox != null) {
            if (editMode) {
                // Marks this entry as fragment-driven so enterEditMode skips the statistics event;
                // setChecked only reaches the listener if the box was unchecked.
                titleRightCheckBox.setTag(R.id.video_sketch_checkbox_clicked, false);
                titleRightCheckBox.setChecked(true);

            } else {
                titleRightCheckBox.setChecked(false);
            }
        }
    }

    @Override
    public void onSelectAllChanged(String tag, boolean allSelected) {
        // Only the sketch tag matters here; the title checkbox is shown when everything is
        // selected and hidden otherwise.
        if (StringUtils.equal("tag_my_sketch_video", tag) && titleRightCheckBox != null) {
            if (allSelected) {
                titleRightCheckBox.setVisibility(View.VISIBLE);
            } else {
                titleRightCheckBox.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Called per tab view: it hides the hot icon by default and appends a draft count to the
     * sketch tab's title.
     */
    private PagerSlidingTabStrip.TabTextUpdater tabCustomizer = new PagerSlidingTabStrip.TabTextUpdater() {
        @Override
        public void updateTabText(int position, String title, int itemType, View view) {
            ImageView imgHotIcon = (ImageView) view.findViewById(R.id.tab_img_hot);
            if (imgHotIcon != null && menuInfos != null && position < menuInfos.size()) {
                imgHotIcon.setVisibility(View.GONE);
                MenuInfo menuInfo = menuInfos.get(position);
                if (menuInfo.dataCode.equals("tag_my_favor_video")) {
                    // The preference key is the user id followed by "my_favor_video_red_state",
                    // defaulting to "hide"; only the value "show" makes the icon visible.
                    String hotIconState = PreferenceManager.instance()
                            .getString(LoginUtil.getUid() + "my_favor_video_red_state", "hide");
                    if (!StringUtils.isEmpty(hotIconState) && hotIconState.equals("show")) {
                        imgHotIcon.setVisibility(View.VISIBLE);
                    }
                }
            }


            TextView tvTitle = (TextView) view.findViewById(R.id.tab_txt_title);
            if (tvTitle != null) {
                MenuInfo videoSketchInfo = menuInfos.get(position);
                String videoSketchTitle = videoSketchInfo.tabName;
                if (videoSketchInfo.dataCode.equals("tag_my_sketch_video")) {
                    {
                        SketchCore sketchCore= ICoreManagerBase.getCore(SketchCore.class);
                        // Recovery is attempted before counting, so the count includes drafts it
                        // restores.
                        sketchCore.tryRecoverSave();
                         int saveCount=sketchCore.getSketchList().size();
                        // Example: 5 drafts gives "name(5)", 150 gives "name(99+)", and 0 leaves
                        // the name unchanged.
                        if (saveCount > 0) {
                            if (saveCount > 99) {
                                videoSketchTitle = videoSketchTitle + "(99+)";
                            } else {
                                videoSketchTitle = videoSketchTitle + "(" + saveCount+ ")";
                            }
                        }
                    }
                    String sketchTitle = videoSketchTitle;
                    SpannableString sp = new SpannableString(sketchTitle);
                    // Highlight everything after the first three characters of the title (the draft count)
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                    sp.setSpan(span, 3, sketchTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvTitle.setText(sp);
                }
            }
        }
    };
}
