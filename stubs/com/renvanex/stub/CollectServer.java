/*
 * Stand-in for the analytics collection server, which this project cannot reach. It serves the
 * three requests that RequestFactory builds on loopback, decodes them with the project's own
 * entity classes, keeps and prints what it received, and answers code 0: the config request with
 * the enabled event list it was started with.
 */
package com.renvanex.stub;

import com.renvanex.datafun.protocol.RequestFactory;
import com.renvanex.datafun.protocol.base.DataPacker;
import com.renvanex.datafun.protocol.base.DataUnpackable;
import com.renvanex.datafun.protocol.base.DataUnpacker;
import com.renvanex.datafun.protocol.entity.ConfigInfo;
import com.renvanex.datafun.protocol.entity.DeviceInfo;
import com.renvanex.datafun.protocol.entity.EventSet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CollectServer {
    private final HttpServer server;
    private final String enabledEvents;
    private final List<Object> received = new CopyOnWriteArrayList<Object>();

    /**
     * enabledEvents is the comma-joined list the config request answers with.
     */
    public CollectServer(String enabledEvents) throws IOException {
        this.enabledEvents = enabledEvents;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/collect", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/collect";
    }

    /** The ConfigInfo, DeviceInfo and EventSet objects decoded so far, in arrival order. */
    public List<Object> getReceived() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        DataPacker packer = new DataPacker(answer);
        packer.packArraySize(2);
        try {
            DataUnpacker unpacker = new DataUnpacker(new BufferedInputStream(exchange.getRequestBody()));
            if (unpacker.unpackArraySize() != 2) {
                throw new IOException("not a request");
            }
            int type = unpacker.unpackInt();
            DataUnpackable entity = type == RequestFactory.TYPE_CONFIG ? new ConfigInfo()
                    : type == RequestFactory.TYPE_DEVICE ? new DeviceInfo()
                    : type == RequestFactory.TYPE_EVENTS ? new EventSet() : null;
            if (entity == null) {
                throw new IOException("unknown request type " + type);
            }
            entity.unpack(unpacker);
            received.add(entity);
            System.out.println("CollectServer received " + entity);
            packer.pack(0);
            packer.pack(type == RequestFactory.TYPE_CONFIG ? enabledEvents : "ok");
        } catch (IOException e) {
            packer.pack(1);
            packer.pack(e.getMessage());
        }
        byte[] body = answer.toByteArray();
        exchange.sendResponseHeaders(200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
