/*
 * Shows a result card for the guess-word quiz and shares it. The card holds the user's avatar,
 * nickname, rank title, ranking, location, score and a QR image. The QuizResult read in onCreate
 * drives the title, ranking and score. Avatar and nickname arrive later through
 * onRequestDetailUserInfo, which answers the user-info request made in initContent. A platform tap
 * stores selectedPlatform, snapshots picContent to a JPEG whose path goes into imagePath, and then
 * calls shareGuessWord. A completed share reports a statistic event when the result type matches,
 * then dismisses the dialog.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.qupaishenqu.core.smallvideo.QuizResult;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoController;
import com.yy.mobile.qupaishenqu.ui.navigation.DebouncedClickListener;
import com.yy.mobile.qupaishenqu.ui.widget.CircleCornerImageView;
import com.yy.mobile.share.BasePlatform;
import com.yy.mobile.share.BasePlatformActionListener;
import com.yy.mobile.share.BaseShareContentCustomizeCallback;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.SharePlatform;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.foundation.ILocationCore;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.share.IShareInfoCore;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.user.Gender;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Create instances through newInstance. It always attaches an arguments bundle, and onCreate reads
 * shareParam only when getArguments() is non-null.
 */
public class GuessWordSharePopupComponent extends BasePopupComponent {

    /**
     * The full inflated layout. A tap anywhere on it outside picContent dismisses the dialog.
     */
    private ViewGroup rootView;

    /**
     * This view is also the one snapshotted into the shared image.
     */
    private RelativeLayout picContent; //图片区域的根ViewGroup
    private RecycleImageView anchorPortrait; //用户头像
    private TextView nicknameText; //用户昵称
    private ImageView titleImage; //头衔
    private TextView guessNoText; //No.X
    private TextView addressText; //答题地点
    private TextView defeatRateText; //赶超X%的用户
    private ImageView qrCodeImage; //二维码图片

    private ImageView fakeCaptureBg; //封面假背景图
    private CircleCornerImageView circleCornerView; //圆角mask
    private ImageView qqButton; //QQ
    private ImageView qzoneButton; //空间
    private ImageView wechatButton; //微信
    private ImageView wechatMomentsButton; //朋友圈
    private ImageView sinaButton; //微博
    private ImageView closeButton;

    private QuizResult shareParam; //分享内容
    /**
     * Set by initGuessWordTitle and inserted into the share text, so initContent must run before
     * any share.
     */
    private String guessTitle;
    /**
     * Written by the content-customize callback while a share runs, and read back in onComplete
     * for the statistic event.
     */
    private String shareChannelCode; //分享渠道编码
    /**
     * The next three arrays are parallel and indexed by getTitleIndex() minus one. Entry 0 is the
     * top rank and entry 4 the lowest, so all three must keep five entries in the same order.
     */
    private String[] titles = new String[]{"猜词王者", "猜词传奇", "猜词大师", "猜词达人", "猜词新手"};
    private int[] titleIcons = new int[]{R.drawable.guess_word_title_1, R.drawable.guess_word_title_2, R.drawable
            .guess_word_title_3, R.drawable.guess_word_title_4, R.drawable.guess_word_title_5};
    private int[] rankBackgrounds = new int[]{R.drawable.bg_guess_word_no1, R.drawable.bg_guess_word_no2, R
            .drawable.bg_guess_word_no3, R.drawable.bg_guess_word_no4, R.drawable.bg_guess_word_no5};

    /**
     * Set by each share button before captureAndShare runs. shareGuessWord stops early while it is
     * still null.
     */
    private SharePlatform selectedPlatform = null;
    /**
     * Updated only after saveBitmapToSdCard writes a file successfully. A failed save leaves the
     * previous path in place.
     */
    private String imagePath = null;

    /**
     * The bundle is attached even when param is null. In that case onCreate falls back to
     * QuizResult.newEmptyInstance().
     */
    public static GuessWordSharePopupComponent newInstance(QuizResult param) {
        GuessWordSharePopupComponent instance = new GuessWordSharePopupComponent();
        Bundle args = new Bundle();
        if (param != null) {
            args.putParcelable("guess_word_share_param", param);
        }
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before the dialog is built, which is why this call comes before
        // super.onCreate.
        setStyle(STYLE_NORMAL, 604700721);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shareParam = getArguments().getParcelable("guess_word_share_param");
            // A missing parcelable is replaced with an empty result, so later reads of shareParam
            // fields do not start from a null object.
            if (shareParam == null) {
                shareParam = QuizResult.newEmptyInstance();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params of the XML root are not resolved against
        // a container.
        rootView = (ViewGroup) inflater.inflate(R.layout.layout_guess_word_share_popup, null);

        picContent = (RelativeLayout) rootView.findViewById(R.id.rl_pic_content);
        anchorPortrait = (RecycleImageView) rootView.findViewById(R.id.img_anchor_portrait);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
        titleImage = (ImageView) rootView.findViewById(R.id.img_guess_word_title);
        guessNoText = (TextView) rootView.findViewById(R.id.tv_guess_no);
        addressText = (TextView) rootView.findViewById(R.id.tv_address);
        defeatRateText = (TextView) rootView.findViewById(R.id.tv_rightnum_defeatrate);
        qrCodeImage = (ImageView) rootView.findViewById(R.id.img_qrcode);

        //捕获屏幕的时候的虚拟圆角背景
        fakeCaptureBg = (ImageView) rootView.findViewById(R.id.img_fake_capture_bg);
        //圆角mask
        circleCornerView = (CircleCornerImageView) rootView.findViewById(R.id.img_circle_corner_view);

        qqButton = (ImageView) rootView.findViewById(R.id.img_qq);
        qzoneButton = (ImageView) rootView.findViewById(R.id.img_qzone);
        wechatButton = (ImageView) rootView.findViewById(R.id.img_wechat);
        wechatMomentsButton = (ImageView) rootView.findViewById(R.id.img_comment);
        sinaButton = (ImageView) rootView.findViewById(R.id.img_sina);
        closeButton = (ImageView) rootView.findViewById(R.id.img_guess_word_share_close);
        // The close button uses the same debounced listener as the share buttons. Its branch in
        // onValidClick only dismisses.
        closeButton.setOnClickListener(shareClickListener);

        // Taps on the area around the card dismiss the dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // This empty handler consumes taps on the card, so they never reach rootView's dismiss
        // handler.
        picContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截内部区域的点击，避免关闭对话框
            }
        });

        // initContent needs every view looked up above. The share listeners are bound only after
        // the content is filled.
        initContent();

        bindClickListeners();

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (!Logger.isEnabled()) {
            Logger.debug("GuessWordSharePopupComponent", "onCreateDialog");
        }
        // Builds on the base dialog. The title feature is requested here, before the fragment's
        // view becomes the dialog content.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // dismissed by touching outside events
        dialog.setCanceledOnTouchOutside(true);
        // set the window animations.
        dialog.getWindow().setWindowAnimations(2131230725);
        // set the content background.
        dialog.getWindow().setBackgroundDrawableResource(2131427436);
        return dialog;
    }

    /**
     * 初始化头像、昵称、地址、赶超百分比等等内容
     */
    private void initContent() {
        //圆角图片，强制去设置默认图片
        circleCornerView.setImageResource(R.drawable.bg_guess_word_share);

        // Asks the user core for the logged-in user's info. The answer arrives asynchronously in
        // onRequestDetailUserInfo, which fills in the avatar and nickname.
        long uid = LoginUtil.getUid();
        IUserCore userCore = ICoreManagerBase.getCore(IUserCore.class);
        userCore.requestUserInfo(uid, false);

        // initGuessWordTitle must run here because it sets guessTitle, which the share text needs
        // later.
        initGuessWordTitle(); //初始化头衔no
        fillAddress(); //初始化地址
        fillDefeatRate(); //初始化答对题数和赶超率

        // Chooses between two QR drawables according to HostStateChecker.isHostState35().
        if(HostStateChecker.isHostState35()){
            qrCodeImage.setImageResource(R.drawable.qrcode_download_wolf);
        }else{
            qrCodeImage.setImageResource(R.drawable.qrcode_download_yy);
        }
    }

    @CoreEvent(value = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isCache, CoreError error) {
        // Responses are ignored when they carry an error or no info, or when their uid is not
        // positive. They are also ignored when the uid differs from the logged-in uid, so only the
        // current user fills the card.
        if (error == null && userInfo != null && uid > 0 && uid == LoginUtil.getUid()) {
            // Takes the first non-blank avatar URL, from largest to smallest. For example, if only
            // iconUrl_100_100 and iconUrl are set, iconUrl_100_100 is used.
            String icon = "";
            if (!StringUtils.isBlank(userInfo.iconUrl_640_640)) {
                icon = userInfo.iconUrl_640_640;
            } else if (!StringUtils.isBlank(userInfo.iconUrl_144_144)) {
                icon = userInfo.iconUrl_144_144;
            } else if (!StringUtils.isBlank(userInfo.iconUrl_100_100)) {
                icon = userInfo.iconUrl_100_100;
            } else if (!StringUtils.isBlank(userInfo.iconUrl)) {
                icon = userInfo.iconUrl;
            }

            // The default avatar is the female drawable unless gender is Male. It serves as the
            // image when no URL exists, and as the placeholder and error image when one does.
            int defIcon = R.drawable.def_icon_female;
            if (userInfo.gender == Gender.Male) {
                defIcon = R.drawable.def_icon_male;
            }
            if (StringUtils.isNullOrEmpty(icon)) {
                ImageLoader.loadImage(defIcon, anchorPortrait, ImageOptions.getDefault());
            } else {
                ImageLoader.loadImage(icon, anchorPortrait, ImageOptions.getDefault(), defIcon, defIcon);
            }

            // reserve1 is shown in place of nickName whenever CollectionUtils.isEmpty reports it
            // non-empty.
            if (!CollectionUtils.isEmpty(userInfo.reserve1)) {
                nicknameText.setText(userInfo.reserve1);
            } else {
                nicknameText.setText(userInfo.nickName);
            }
        }
    }

    /**
     * 设置地址。如果服务器端下发的地址不为空，则显示服务器端的地址，否则显示定位缓存中第一个不为空的省份、城市、区或街道
     */
    private void fillAddress() {
        // An address sent with the result always wins. Only when it is null or empty does the code
        // fall back to the location cache.
        if (shareParam != null && !StringUtils.isNullOrEmpty(shareParam.address)) {
            addressText.setText(shareParam.address);
        } else {
            LocationCache locationCache = ICoreManagerBase.getCore(ILocationCore.class)
                    .getLocationCache();
            // A null cache leaves the text as it was inflated. Only one field is appended: with
            // province "A" and city "B", the text shows just "A".
            if(locationCache != null) {
                StringBuffer sb = new StringBuffer();
                if (!StringUtils.isNullOrEmpty(locationCache.province)) {
                    sb.append(locationCache.province);
                } else if (!StringUtils.isNullOrEmpty(locationCache.city)) {
                    sb.append(locationCache.city);
                } else if (!StringUtils.isNullOrEmpty(locationCache.district)) {
                    sb.append(locationCache.district);
                } else if (!StringUtils.isNullOrEmpty(locationCache.street)) {
                    sb.append(locationCache.street);
                }
                // If all four fields are empty, the text is set to an empty string.
                addressText.setText(sb);
            }
        }
    }

    private void initGuessWordTitle() {
        // Worked example: ranking "25" gives index 3. That selects titles[2], the third icon and
        // the third background, and the text becomes "No.25".
        int titleIndex = getTitleIndex();

        guessTitle = titles[titleIndex - 1];
        titleImage.setImageResource(titleIcons[titleIndex - 1]);
        guessNoText.setBackgroundResource(rankBackgrounds[titleIndex - 1]);

        int ranking = 0;
        // Parsed again, independently of getTitleIndex. A null or non-numeric ranking throws, the
        // error is logged, and ranking stays 0.
        try {
            ranking = Integer.valueOf(shareParam.ranking);
        } catch (Throwable e) {
            Logger.warn("GuessWordSharePopupComponent", "[initGuessWordTitleNo] throwable=" + e);
        }

        // A ranking of 0 appears as "No.500+". A negative value is printed as it is, so "-3"
        // becomes "No.-3" with the lowest title.
        if (ranking == 0) {
            guessNoText.setText("No.500+");
        } else {
            guessNoText.setText("No." + ranking);
        }
    }

    /**
     * Maps a ranking to an index from 1 to 5. 1 gives 1, 2 to 20 gives 2, 21 to 30 gives 3, and 31
     * to 50 gives 4. Anything above 50, zero, negative or unparseable gives 5. The result is
     * always between 1 and 5, so the array lookups above stay in bounds.
     */
    private int getTitleIndex() {
        int guessNo = 0;
        try {
            guessNo = Integer.valueOf(shareParam.ranking);
        } catch (Throwable e) {
            Logger.warn("GuessWordSharePopupComponent", "[initGuessWordTitleNo] throwable=" + e);
        }

        int titleIndex;
        if (guessNo == 1) {
            titleIndex = 1;
        } else if (guessNo > 1 && guessNo <= 20) {
            titleIndex = 2;
        } else if (guessNo > 20 && guessNo <= 30) {
            titleIndex = 3;
        } else if (guessNo > 30 && guessNo <= 50) {
            titleIndex = 4;
        } else if (guessNo > 50) {
            titleIndex = 5;
        } else {
            titleIndex = 5;
        }
        return titleIndex;
    }

    private void fillDefeatRate() {
        // Skipped when the component is no longer alive. Both values are concatenated unformatted:
        // rightCount 12 and defeatRate 80 produce "答对12道题，击败了80%的人".
        if (isAlive()) {
            defeatRateText.setText("答对" + shareParam.rightCount + "道题，击败了" + shareParam.defeatRate + "%的人");
        }
    }

    private void bindClickListeners() {
        qqButton.setOnClickListener(shareClickListener);
        wechatButton.setOnClickListener(shareClickListener);
        wechatMomentsButton.setOnClickListener(shareClickListener);
        qzoneButton.setOnClickListener(shareClickListener);
        sinaButton.setOnClickListener(shareClickListener);
    }

    /**
     * One listener serves all five share buttons and the close button. Each share branch records
     * its platform before starting the capture, because shareGuessWord reads selectedPlatform.
     */
    private DebouncedClickListener shareClickListener = new DebouncedClickListener() {

        @Override
        protected void onValidClick(View view) {
            if (view.getId() == R.id.img_qq) { // QQ
                selectedPlatform = SharePlatform.QQ;
                captureAndShare();
            } else if (view.getId() == R.id.img_wechat) { //  微信
                selectedPlatform = SharePlatform.Wechat;
                captureAndShare();
            } else if (view.getId() == R.id.img_comment) { //  朋友圈
                selectedPlatform = SharePlatform.WechatMoments;
                captureAndShare();
            } else if (view.getId() == R.id.img_qzone) { // QQ空间
                selectedPlatform = SharePlatform.QZone;
                captureAndShare();
            } else if (view.getId() == R.id.img_sina) { // 微博
                selectedPlatform = SharePlatform.Sina_Weibo;
                captureAndShare();
            } else if (view.getId() == R.id.img_guess_word_share_close) { //关闭
                dismissAllowingStateLoss();
            }
        }

        @Override
        protected void onRapidClick() {

        }
    };

    private void captureAndShare() {
        Logger.info("GuessWordSharePopupComponent", "[captureShareInfoImage]");
        if (!isAlive()) {
            return;
        }
        // A handler is needed to post the save-and-share step, and picContent is needed to take
        // the snapshot.
        if (getHandler() == null || picContent == null) {
            return;
        }

        // The snapshot is taken between the prepare and restore steps in the same call, so the
        // card is back in its normal state before this method returns.
        prepareForCapture();
        final Bitmap cacheBitmap = getCacheBitmapFromView(picContent);
        restoreAfterCapture();

        // Saving and sharing are posted to run after this click handler returns. A null bitmap or
        // a failed save ends the flow without sharing.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (cacheBitmap != null) {
                    if (saveBitmapToSdCard(cacheBitmap)) {
                        shareGuessWord();
                    }
                }
            }
        });
    }

    /**
     * 截图前隐藏关闭按钮，并用假背景图代替圆角mask
     */
    private void prepareForCapture() {
        // Hides the close button so it is absent from the image, and shows the fake background
        // while clearing the mask. restoreAfterCapture reverses each of these steps.
        closeButton.setVisibility(View.GONE);
        fakeCaptureBg.setImageResource(R.drawable.bg_guess_word_share);
        fakeCaptureBg.setVisibility(View.VISIBLE);
        circleCornerView.setImageDrawable(null);
    }

    /**
     * Must run after getCacheBitmapFromView, because it puts the mask drawable back over the card.
     */
    private void restoreAfterCapture() {
        closeButton.setVisibility(View.VISIBLE);
        circleCornerView.setImageResource(R.drawable.bg_guess_word_share);
        fakeCaptureBg.setVisibility(View.GONE);
        fakeCaptureBg.setImageDrawable(null);
    }

    /**
     * 把一个View对象转换成bitmap
     */
    private Bitmap getCacheBitmapFromView(View view) {
        Logger.info("GuessWordSharePopupComponent", "[getCacheBitmapFromView]");
        Bitmap bitmap = null;
        // The bitmap is built from the drawing cache while the cache is still enabled, and the
        // cache is disabled only afterwards. When no cache is produced, the method returns null
        // and the caller skips sharing.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap drawingCache = view.getDrawingCache();
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
            view.setDrawingCacheEnabled(false);
        } else {
            Logger.info("GuessWordSharePopupComponent", "[getCacheBitmapFromView] get cache bitmap from view error");
        }
        return bitmap;
    }

    /**
     * 保存图片到文件
     */
    private boolean saveBitmapToSdCard(Bitmap bitmap) {
        Logger.info("GuessWordSharePopupComponent", "[saveBitmapToSdCard]");
        boolean saveState = false;

        IShenquVideoCore shenquVideoCore = ICoreManagerBase.getCore(IShenquVideoCore.class);
        File file = shenquVideoCore.getExportDir();
        long timestamp = System.currentTimeMillis();
        // Builds a timestamped name in the export directory. A call at millisecond 12345 writes
        // guess_word_share_12345.jpg.
        String fileName = file.getAbsolutePath() + File.separator + "guess_word_share_" + timestamp + ".jpg";
        File myCaptureFile = new File(fileName);
        // Any file with the same name is deleted first. Writing happens only if the file no longer
        // exists; otherwise the method returns false.
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }
        if (!myCaptureFile.exists()) {
            try {
                // External storage must be mounted. Otherwise the method returns false and
                // imagePath stays unchanged.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    FileOutputStream fos = new FileOutputStream(myCaptureFile);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    // Reached only after the stream closed without error, so imagePath always
                    // names a fully written JPEG at quality 100.
                    saveState = true;
                    imagePath = fileName;
                } else {
                    saveState = false;
                    Logger.warn("GuessWordSharePopupComponent", "[saveBitmapToSdCard] can not find sdcard!");
                }
            } catch (FileNotFoundException e) {
                Logger.logException("GuessWordSharePopupComponent", e);
            } catch (IOException e) {
                Logger.logException("GuessWordSharePopupComponent", e);
            }
        }
        return saveState;
    }

    /**
     * 分享猜词小结
     */
    private void shareGuessWord() {

        // Without the share API nothing is shared and the dialog stays open.
        final ShareApi shareApi = CoreApiManager.getInstance().getApi(ShareApi.class);
        if (shareApi == null) {
            Logger.warn("share", "shareapi is null");
            return;
        }

        if (selectedPlatform == null) {
            Logger.warn("GuessWordSharePopupComponent", "[onGuessWordShare] select share platform error !");
            return;
        }

        Logger.info("GuessWordSharePopupComponent", "[onGuessWordShare] sharePlatform=" + selectedPlatform.ordinal());

        // Embeds the title chosen by initGuessWordTitle.
        final String shareText = "#欢乐猜词#我赢得了" + guessTitle + "称号，敢不敢来跟我PK?!";

        final IShareInfoCore shareInfoCore = ICoreManagerBase.getCore(IShareInfoCore.class);
        // Issues a share-info request on the share-info core with fixed arguments.
        shareInfoCore.requestShareInfo(2, 1, 0);

        // This full request, with title, text, URLs and image, is passed on only along the
        // Sina_Weibo path.
        final ShareRequest shareRequest = new ShareRequest();
        shareRequest.context = getContext();
        shareRequest.title = "20秒就能玩，high起来!";
        shareRequest.text = shareText;
        shareRequest.titleUrl = "http://www.guessword.example";
        shareRequest.url = "http://www.guessword.example";
        shareRequest.imagePath = imagePath;
        shareRequest.showText = true;
        shareRequest.notificationIcon = 2130837704;
        shareRequest.plateform = selectedPlatform;

        // Maps the name of the platform being shared to the channel code used in the statistic:
        // Weibo 00, Wechat 01, moments 02, QQ 04, QZone 05. A name that matches none of these
        // leaves the previous code in place. The callback always returns false.
        BaseShareContentCustomizeCallback shareContentCustomizeCallback = new
                BaseShareContentCustomizeCallback() {
                    @Override
                    public boolean onShare(BasePlatform platform, BasePlatform.ShareParams paramsToShare) {

                        String platformName = platform.getName();
                        Logger.info("GuessWordSharePopupComponent", "[shareContentCustomizeCallback] platformName=" + platformName);

                        if (shareApi.getSinaWeiboName().equals(platformName)) {//微博
                            // For Weibo, the request text is set to shareText again before the
                            // content goes out.
                            shareRequest.text = shareText;
                            shareChannelCode = "00";
                        } else if (shareApi.getWechatMomentsName().equals(platformName)) {//朋友圈
                            shareChannelCode = "02";
                        } else if (shareApi.getQZoneName().equals(platformName)) {//空间
                            shareChannelCode = "05";
                        } else if (shareApi.getQQName().equals(platformName)) {//QQ
                            shareChannelCode = "04";
                        } else if (shareApi.getWechatName().equals(platformName)) {//微信
                            shareChannelCode = "01";
                        }

                        return false;
                    }

                };

        // onComplete reports the share and then dismisses. onError and onCancel only log, so the
        // dialog stays open and another platform can be chosen.
        BasePlatformActionListener actionListener = new BasePlatformActionListener() {
            @Override
            public void onComplete(BasePlatform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                Logger.info("GuessWordSharePopupComponent", "[onComplete] share ok");
                // Reports only when shareType equals "guess_word_share_answer_right". key1 carries
                // the channel code, or "" if none was recorded, and key2 carries the current
                // resource id.
                if (shareParam != null && !StringUtils.isNullOrEmpty(shareParam.shareType)
                        && shareParam.shareType.equals("guess_word_share_answer_right")
                        ) {
                    //上报分享到某平台事件
                    Map<String, String> eventMap = new HashMap<String, String>();
                    eventMap.put("key1", StringUtils.isNullOrEmpty(shareChannelCode) ?
                            "" : shareChannelCode);
                    eventMap.put("key2", SmallVideoController.getInstance().getResId() + "");
                    IHiidoStatisticCore hiidoStatisticCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                    hiidoStatisticCore.reportEvent(LoginUtil.getUid(), "0207", "0009", eventMap);
                }
                // Dismisses after every completed share, whether or not the event was reported.
                dismissAllowingStateLoss();
            }

            @Override
            public void onError(BasePlatform platform, int i, Throwable throwable) {
                Logger.error("GuessWordSharePopupComponent", "[onError] share error=%s", throwable);
            }

            @Override
            public void onCancel(BasePlatform platform, int i) {
                Logger.info("GuessWordSharePopupComponent", "[onCancel] share cancel");
            }
        };

        try {
            // Sina_Weibo goes through showShare with the full request. All other platforms go
            // through shareDirect, which receives only the image path and share type 2.
            if (selectedPlatform == SharePlatform.Sina_Weibo) {
                Logger.info("GuessWordSharePopupComponent", "[onGuessWordShare] Sina_Weibo request=" + shareRequest);
                CoreApiManager.getInstance().getApi(ShareApi.class).showShare(getContext(), shareRequest, shareContentCustomizeCallback, actionListener);
            } else {
                BasePlatform.ShareParams shareParams = new BasePlatform.ShareParams();
                shareParams.setImagePath(imagePath);
                shareParams.setShareType(2);
                CoreApiManager.getInstance().getApi(ShareApi.class).shareDirect(getContext(), selectedPlatform, shareParams, shareContentCustomizeCallback, actionListener);
            }
        } catch (Throwable throwable) {
            Logger.warn("GuessWordSharePopupComponent", "[onGuessWordShare] share error! throwable = " + throwable);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the result and the title tables after the base cleanup. No title or share code may
        // run after destruction, since it would find them null.
        super.onDestroy();

        shareParam = null;
        titles = null;
        titleIcons = null;
        rankBackgrounds = null;
    }

}
