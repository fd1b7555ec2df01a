/*
 * Serves JSON answers over https on the loopback address, port 443, from data read out of
 * webapi-data.json, with each request handled under the class lock. A request's values come from
 * its headers (GET) or its url-encoded form (POST). The last path segment, lowercased, picks the
 * endpoint, and each endpoint gives its data only when DeviceToken equals
 * ApplicationConfiguration.GetToken(). Unknown endpoints give 404 and a thrown exception gives
 * 500. Saved pickups, PODs, boxes and seen requests change the loaded data in memory only, and
 * reset() reloads it.
 */
package com.fentevo.millVenture.webapi;

import com.fentevo.millVenture.ApplicationURLS.ApplicationConfiguration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A stand-in for the company's web API, for tests and the start runner. It serves the app's
 * endpoints over https on 127.0.0.1, port 443 (certificate from the keystore named by the system
 * properties webapi.keystore and webapi.storepass), answering from the data in webapi-data.json.
 * It serves no plain http, as the app sends nothing in clear text. Changes made by requests stay
 * in memory until reset().
 */
public class WebApiServer {

    private static final String[] PICKUP_FIELDS = {"PickupID", "PickupReqNo", "AwbNo", "Client",
            "ConsignorMobileNo", "Origin", "Destination", "PDate", "PickupStatus", "ConsignorAddress",
            "ConsigneePin", "PaymentType", "PickupWeight", "Pieces", "PickupTime"};
    private static final String[] PACKET_FIELDS = {"AwbNo", "RunSheetNo", "Consignee", "ConsigneeAddress",
            "Phone", "Amount", "PaymentType", "ConsigneePin"};

    private static JSONObject data;

    /**
     * Stops any running copy (kept in the system properties, so a copy from another class loader
     * can be stopped too), loads the data and serves it on port 443.
     */
    public static synchronized void start() {
        stop("webapi.https");
        data = load();
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            serve("webapi.https", https);
            System.getProperties().put("webapi.owner", WebApiServer.class);
        } catch (Exception e) {
            throw new IllegalStateException("The web API replacement could not start", e);
        }
    }

    /**
     * Reloads the data from the file. If the running servers belong to another copy of this class
     * (or none run), starts this copy instead.
     */
    public static synchronized void reset() {
        if (System.getProperties().get("webapi.owner") == WebApiServer.class) {
            data = load();
        } else {
            start();
        }
    }

    /** The live data the replacement answers from. */
    public static synchronized JSONObject data() {
        return data;
    }

    /** Request ids received by UpdateNotificationSeenTime, oldest first. */
    public static synchronized List<String> seenRequestIds() {
        List<String> ids = new ArrayList<>();
        JSONArray seen = data.optJSONArray("SeenRequests");
        for (int i = 0; i < seen.length(); i++) {
            ids.add(seen.optJSONObject(i).optString("RequestId"));
        }
        return ids;
    }

    private static void stop(String key) {
        Object old = System.getProperties().remove(key);
        if (old instanceof HttpServer) {
            HttpServer server = (HttpServer) old;
            server.stop(0);
            if (server.getExecutor() instanceof ExecutorService) {
                ((ExecutorService) server.getExecutor()).shutdown();
            }
        }
    }

    private static void serve(String key, HttpServer server) {
        server.createContext("/", WebApiServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, key);
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.getProperties().put(key, server);
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("webapi.storepass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("webapi.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static JSONObject load() {
        try (InputStream in = WebApiServer.class.getResourceAsStream("/webapi-data.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("webapi-data.json could not be read", e);
        }
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            // GET requests carry their values in headers, POST requests in a url-encoded form.
            Map<String, String> in = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        in.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            } else {
                exchange.getRequestHeaders().forEach((name, values) -> in.put(name, values.get(0)));
            }
            String[] segments = exchange.getRequestURI().getPath().split("/");
            String endpoint = segments.length == 0 ? "" : segments[segments.length - 1].toLowerCase(Locale.ROOT);
            Object answer;
            try {
                answer = answer(endpoint, in);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static Object answer(String endpoint, Map<String, String> in) throws Exception {
        boolean token = ApplicationConfiguration.GetToken().equals(in.get("DeviceToken"));
        JSONArray invalid = error("Invalid token");
        switch (endpoint) {
            case "getallproperties":
                return token ? allProperties() : new JSONObject().put("ERROR", "Invalid token");
            case "getcredentialsonbehalfofimei":
                return token ? credentials(in) : invalid;
            case "updatenotificationseentime":
                return token ? seen(in) : invalid;
            case "getroutesinfo":
                return token ? routes(arg(in, "UserCode")) : invalid;
            case "getpickupinfooniemi":
                return token ? pickups(arg(in, "UserCode")) : invalid;
            case "savepickup":
                return token ? savePickup(in) : invalid;
            case "getdestinationwisepincode":
                return token ? pinCodes(arg(in, "DestCode"), arg(in, "PrefixText")) : invalid;
            case "getawbinfoonscan":
                return token ? awbInfo(arg(in, "AwbNo")) : invalid;
            case "updatepod":
                return token ? updatePod(in) : invalid;
            case "generateboxes":
                return token ? generateBoxes(in) : invalid;
            case "getpacketsinfooniemi":
                return token ? packets(arg(in, "UserCode")) : invalid;
            default:
                return null;
        }
    }

    private static JSONObject allProperties() throws Exception {
        JSONObject answer = new JSONObject();
        for (String table : new String[] {"ClientMasterTable", "DestinationMasterTable", "BranchMasterTable",
                "PacketStatusMasterTable", "RCRelationTable", "RCRemarksTable"}) {
            answer.put(table, data.getJSONArray(table));
        }
        answer.put("ServerDateTable", list(row("ServerDate", today())));
        answer.put("AndroidVersionTable", list(row("AndroidVersion", data.getString("AndroidVersion"))));
        return answer.put("Table8", data.getJSONArray("Table8"));
    }

    private static JSONArray credentials(Map<String, String> in) throws Exception {
        JSONObject user = find("Users", "ECode", arg(in, "UserName"));
        if (user == null) {
            return list(row("Result", "Fail"));
        }
        user.put("DeviceID", arg(in, "DeviceID"));
        return list(row("Result", "Success", "ECode", user.getString("ECode"), "EName", user.getString("EName"),
                "UserPassword", user.getString("Password"), "IMEINo", user.getString("IMEINo"),
                "AndroidVersion", data.getString("AndroidVersion"), "ServerCurrentDate", today()));
    }

    private static JSONArray seen(Map<String, String> in) throws Exception {
        if (in.containsKey("startActivity")) {
            data.getJSONArray("SeenRequests").put(row("RequestId", in.get("startActivity"),
                    "SeenAt", LocalDateTime.now().toString()));
        }
        return list(row("Status", "1"));
    }

    private static JSONArray routes(String user) throws Exception {
        JSONArray answer = new JSONArray();
        for (JSONObject route : rows("Routes")) {
            if (mine(route, user)) {
                List<String> names = new ArrayList<>();
                JSONArray clients = route.getJSONArray("Clients");
                for (int i = 0; i < clients.length(); i++) {
                    JSONObject client = find("ClientMasterTable", "CCode", clients.getString(i));
                    names.add(client == null ? clients.getString(i) : client.getString("CName"));
                }
                answer.put(row("Route", route.getString("Route"), "Client", String.join(",", names)));
            }
        }
        return answer.length() == 0 ? error("No records found") : answer;
    }

    private static JSONArray pickups(String user) throws Exception {
        JSONArray answer = new JSONArray();
        for (JSONObject pickup : rows("Pickups")) {
            if (mine(pickup, user) && !"CLOSED".equalsIgnoreCase(pickup.getString("PickupStatus"))) {
                // The pickup form splits client, origin and destination as "name : code".
                answer.put(new JSONObject(pickup, PICKUP_FIELDS)
                        .put("Client", label("ClientMasterTable", "CCode", "CName", pickup.getString("Client")))
                        .put("Origin", label("DestinationMasterTable", "DestinationCode", "DestinationName",
                                pickup.getString("Origin")))
                        .put("Destination", label("DestinationMasterTable", "DestinationCode", "DestinationName",
                                pickup.getString("Destination")))
                        .put("PaymentType", paymentText(pickup.getString("PaymentType"))));
            }
        }
        // The pickups screen shows its no-records panel for an empty list.
        return answer;
    }

    private static JSONArray savePickup(Map<String, String> in) throws Exception {
        String awbNo = arg(in, "AWBNo").trim();
        if (awbNo.isEmpty()) {
            return list(row("Status", "0", "Msg", "AWB No. is required."));
        }
        if (find("Shipments", "AwbNo", awbNo) != null) {
            return list(row("Status", "0", "Msg", "AWB No. " + awbNo + " is already used."));
        }
        data.getJSONArray("Shipments").put(row("AwbNo", awbNo, "ECode", "", "RunSheetNo", "",
                "PickupReqNo", arg(in, "PickupReqNo"), "PDate", arg(in, "PDate"), "Client", arg(in, "CCode"),
                "Consignor", arg(in, "CName"), "Origin", arg(in, "Origin"), "Destination", arg(in, "Destination"),
                "Consignee", arg(in, "ConsigneeName"), "ConsigneeAddress", arg(in, "ConsigneeAddress"),
                "Phone", "", "ConsigneePin", arg(in, "Pin"), "Qty", arg(in, "Pieces"),
                "ChargedWeight", arg(in, "PickupWt"), "PaymentType", arg(in, "PaymentMode"), "Amount", "0.00",
                "CreatedBy", arg(in, "CreatedBy"), "DeliveryStatus", "", "Boxes", new JSONArray()));
        JSONObject pickup = find("Pickups", "PickupReqNo", arg(in, "PickupReqNo"));
        if ("1".equals(arg(in, "IsClosed")) && pickup != null) {
            pickup.put("PickupStatus", "CLOSED");
        }
        return list(row("Status", "1", "Msg", "Pickup saved successfully."));
    }

    private static JSONArray pinCodes(String destination, String prefix) throws Exception {
        JSONArray answer = new JSONArray();
        JSONArray pins = data.getJSONObject("PinCodes").optJSONArray(destination);
        for (int i = 0; pins != null && i < pins.length(); i++) {
            if (pins.getString(i).startsWith(prefix)) {
                answer.put(row("PinCode", pins.getString(i)));
            }
        }
        return answer;
    }

    private static JSONArray awbInfo(String awbNo) throws Exception {
        JSONObject shipment = find("Shipments", "AwbNo", awbNo);
        if (shipment == null) {
            return error("Invalid AwbNo");
        }
        return list(new JSONObject(shipment, new String[] {"Consignor", "Consignee", "Qty", "ChargedWeight",
                "PaymentType", "Amount"}));
    }

    private static JSONArray updatePod(Map<String, String> in) throws Exception {
        JSONObject shipment = find("Shipments", "AwbNo", arg(in, "AWBNo"));
        if (shipment == null) {
            return list(row("Status", "0", "Result", "Invalid AwbNo"));
        }
        // The delivery form sends PacketStatus, the entry form and the background upload Delivery_Status.
        String status = in.containsKey("PacketStatus") ? arg(in, "PacketStatus") : arg(in, "Delivery_Status");
        JSONObject pod = new JSONObject(in);
        pod.remove("DeviceToken");
        shipment.put("DeliveryStatus", status).put("Pod", pod.put("UpdatedAt", LocalDateTime.now().toString()));
        return list(row("Status", "1", "Result", "POD updated successfully.", "AwbNo", shipment.getString("AwbNo"),
                "DeliveryStatus", status));
    }

    private static JSONArray generateBoxes(Map<String, String> in) throws Exception {
        JSONObject shipment = find("Shipments", "AwbNo", arg(in, "AwbNo"));
        if (shipment == null) {
            return list(row("Status", "0", "Msg", "Invalid AwbNo"));
        }
        List<String> boxes = new ArrayList<>();
        if (!arg(in, "BoxNo").trim().isEmpty()) {
            boxes.add(arg(in, "BoxNo").trim());
        } else {
            try {
                int to = Integer.parseInt(arg(in, "BoxNoT").trim());
                for (int box = Integer.parseInt(arg(in, "BoxNoF").trim()); box <= to; box++) {
                    boxes.add(String.valueOf(box));
                }
            } catch (NumberFormatException e) {
                boxes.clear();
            }
        }
        if (boxes.isEmpty()) {
            return list(row("Status", "0", "Msg", "Please give a box number or a range of box numbers."));
        }
        JSONArray existing = shipment.getJSONArray("Boxes");
        for (int i = 0; i < existing.length(); i++) {
            String boxNo = existing.getJSONObject(i).getString("BoxNo");
            if (boxes.contains(boxNo)) {
                return list(row("Status", "0", "Msg", "Box No. " + boxNo + " already exists for this AWB."));
            }
        }
        for (String boxNo : boxes) {
            existing.put(row("BoxNo", boxNo, "BoxWeight", "0"));
        }
        return list(row("Status", "1", "Msg", boxes.size() + " box(es) generated."));
    }

    private static JSONArray packets(String user) throws Exception {
        JSONArray answer = new JSONArray();
        for (JSONObject shipment : rows("Shipments")) {
            if (mine(shipment, user) && shipment.optString("DeliveryStatus").isEmpty()) {
                JSONArray boxes = shipment.getJSONArray("Boxes");
                for (int i = 0; i < boxes.length(); i++) {
                    answer.put(new JSONObject(shipment, PACKET_FIELDS)
                            .put("TotalRecord", String.valueOf(boxes.length()))
                            .put("BoxNo", boxes.getJSONObject(i).getString("BoxNo"))
                            .put("BoxWeight", boxes.getJSONObject(i).getString("BoxWeight")));
                }
            }
        }
        return answer.length() == 0 ? error("No records found") : answer;
    }

    private static String arg(Map<String, String> in, String name) {
        return in.getOrDefault(name, "");
    }

    private static boolean mine(JSONObject record, String user) {
        return !user.isEmpty() && user.equalsIgnoreCase(record.optString("ECode"));
    }

    private static List<JSONObject> rows(String table) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray array = data.getJSONArray(table);
        for (int i = 0; i < array.length(); i++) {
            rows.add(array.getJSONObject(i));
        }
        return rows;
    }

    private static JSONObject find(String table, String key, String value) throws Exception {
        for (JSONObject row : rows(table)) {
            if (!value.isEmpty() && value.equalsIgnoreCase(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    private static String label(String table, String codeKey, String nameKey, String code) throws Exception {
        JSONObject row = find(table, codeKey, code);
        return row == null ? code : row.getString(nameKey) + " : " + code;
    }

    private static String paymentText(String code) throws Exception {
        JSONObject mode = find("Table8", "ValuePart", code);
        return mode == null ? code : mode.getString("TextPart");
    }

    private static String today() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    private static JSONObject row(Object... namesAndValues) throws Exception {
        JSONObject row = new JSONObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return row;
    }

    private static JSONArray list(JSONObject row) {
        return new JSONArray().put(row);
    }

    private static JSONArray error(String message) throws Exception {
        return list(row("Error", message));
    }
}
