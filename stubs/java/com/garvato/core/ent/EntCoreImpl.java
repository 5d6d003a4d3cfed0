// Stand-in for the host app's ent-protocol channel. send() writes the message with its own marshal,
// POSTs (service id, command id, body) to the backend's ent endpoint on a worker thread, decodes each
// reply with the class ProtosMapper has for its (service id, command id), and hands it to every
// @CoreEvent(IEntClient.class) method through the core framework (main thread). Failures go to onError.
// The backend address is the setting "backend.url" (a system property).
package com.garvato.core.ent;

import android.util.Log;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.ent.v2.EntContextV2;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Packet;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class EntCoreImpl implements IEntCore {
    private static final String TAG = "EntCoreImpl";
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final AtomicLong nextContext = new AtomicLong(1);

    public static String backendUrl() {
        return System.getProperty("backend.url");
    }

    @Override
    public String send(IEntProtocol protocol) {
        return sendRequest(protocol, new DefaultEntRetryPolicy(10 * 1000, 0, 1f, true));
    }

    @Override
    public String sendRequest(IEntProtocol protocol) {
        return send(protocol);
    }

    @Override
    public String sendRequest(final IEntProtocol protocol, final DefaultEntRetryPolicy policy) {
        final EntContextV2 context = new EntContextV2("ent-" + nextContext.getAndIncrement(), protocol);
        final Packet body = new Packet();
        protocol.marshal(body);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                exchange(protocol, body.getBytes(), context, policy);
            }
        });
        return context.getContextId();
    }

    private void exchange(IEntProtocol request, byte[] body, EntContextV2 context, DefaultEntRetryPolicy policy) {
        byte[] reply;
        try {
            reply = post(request, body, policy.timeoutMs);
        } catch (SocketTimeoutException e) {
            fail(request, new EntTimeoutError("no reply to " + formatProtocol(request)));
            return;
        } catch (IOException | RuntimeException e) {
            fail(request, new EntError("request failed: " + formatProtocol(request), e));
            return;
        }
        // reply: any number of messages, each service id, command id, body
        Unpack in = new Unpack(reply);
        while (!in.isEmpty()) {
            long serviceId = in.popUint32().longValue();
            long commandId = in.popUint32().longValue();
            Packet packet = new Packet(in.popBytes());
            Class<? extends IEntProtocol> cls = ProtosMapper.find(serviceId, commandId);
            if (cls == null) {
                Log.w(TAG, "no message class for " + serviceId + "/" + commandId);
                continue;
            }
            IEntProtocol response;
            try {
                response = cls.getDeclaredConstructor().newInstance();
                response.unmarshal(packet);
            } catch (ReflectiveOperationException | RuntimeException e) {
                fail(request, new EntError("cannot decode " + cls.getSimpleName(), e));
                continue;
            }
            Log.i(TAG, "reply " + formatProtocol(response) + " to " + context);
            ICoreManagerBase.notifyClients(IEntClient.class, "onReceive", response);
            ICoreManagerBase.notifyClients(IEntClient.class, "onReceiveWithContext", response, context);
        }
    }

    private byte[] post(IEntProtocol request, byte[] body, int timeoutMs) throws IOException {
        String base = backendUrl();
        if (base == null) {
            throw new IOException("setting backend.url is not set");
        }
        Pack out = new Pack();
        out.pushUint32(request.getServiceId()).pushUint32(request.getCommandId()).pushBytes(body);
        byte[] data = out.toBytes();
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/ent").openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("X-Uid", String.valueOf(com.yy.mobile.bizmodel.login.LoginUtil.getUid()));
            try (OutputStream os = conn.getOutputStream()) {
                os.write(data);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("backend answered " + conn.getResponseCode());
            }
            try (InputStream is = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = is.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                return bytes.toByteArray();
            }
        } finally {
            conn.disconnect();
        }
    }

    private void fail(IEntProtocol request, EntError error) {
        Log.w(TAG, error.getMessage(), error.getCause());
        ICoreManagerBase.notifyClients(IEntClient.class, "onError", request, error);
    }

    @Override
    public IEntClient.SvcConnectState getSvcConnectState() {
        return backendUrl() != null ? IEntClient.SvcConnectState.STATE_READY : IEntClient.SvcConnectState.STATE_INIT;
    }

    @Override
    public String formatProtocol(IEntProtocol protocol) {
        return protocol == null ? "null"
                : protocol.getClass().getSimpleName() + "(" + protocol.getServiceId() + "/" + protocol.getCommandId() + ")";
    }
}
