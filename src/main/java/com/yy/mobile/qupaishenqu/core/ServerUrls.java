/*
 * Keeps each server endpoint as a public static string that starts at the product address and can
 * be rewritten at runtime. applyEnvironment picks one of three setters for the Dev, Product or
 * Test setting. The two-argument form then rewrites the scheme and host of every public field to a
 * given base address. Each setter assigns only some of the fields, so a field it skips keeps
 * whatever the initializer or the last call left there, and the end state depends on the order of
 * calls.
 */
package com.yy.mobile.qupaishenqu.core;

import com.garvato.core.EnvUriSetting;

public class ServerUrls {

    /**
     * Only the three named settings change anything; any other value, null included, compares
     * unequal to all three and leaves every field as it was.
     */
    public static void applyEnvironment(EnvUriSetting setting) {
        if (setting == EnvUriSetting.Dev) {
            applyDevUrls();
        } else if (setting == EnvUriSetting.Product) {
            applyProductUrls();
        } else if (setting == EnvUriSetting.Test) {
            applyTestUrls();
        }
    }

    /**
     * Applies the setting, then points every endpoint at baseUrl: the scheme and host of each
     * field are replaced, its path and query kept.
     */
    public static void applyEnvironment(EnvUriSetting setting, String baseUrl) {
        // The environment setter runs first so the rewrite below works on that environment's
        // paths; in the other order the setter would overwrite the new base address again.
        applyEnvironment(setting);
        // getFields returns only public fields, and here those are exactly the twenty-six static
        // String endpoints, so the cast below holds and the null target reads and writes the
        // static value. A public field of another type added to this class would make that cast
        // fail.
        for (java.lang.reflect.Field field : ServerUrls.class.getFields()) {
            try {
                field.set(null, ((String) field.get(null)).replaceFirst("^\\w+://[^/]+", baseUrl));
            } catch (IllegalAccessException e) {
                // Every field found is public and not final, so this path is not expected; it is
                // rethrown unchecked so the method declares no checked exception.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Assigns twenty-four of the fields; shareDownloadUrl and stickerListUrl are not touched and
     * keep their previous values. The banner, expression type and expression list addresses here
     * equal the product ones.
     */
    public static void applyDevUrls() {
        startPlayUrl = "http://playstyle-script-test.videoapp.example/1.0/startPlay";
        userMatchMaterialsUrl = "http://playstyle-script-test.videoapp.example/1.0/getUserAndMatchMaterials";
        matchScriptScenesUrl = "http://playstyle-script-test.videoapp.example/1.0/getMatchPerformanceScriptAndScenes";
        checkPermissionUrl = "http://playstyle-script-test.videoapp.example/1.0/checkUserPermission";
        uploadCountUrl = "http://testupload.videoapp.example/3g/getUploadCount?token={1}";
        searchMusicUrl = "http://tv-test.videoapp.example/musicLib/searchMusic?stype=1&nameKey=musicname&page=num&pageSize=size";
        listMusicUrl = "http://tv-test.videoapp.example/musicLib/listMusic?stype=1&mtypeId=id&page=num&pageSize=size";
        uploadAuthorityUrl = "https://testupload.videoapp.example/3g/uploadAuthority";
        cvodUrl = "http://rest.vod.cloudvod.example/cvodid";
        uploadVideoMsgUrl = "https://testupload.videoapp.example/3g/uploadVideoMsg";
        topicUrl = "http://test.mobile.videoapp.example/ugc/topic/{1}";
        shareUserUrl = "http://test.mobile.videoapp.example/share/u/{1}/g/{2}";
        bannersUrl = "http://tv.videoapp.example/square/listBannersV2";
        expressionTypesUrl = "http://tv.videoapp.example/expression/listTypes?stype=1";
        expressionListUrl = "http://tv.videoapp.example/expression/listExpression?stype=1";
        expressionVideoUrl = "https://ovo.videoapp.example/expression/video?stype=2";
        videoRecommendUrl = "https://pea.static.videoapp.example/v2/videorecommender";
        sceneListUrl = "http://tv-test.videoapp.example/scene/listScene";
        scene2ListUrl = "http://tv-test.videoapp.example/scene/2.0/listScene";
        topicIndexUrl = "http://sv-topic-test.videoapp.example/1.0/topic/index";
        matchMaterialsUrl = "http://playstyle-script-test.videoapp.example/1.0/getMatchPerformanceMaterials";
        topicExposureUrl = "http://sv-topic-test.videoapp.example/1.0/topicWork/mobile/exposure";
        topicInfoByNameUrl = "http://sv-topic-test.videoapp.example/1.0/topic/getTopicInfoByName";
        listEffectsUrl = "http://tv-test.videoapp.example//expression/listEffects";
    }

    /**
     * Assigns every field except shareUserUrl, which keeps its earlier value, so after a Dev call
     * it still holds the Dev share address. Apart from that field and the freshly computed
     * stickerListUrl, the values equal the initializers below, so this call brings the class back
     * to its start state.
     */
    public static void applyProductUrls() {
        startPlayUrl = "http://playstyle-script.videoapp.example/1.0/startPlay";
        userMatchMaterialsUrl = "http://playstyle-script.videoapp.example/1.0/getUserAndMatchMaterials";
        matchScriptScenesUrl = "http://playstyle-script.videoapp.example/1.0/getMatchPerformanceScriptAndScenes";
        checkPermissionUrl = "http://playstyle-script.videoapp.example/1.0/checkUserPermission";
        uploadCountUrl = "http://upload.videoapp.example/3g/getUploadCount?token={1}";
        searchMusicUrl = "http://tv.videoapp.example/musicLib/searchMusic?stype=1&nameKey=musicname&page=num&pageSize=size";
        listMusicUrl = "http://tv.videoapp.example/musicLib/listMusic?stype=1&mtypeId=id&page=num&pageSize=size";
        uploadAuthorityUrl = "http://upload.videoapp.example/3g/uploadAuthority";
        cvodUrl = "http://rest.vod.cloudvod.example/cvodid";
        uploadVideoMsgUrl = "http://upload.videoapp.example/3g/uploadVideoMsg";
        topicUrl = "https://www.videoapp.example/clips/ugc/topic/{1}";
        shareDownloadUrl = "https://www.videoapp.example/share/d/{1}";
        bannersUrl = "http://tv.videoapp.example/square/listBannersV2";
        expressionTypesUrl = "http://tv.videoapp.example/expression/listTypes?stype=1";
        expressionListUrl = "http://tv.videoapp.example/expression/listExpression?stype=1";
        expressionVideoUrl = "https://ovo.videoapp.example/expression/video?stype=2";
        // Uses the data domain that EnvUriSetting.Product reports when this method runs, not the
        // one it reported at class load.
        stickerListUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/sticker/list/3";
        videoRecommendUrl = "https://pea.static.videoapp.example/v2/videorecommender";
        sceneListUrl = "http://tv.videoapp.example/scene/listScene";
        scene2ListUrl = "http://tv.videoapp.example/scene/2.0/listScene";
        topicIndexUrl = "http://sv-topic.videoapp.example/1.0/topic/index";
        matchMaterialsUrl = "http://playstyle-script.videoapp.example/1.0/getMatchPerformanceMaterials";
        topicExposureUrl = "http://sv-topic.videoapp.example/1.0/topicWork/mobile/exposure";
        topicInfoByNameUrl = "http://sv-topic.videoapp.example/1.0/topic/getTopicInfoByName";
        listEffectsUrl = "http://tv.videoapp.example//expression/listEffects";
    }

    /**
     * Assigns twenty-four fields and skips shareDownloadUrl and shareUserUrl, which keep earlier
     * values. Each field is written only once here, so the order of the assignments has no effect.
     */
    public static void applyTestUrls() {
        startPlayUrl = "http://playstyle-script-test.videoapp.example/1.0/startPlay";
        userMatchMaterialsUrl = "http://playstyle-script-test.videoapp.example/1.0/getUserAndMatchMaterials";
        matchScriptScenesUrl = "http://playstyle-script-test.videoapp.example/1.0/getMatchPerformanceScriptAndScenes";
        checkPermissionUrl = "http://playstyle-script-test.videoapp.example/1.0/checkUserPermission";
        uploadCountUrl = "http://testupload.videoapp.example/3g/getUploadCount?token={1}";
        searchMusicUrl = "http://tv-test.videoapp.example/musicLib/searchMusic?stype=1&nameKey=musicname&page=num&pageSize=size";
        listMusicUrl = "http://tv-test.videoapp.example/musicLib/listMusic?stype=1&mtypeId=id&page=num&pageSize=size";
        uploadAuthorityUrl = "https://testupload.videoapp.example/3g/uploadAuthority";
        cvodUrl = "http://rest.vod.cloudvod.example/cvodid";
        uploadVideoMsgUrl = "https://testupload.videoapp.example/3g/uploadVideoMsg";
        bannersUrl = "https://tv-test.videoapp.example/square/listBannersV2";
        expressionTypesUrl = "http://tv-test.videoapp.example/expression/listTypes?stype=1";
        expressionListUrl = "http://tv-test.videoapp.example/expression/listExpression?stype=1";
        expressionVideoUrl = "http://ovotest.videoapp.example/expression/video?stype=2";
        // Built from the data domain reported by EnvUriSetting.Test at the time of the call.
        stickerListUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/sticker/list/3";
        videoRecommendUrl = "https://pea.static.videoapp.example/v2/videorecommender";
        sceneListUrl = "http://tv-test.videoapp.example/scene/listScene";
        scene2ListUrl = "http://tv-test.videoapp.example/scene/2.0/listScene";
        topicIndexUrl = "http://sv-topic-test.videoapp.example/1.0/topic/index";
        matchMaterialsUrl = "http://playstyle-script-test.videoapp.example/1.0/getMatchPerformanceMaterials";
        topicExposureUrl = "http://sv-topic-test.videoapp.example/1.0/topicWork/mobile/exposure";
        topicInfoByNameUrl = "http://sv-topic-test.videoapp.example/1.0/topic/getTopicInfoByName";
        topicUrl = "http://test.mobile.videoapp.example/ugc/topic/{1}";
        listEffectsUrl = "http://tv-test.videoapp.example//expression/listEffects";
    }

    /**
     * These start values equal what applyProductUrls assigns, so before any apply call every
     * endpoint is the product one. shareUserUrl has no product assignment, so this initializer is
     * the only place its start value is set and no setter restores it.
     */
    public static String uploadCountUrl = "http://upload.videoapp.example/3g/getUploadCount?token={1}";
    /**
     * The query values "musicname", "num", "size" and "id" are literal text in these templates;
     * nothing in this class replaces them.
     */
    public static String searchMusicUrl = "http://tv.videoapp.example/musicLib/searchMusic?stype=1&nameKey=musicname&page=num&pageSize=size";
    public static String listMusicUrl = "http://tv.videoapp.example/musicLib/listMusic?stype=1&mtypeId=id&page=num&pageSize=size";
    public static String uploadAuthorityUrl ="http://upload.videoapp.example/3g/uploadAuthority";
    public static String cvodUrl ="http://rest.vod.cloudvod.example/cvodid";
    public static String uploadVideoMsgUrl = "http://upload.videoapp.example/3g/uploadVideoMsg";
    /**
     * The "{1}" and "{2}" markers here and in uploadCountUrl are never filled by this class, and
     * they survive the base rewrite because it touches only scheme and host.
     */
    public static String topicUrl = "https://www.videoapp.example/clips/ugc/topic/{1}";
    public static String shareDownloadUrl = "https://www.videoapp.example/share/d/{1}";
    public static String shareUserUrl = "https://www.videoapp.example/clips/share/u/{1}/g/{2}";

    public static String bannersUrl = "http://tv.videoapp.example/square/listBannersV2";
    public static String expressionTypesUrl = "http://tv.videoapp.example/expression/listTypes?stype=1";
    public static String expressionListUrl = "http://tv.videoapp.example/expression/listExpression?stype=1";
    public static String expressionVideoUrl = "https://ovo.videoapp.example/expression/video?stype=2";
    /**
     * Evaluated once during class initialization by calling getDataDomain on
     * EnvUriSetting.Product; it changes again only when the product or test setter runs.
     */
    public static String stickerListUrl = "http://" + EnvUriSetting.Product.getDataDomain() +"/sticker/list/3";
    public static String videoRecommendUrl = "https://pea.static.videoapp.example/v2/videorecommender";
    public static String sceneListUrl = "http://tv.videoapp.example/scene/listScene";
    public static String scene2ListUrl = "http://tv.videoapp.example/scene/2.0/listScene";
    public static String topicIndexUrl = "http://sv-topic.videoapp.example/1.0/topic/index";

    public static String checkPermissionUrl = "http://playstyle-script.videoapp.example/1.0/checkUserPermission";
    public static String matchScriptScenesUrl = "http://playstyle-script.videoapp.example/1.0/getMatchPerformanceScriptAndScenes";
    public static String userMatchMaterialsUrl = "http://playstyle-script.videoapp.example/1.0/getUserAndMatchMaterials";
    public static String matchMaterialsUrl = "http://playstyle-script.videoapp.example/1.0/getMatchPerformanceMaterials";
    public static String startPlayUrl ="http://playstyle-script.videoapp.example/1.0/startPlay";
    public static String topicExposureUrl = "http://sv-topic.videoapp.example/1.0/topicWork/mobile/exposure";
    public static String topicInfoByNameUrl = "http://sv-topic.videoapp.example/1.0/topic/getTopicInfoByName";

    /**
     * The double slash before "expression" is part of the path, and the base rewrite keeps it
     * because the host match stops at the first slash.
     */
    public static String listEffectsUrl = "http://tv.videoapp.example//expression/listEffects";
}
