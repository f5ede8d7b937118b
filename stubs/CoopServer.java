/*
 * Stand-in for the cooperative's JSON server, which can't be had here. It answers the POST
 * requests that the app sends to /sapp/public/api/services (login, getAccBalance,
 * getAccStatement, getTrBl, getGLS, getGLD, getBs, getPnL), computing every answer from the data
 * file stubs/coop-data.json and the request. Dates in the data file are days before today.
 *
 * It serves HTTPS, as the app asks, with the key and self-signed certificate (for 127.0.0.1 and
 * localhost) in coop-server.p12 beside the data file; a client trusts it by taking that file as its
 * trust store (password "changeit").
 *
 * Start it on a port of this machine:  java stubs/CoopServer.java 8080 [stubs/coop-data.json]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CoopServer {

    public static final String PATH = "/sapp/public/api/services";
    private static final int SESSION_EXPIRED = 444;
    private static final int RECENT_ROWS = 5;
    private static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();

    private final Map<String, Object> data;
    private final Map<String, String> tokens = new HashMap<>();
    private final Path keyStore;
    private HttpServer server;

    public CoopServer(Path dataFile) throws IOException {
        data = map(Json.parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)));
        keyStore = dataFile.resolveSibling("coop-server.p12");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/coop-data.json");
        new CoopServer(dataFile).start(port);
        System.out.println("Cooperative server stand-in on https://127.0.0.1:" + port + PATH);
    }

    /** Starts serving on the loopback address; port 0 takes a free port. Returns the port. */
    public int start(int port) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server = https;
        server.createContext(PATH, this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    private SSLContext sslContext() throws IOException {
        try (InputStream in = Files.newInputStream(keyStore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_STORE_PASSWORD);
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, KEY_STORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot read the key store " + keyStore, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
                body = Json.write(reply(405, false, "Only POST is served"));
            } else {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                body = Json.write(answer(map(Json.parse(text))));
            }
        } catch (RuntimeException e) {
            code = 400;
            body = Json.write(reply(400, false, "Bad request: " + e.getMessage()));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    Map<String, Object> answer(Map<String, Object> request) {
        String name = text(request.get("request"));
        if ("login".equals(name)) {
            return login(text(request.get("usnm")), text(request.get("pswd")));
        }
        String uid = text(request.get("uid"));
        Map<String, Object> user = find(list(data.get("users")), "id", uid);
        if (user == null || tokens.get(uid) == null || !tokens.get(uid).equals(text(request.get("token")))) {
            return reply(SESSION_EXPIRED, false, "Session has expired! Please log in again.");
        }
        try {
            switch (name) {
                case "getAccBalance":
                case "getAccStatement": {
                    Map<String, Object> account = find(list(user.get("accounts")), "code", text(request.get("acc_code")));
                    if (account == null) {
                        return reply(200, false, "Account not found");
                    }
                    return name.equals("getAccBalance")
                            ? withData(single("balance", money(balance(account))))
                            : withData(statement(account, request));
                }
                case "getTrBl":
                    return withData(trialBalance(date(request, "as_date")));
                case "getGLS":
                case "getGLD": {
                    Map<String, Object> ledger = find(list(data.get("ledgers")), "code", text(request.get("ledger")));
                    if (ledger == null) {
                        return reply(200, false, "Ledger not found");
                    }
                    return name.equals("getGLS")
                            ? withData(ledgerSummary(ledger, date(request, "as_date")))
                            : withData(ledgerDetail(ledger, date(request, "start_date"), date(request, "end_date")));
                }
                case "getBs":
                    return withData(balanceSheet(date(request, "as_date")));
                case "getPnL":
                    return withData(profitAndLoss(date(request, "as_date")));
                default:
                    return reply(200, false, "Unknown request: " + name);
            }
        } catch (DateTimeParseException | NullPointerException e) {
            return reply(200, false, "Invalid or missing date");
        }
    }

    private Map<String, Object> login(String username, String password) {
        Map<String, Object> user = find(list(data.get("users")), "username", username);
        if (user == null || !text(user.get("password")).equals(password)) {
            return reply(401, false, "Invalid username or password!");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(text(user.get("id")), token);

        Map<String, Object> userReply = new LinkedHashMap<>();
        for (String key : new String[]{"id", "name", "role"}) {
            userReply.put(key, user.get(key));
        }
        userReply.put("token", token);
        Map<String, Object> loginData = single("user", userReply);
        if ("C".equals(user.get("role"))) {
            List<Object> accounts = new ArrayList<>();
            for (Object item : list(user.get("accounts"))) {
                Map<String, Object> account = new LinkedHashMap<>(map(item));
                account.remove("transactions");
                account.put("osB", money(balance(map(item))));
                accounts.add(account);
            }
            Map<String, Object> customerData = single("customer", user.get("customer"));
            customerData.put("accounts", accounts);
            loginData.put("data", customerData);
        }
        Map<String, Object> reply = reply(200, true, "Login successful!");
        reply.put("data", loginData);
        return reply;
    }

    /** A saving account (nature "CR") holds credits less debits; a loan ("DR") debits less credits. */
    private static double balance(Map<String, Object> account) {
        double sum = 0;
        for (Object row : list(account.get("transactions"))) {
            sum += sign(account) * (number(map(row).get("credit")) - number(map(row).get("debit")));
        }
        return sum;
    }

    private static int sign(Map<String, Object> account) {
        return "DR".equals(account.get("nature")) ? -1 : 1;
    }

    /** Rows from start_date to end_date with their running balance; the latest rows without dates. */
    private static List<Object> statement(Map<String, Object> account, Map<String, Object> request) {
        boolean ranged = request.containsKey("start_date") || request.containsKey("end_date");
        LocalDate from = request.containsKey("start_date") ? date(request, "start_date") : LocalDate.MIN;
        LocalDate to = request.containsKey("end_date") ? date(request, "end_date") : LocalDate.MAX;
        List<Object> rows = new ArrayList<>();
        double running = 0;
        for (Map<String, Object> row : dated(list(account.get("transactions")))) {
            double debit = number(row.get("debit"));
            double credit = number(row.get("credit"));
            running += sign(account) * (credit - debit);
            LocalDate day = day(row);
            if (day.isBefore(from) || day.isAfter(to)) {
                continue;
            }
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("Particular", row.get("particular"));
            line.put("Debit", amountOrEmpty(debit));
            line.put("Credit", amountOrEmpty(credit));
            line.put("Balance", money(running));
            line.put("Date", day.toString());
            line.put("Type", credit > 0 ? "CR" : "DR");
            rows.add(line);
        }
        return ranged || rows.size() <= RECENT_ROWS ? rows : rows.subList(rows.size() - RECENT_ROWS, rows.size());
    }

    private List<Object> trialBalance(LocalDate asOn) {
        List<Object> rows = new ArrayList<>();
        double totalDebit = 0;
        double totalCredit = 0;
        for (Object item : list(data.get("ledgers"))) {
            Map<String, Object> ledger = map(item);
            double[] sums = sums(text(ledger.get("code")), LocalDate.MIN, asOn);
            if (sums[2] == 0) {
                continue;
            }
            double net = sums[0] - sums[1];
            totalDebit += Math.max(net, 0);
            totalCredit += Math.max(-net, 0);
            rows.add(trialRow(text(ledger.get("code")), text(ledger.get("name")),
                    net > 0 ? money(net) : "", net < 0 ? money(-net) : ""));
        }
        rows.add(trialRow("", "TOTAL", money(totalDebit), money(totalCredit)));
        return rows;
    }

    private static Map<String, Object> trialRow(String ledger, String particular, String debit, String credit) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Ledger", ledger);
        row.put("Particular", particular);
        row.put("Debit", debit);
        row.put("Credit", credit);
        return row;
    }

    private List<Object> ledgerSummary(Map<String, Object> ledger, LocalDate asOn) {
        double[] sums = sums(text(ledger.get("code")), LocalDate.MIN, asOn);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Ledger", ledger.get("code"));
        row.put("Period Dr", money(sums[0]));
        row.put("Period Cr", money(sums[1]));
        row.put("Balance", money(Math.abs(sums[0] - sums[1])));
        row.put("Type ", sums[0] >= sums[1] ? "DR" : "CR");
        List<Object> rows = new ArrayList<>();
        rows.add(row);
        return rows;
    }

    private List<Object> ledgerDetail(Map<String, Object> ledger, LocalDate from, LocalDate to) {
        String code = text(ledger.get("code"));
        double[] opening = sums(code, LocalDate.MIN, from.minusDays(1));
        double running = opening[0] - opening[1];
        double debits = 0;
        double credits = 0;
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> entry : dated(list(data.get("journal")))) {
            LocalDate day = day(entry);
            if (day.isBefore(from) || day.isAfter(to)) {
                continue;
            }
            for (Object item : list(entry.get("lines"))) {
                Map<String, Object> line = map(item);
                if (!code.equals(text(line.get("ledger")))) {
                    continue;
                }
                double debit = number(line.get("debit"));
                double credit = number(line.get("credit"));
                debits += debit;
                credits += credit;
                running += debit - credit;
                rows.add(detailRow(text(entry.get("no")), text(entry.get("particular")),
                        amountOrEmpty(debit), amountOrEmpty(credit), running, day.toString()));
            }
        }
        rows.add(detailRow("", "TOTAL", money(debits), money(credits), running, ""));
        return rows;
    }

    private static Map<String, Object> detailRow(String number, String particular, String debit,
                                                 String credit, double balance, String date) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Document No", number);
        row.put("Particular", particular);
        row.put("Debit", debit);
        row.put("Credit", credit);
        row.put("Balance", money(Math.abs(balance)));
        row.put("Date", date);
        row.put("Type", balance >= 0 ? "DR" : "CR");
        return row;
    }

    /** Liabilities carry the profit to date, so that both sides come to the same total. */
    private Map<String, Object> balanceSheet(LocalDate asOn) {
        List<Object> liabilities = group("liability", asOn, -1);
        double profit = total(group("income", asOn, -1)) - total(group("expense", asOn, 1));
        liabilities.add(labelled("Net profit", profit));
        Map<String, Object> sheet = new LinkedHashMap<>();
        sheet.put("liabilities", withTotal(liabilities));
        sheet.put("assets", withTotal(group("asset", asOn, 1)));
        return sheet;
    }

    private Map<String, Object> profitAndLoss(LocalDate asOn) {
        Map<String, Object> statement = new LinkedHashMap<>();
        statement.put("incomes", withTotal(group("income", asOn, -1)));
        statement.put("expenses", withTotal(group("expense", asOn, 1)));
        return statement;
    }

    /** One {label, amt} row per ledger of the group with entries up to the date; sign 1 is debit-side. */
    private List<Object> group(String name, LocalDate asOn, int sign) {
        List<Object> rows = new ArrayList<>();
        for (Object item : list(data.get("ledgers"))) {
            Map<String, Object> ledger = map(item);
            if (!name.equals(ledger.get("group"))) {
                continue;
            }
            double[] sums = sums(text(ledger.get("code")), LocalDate.MIN, asOn);
            if (sums[2] > 0) {
                rows.add(labelled(text(ledger.get("name")), sign * (sums[0] - sums[1])));
            }
        }
        return rows;
    }

    private static double total(List<Object> rows) {
        double sum = 0;
        for (Object row : rows) {
            sum += Double.parseDouble(text(map(row).get("amt")));
        }
        return sum;
    }

    private static List<Object> withTotal(List<Object> rows) {
        rows.add(labelled("TOTAL", total(rows)));
        return rows;
    }

    private static Map<String, Object> labelled(String label, double amount) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("label", label);
        row.put("amt", money(amount));
        return row;
    }

    /** {debits, credits, lines} of a ledger's journal lines dated from..to. */
    private double[] sums(String code, LocalDate from, LocalDate to) {
        double[] sums = new double[3];
        for (Object journalEntry : list(data.get("journal"))) {
            Map<String, Object> entry = map(journalEntry);
            LocalDate day = day(entry);
            if (day.isBefore(from) || day.isAfter(to)) {
                continue;
            }
            for (Object item : list(entry.get("lines"))) {
                Map<String, Object> line = map(item);
                if (code.equals(text(line.get("ledger")))) {
                    sums[0] += number(line.get("debit"));
                    sums[1] += number(line.get("credit"));
                    sums[2]++;
                }
            }
        }
        return sums;
    }

    private static List<Map<String, Object>> dated(List<Object> items) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object item : items) {
            rows.add(map(item));
        }
        rows.sort(Comparator.comparing(CoopServer::day));
        return rows;
    }

    private static LocalDate day(Map<String, Object> row) {
        return LocalDate.now().minusDays((long) number(row.get("daysAgo")));
    }

    private static LocalDate date(Map<String, Object> request, String key) {
        return LocalDate.parse(text(request.get(key)));
    }

    private static Map<String, Object> reply(int status, boolean response, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("response", response);
        reply.put("msg", message);
        return reply;
    }

    private static Map<String, Object> withData(Object data) {
        Map<String, Object> reply = reply(200, true, "");
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static Map<String, Object> find(List<Object> items, String key, String value) {
        for (Object item : items) {
            if (value != null && value.equals(text(map(item).get(key)))) {
                return map(item);
            }
        }
        return null;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount + 0.0);
    }

    private static String amountOrEmpty(double amount) {
        return amount == 0 ? "" : money(amount);
    }

    private static double number(Object value) {
        return value == null ? 0 : ((Number) value).doubleValue();
    }

    private static String text(Object value) {
        return value == null ? null : value.toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value == null ? new ArrayList<>() : (List<Object>) value;
    }

    /** Reads and writes JSON: objects as maps, arrays as lists, numbers as Double. */
    static final class Json {
        private final String text;
        private int at;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.at != text.length()) {
                throw json.error();
            }
            return value;
        }

        private Object value() {
            space();
            if (at >= text.length()) {
                throw error();
            }
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                at++;
                if (!skip('}')) {
                    do {
                        space();
                        String key = string();
                        expect(':');
                        object.put(key, value());
                    } while (skip(','));
                    expect('}');
                }
                return object;
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                at++;
                if (!skip(']')) {
                    do {
                        array.add(value());
                    } while (skip(','));
                    expect(']');
                }
                return array;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, at)) {
                    at += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = at;
            while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) {
                at++;
            }
            try {
                return Double.valueOf(text.substring(start, at));
            } catch (NumberFormatException e) {
                throw error();
            }
        }

        private String string() {
            if (at >= text.length() || text.charAt(at) != '"') {
                throw error();
            }
            StringBuilder out = new StringBuilder();
            for (at++; at < text.length(); at++) {
                char c = text.charAt(at);
                if (c == '"') {
                    at++;
                    return out.toString();
                }
                if (c == '\\') {
                    char e = text.charAt(++at);
                    if (e == 'u') {
                        out.append((char) Integer.parseInt(text.substring(at + 1, at + 5), 16));
                        at += 4;
                    } else {
                        out.append("bfnrt".indexOf(e) >= 0 ? "\b\f\n\r\t".charAt("bfnrt".indexOf(e)) : e);
                    }
                } else {
                    out.append(c);
                }
            }
            throw error();
        }

        private void space() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        private boolean skip(char c) {
            space();
            if (at < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!skip(c)) {
                throw error();
            }
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("malformed JSON at " + at);
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value instanceof Map) {
                out.append('{');
                String separator = "";
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    out.append(separator);
                    write(String.valueOf(entry.getKey()), out);
                    out.append(':');
                    write(entry.getValue(), out);
                    separator = ",";
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                String separator = "";
                for (Object item : (List<?>) value) {
                    out.append(separator);
                    write(item, out);
                    separator = ",";
                }
                out.append(']');
            } else if (value instanceof String) {
                out.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            } else if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                out.append(((Double) value).longValue());
            } else {
                out.append(value);
            }
        }
    }
}
