package com.yy.mobile.qupaishenqu.ui.navapi;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.INavParam;
import com.yy.mobile.ui.utils.rest.base.IRestApiEx;
import com.yy.mobile.ui.utils.rest.base.IRestApiList;
import com.yy.mobile.ui.utils.rest.base.NavRestApi;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields, so every factory method builds a new handler object and calling getAllApis
 * twice gives two independent sets.
 */
public class ShenquApiList implements IRestApiList {
    @Override
    public List<IRestApiEx> getAllApis() {
        List<IRestApiEx> list = new ArrayList<>();
        list.add(createTabApi());
        list.add(createDetailApi());
        list.add(createDetailNoMainApi());
        list.add(createDetailByIdApi());
        list.add(createUgcVideoDetailApi());
        list.add(createUgcVideoDetailWithDpiApi());
        list.add(createVideoCommunityTabApi());
        list.add(createTinyVideoTabApi());
        list.add(createTinyVideoDetailApi());
        list.add(createTinyVideoDetailWithDpiApi());
        list.add(createOpenShenquApi());
        return list;
    }

    /**
     * Shenqu: TinyVideo/{tab}
     */
    public IRestApiEx createVideoCommunityTabApi() {
        return new NavRestApi() {
            @Override
            public String getAuthority() {
                return "Shenqu";
            }

            @Override
            public String getPath() {
                return "TinyVideo/*";
            }

            @Override
            public void run() {
                INavParam param = getParam();
                // Path segments exclude the authority, so for authority Shenqu with path
                // TinyVideo/Follow, index 0 is TinyVideo and index 1 is Follow.
                String tab = param.uri.getPathSegments().get(1);
                // An empty tab or the Follow tab selects index 2, any other tab index 1
                final int tabIndex = (StringUtils.isNullOrEmpty(tab) || "Follow"
                        .equals(tab)) ? 2 : 1;
                // The work is posted with runOnUiThread because it opens screens; if run() is
                // already on the UI thread, Android runs the Runnable at once, otherwise it is
                // queued.
                param.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("ShenquApiList",  "gotoVideoCommunityTab->toVideoCommunityTab");
                        IShenquCore shenQuCore = ICoreManagerBase.getCore(IShenquCore.class);
                        // The core is fetched only to check that it is registered; when it is null
                        // the link is dropped and nothing opens.
                        if (shenQuCore != null){
                            // tabIndex picks the route: TinyVideo/Follow or an empty tab gives
                            // index 2 and /TinyVideo/Attention, while TinyVideo/Hot, for example,
                            // gives index 1 and /TinyVideo/Square.
                            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toNewShenquViaMainAnttion(param.activity, tabIndex == 2 ? "/TinyVideo/Attention" : "/TinyVideo/Square");
                        }
                    }
                });
            }
        };
    }

    /**
     * Shenqu: TV/T
     */
    public IRestApiEx createTinyVideoTabApi() {
        return new NavRestApi() {
            @Override
            public String getAuthority() {
                return "Shenqu";
            }

            @Override
            public String getPath() {
                return "TV/T";
            }

            @Override
            public void run() {
                INavParam param = getParam();
                param.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("ShenquApiList",  "gotoTinyVideoTab->toVideoCommunityTab");
                        IShenquCore shenQuCore = ICoreManagerBase.getCore(IShenquCore.class);
                        if (shenQuCore != null){
                            // 选中微视tab
                            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toNewShenquViaMainAnttion(param.activity, "/TinyVideo/Square");
                        }
                    }
                });
            }
        };
    }


    public IRestApiEx createTabApi() {
        return new NavRestApi() {
            @Override
            public String getAuthority() {
                return "Shenqu";
            }

            @Override
            public String getPath() {
                return "Tab";
            }

            @Override
            public void run() {
                INavParam param = getParam();
                param.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses only the activity; this route reads nothing from the uri or the
                        // extra.
                        NavigationUtils.openNewShenquViaMain(param.activity);
                    }
                });
            }
        };
    }

    /**
     * Shenqu: Detail/{videoId}/{videoUrl}
     */
    public IRestApiEx createDetailApi() {
        return new NavRestApi() {
            @Override
            public String getAuthority() {
                return "Shenqu";
            }

            @Override
            public String getPath() {
                return "Detail/*/*";
            }

            @Override
            public void run() {
                INavParam param = getParam();
                final Activity activity = param.activity;
                final Uri uri = param.uri;
                // extra is cast to Boolean, so this route accepts only null or a Boolean; any
                // other type throws ClassCastException here, before anything is posted. The value
                // is only logged.
                final Boolean jumpMain = (Boolean) param.extra;

                Logger.info("ShenquApiList",  "run()-->uri=" + uri + ", junmpMain=" + jumpMain);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> pss = uri.getPathSegments();
                        // Segment 0 is Detail, 1 the id and 2 the url; Detail/42/<url> gives
                        // videoId 42, which must parse as a long, or Long.parseLong throws
                        // NumberFormatException inside the posted Runnable.
                        String videoId = pss.get(1);
                        // getQueryParameter会自动decode
                        String videoUrl = pss.get(2);
                        if (!CollectionUtils.isEmpty(videoUrl)) {
                            // getPathSegments already returns decoded segments, so this is a
                            // second decoding pass: a segment written as %253A reaches here as %3A
                            // and leaves as a colon.
                            videoUrl = Uri.decode(videoUrl);
                            NavigationUtils.openShenquDetailViaMain(activity, Long.parseLong(videoId), videoUrl, "12010");
                        } else {
                            // An empty url segment is only logged and the link ends without
                            // navigation.
                            Logger.error(this, "jdoe, videoUrl is NULL");
                        }


                    }
                });
            }
        };
    }

    /**
     * Shenqu: TinyVideo/Detail/{videoId}/{videoUrl}
     */
    public IRestApiEx createUgcVideoDetailApi() {
        return new NavRestApi() {
            @Override
            public String getAuthority() {
                return "Shenqu";
            }

            @Override
            public String getPath() {
                return "TinyVideo/Detail/*/*";
            }

            @Override
            public void run() {
                INavParam param = getParam();
                final Activity activity = param.activity;
                final Uri uri = param.uri;
                // extra stays an Object here, unlike in the Detail route, because it may be a
                // Bundle carrying the play source.
                final Object extra = param.extra;

                Logger.info("ShenquApiList", "gotoUGCVideoDetail() run()-->uri=" + uri + ", junmpMain=" + extra);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> extral = new HashMap<>();
                        // Only the int under extra_key_play_from is copied into the map passed on;
                        // a Bundle without that key, or an extra that is not a Bundle, leaves the
                        // map empty, and instanceof alone already rejects null.
                        if (extra != null && extra instanceof Bundle) {
                            Bundle bundle = (Bundle) extra;
                            if (bundle.containsKey("extra_key_play_from")) {
                                extral.put("extra_key_play_from", bundle.getInt("extra_key_play_from"));
                            }
                        }

                        List<String> pss = uri.getPathSegments();
                        String videoId = pss.get(2);
                        String videoUrl = pss.get(3);
                        Logger.info("ShenquApiList", "run() videoUrl=" + videoUrl);
                        if (!CollectionUtils.isEmpty(videoUrl)) {
                            videoUrl = Uri.decode(videoUrl);

                            // Without a dpi segment the ratio argument is 0f; the two trailing
                            // nulls are the same in every openShenquVideo call in this class.
                            NavigationUtils.openShenquVideo(activity, Long.parseLong(videoId), videoUrl, 0f, extral, null, null);
                        } else {
                            Logger.error(this, "jdoe, videoUrl is NULL");
                        }
                    }
                });
            }
        };
    }

    /**
     * Shenqu: TinyVideo/Detail/{videoId}/{videoUrl}/{dpi}
     */
    public IRestApiEx createUgcVideoDetailWithDpiApi() {
        return new NavRestApi() {
            @Override
            public String getAuthority() {
                return "Shenqu";
            }

            @Override
            public String getPath() {
                return "TinyVideo/Detail/*/*/*";
            }

            @Override
            public void run() {
                INavParam param = getParam();
                final Activity activity = param.activity;
                final Uri uri = param.uri;
                final Object extra = param.extra;

                Logger.info("ShenquApiList", "gotoUGCVideoDetail() run()-->uri=" + uri + ", junmpMain=" + extra);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> extral = new HashMap<>();
                        if (extra != null && extra instanceof Bundle) {
                            Bundle bundle = (Bundle) extra;
                            if (bundle.containsKey("extra_key_play_from")) {
                                extral.put("extra_key_play_from", bundle.getInt("extra_key_play_from"));
                            }
                        }

                        List<String> pss = uri.getPathSegments();
                        String videoId = pss.get(2);
                        String videoUrl = pss.get(3);
                        // Segment 4 is the dpi text, as in TinyVideo/Detail/42/<url>/<dpi>; it is
                        // handed to ShenquUtils.getRatioFromDpi as it comes, with no extra
                        // decoding.
                        String dpi = pss.get(4);
                        Logger.info("ShenquApiList", "run() videoUrl=" + videoUrl);
                        if (!CollectionUtils.isEmpty(videoUrl)) {
                            videoUrl = Uri.decode(videoUrl);
                            // The ratio is computed only after the url check passes, so an empty
                            // url skips the dpi lookup as well.
                            float ratio = ShenquUtils.getRatioFromDpi(dpi);
                            NavigationUtils.openShenquVideo(activity, Long.parseLong(videoId), videoUrl,  ratio, extral, null, null);
                        } else {
                            Logger.error(this, "jdoe, videoUrl is NULL");
                        }
                    }
                });
            }
        };
    }

    /**
     * Shenqu: TV/D/{videoId}/{videoUrl}
     */
    public IRestApiEx createTinyVideoDetailApi() {
        return new NavRestApi() {
            @Override
            public String getAuthority() {
                return "Shenqu";
            }

            @Override
            public String getPath() {
                // TV/D mirrors TinyVideo/Detail: both read the same segment indexes and open the
                // same video screen, differing only in the literal prefix.
                return "TV/D/*/*";
            }

            @Override
            public void run() {
                INavParam param = getParam();
                final Activity activity = param.activity;
                final Uri uri = param.uri;
                final Object extra = param.extra;

                Logger.info("ShenquApiList", "gotoTinyVideoDetail run()-->uri=" + uri + ", junmpMain=" + extra);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> extral = new HashMap<>();
                        if (extra != null && extra instanceof Bundle) {
                            Bundle bundle = (Bundle) extra;
                            if (bundle.containsKey("extra_key_play_from")) {
                                extral.put("extra_key_play_from", bundle.getInt("extra_key_play_from"));
                            }
                        }

                        List<String> pss = uri.getPathSegments();
                        // Index 2 because TV and D take segments 0 and 1.
                        String videoId = pss.get(2);
                        String videoUrl = pss.get(3);
                        Logger.info("ShenquApiList", "run() videoUrl=" + videoUrl);
                        if (!CollectionUtils.isEmpty(videoUrl)) {
                            videoUrl = Uri.decode(videoUrl);

                            NavigationUtils.openShenquVideo(activity, Long.parseLong(videoId), videoUrl, 0f, extral, null, null);
                        } else {
                            Logger.error(this, "jdoe, videoUrl is NULL");
                        }
                    }
                });
            }
        };
    }

    /**
     * Shenqu: TV/D/{videoId}/{videoUrl}/{dpi}
     */
    public IRestApiEx createTinyVideoDetailWithDpiApi() {
        return new NavRestApi() {
            @Override
            public String getAuthority() {
                return "Shenqu";
            }

            @Override
            public String getPath() {
                return "TV/D/*/*/*";
            }

            @Override
            public void run() {
                INavParam param = getParam();
                final Activity activity = param.activity;
                final Uri uri = param.uri;
                final Object extra = param.extra;

                Logger.info("ShenquApiList", "gotoTinyVideoDetaillWithDpi run()-->uri=" + uri + ", junmpMain=" + extra);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> extral = new HashMap<>();
                        if (extra != null && extra instanceof Bundle) {
                            Bundle bundle = (Bundle) extra;
                            if (bundle.containsKey("extra_key_play_from")) {
                                extral.put("extra_key_play_from", bundle.getInt("extra_key_play_from"));
                            }
                        }

                        List<String> pss = uri.getPathSegments();
                        String videoId = pss.get(2);
                        String videoUrl = pss.get(3);
                        String dpi = pss.get(4);
                        Logger.info("ShenquApiList", "run() videoUrl=" + videoUrl);
                        if (!CollectionUtils.isEmpty(videoUrl)) {
                            videoUrl = Uri.decode(videoUrl);
                            float ratio = ShenquUtils.getRatioFromDpi(dpi);
                            NavigationUtils.openShenquVideo(activity, Long.parseLong(videoId), videoUrl,  ratio, extral, null, null);
                        } else {
                            Logger.error(this, "jdoe, videoUrl is NULL");
                        }
                    }
                });
            }
        };
    }


    /**
     * Shenqu: DetailNoMain/{videoId}/{videoUrl}
     */
    public IRestApiEx createDetailNoMainApi() {
        return new NavRestApi() {
            @Override
            public String getAuthority() {
                return "Shenqu";
            }

            @Override
            public String getPath() {
                return "DetailNoMain/*/*";
            }

            @Override
            public void run() {
                INavParam param = getParam();
                final Activity activity = param.activity;
                final Uri uri = param.uri;

                final Object extra = param.extra;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> extral = new HashMap<>();
                        if (extra != null && extra instanceof Bundle) {
                            Bundle bundle = (Bundle) extra;
                            if (bundle.containsKey("extra_key_play_from")) {
                                extral.put("extra_key_play_from", bundle.getInt("extra_key_play_from"));
                            }
                        }

                        List<String> pss = uri.getPathSegments();
                        String videoId = pss.get(1);
                        String videoUrl = pss.get(2);
                        if (!CollectionUtils.isEmpty(videoUrl)) {
                            videoUrl = Uri.decode(videoUrl);
                            NavigationUtils.openShenquVideo(activity, Long.parseLong(videoId), videoUrl, 0f, extral, null, null);

                        } else {
                            Logger.error(this, "jdoe, videoUrl is NULL");


                        }
                    }
                });
            }
        };
    }

    /**
     * Shenqu: Detail/{videoId}
     */
    public IRestApiEx createDetailByIdApi() {
        return new NavRestApi() {
            @Override
            public String getAuthority() {
                return "Shenqu";
            }

            @Override
            public String getPath() {
                // Single-segment form: Detail/42 carries only the id, so no url is read or
                // decoded.
                return "Detail/*";
            }

            @Override
            public void run() {
                INavParam param = getParam();
                final Activity activity = param.activity;
                final Uri uri = param.uri;
                // The Boolean is unboxed when the Runnable runs, so extra must be non-null for
                // this route; its value chooses between opening the detail via the main page and
                // only querying video info.
                final Boolean jumpMain = (Boolean) param.extra;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> pss = uri.getPathSegments();
                        String videoId = pss.get(1);
                        if (!CollectionUtils.isEmpty(videoId)) {
                            if (jumpMain) {
                                // No url is known on this route, so null goes in its place next to
                                // the parsed id and 12010.
                                NavigationUtils.openShenquDetailViaMain(activity, Long.parseLong(videoId), null, "12010");
                            } else {
                                // When jumpMain is false no screen opens here; the route only asks
                                // the core, fetched through CoreFactory, to query info for the id,
                                // and skips even that if the core is missing.
                                IShenquCore shenquCore = CoreFactory
                                        .getCore(IShenquCore.class);
                                if (shenquCore != null) {
                                    shenquCore.reqQueryShenquInfo(Long.parseLong(videoId));
                                }
                            }
                        } else {
                            Logger.error(this, "jdoe, videoUrl is NULL");
                        }
                    }
                });
            }
        };
    }

    /**
     * TinyVideo: openShenqu
     */
    public IRestApiEx createOpenShenquApi() {
        return new NavRestApi() {
            @Override
            public String getAuthority() {
                // The only route under the TinyVideo authority rather than Shenqu; the path
                // openShenqu takes no parameters.
                return "TinyVideo";
            }

            @Override
            public String getPath() {
                return "openShenqu";
            }

            @Override
            public void run() {
                INavParam param = getParam();
                final Activity activity = param.activity;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Needs only the activity; neither the uri nor the extra is read.
                        NavigationUtils.openShenquCommunity(activity);
                    }
                });
            }
        };
    }
}
