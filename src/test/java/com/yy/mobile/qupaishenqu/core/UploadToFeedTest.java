package com.yy.mobile.qupaishenqu.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.BaseRequest;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.FileUploadRequest;
import com.yy.mobile.http.GetRequest;
import com.yy.mobile.http.PostRequest;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.qupaishenqu.core.camera.VideoUploadWebRequest;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import local.backend.LocalBackend;

/** An upload through the cloud-file steps and the video message puts the video at the top of the square feed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadToFeedTest {
    private final AtomicReference<ShenquProtocol.ShenquSquareRsp> square = new AtomicReference<>();
    /**
     * Backend base URL, set in setUp from the started backend.
     */
    private String base;

    public class SquareClient {
        @CoreEvent(coreClientClass = IEntClient.class)
        public void onReceive(IEntProtocol p) {
            if (p instanceof ShenquProtocol.ShenquSquareRsp) square.set((ShenquProtocol.ShenquSquareRsp) p);
        }
    }

    private final SquareClient client = new SquareClient();

    @Before
    public void setUp() {
        // Starts the local backend and keeps its base URL for building the HTTP requests.
        base = LocalBackend.start().baseUrl();
        ICoreManagerBase.getAuthCore().login();
        ICoreManagerBase.addClient(client);
    }

    @After
    public void tearDown() {
        ICoreManagerBase.removeClient(client);
        ICoreManagerBase.getAuthCore().logout();
        LocalBackend.stop();
    }

    /**
     * Pumps the main looper and sleeps 20 ms up to 300 times until the reference is set, then
     * fails if it is still null.
     */
    static <T> T await(AtomicReference<T> ref) throws Exception {
        for (int i = 0; i < 300 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    /**
     * Submits one HTTP request and waits for its answer. An error is turned into the string "error
     * ..." so the wait ends either way, and the caller's JSON parse or assertion then fails.
     */
    static String call(BaseRequest<String> r) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        r.setResponseListener(answer::set);
        r.setErrorListener(e -> answer.set("error " + e));
        RequestManager.getInstance().submit(r);
        return await(answer);
    }

    @Test
    public void uploadedVideoLeadsTheSquareFeed() throws Exception {
        // Cloud-file steps in order: get a file name, open a multipart upload for its uploadid,
        // send part 0, complete with a POST, then check that filestatus is 0.
        JSONObject file = new JSONObject(call(new GetRequest(base + "/cvodid/local?idtype=v", null, null, null)));
        String name = file.getString("filename");
        String uploadId = new JSONObject(call(new GetRequest(base + "/" + name + "?uploads", null, null, null))).getString("uploadid");
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), "0123456789".getBytes("UTF-8"));
        FileUploadRequest part = new FileUploadRequest(base + "/" + name + "?partnumber=0&uploadid=" + uploadId, null, null, null, null, video);
        // With start 2 and end 8 over "0123456789", the bytes at indexes 2 to 7 are sent,
        // "234567", which the downloads below must return.
        part.setStartIndex(2);
        part.setEndIndex(8);
        call(part);
        call(new PostRequest(base + "/" + name + "?uploadid=" + uploadId, null, null, null));
        assertEquals(0, new JSONObject(call(new GetRequest(base + "/" + name + "?fileinformationv2", null, null, null))).getInt("filestatus"));

        DefaultRequestParam msg = new DefaultRequestParam();
        // The message points at the file through the storage service's download host plus the file
        // name from the first step.
        msg.put("resurl", "http://local.bs2dl.videocloud.example/" + name);
        msg.put("title", "新作品");
        msg.put("desc", "第一次上传 #夏日");
        msg.put("dpi", "540*960");
        JSONObject published = new JSONObject(call(new PostRequest(base + "/3g/uploadVideoMsg", msg, null, null)));
        // The publish answer must carry result 100 and the new video's resid.
        assertEquals(100, published.getInt("result"));

        // Message classes are registered before the square request, so its reply decodes as
        // ShenquSquareRsp.
        ShenquProtocol.registerProtocols();
        ShenquProtocol.ShenquSquareReq req = new ShenquProtocol.ShenquSquareReq();
        ICoreManagerBase.getEntCore().send(req);
        ShenquProtocol.ShenquSquareMarshall first = await(square).squares.get(0);
        // The first square entry must be the new video: its extend entry under key 1005 equals the
        // published resid.
        assertEquals(published.getString("resid"), first.extend.get(new Uint32(1005)));
        String link = first.redirectUrl;
        assertTrue(link, link.startsWith("ymobile://Shenqu/TinyVideo/Detail/" + published.getString("resid") + "/"));
        String videoUrl = java.net.URLDecoder.decode(link.split("/")[6], "UTF-8");
        assertTrue(videoUrl.endsWith("/media/" + name));
        // The link's video URL serves the uploaded part, "234567".
        assertEquals("234567", call(new GetRequest(videoUrl, null, null, null)));
        // the storage service's own download name reaches the same file
        assertEquals("234567", call(new GetRequest("http://local.bs2dl.videocloud.example/" + name, null, null, null)));
    }

    @Test
    public void videoMessageIsPostedAgainAfterAnUnreadableReply() throws Exception {
        // Counts the POSTs the local server receives.
        AtomicInteger posts = new AtomicInteger();
        // Port 0 lets the system choose a free port; the first reply is HTML and every later one
        // is JSON with result 100 and resid "77".
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/3g/uploadVideoMsg", exchange -> {
            byte[] body = (posts.incrementAndGet() == 1 ? "<html>busy</html>" : "{\"result\":100,\"resid\":\"77\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // The static publish URL is saved so the finally block can restore it for other tests.
        String msgUrl = ServerUrls.uploadVideoMsgUrl;
        // A retry interval of 0 lets the retry run without waiting.
        System.setProperty("camera.upload.retryInterval", "0");
        try {
            ServerUrls.uploadVideoMsgUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/3g/uploadVideoMsg";
            AtomicReference<VideoUploadWebRequest.WebResult> result = new AtomicReference<>();
            VideoUploadWebRequest request = new VideoUploadWebRequest(new Handler(Looper.getMainLooper()));
            request.setCallback(result::set);
            VideoInfo info = new VideoInfo();
            info.describe = "海边的风";
            request.postVideoInfo(info);
            assertEquals(2, await(result).requestCode);
            assertTrue(result.get().success);
            assertEquals(77, result.get().resid);
            // Exactly two posts: the unreadable reply led to one retry, and the JSON answer
            // stopped it.
            assertEquals(2, posts.get());
        } finally {
            ServerUrls.uploadVideoMsgUrl = msgUrl;
            System.clearProperty("camera.upload.retryInterval");
            server.stop(0);
        }
    }
}
