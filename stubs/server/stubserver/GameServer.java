// Stand-in for the game server that MbsClient posts to: answers every /App/ path MbsClient names,
// keeping devices, credits, items, achievements and averages in memory. It is seeded from
// data/server.json, data/achievements.json and the puzzle files data/puzzles/*.xml (one item each),
// and listens on loopback only.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class GameServer {
    private static final int FIRST_ITEM_ID = 1001;

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final JsonObject config;
    private final JsonArray achievements;
    private final Map<Integer, JsonObject> storeItems = new LinkedHashMap<>();
    private final Map<Integer, Item> items = new LinkedHashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    /** Item type id to {sample size, average time in ms}. */
    private final Map<Integer, double[]> averages = new LinkedHashMap<>();
    private final Set<String> receipts = new HashSet<>();
    /** The actions asked, in order, for tests. */
    private final List<String> requests = new ArrayList<>();

    private static class Item {
        int id;
        int itemTypeId;
        String key;
        String level;
        String language;
        String data;
        boolean free;
    }

    private static class Device {
        int credits;
        String email;
        /** Item id to {state, finish date, duration in seconds}. */
        final Map<Integer, String[]> owned = new LinkedHashMap<>();
        final Set<Integer> weeklyItems = new HashSet<>();
        final Set<Integer> achievements = new HashSet<>();
        final Set<Integer> rewards = new HashSet<>();
        final Set<String> vouchers = new HashSet<>();
        final List<String> log = new ArrayList<>();
    }

    /**
     * Serves the data in stubs/server/data (relative to the working directory); port 0 takes a
     * free port.
     */
    public GameServer(int port) throws IOException {
        this(port, new File("stubs/server/data"));
    }

    public GameServer(int port, File dataDir) throws IOException {
        config = JsonParser.parseString(read(new File(dataDir, "server.json"))).getAsJsonObject();
        achievements = JsonParser.parseString(read(new File(dataDir, "achievements.json"))).getAsJsonArray();
        for (JsonElement element : config.getAsJsonArray("globalAverages")) {
            JsonObject average = element.getAsJsonObject();
            averages.put(average.get("itemTypeId").getAsInt(), new double[]{average.get("sampleSize").getAsInt(), average.get("average").getAsDouble()});
        }
        loadItems(new File(dataDir, "puzzles"));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/App/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /**
     * Runs the server until stopped: arguments port (default 8787) and data folder.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        GameServer server = args.length > 1 ? new GameServer(port, new File(args[1])) : new GameServer(port);
        server.start();
        System.out.println("Game server on http://127.0.0.1:" + server.getPort() + " with " + server.items.size() + " puzzles");
    }

    // For tests: the server's view of a device.

    public synchronized int getCredits(String deviceKey) {
        return devices.get(deviceKey).credits;
    }

    public synchronized void setCredits(String deviceKey, int credits) {
        devices.get(deviceKey).credits = credits;
    }

    /**
     * The state the device last reported for an item it owns ("playing" when bought), or null.
     */
    public synchronized String getItemState(String deviceKey, int itemId) {
        String[] owned = devices.get(deviceKey).owned.get(itemId);
        return owned == null ? null : owned[0];
    }

    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public synchronized Set<Integer> getAchievements(String deviceKey) {
        return new HashSet<>(devices.get(deviceKey).achievements);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Each puzzle file is one item, of the store item type with its languagecode and difficulty.
     * Ids follow the file names' order; the first freeItemsPerType items of each type are free.
     */
    private void loadItems(File folder) throws IOException {
        for (JsonElement element : config.getAsJsonArray("storeItems")) {
            storeItems.put(element.getAsJsonObject().get("itemTypeId").getAsInt(), element.getAsJsonObject());
        }
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".xml"));
        if (files == null)
            return;
        Arrays.sort(files);

        Map<Integer, Integer> perType = new HashMap<>();
        int id = FIRST_ITEM_ID;
        for (File file : files) {
            try {
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
                Element root = document.getDocumentElement();
                Item item = new Item();
                item.level = root.getAttribute("difficulty");
                item.language = root.getAttribute("languagecode");
                item.itemTypeId = findItemType(item.language, item.level);
                if (item.itemTypeId == 0) {
                    System.err.println("GameServer: no store item for " + file.getName());
                    continue;
                }
                item.id = id++;
                item.key = UUID.nameUUIDFromBytes(file.getName().getBytes(StandardCharsets.UTF_8)).toString();
                root.setAttribute("id", String.valueOf(item.id));
                item.data = pack(document);
                int count = perType.merge(item.itemTypeId, 1, Integer::sum);
                item.free = count <= config.get("freeItemsPerType").getAsInt();
                items.put(item.id, item);
            } catch (Exception e) {
                throw new IOException("Cannot read puzzle " + file, e);
            }
        }
    }

    private int findItemType(String language, String level) {
        for (JsonObject storeItem : storeItems.values()) {
            if (storeItem.get("cultureCode").getAsString().split("-")[0].equalsIgnoreCase(language) && storeItem.get("displayValue").getAsString().equals(level))
                return storeItem.get("itemTypeId").getAsInt();
        }
        return 0;
    }

    /**
     * The XML as the app's GZipCompressor reads it: non-ASCII characters become character
     * references (it decodes with the default charset); then gzipped and Base64.
     */
    private static String pack(Document document) throws Exception {
        StringWriter writer = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
        StringBuilder xml = new StringBuilder();
        writer.toString().codePoints().forEach(c -> {
            if (c < 128)
                xml.append((char) c);
            else
                xml.append("&#").append(c).append(';');
        });
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(xml.toString().getBytes(StandardCharsets.US_ASCII));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/App/".length());
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer;
        synchronized (this) {
            requests.add(action);
            answer = answer(action, params);
        }
        byte[] body = (answer == null ? "Bad request" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer == null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 400 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * MbsClient leaves most values unencoded, so a value that does not decode is taken as it is.
     */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals < 0)
                continue;
            String value = pair.substring(equals + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                // kept undecoded
            }
            params.put(pair.substring(0, equals), value);
        }
        return params;
    }

    /**
     * The JSON answer to one request, or null for a bad request (unknown action, device, item).
     */
    private String answer(String action, Map<String, String> params) {
        if (action.equals("RegisterDevice")) {
            String deviceKey = UUID.randomUUID().toString();
            Device device = new Device();
            device.credits = config.get("newUserCredits").getAsInt();
            devices.put(deviceKey, device);
            JsonObject answer = new JsonObject();
            answer.addProperty("deviceKey", deviceKey);
            return gson.toJson(answer);
        }

        Device device = devices.get(params.get("devicekey"));
        if (device == null)
            return null;

        switch (action) {
            case "GetUserData": {
                JsonObject answer = new JsonObject();
                answer.addProperty("credits", device.credits);
                answer.addProperty("email", device.email);
                answer.add("items", userItems(device));
                return gson.toJson(answer);
            }
            case "GetUserItems":
                return gson.toJson(userItems(device));
            case "GetStoreItems": {
                JsonArray answer = new JsonArray();
                for (JsonObject storeItem : storeItems.values()) {
                    if (items.values().stream().anyMatch(item -> item.itemTypeId == storeItem.get("itemTypeId").getAsInt()))
                        answer.add(storeItem);
                }
                return gson.toJson(answer);
            }
            case "GetFreeStock":
                return stock(device, Integer.parseInt(params.get("itemTypeId")), true, Integer.MAX_VALUE);
            case "GetStock": {
                String maxItems = params.get("maxItems");
                return stock(device, Integer.parseInt(params.get("itemTypeId")), false, maxItems == null ? Integer.MAX_VALUE : Integer.parseInt(maxItems));
            }
            case "GetItem": {
                Item item = items.get(Integer.parseInt(params.get("itemId")));
                if (item == null || !item.key.equals(params.get("itemKey")))
                    return null;
                return itemWithData(item);
            }
            case "BuyItem":
                return buyItem(device, Integer.parseInt(params.get("itemId")));
            case "UpdateItemState":
                return updateItemState(device, params);
            case "GetCreditStoreItems":
                return gson.toJson(config.get("creditStoreItems"));
            case "GetCreditRewardItems": {
                JsonArray answer = config.getAsJsonArray("creditRewardItems").deepCopy();
                for (JsonElement reward : answer) {
                    reward.getAsJsonObject().addProperty("claimed", device.rewards.contains(reward.getAsJsonObject().get("id").getAsInt()));
                }
                return gson.toJson(answer);
            }
            case "ClaimReward": {
                JsonObject reward = findById(config.getAsJsonArray("creditRewardItems"), Integer.parseInt(params.get("creditRewardItemId")));
                boolean success = reward != null && device.rewards.add(reward.get("id").getAsInt());
                if (success)
                    device.credits += reward.get("credits").getAsInt();
                return creditsAnswer(device, success);
            }
            case "BuyCreditsForAndroid": {
                JsonObject pack = findById(config.getAsJsonArray("creditStoreItems"), Integer.parseInt(params.get("creditStoreItemId")));
                String receipt = params.get("storeReceipt");
                boolean success = pack != null && receipt != null && !receipt.isEmpty();
                // A receipt registered before (a retry from the purchase queue) adds nothing again.
                if (success && receipts.add(receipt))
                    device.credits += pack.get("credits").getAsInt();
                return creditsAnswer(device, success);
            }
            case "RegisterUser": {
                String email = params.get("email");
                boolean success = email != null && email.contains("@");
                if (success) {
                    if (device.email == null)
                        device.credits += config.get("registrationCredits").getAsInt();
                    device.email = email;
                }
                return creditsAnswer(device, success);
            }
            case "RedeemVoucher": {
                String code = params.get("voucherCode");
                JsonElement credits = code == null ? null : config.getAsJsonObject("vouchers").get(code);
                boolean success = credits != null && device.vouchers.add(code);
                if (success)
                    device.credits += credits.getAsInt();
                return creditsAnswer(device, success);
            }
            case "GetAchievements":
                return gson.toJson(achievements);
            case "GetUserAchievements":
                return gson.toJson(device.achievements);
            case "AddAchievement": {
                JsonObject achievement = findById(achievements, Integer.parseInt(params.get("achievementId")));
                boolean success = achievement != null && device.achievements.add(achievement.get("id").getAsInt());
                // Credits on unlock go to registered users only.
                if (success && device.email != null)
                    device.credits += achievement.get("creditsOnUnlock").getAsInt();
                return creditsAnswer(device, success);
            }
            case "GetGlobalGameAveragesPerLevel": {
                JsonArray answer = new JsonArray();
                averages.forEach((itemTypeId, average) -> {
                    JsonObject result = new JsonObject();
                    result.addProperty("itemTypeId", itemTypeId);
                    result.addProperty("sampleSize", (int) average[0]);
                    result.addProperty("average", (float) average[1]);
                    answer.add(result);
                });
                return gson.toJson(answer);
            }
            case "CheckUserLogSync": {
                JsonObject answer = new JsonObject();
                answer.addProperty("sync", false);
                return gson.toJson(answer);
            }
            case "SendUserLog": {
                device.log.add(params.get("logData"));
                return creditsAnswer(device, true);
            }
            case "GetNextFreePuzzleDate": {
                JsonObject answer = new JsonObject();
                answer.addProperty("date", LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).toString());
                return gson.toJson(answer);
            }
            case "GetCurrentFreePuzzle": {
                if (items.isEmpty())
                    return "{}";
                // This week's free puzzle, taken for nothing by BuyItem.
                Item item = new ArrayList<>(items.values()).get(LocalDate.now().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) % items.size());
                device.weeklyItems.add(item.id);
                return itemWithData(item);
            }
            default:
                return null;
        }
    }

    private JsonObject itemJson(Item item) {
        JsonObject json = new JsonObject();
        json.addProperty("puzzleId", item.id);
        json.addProperty("itemKey", item.key);
        json.addProperty("itemTypeId", item.itemTypeId);
        json.addProperty("level", item.level);
        json.addProperty("language", item.language);
        return json;
    }

    private String itemWithData(Item item) {
        JsonObject answer = itemJson(item);
        answer.addProperty("data", item.data);
        return gson.toJson(answer);
    }

    /**
     * The device's items with the state it reported: puzzleState "Playing" or "Finished", and for
     * a finished one its finishDate and timePlayed (ms).
     */
    private JsonArray userItems(Device device) {
        JsonArray answer = new JsonArray();
        device.owned.forEach((itemId, state) -> {
            JsonObject json = itemJson(items.get(itemId));
            boolean finished = "finished".equals(state[0]);
            json.addProperty("puzzleState", finished ? "Finished" : "Playing");
            if (finished) {
                json.addProperty("finishDate", state[1]);
                json.addProperty("timePlayed", Long.parseLong(state[2]) * 1000);
            }
            answer.add(json);
        });
        return answer;
    }

    /**
     * The items of a type the device does not own: the free ones, or up to maxItems of the others.
     */
    private String stock(Device device, int itemTypeId, boolean free, int maxItems) {
        JsonArray answer = new JsonArray();
        for (Item item : items.values()) {
            if (answer.size() < maxItems && item.itemTypeId == itemTypeId && item.free == free && !device.owned.containsKey(item.id))
                answer.add(itemJson(item));
        }
        return gson.toJson(answer);
    }

    /**
     * Gives the item to the device: free stock and the weekly puzzle for nothing, others for the
     * store price of their type.
     */
    private String buyItem(Device device, int itemId) {
        Item item = items.get(itemId);
        if (item == null)
            return null;
        int price = item.free || device.weeklyItems.contains(itemId) ? 0 : storeItems.get(item.itemTypeId).get("creditPrice").getAsInt();
        boolean success = !device.owned.containsKey(itemId) && device.credits >= price;
        if (success) {
            device.credits -= price;
            device.owned.put(itemId, new String[]{"playing", null, "0"});
        }
        return creditsAnswer(device, success);
    }

    /**
     * A first finish of an item counts its duration in the global average of its type.
     */
    private String updateItemState(Device device, Map<String, String> params) {
        int itemId = Integer.parseInt(params.get("itemId"));
        String[] state = device.owned.get(itemId);
        if (state == null)
            return null;
        String newState = params.get("newState");
        String duration = params.get("duration");
        if ("finished".equals(newState) && !"finished".equals(state[0])) {
            double[] average = averages.computeIfAbsent(items.get(itemId).itemTypeId, k -> new double[2]);
            average[1] = (average[1] * average[0] + Long.parseLong(duration) * 1000.0) / (average[0] + 1);
            average[0]++;
        }
        device.owned.put(itemId, new String[]{newState, params.get("finishdate"), duration});
        return creditsAnswer(device, true);
    }

    private JsonObject findById(JsonArray array, int id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("id").getAsInt() == id)
                return element.getAsJsonObject();
        }
        return null;
    }

    /**
     * {"success": ..., "credits": the device's credits, "email": when registered}
     */
    private String creditsAnswer(Device device, boolean success) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("credits", device.credits);
        answer.addProperty("email", device.email);
        return gson.toJson(answer);
    }
}
