package com.dalrador.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as a route sees it: path values, query and body parameters, uploaded files, the
 * caller's sign-in, and the store.
 */
public class Call {

    /** A file part of a multipart body, also used to answer with raw bytes. */
    public static class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        public Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    public final Store store;
    /** Where routes report what the realtime clients must hear of. */
    public final RealtimeServer realtime;
    private final String mBaseUrl;
    private final String mAuthorization;
    private final Map<String, List<String>> mQuery;
    private final JsonObject mBody = new JsonObject();
    private final List<Part> mFiles = new ArrayList<>();
    private Map<String, String> mPathValues = new LinkedHashMap<>();

    Call(String method, String query, String contentType, byte[] body, String authorization,
         String baseUrl, Store store, RealtimeServer realtime) {
        this.method = method;
        this.store = store;
        this.realtime = realtime;
        mBaseUrl = baseUrl;
        mAuthorization = authorization;
        mQuery = parseForm(query);
        readBody(contentType == null ? "" : contentType, body);
    }

    void setPathValues(Map<String, String> values) {
        mPathValues = values;
    }

    // region parameters

    public String path(String name) {
        return mPathValues.get(name);
    }

    public int id(String name) {
        try {
            return Integer.parseInt(mPathValues.get(name));
        } catch (NumberFormatException e) {
            throw ApiError.notFound();
        }
    }

    /** A body value, else the first query value, as text; null when absent. */
    public String str(String name) {
        JsonElement e = mBody.get(name);
        if (e != null && !e.isJsonNull()) {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        List<String> values = mQuery.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String required(String name) {
        String value = str(name);
        if (value == null || value.isEmpty()) {
            throw ApiError.required(name);
        }
        return value;
    }

    public int integer(String name, int fallback) {
        String value = str(name);
        try {
            return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw ApiError.field(name, "A valid integer is required.");
        }
    }

    public boolean bool(String name) {
        String value = str(name);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** A list: a JSON array in the body, a repeated query key, or a single value. */
    public List<String> list(String name) {
        List<String> values = new ArrayList<>();
        JsonElement e = mBody.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                values.add(item.getAsString());
            }
        } else if (e != null && e.isJsonPrimitive()) {
            values.add(e.getAsString());
        } else if (mQuery.containsKey(name)) {
            values.addAll(mQuery.get(name));
        }
        return values;
    }

    public List<Integer> ids(String name) {
        List<Integer> ids = new ArrayList<>();
        for (String value : list(name)) {
            try {
                ids.add((int) Double.parseDouble(value));
            } catch (NumberFormatException e) {
                throw ApiError.field(name, "A valid integer is required.");
            }
        }
        return ids;
    }

    /** The first uploaded file, or null. */
    public Part file() {
        return mFiles.isEmpty() ? null : mFiles.get(0);
    }

    /** The server's own address, for links that point back at it. */
    public String baseUrl() {
        return mBaseUrl;
    }

    // endregion

    // region sign-in

    /** The caller's token record; 401 when none is sent or it is not known. */
    public JsonObject token() {
        if (mAuthorization == null || !mAuthorization.startsWith("Bearer ")) {
            throw ApiError.coded(401, "not_authenticated", "Authentication credentials were not provided.");
        }
        String accessToken = mAuthorization.substring("Bearer ".length()).trim();
        JsonObject token = store.first("tokens", t -> Json.is(t, "access_token", accessToken));
        if (token == null) {
            throw ApiError.invalidGrant("The access token is invalid or has expired.");
        }
        return token;
    }

    /** The signed-in membership, or null for an anonymous token. */
    public JsonObject viewer() {
        int membershipId = Json.integer(token(), "membership_id");
        return membershipId == 0 ? null : store.get("memberships", membershipId);
    }

    /** The signed-in membership; 403 for an anonymous token. */
    public JsonObject member() {
        JsonObject member = viewer();
        if (member == null) {
            throw ApiError.forbidden();
        }
        return member;
    }

    public int viewerId() {
        return Json.integer(token(), "membership_id");
    }

    public int communityId() {
        return Json.integer(token(), "community_id");
    }

    // endregion

    /** One page of the items as {"data": [...], "paginator": {...}}, from the page and limit parameters. */
    public JsonObject page(List<? extends JsonElement> items) {
        int limit = Math.max(1, integer("limit", 20));
        int page = Math.max(1, integer("page", 1));
        int from = Math.min(items.size(), (page - 1) * limit);
        int to = Math.min(items.size(), from + limit);
        int pages = Math.max(1, (items.size() + limit - 1) / limit);
        return Json.obj(
                "data", Json.array(items.subList(from, to)),
                "paginator", Json.obj("count", items.size(), "limit", limit, "num_pages", pages));
    }

    // region body parsing

    private void readBody(String contentType, byte[] body) {
        if (body.length == 0) {
            return;
        }
        if (contentType.startsWith("multipart/form-data")) {
            readMultipart(contentType, body);
        } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
            for (Map.Entry<String, List<String>> e : parseForm(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                for (String value : e.getValue()) {
                    addField(e.getKey(), value);
                }
            }
        } else {
            try {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        mBody.add(e.getKey(), e.getValue());
                    }
                } else if (!json.isJsonNull()) {
                    throw ApiError.of(400, "The request body must be a JSON object.");
                }
            } catch (JsonParseException e) {
                throw ApiError.of(400, "The request body is not valid JSON.");
            }
        }
    }

    private void readMultipart(String contentType, byte[] body) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 maps every byte to one char, so the file bytes survive the string slicing.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headersStart = start + boundary.length();
            if (text.startsWith("--", headersStart)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + boundary, headersEnd);
            if (headersEnd < 0 || next < 0) {
                throw ApiError.of(400, "Malformed multipart body.");
            }
            String headers = text.substring(headersStart, headersEnd);
            byte[] content = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (filename != null) {
                String type = headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1");
                mFiles.add(new Part(name, filename, type.equals(headers) ? null : type.trim(), content));
            } else if (name != null) {
                addField(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    private static String headerValue(String headers, String key) {
        String pattern = "(?is).*[;\\s]" + key + "=\"([^\"]*)\".*";
        return headers.matches(pattern) ? headers.replaceAll(pattern, "$1") : null;
    }

    private void addField(String name, String value) {
        JsonElement existing = mBody.get(name);
        if (existing == null) {
            mBody.addProperty(name, value);
            return;
        }
        JsonArray values;
        if (existing.isJsonArray()) {
            values = existing.getAsJsonArray();
        } else {
            values = new JsonArray();
            values.add(existing);
            mBody.add(name, values);
        }
        values.add(value);
    }

    private static Map<String, List<String>> parseForm(String form) {
        Map<String, List<String>> values = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return values;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return values;
    }

    // endregion
}
