/*
 * Declares deep-link routes for video pages as NavRestApi objects, each matched by a host and a
 * path pattern. A route's run method reads its values from the URI path segments and returns
 * silently when a required value is blank or not numeric. Otherwise it posts the navigation call
 * to the activity's UI thread. getRestApiList builds new instances of all ten routes on each call.
 */
package com.yy.mobile.qupaishenqu.ui.navapi;

import android.net.Uri;
import android.text.TextUtils;

import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.INavParam;
import com.yy.mobile.ui.utils.rest.base.IRestApiEx;
import com.yy.mobile.ui.utils.rest.base.IRestApiList;
import com.yy.mobile.ui.utils.rest.base.NavRestApi;
import com.yy.mobile.util.ParseUtil;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;

import java.util.ArrayList;
import java.util.List;

public class ShenquApiList2 implements IRestApiList {
    @Override
    public List<IRestApiEx> getRestApiList() {
        List<IRestApiEx> apiList = new ArrayList<>();
        apiList.add(createUserPageApi());
        apiList.add(createTinyVideoUserApi());
        apiList.add(createTinyVideoTopicApi());
        apiList.add(createTopicVideoDetailApi());
        apiList.add(createTopicVideoTabApi());
        apiList.add(createTinyVideoGroupApi());
        apiList.add(createTopicVideoGroupTabApi());
        apiList.add(createSquareApi());
        apiList.add(createAttentionApi());
        apiList.add(createRecordApi());
        return apiList;
    }

    public IRestApiEx createUserPageApi() {
        return new NavRestApi() {
            @Override
            public String getHost() {
                return "Shenqu";
            }

            @Override
            public String getPath() {
                return "UserPage/*";
            }

            @Override
            public void run() {
                final INavParam navParam = getNavParam();

                final Uri uri = navParam.uri;
                // Path segments leave out the slashes, so a path /UserPage/123 gives ["UserPage",
                // "123"] and index 1 is the user id.
                final String uid = uri.getPathSegments().get(1);
                Logger.info("ShenquVideoApiList", "run()-->uri=" + uri
                        + ", uid=" + uid);
                // Only blankness is checked here, and the id is passed on as a string; non-numeric
                // ids go through, unlike on the TinyVideo user route.
                if (BlankUtil.isBlank(uid)) {
                    return;
                }

                // The navigation is posted to the activity's UI thread rather than done inside run
                // itself; the values are held in finals so the Runnable can use them.
                navParam.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NavigationUtils.openLikedList(navParam.activity,uid);
                    }
                });
            }
        };
    }


    public IRestApiEx createTinyVideoUserApi() {
        return new NavRestApi() {
            @Override
            public String getHost() {
                return "TinyVideo";
            }

            @Override
            public String getPath() {
                return "UserPage/*";
            }

            @Override
            public void run() {
                final INavParam navParam = getNavParam();

                final Uri uri = navParam.uri;
                final String uid = uri.getPathSegments().get(1);
                Logger.info("ShenquVideoApiList", "run()-->uri=" + uri
                        + ", uid=" + uid);
                // The digit check keeps text such as "12a" away from Long.parseLong by returning
                // here. The blank check comes first because isDigitsOnly accepts the empty string.
                if (BlankUtil.isBlank(uid) || !TextUtils.isDigitsOnly(uid)) {
                    return;
                }

                navParam.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NavigationUtils.openProduction(navParam.activity,Long.parseLong(uid));
                    }
                });
            }
        };
    }

    public IRestApiEx createTinyVideoGroupApi() {
        return new NavRestApi() {
            @Override
            public String getHost() {
                return "Shenqu";
            }

            @Override
            public String getPath() {
                return "VG/D/*";
            }

            @Override
            public void run() {
                final INavParam navParam = getNavParam();

                final Uri uri = navParam.uri;
                final String topicName = uri.getPathSegments().get(2);
                Logger.info("gotoTinyVideoGroupList", "run()-->uri=" + uri
                        + ", topicName=" + topicName);

                if (BlankUtil.isBlank(topicName)) {
                    return;
                }
                navParam.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Opens the topic group screen on tab 0.
                        NavigationUtils.openVideoTopicGroup(navParam.activity,topicName,0);
                    }
                });
            }
        };
    }

    public IRestApiEx createTinyVideoTopicApi() {
        return new NavRestApi() {
            @Override
            public String getHost() {
                return "Shenqu";
            }

            @Override
            public String getPath() {
                return "VT/D/*";
            }

            @Override
            public void run() {
                final INavParam navParam = getNavParam();
                final Uri uri = navParam.uri;
                final String topicName = uri.getPathSegments().get(2);
                Logger.info("gotoTinyVideoTopicList", "run()-->uri=" + uri
                        + ", topicName=" + topicName);

                if (BlankUtil.isBlank(topicName)) {
                    return;
                }
                navParam.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NavigationUtils.openVideoTopicGroup(navParam.activity,topicName,0);
                    }
                });
            }
        };
    }

    public IRestApiEx createTopicVideoDetailApi() {
        return new NavRestApi() {
            @Override
            public String getHost() {
                return "TopicVideo";
            }

            @Override
            public String getPath() {
                return "Detail/*";
            }

            @Override
            public void run() {
                final INavParam navParam = getNavParam();
                final Uri uri = navParam.uri;
                final String topicName = uri.getPathSegments().get(1);
                Logger.info("gotoTinyVideoTopicActivity", "run()-->uri=" + uri
                        + ", topicName=" + topicName);

                if (BlankUtil.isBlank(topicName)) {
                    return;
                }
                navParam.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NavigationUtils.openTinyVideoTopic(navParam.activity,topicName,0);
                    }
                });
            }
        };
    }

    public IRestApiEx createTopicVideoTabApi() {
        return new NavRestApi() {
            @Override
            public String getHost() {
                return "TopicVideo";
            }

            @Override
            public String getPath() {
                return "Detail/*/*";
            }

            @Override
            public void run() {
                final INavParam navParam = getNavParam();
                final Uri uri = navParam.uri;
                List<String> pathSegments = uri.getPathSegments();
                final String topicName = pathSegments.get(1);
                final String tabId = pathSegments.get(2);
                Logger.info("gotoTinyVideoTopicTab", "run()-->uri=" + uri
                        + "topicName= " + topicName
                        + ", tabId=" + tabId);
                // Both values must be non-blank and the tab id all digits. The blank test also
                // covers the empty string, which isDigitsOnly would accept.
                if (BlankUtil.isBlank(topicName) || BlankUtil.isBlank(tabId) || !TextUtils.isDigitsOnly(tabId)) {
                    return;
                }
                navParam.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NavigationUtils.openTinyVideoTopic(navParam.activity,topicName,ParseUtil.safeParseInt(tabId));
                    }
                });
            }
        };
    }

    public IRestApiEx createTopicVideoGroupTabApi() {
        return new NavRestApi() {
            @Override
            public String getHost() {
                return "TopicVideoGroup";
            }

            @Override
            public String getPath() {
                return "Detail/*/*";
            }

            @Override
            public void run() {
                final INavParam navParam = getNavParam();
                final Uri uri = navParam.uri;
                List<String> pathSegments = uri.getPathSegments();
                final String topicName = pathSegments.get(1);
                final String tabId = pathSegments.get(2);
                Logger.info("gotoTopicVideoGroupTab", "run()-->uri=" + uri
                        + "topicName= " + topicName
                        + ", tabId=" + tabId);
                // The digit check runs before the parse below, so a non-numeric tabId ends
                // the route and never reaches the parse.
                if (BlankUtil.isBlank(topicName) || BlankUtil.isBlank(tabId) || !TextUtils.isDigitsOnly(tabId)) {
                    return;
                }
                navParam.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NavigationUtils.openVideoTopicGroup(navParam.activity,topicName,ParseUtil.safeParseInt(tabId));
                    }
                });
            }
        };
    }

    public IRestApiEx createSquareApi() {
        // Route MainTab with TinyVideo/Square: reads nothing from the URI and asks
        // NavigationUtilApi to go to the square path.
        return new  NavRestApi(){

            @Override
            public String getHost() {
                return "MainTab";
            }

            @Override
            public String getPath() {
                return "TinyVideo/Square";
            }

            @Override
            public void run() {
                final INavParam navParam = getNavParam();
                navParam.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The api is looked up on the UI thread; when none is registered, the
                        // route does nothing and logs nothing.
                        if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                            CoreApiManager.getInstance().getApi(NavigationUtilApi.class)
                                    .toNewShenquViaMainAnttion(navParam.activity,"/TinyVideo/Square");
                        }
                    }
                });
            }
        } ;
    }

    public IRestApiEx createAttentionApi() {
        // Route TinyVideo with Attention: works like the square route but with the
        // /TinyVideo/Attention path.
        return new NavRestApi() {
            @Override
            public String getHost() {
                return "TinyVideo";
            }

            @Override
            public String getPath() {
                return "Attention";
            }

            @Override
            public void run() {
                final INavParam navParam = getNavParam();
                navParam.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                            CoreApiManager.getInstance().getApi(NavigationUtilApi.class)
                                    .toNewShenquViaMainAnttion(navParam.activity,"/TinyVideo/Attention");
                        }
                    }
                });
            }
        };
    }

    public IRestApiEx createRecordApi() {
        // Route TinyVideo with Record: ignores the URI and opens video recording with fixed
        // arguments.
        return new NavRestApi() {
            @Override
            public String getHost() {
                return "TinyVideo";
            }

            @Override
            public String getPath() {
                return "Record";
            }

            @Override
            public void run() {
                final INavParam navParam = getNavParam();
                navParam.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("ShenquVideoApiList", "[gotoTinyVideoRecordActivity] " + "toShortVideoRecordActivity");
                        NavigationUtils.openVideoRecord(navParam.activity,1,null,null);
                    }
                });
            }
        };
    }



}
