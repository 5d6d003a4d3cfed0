/*
 * Lets the user edit a video topic's header: a wide banner background, a square card image and a
 * description limited to 140 counted units. The system picker crops a chosen photo into a fixed
 * file under the Shenqu directory, which is then reprocessed and saved back to that file. On save,
 * each image file present is queued for upload through the video core. Upload status events decide
 * when the topic-image request goes out, using the new URLs or the old ones from the launching
 * intent. Whether each local file exists is the shared state marking a replaced image, so the
 * result handler and onDestroy remove them.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.videotopic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.EmoticonUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.DefaultUploadInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更新视频群头部
 */
public class GroupHeaderManagerActivity extends BaseActivity {

    /**
     * Distinct request codes for startActivityForResult, so onActivityResult can route a returned
     * crop to the banner or the card branch.
     */
    private static final int SHOW_ALBUM_FOR_BANNER = 291;
    private static final int SHOW_ALBUM_FOR_CARD = 292;

    //选择视频群头部背景照片和封面照片
    private RecycleImageView bannerImageView;
    private RecycleImageView cardImageView;
    private SimpleTitleBar titleBar;
    /**
     * File URIs given to the picker as EXTRA_OUTPUT; initViews builds them from the same directory
     * and file names as bannerPath and cardPath, so the picker writes exactly where the upload
     * code later looks.
     */
    private Uri bannerUri;
    private Uri cardUri;

    // 视频群头部背景和封面图片
    private String bannerPath = ShenquUtils.getShenquDir() + File.separator + "video_group_banner.jpg";
    private String cardPath = ShenquUtils.getShenquDir() + File.separator + "video_group_card.jpg";
    /**
     * Filled from the launching intent; tagBanner and tagCard hold the current image URLs, which
     * are sent unchanged for any image the user did not replace.
     */
    private String tagName = "";
    private String tagDesc = "";
    private String tagBanner = "";
    private String tagCard = "";
    /**
     * Server URLs of the new images, taken from the upload info's resurl when a success status
     * arrives for the matching id.
     */
    private String cardUrl = "";
    private String bannerUrl = "";
    /**
     * Upload ids built as a prefix plus a seconds timestamp; the prefixes keep the two ids
     * distinct even within the same second, and status events are matched against them.
     */
    private String cardId;
    private String bannerId;
    /**
     * Upload entries keyed by id, so onVideoStatusNotify can read resurl back from the entry for
     * the id that finished.
     */
    private Map<String, DefaultUploadInfo> uploadMap;
    private long topicId;
    /**
     * When both images were replaced, both flags must be true before the request is sent; they are
     * cleared when a new image is picked, on upload failure and when the server answers.
     */
    private boolean cardUploaded = false;
    private boolean bannerUploaded = false;

    private EditText descEditText;
    private TextView descCountText;
    private TextView saveText;

    //只启用emoticon表情
    private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.EMOTICON);
    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_head_manager);

        if (getIntent() != null) {
            tagName = getIntent().getStringExtra("tag_name");
            // The default is the field's current value, so a missing extra leaves topicId at 0.
            topicId = getIntent().getLongExtra("tag_topicId", topicId);
            tagDesc = getIntent().getStringExtra("tag_desc");
            tagBanner = getIntent().getStringExtra("tag_banner");
            tagCard = getIntent().getStringExtra("tag_card");
        }

        // Created before the views are set up, so the map exists before any upload can be queued.
        uploadMap = new HashMap<>();
        initViews();
        initTitleBar();
    }

    /**
     * 提交上传
     */
    private void submitUpload() {
        // Progress dialog stays up across the uploads and is dismissed by an upload failure,
        // onTopicImageReqError or onTopicImageList.
        getLinkDialog().show(this, "处理中...", false, false);

        // Each image whose working file exists becomes an upload entry with uploadType 2 and JPEG
        // content, registered in uploadMap and handed to checkUploadInfo; completion comes back
        // through onVideoStatusNotify, not here.
        if (FileUtils2.exists(bannerPath)) {
            bannerId = "banner-" + currentTimeString();

            DefaultUploadInfo info = new DefaultUploadInfo();
            info.videoId = bannerId;

            info.url = bannerPath;
            info.uploadType = 2;
            info.contentType = "image/jpeg";
            info.cvodid = "";
            uploadMap.put(bannerId, info);
            ICoreManagerBase.getCore(IShenquVideoCore.class).checkUploadInfo(info);
        } else {
            Logger.debug(this, "startUpload mVideoGroupBannerPath not existed");
        }


        if (FileUtils2.exists(cardPath)) {
            cardId = "card-" + currentTimeString();

            DefaultUploadInfo info = new DefaultUploadInfo();
            info.videoId = cardId;

            info.url = cardPath;
            info.uploadType = 2;
            info.contentType = "image/jpeg";
            info.cvodid = "";
            uploadMap.put(cardId, info);
            ICoreManagerBase.getCore(IShenquVideoCore.class).checkUploadInfo(info);
        } else {
            Logger.debug(this, "startUpload mVideoGroupCardPath not existed");
        }

        // 只修改了描述、没有新图片时直接更新
        if (!tagDesc.equals(descEditText.getText().toString()) && !FileUtils2.exists(bannerPath) && !FileUtils2.exists(cardPath)) {
            // The original banner and card URLs are passed so the server keeps the existing images
            // and only the description changes.
            ICoreManagerBase.getCore(IShenquCore.class).reqTopicImage(tagName, topicId, descEditText.getText().toString(), tagBanner, tagCard);
        }
    }



    private void initViews() {
        // Uri.fromFile over the same directory and names as bannerPath and cardPath, so both
        // references name one file per image.
        bannerUri = Uri.fromFile(new File(ShenquUtils.getShenquDir(), "video_group_banner.jpg"));
        cardUri = Uri.fromFile(new File(ShenquUtils.getShenquDir(), "video_group_card.jpg"));

        cardImageView = (RecycleImageView) findViewById(R.id.icon_card_img);
        bannerImageView = (RecycleImageView) findViewById(R.id.icon_add_img);

        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        descEditText = (EditText) findViewById(R.id.video_desc_edittext);
        descCountText = (TextView) findViewById(R.id.video_desc_count);
        // Registered before the prefill below, so setText already runs the watcher and the counter
        // shows the initial length.
        descEditText.addTextChangedListener(descWatcher);
        saveText = (TextView) findViewById(R.id.video_save_txt);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).statisticEvent(LoginUtil.getUserId(), "1110", "0020");
                // Save continues only if a new image file exists or the description differs from
                // the original; the text is then checked for high-sensitivity words before
                // anything is uploaded.
                if (FileUtils2.exists(bannerPath) || FileUtils2.exists(cardPath) || !((tagDesc.equals(descEditText.getText().toString())))){
                        //检测敏感词
                    if(ICoreManagerBase.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(descEditText.getText().toString())){
                        Logger.debug(this,"containHighSensitiveWord="+descEditText.getText().toString());
                        showToast(R.string.video_head_desc_sensitive);
                    }else{
                        submitUpload();
                    }
                }else{
                    showToast("请修改后上传");
                }
            }
        });
        // Prefills the original description and puts the cursor at its end.
        if (tagDesc.length() > 0) {
            descEditText.setText(tagDesc);
            descEditText.setSelection(tagDesc.length());
        }


        // Shows the current images from their URLs, with video_group_bg as the placeholder; the
        // images are only loaded when a URL is given.
        if (!StringUtils.isEmpty(tagBanner)) {
            ImageLoader.loadImage(tagBanner, bannerImageView, ImageOptions.getDefaultOptions(), R.drawable.video_group_bg);
        }

        if (!StringUtils.isEmpty(tagCard)) {
            ImageLoader.loadImage(tagCard, cardImageView, ImageOptions.getDefaultOptions(), R.drawable.video_group_bg);
        }

        bannerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickBanner();
            }
        });

        cardImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCard();
            }
        });
    }

    /**
     * 处理裁剪后的图片并保存到本地
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches read the crop back from the URI the picker was told to write to, not from
        // the result intent. They reprocess it and overwrite the working file as JPEG at quality
        // 90, show it, and clear the uploaded flag so the new file must upload again. Exceptions
        // are only logged, and a cancelled pick leaves the file as it was.
        InputStream is = null;
        switch (requestCode) {
            case SHOW_ALBUM_FOR_BANNER:
                if(resultCode == Activity.RESULT_OK) {
                    try {
                        is = getContentResolver().openInputStream(bannerUri);
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        // Crops to a 1280 by 163 dp target, converted to pixels for the current
                        // screen before cropping.
                        bitmap = ShenquUtils.cropBitmap(bitmap, DensityUtils.dipToPx(getContext(), 1280.0f), DensityUtils.dipToPx(getContext(), 163.0f));
                        BitmapUtils.saveBitmap(bitmap, bannerPath, Bitmap.CompressFormat.JPEG, 90);
                        bannerImageView.setImageBitmap(bitmap);
                        bannerUploaded = false;
                    } catch (Exception e) {
                        Logger.error(this, "save Banner Bitmap Exception e=" + e);
                    } finally {
                        // Closing in finally releases the stream even when decoding, cropping or
                        // saving throws.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                Logger.error(this, "save Banner Bitmap inputStream.close() Exception e=" + e);
                            }
                        }
                    }
                }
                break;
            case SHOW_ALBUM_FOR_CARD:
                if(resultCode == Activity.RESULT_OK) {
                    try {
                        is = getContentResolver().openInputStream(cardUri);
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        // Card gets rounded corners via roundBitmap with 30 before being saved.
                        bitmap = ShenquUtils.roundBitmap(bitmap, 30);
                        BitmapUtils.saveBitmap(bitmap, cardPath, Bitmap.CompressFormat.JPEG, 90);
                        cardImageView.setImageBitmap(bitmap);
                        cardUploaded = false;
                    } catch (Exception e) {
                        Logger.error(this, "save Card Bitmap Exception e=" + e);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                Logger.error(this, "save Card Bitmap inputStream.close() Exception e=" + e);
                            }
                        }
                    }
                }
                break;
        }
        // Called after both branches, so requests this screen does not own still reach the base
        // class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /***
     * 初始化标题栏
     */
    private void initTitleBar() {
        // The back button only finishes the screen; it does not clean up the working files, which
        // onDestroy handles.
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftButton(R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle(tagName, -1);
    }

    /**
     * ACTION_PICK with crop extras; return-data false plus EXTRA_OUTPUT makes the picker write the
     * crop into bannerUri. Unlike the card, no aspect ratio or output size is fixed here.
     */
    private void pickBanner(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, bannerUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, SHOW_ALBUM_FOR_BANNER);
    }

    /**
     * Same picker flow as the banner, but the crop is fixed at 1:1 and 140 by 140 output, written
     * into cardUri.
     */
    private void pickCard(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 140);
        intent.putExtra("outputY", 140);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cardUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, SHOW_ALBUM_FOR_CARD);
    }

    /**
     * On success it stores the URL for the matching id, then chooses the request by which files
     * exist. With only the banner, it sends the new banner and old card; with only the card, the
     * old banner and new card. With both, it waits for both flags. Example: the card event arrives
     * first, so cardUploaded is true, bannerUploaded false, and nothing is sent. The banner event
     * then sets both flags and one request carries both new URLs.
     */
    @CoreEvent(value = ICameraClient.class)
    public void onVideoStatusNotify(String videoId, long resId, int updateStatus) {
        Logger.debug(this, "wangwu-onVideoStatusNotify videoId=" + videoId + ",resId=" + resId + ",status=" + updateStatus);
        // 11: 上传成功, 12: 上传失败
        if (updateStatus == 11) {
            if (videoId.equals(cardId)) {
                DefaultUploadInfo uploadinfo = uploadMap.get(cardId);
                Logger.debug(this, "wangwu-onVideoStatusNotify card url=" + uploadinfo.resurl);
                cardUrl = uploadinfo.resurl;
                cardUploaded = true;
            } else if (videoId.equals(bannerId)) {
                DefaultUploadInfo uploadinfo = uploadMap.get(bannerId);
                Logger.debug(this, "wangwu-onVideoStatusNotify banner url=" + uploadinfo.resurl);
                bannerUrl = uploadinfo.resurl;
                bannerUploaded = true;
            }

            if (FileUtils2.exists(bannerPath) && !FileUtils2.exists(cardPath)) {
                Logger.debug(this, "---1--");
                ICoreManagerBase.getCore(IShenquCore.class).reqTopicImage(tagName, topicId, descEditText.getText().toString(), bannerUrl, tagCard);
            } else if (!FileUtils2.exists(bannerPath) && FileUtils2.exists(cardPath)) {
                Logger.debug(this, "---2--");
                ICoreManagerBase.getCore(IShenquCore.class).reqTopicImage(tagName, topicId, descEditText.getText().toString(), tagBanner, cardUrl);
            } else if (FileUtils2.exists(bannerPath) && FileUtils2.exists(cardPath) && cardUploaded && bannerUploaded) {
                Logger.debug(this, "---3--");
                ICoreManagerBase.getCore(IShenquCore.class).reqTopicImage(tagName, topicId, descEditText.getText().toString(), bannerUrl, cardUrl);
            }

        } else if (updateStatus == 12) {
            // Dismissing on failure lets the user tap save again; the failed image's flag is
            // cleared, and its file is kept for the retry.
            getLinkDialog().dismiss();
            if (videoId.equals(cardId)) {
                showToast("mCardId修改失败");
                cardUploaded = false;
            } else if (videoId.equals(bannerId)) {
                showToast("mBannerId修改失败");
                bannerUploaded = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (FileUtils2.exists(bannerPath)) {
            FileUtils2.delete(bannerPath);
        }
        if (FileUtils2.exists(cardPath)) {
            FileUtils2.delete(cardPath);
        }
    }

    /**
     * Second-resolution timestamp in the default locale and time zone; a new formatter is created
     * per call.
     */
    public static String currentTimeString() {
        Date d = new Date();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return s.format(d);
    }

    @CoreEvent(value = IShenquClient.class)
    public void onTopicImageReqError(EntError entError) {
        Logger.error(this, "onTopicImageReqError entError = " + entError);
        getLinkDialog().dismiss();
        showToast("请求超时");
    }
    /**
     * 视频群头部更新结果
     */
    @CoreEvent(value = IShenquClient.class)
    public void onTopicImageList(int resCode, String resMsg, long topicId, Map<String, String> changedModelInfo) {
        // The topicId parameter shadows the field of the same name.
        Logger.debug(this, "result = " + resCode + " errorInfo = " + resMsg + " topicId = " + topicId);
        getLinkDialog().dismiss();
        // Flags reset on any answer so a later save starts a fresh pairing of upload events.
        cardUploaded = false;
        bannerUploaded = false;
        if (resCode == 0) {
            showToast("修改成功！");
            // On success other clients are told to refresh, and local files are deleted before
            // finishing. When both files exist they are removed only if both new URLs differ from
            // the originals. A non-zero code keeps the screen and files for another try.
            ICoreManagerBase.notifyClients(ICameraClient.class, "updateCardList");
            ICoreManagerBase.notifyClients(ICameraClient.class, "uploadBannerImageSuccess");
            if (FileUtils2.exists(bannerPath) && !FileUtils2.exists(cardPath)) {
                FileUtils2.delete(bannerPath);
            } else if (!FileUtils2.exists(bannerPath) && FileUtils2.exists(cardPath)) {
                FileUtils2.delete(cardPath);
            } else if (FileUtils2.exists(bannerPath) && FileUtils2.exists(cardPath)) {
                if (!tagBanner.equals(bannerUrl) && !tagCard.equals(cardUrl)) {
                    FileUtils2.delete(bannerPath);
                    FileUtils2.delete(cardPath);
                }
            }
            finish();
        } else {
            showToast("修改失败！");
        }
    }

    /**
     * Keeps the description within 140 units as counted by EmoticonUtils.getLength with 2, and
     * renders emoticons in the field.
     */
    public TextWatcher descWatcher = new TextWatcher() {
        private CharSequence lastText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Snapshot of the text before each edit, used to undo an over-limit edit that cannot
            // be truncated.
            lastText = s.subSequence(0, s.length());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Detached while s is rewritten below, so clear, append and applyFeatures do not
            // re-enter this callback; it is attached again at the end.
            descEditText.removeTextChangedListener(descWatcher);
            if (TextUtils.isEmpty(s)) {
                descCountText.setText("0/140");
            } else {
                // Example: a paste that brings the count to 150 shows the over-limit toast. If
                // isSafeToTruncate allows it, the text is cut to 140 and the counter shows
                // 140/140; otherwise the pre-edit text is restored.
                int length = EmoticonUtils.getLength(s.toString(), 2);
                if (length <= 140) {
                    descCountText.setText(length + "/140");
                } else {
                    showToast(getContext().getString(R.string.name_len_over_limited));
                    if (!ShenquUtils.isSafeToTruncate(s.toString())) {
                        s.clear();
                        s.append(lastText);
                    } else {
                        String result = EmoticonUtils.truncate(s.toString(), 140, 2);
                        s.clear();
                        s.append(result);
                        descCountText.setText("140/140");
                    }
                }
                // Emoticon rendering is reapplied after every edit, including truncation or
                // restore, using only the EMOTICON feature.
                RichTextManager.getInstance().applyFeatures(GroupHeaderManagerActivity.this, s, features);
            }
            descEditText.addTextChangedListener(descWatcher);
        }
    };

}
