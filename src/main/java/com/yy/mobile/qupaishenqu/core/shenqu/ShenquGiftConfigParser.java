/*
 * Fetches a gift configuration XML file, caches it under the app root directory, parses it off the
 * main thread and publishes the result through giftConfigMap, then notifies IShenquGiftClient
 * listeners. checkGiftConfig is the entry point: it adapts the URL to the service environment,
 * records it in preferences, discards a cached file of 1000 bytes or less, downloads if nothing is
 * cached and then calls parseGiftConfig. Parsing loads the DOM on an AsyncTaskManager worker, then
 * switches to the main looper to fill the maps and notify. As a result, giftConfigMap is only
 * mutated on the main thread.
 */
package com.yy.mobile.qupaishenqu.core.shenqu;

import android.os.Looper;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.MainHandler;
import com.yy.mobile.util.asynctask.AsyncTaskManager;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.garvato.core.BaseEnv;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ShenquGiftConfigParser {

    /**
     * Lazily created in getInstance under the class lock; the constructor is public, so other
     * instances can still exist beside this one.
     */
    private static ShenquGiftConfigParser instance;

    /**
     * One insertion-ordered map per gift type, keyed by item.type, so iteration follows XML order.
     * The constructor seeds all three types, so get for them never returns null.
     */
    private Map<GiftConfigType, LinkedHashMap<Integer, GiftConfigItemBase>> giftConfigMap
            = new HashMap<GiftConfigType, LinkedHashMap<Integer, GiftConfigItemBase>>();

    public static ShenquGiftConfigParser getInstance() {
        synchronized (ShenquGiftConfigParser.class) {
            if (instance == null) {
                instance = new ShenquGiftConfigParser();
            }
            return instance;
        }
    }

    public ShenquGiftConfigParser() {
        giftConfigMap.put(GiftConfigType.FreeGift, new LinkedHashMap<Integer, GiftConfigItemBase>());
        giftConfigMap.put(GiftConfigType.PaidGift, new LinkedHashMap<Integer, GiftConfigItemBase>());
        giftConfigMap.put(GiftConfigType.GiftCombo, new LinkedHashMap<Integer, GiftConfigItemBase>());
    }

    /**
     * 正式环境直接返回完整URL；测试环境强制使用外网地址。只替换host部分
     */
    private String rewriteUrlForEnv(String url) {
        if ((AppConfig.getInstance().isDebuggable() && (BaseEnv.getInstance().getSvcSetting() == BaseEnv.SvcSetting.Dev))
                || BaseEnv.getInstance().getSvcSetting() == BaseEnv.SvcSetting.Test) {
            url = url.replaceFirst("static\\.m\\.cdn\\.example", BaseEnv.backendUrl().replaceFirst("^\\w+://", ""));
        }
        return url;
    }

    public void checkGiftConfig(final String url) {
        // An empty URL is ignored: nothing is stored, downloaded or parsed, and no listener is
        // notified.
        if (CollectionUtils.isEmpty(url)) {
            return;
        }

        final String finalUrl = rewriteUrlForEnv(url);
        // The rewritten URL, not the one passed in, is what lands under the "GiftProps"
        // preference.
        PreferenceManager.getInstance().putString("GiftProps", finalUrl);

        final String localPath = getGiftConfigFilePath(finalUrl);
        // A cached file of 1000 bytes or less is treated as a broken download and removed, so the
        // existence check below forces a fresh download.
        deleteIfFileInvalid(localPath);
        if (!BitmapUtils.isFileExist(localPath)) {
            if (!Logger.isDebugDisabled()) {
                Logger.debug(this, "[checkGiftConfig] [download giftConfig] url = " + finalUrl + ", save to " + localPath);
            }

            // On success the file at localPath is parsed. A download error is only logged, so no
            // listener is notified in that case.
            RequestManager.getInstance().downloadFile(finalUrl, localPath, new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    parseGiftConfig(finalUrl);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    Logger.error(this, "[checkGiftConfig] [download giftConfig] onErrorResponse: " + error.toString());
                }
            }, new ProgressListener() {
                @Override
                public void onProgress(ProgressInfo progress) {
                }
            });
        } else {
            // An existing cached file is reused as is; a changed remote file under the same last
            // path segment is not fetched again.
            parseGiftConfig(finalUrl);
        }
    }

    private void parseGiftConfig(String url) {
        final String localPath = getGiftConfigFilePath(url);
        // Bound to the main looper so the map updates and the client notification below run on the
        // main thread.
        final MainHandler handler = new MainHandler(Looper.getMainLooper());

        //使用AsyncTaskManager 执行解析任务
        AsyncTaskManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Runs on the worker thread; yields null on any read or parse failure.
                final NodeList nodeList = loadXmlDocument(localPath);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // A missing or empty document leaves the current maps untouched and sends
                        // no notification.
                        if (nodeList == null || nodeList.getLength() == 0) {
                            return;
                        }
                        NodeList items = nodeList.item(0).getChildNodes();
                        int length = items.getLength();
                        for (int i = 0; i < length; i++) {
                            Node type = items.item(i);
                            // Only children named "shenqu" are read, and always as PaidGift. This
                            // class never fills the FreeGift and GiftCombo maps, so they stay
                            // empty.
                            if (type.getNodeName().equals("shenqu")) {
                                parseItemsOfType(type, GiftConfigType.PaidGift);
                            }
                        }

                        if (!Logger.isDebugDisabled()) {
                            Logger.debug(this, "[parseGiftConfig] success, giftConfigMap= "
                                    + giftConfigMap.toString());
                        }
                        // Sent only after a parse pass that got this far. Listeners then read maps
                        // already updated on this thread.
                        ICoreManagerBase.notifyClients(IShenquGiftClient.class, "onGiftConfigGet");
                    }
                }, 0L);
            }
        }, 0L);
    }

    /**
     * Clears the type's map, then refills it from each "item" child, so a reparse replaces earlier
     * data. Two items with the same type leave only the later one. Non-element children such as
     * whitespace text are skipped by the name check.
     */
    private void parseItemsOfType(Node type, GiftConfigType gtype) {
        Map<Integer, GiftConfigItemBase> itemMap = giftConfigMap.get(gtype);
        itemMap.clear();

        NodeList items = type.getChildNodes();
        int length = items.getLength();
        for (int j = 0; j < length; j++) {
            Node itemNode = items.item(j);
            if (itemNode.getNodeName().equals("item")) {
                GiftConfigItemBase item = null;
                switch (gtype) {
                    case FreeGift:
                        item = parseFreeGiftItem(itemNode);
                        break;
                    case PaidGift:
                        item = parsePaidGiftItem(itemNode);
                        break;
                    case GiftCombo:
                        item = parseComboGiftItem(itemNode);
                        break;
                }
                if (item != null) {
                    itemMap.put(item.type, item);
                }
            }
        }
    }

    /**
     * Reads attributes by name and ignores unknown ones. Numeric attributes go through
     * Integer.valueOf, so a non-numeric value throws NumberFormatException out of the parse. A
     * trailing "5.0" is cut from the name, e.g. "Rose5.0" becomes "Rose". Both image paths get the
     * same environment rewrite as the config URL.
     */
    private PaidGiftConfigItem parsePaidGiftItem(Node node) {
        PaidGiftConfigItem item = new PaidGiftConfigItem();
        NamedNodeMap map = node.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            if (map.item(i).getNodeName().equals("PAID_PROPS_TYPE"))
                item.type = Integer.valueOf(map.item(i).getNodeValue());
            else if (map.item(i).getNodeName().equals("PAID_PROPS_NAME"))
                item.name = map.item(i).getNodeValue().replaceAll("5\\.0$", "");
            else if (map.item(i).getNodeName().equals("DWB_PROPS_PRICE"))
                item.price = Integer.valueOf(map.item(i).getNodeValue());
            else if (map.item(i).getNodeName().equals("PAID_PROPS_GRADE"))
                item.grade = Integer.valueOf(map.item(i).getNodeValue());
            else if (map.item(i).getNodeName().equals("PAID_PROPS_DESCRIPTION"))
                item.description = map.item(i).getNodeValue();
            else if (map.item(i).getNodeName().equals("PAID_PROPS_GIF_PATH"))
                item.gifPath = rewriteUrlForEnv(map.item(i).getNodeValue());
            else if (map.item(i).getNodeName().equals("PROPS_MOBILE_ICON_PATH"))
                item.iconPath = rewriteUrlForEnv(map.item(i).getNodeValue());
        }
        return item;
    }

    /**
     * Same scheme as the paid parser with the free-gift attribute names. FREE_PROPS_IMAGE fills
     * gifPath and FREE_PROPS_NUM fills num. countDown and isCountDown are never set here and keep
     * their defaults.
     */
    private FreeGiftConfigItem parseFreeGiftItem(Node node) {
        FreeGiftConfigItem item = new FreeGiftConfigItem();
        NamedNodeMap map = node.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            if (map.item(i).getNodeName().equals("FREE_PROPS_TYPE"))
                item.type = Integer.valueOf(map.item(i).getNodeValue());
            else if (map.item(i).getNodeName().equals("FREE_PROPS_NAME"))
                item.name = map.item(i).getNodeValue().replaceAll("5\\.0$", "");
            else if (map.item(i).getNodeName().equals("FREE_PROPS_NUM"))
                item.num = Integer.valueOf(map.item(i).getNodeValue());
            else if (map.item(i).getNodeName().equals("FREE_PROPS_DESCRIPTION"))
                item.description = map.item(i).getNodeValue();
            else if (map.item(i).getNodeName().equals("PROPS_MOBILE_ICON_PATH"))
                item.iconPath = rewriteUrlForEnv(map.item(i).getNodeValue());
            else if (map.item(i).getNodeName().equals("FREE_PROPS_IMAGE"))
                item.gifPath = rewriteUrlForEnv(map.item(i).getNodeValue());
            else if (map.item(i).getNodeName().equals("FREE_PROPS_GRADE"))
                item.grade = Integer.valueOf(map.item(i).getNodeValue());
        }
        return item;
    }

    /**
     * Same attribute matching for combo items. Every URL field goes through the environment
     * rewrite.
     */
    private ComboGiftConfigItem parseComboGiftItem(Node node) {
        ComboGiftConfigItem item = new ComboGiftConfigItem();
        NamedNodeMap map = node.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            if (map.item(i).getNodeName().equals("COMBI_TYPE"))
                item.type = Integer.valueOf(map.item(i).getNodeValue());
            else if (map.item(i).getNodeName().equals("COMBI_NAME"))
                item.name = map.item(i).getNodeValue().replaceAll("5\\.0$", "");
            else if (map.item(i).getNodeName().equals("COMBI_PAID_PROPS_ID")) {
                String propsIdStr = map.item(i).getNodeValue();
                // Splits "key:value" pairs on commas. For example, "101:1,102:3" yields {101=1,
                // 102=3} in that order. A pair without a colon is skipped, and anything after a
                // second colon is ignored.
                String[] all = propsIdStr.split("\\,");
                for (int j = 0; j < all.length; j++) {
                    String[] attr = all[j].split("\\:");
                    if (attr.length > 1) {
                        item.propsId.put(Integer.valueOf(attr[0]), Integer.valueOf(attr[1]));
                    }
                }
            } else if (map.item(i).getNodeName().equals("COMBI_MB_ICON_URL"))
                item.mbIconUrl = rewriteUrlForEnv(map.item(i).getNodeValue());
            else if (map.item(i).getNodeName().equals("COMBI_MB_EFFECT_URL"))
                item.mbEffectUrl = rewriteUrlForEnv(map.item(i).getNodeValue());
            else if (map.item(i).getNodeName().equals("FLASH_URL"))
                item.flashUrl = rewriteUrlForEnv(map.item(i).getNodeValue());
            else if (map.item(i).getNodeName().equals("COMBI_7Z_RES_URL"))
                item._7zResUrl = rewriteUrlForEnv(map.item(i).getNodeValue());
            else if (map.item(i).getNodeName().equals("COMBI_WEB_RES_URL"))
                item.webResUrl = rewriteUrlForEnv(map.item(i).getNodeValue());
        }
        return item;
    }

    /**
     * Returns the document's top-level child nodes, or null after logging any exception: a missing
     * file, bad XML or a parser error.
     */
    private NodeList loadXmlDocument(String filename) {
        NodeList rootList = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // keep external entities out of the downloaded config
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException ignored) {
                // parser does not support these features
            }
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // try-with-resources closes the stream even when parse throws.
            try (InputStream in = new FileInputStream(filename)) {
                Document doc = builder.parse(in);
                rootList = doc.getChildNodes();
            }
        } catch (Exception e) {
            Logger.error(this, e.toString());
        }
        return rootList;
    }

    /**
     * Keeps only the text after the last separator and prefixes "shenqu_". For example,
     * ".../conf/paid.xml" becomes "<rootDir>/shenqu_paid.xml". Different URLs ending in the same
     * segment therefore share one cache file.
     */
    private String getGiftConfigFilePath(String url) {
        int index = url.lastIndexOf(File.separatorChar);
        if (index != -1) {
            url = url.substring(index + 1);
        }
        String filePath = AppConfig.getInstance().getRootDir().getAbsolutePath() + File.separator
                + "shenqu_" + url;
        if (!Logger.isDebugDisabled()) {
            Logger.debug(this, "[getGiftConfigFilePath] filePath = " + filePath);
        }
        return filePath;
    }

    /**
     * Returns true only for a file longer than 1000 bytes. A shorter existing file is deleted; a
     * missing file has length 0 and gives false with nothing deleted. An empty path also gives
     * false. The caller ignores the result and checks existence afterwards.
     */
    private boolean deleteIfFileInvalid(String localPath) {
        if (!CollectionUtils.isEmpty(localPath)) {
            File file = new File(localPath);

            long fileSize = file.length();
            if (fileSize > 1000L) {
                // valid, not delete
                if (!Logger.isDebugDisabled()) {
                    Logger.debug(this, "[delIfFileInvalid] file valid, length = " + fileSize + " byte");
                }
                return true;
            } else {
                if (file.exists()) {
                    file.delete();
                    Logger.error(this, "[delIfFileInvalid] file inValid, length = " + fileSize + " byte, delete it!");
                }
            }
        }
        return false;
    }

    public static class PaidGiftConfigItem extends GiftConfigItemBase {

        public PaidGiftConfigItem() {
            super(GiftConfigType.PaidGift);
        }

        /**
         * Filled from DWB_PROPS_PRICE; stays null when that attribute is absent.
         */
        public Integer price;


        @Override
        public String toString() {
            return "GiftPaidPropsItem [price=" + price + ", grade=" + grade
                    + ", description=" + description + ", gifPath="
                    + gifPath + ", type=" + type + ", name=" + name
                    + ", iconPath=" + iconPath + "]";
        }

    }

    public static class FreeGiftConfigItem extends GiftConfigItemBase {
        public Integer num;
        // 免费礼物倒计时恢复时间：默认0
        public Integer countDown = 0;
        public boolean isCountDown = true;

        public FreeGiftConfigItem() {
            super(GiftConfigType.FreeGift);
        }

        @Override
        public String toString() {
            return "GiftFreePropsItem [num=" + num + ",countDown=" + countDown
                    + ",isCountDown=" + isCountDown
                    + ", description=" + description + ", gifPath="
                    + gifPath + ", grade=" + grade + ", type=" + type
                    + ", name=" + name + ", iconPath=" + iconPath + "]";
        }

    }

    public static class ComboGiftConfigItem extends GiftConfigItemBase {

        /**
         * Insertion-ordered so the pairs keep the order of the COMBI_PAID_PROPS_ID string.
         */
        public LinkedHashMap<Integer, Integer> propsId = new LinkedHashMap<>();

        //To the bottom URL address of the icon
        public String mbIconUrl;
        //To the bottom of the dynamic effect of URL address
        public String mbEffectUrl;
        //Combination of the dynamic effect
        public String flashUrl;
        //Compressed resource package address
        public String _7zResUrl;
        //Combinational effect of web pages
        public String webResUrl;

        public ComboGiftConfigItem() {
            super(GiftConfigType.GiftCombo);
        }

        @Override
        public String toString() {
            return "GiftComboPropsItem{" +
                    "type=" + type +
                    ", name=" + name +
                    ", propsId=" + propsId.toString() +
                    ", mbIconUrl='" + mbIconUrl + '\'' +
                    ", mbEffectUrl='" + mbEffectUrl + '\'' +
                    ", flashUrl='" + flashUrl + '\'' +
                    ", _7zResUrl='" + _7zResUrl + '\'' +
                    ", webResUrl='" + webResUrl + '\'' +
                    '}';
        }
    }

    /**
     * Preset free item built in code rather than from XML, with fixed type -1000, name and
     * gifPath. This class never adds it to giftConfigMap.
     */
    public static class FolwerFreeGiftConfigItem extends FreeGiftConfigItem {
        public FolwerFreeGiftConfigItem() {
            super();
            type = -1000;
            name = "鲜花";
            gifPath = "flower_gif";
        }
    }
}
