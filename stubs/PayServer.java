// Stand-in for the pay server: keeps its orders in memory and "sends" each SMS code by printing it.
// Run: java stubs/PayServer.java [port]
import com.sun.net.httpserver.HttpServer;

import java.net.*;
import java.util.*;

public class PayServer {
    public static void main(String[] args) throws Exception {
        Map<String, String> orders = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8092), 0);
        server.createContext("/pay/", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes())).split("&")) {
                String[] kv = (pair + "=").split("=");
                params.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
            }
            String path = exchange.getRequestURI().getPath(), id = params.get("ncountOrderId"), reply;
            String code = orders.get(id);
            if (path.endsWith("List")) {
                reply = "1,\"data\":[{\"bankName\":\"中国工商银行\"},{\"bankName\":\"招商银行\"}]";
            } else if (path.endsWith("Binding")) {
                id = UUID.randomUUID().toString();
                code = String.format("%06d", new Random().nextInt(1000000));
                orders.put(id, code);
                System.out.println("SMS to " + params.get("mobile") + ": " + code);
                reply = "1,\"data\":{\"ncountOrderId\":\"" + id + "\"}";
            } else if (code == null || !code.equals(params.get("smsCode"))) {
                reply = "0,\"resultMsg\":\"订单或验证码有误\"";
            } else {
                orders.remove(id);
                reply = "1";
            }
            byte[] bytes = ("{\"resultCode\":" + reply + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }
}
