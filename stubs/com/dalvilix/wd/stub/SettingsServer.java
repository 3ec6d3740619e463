// Stand-in for the ad settings server, which can't be had here: not that server's code.
package com.dalvilix.wd.stub;

import android.content.Context;
import android.net.Uri;

import com.dalvilix.utils.AppUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 广告配置服务的替身：在meta-data WD_CONFIG_URL的本机端口和路径上，按openId返回数据文件中它的配置，
 * 数据文件里没有的openId返回404
 */
public class SettingsServer {

    public static HttpServer start(Context context, String dataFile) throws Exception {
        final JSONObject settings = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        Uri url = Uri.parse(AppUtils.getApplicationMetaData(context, "WD_CONFIG_URL"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
        server.createContext(url.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String openId = Uri.parse(exchange.getRequestURI().toString()).getQueryParameter("openId");
                JSONObject adBean = openId == null ? null : settings.optJSONObject(openId);
                byte[] body = (adBean == null ? "{}" : adBean.toString()).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(adBean == null ? 404 : 200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
