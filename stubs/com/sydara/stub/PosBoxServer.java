// Stand-in for the PosBox (Odoo IoT box "hw_proxy") that the app prints to through
// OnlinePrintService: a small local HTTP server for its endpoint POST /hw_proxy/print_xml_receipt
// (JSON-RPC 2.0, the receipt XML in params.receipt). It listens on 127.0.0.1 only, on a free port,
// keeps each receipt it was sent (receipts()) and answers {"jsonrpc":"2.0","id":..,"result":true}
// as the box does, or a JSON-RPC error when the request carries no receipt. The printer's address
// and port are settings (PRINTER_SETTING PS_PB_WIFI_IP / PS_PB_PORT), pointed here by tests.
package com.sydara.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PosBoxServer {

    public static final String PATH = "/hw_proxy/print_xml_receipt";

    private final HttpServer server;
    private final List<String> receipts = new ArrayList<>();

    public PosBoxServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String getHost() {
        return "127.0.0.1";
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The receipts printed so far, in order. */
    public List<String> receipts() {
        synchronized (receipts) {
            return new ArrayList<>(receipts);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject reply = new JSONObject();
        try {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                status = 405;
                reply.put("error", "method not allowed");
            } else {
                JSONObject request = new JSONObject(readAll(exchange.getRequestBody()));
                reply.put("jsonrpc", "2.0");
                reply.put("id", request.opt("id") == null ? JSONObject.NULL : request.opt("id"));
                JSONObject params = request.optJSONObject("params");
                String receipt = params == null ? null : params.optString("receipt", null);
                if (receipt == null || receipt.trim().isEmpty()) {
                    JSONObject error = new JSONObject();
                    error.put("code", -32602);
                    error.put("message", "Invalid params: no receipt");
                    reply.put("error", error);
                } else {
                    synchronized (receipts) {
                        receipts.add(receipt);
                    }
                    reply.put("result", true);
                }
            }
        } catch (Exception e) {
            status = 400;
            try {
                reply = new JSONObject().put("error", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
