package com.dalrador.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * In-memory collections of JSON objects keyed by "id". Every read hands out copies, so changes go
 * through create, update and delete. A collection that was never seeded or written reads as empty.
 */
public class Store {

    private final Map<String, List<JsonObject>> mCollections = new LinkedHashMap<>();
    private final Map<String, Integer> mLastIds = new LinkedHashMap<>();

    /**
     * Loads every *.json seed file of the folder (one per app package), in name order; their
     * top-level keys are collection names holding arrays of objects.
     */
    public static Store seeded(Path seedFolder) {
        Store store = new Store();
        try (Stream<Path> files = Files.list(seedFolder)) {
            for (Path seedFile : files.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList())) {
                JsonObject seed = JsonParser.parseString(
                        new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Entry<String, JsonElement> collection : seed.entrySet()) {
                    for (JsonElement item : collection.getValue().getAsJsonArray()) {
                        store.create(collection.getKey(), item.getAsJsonObject());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed files in " + seedFolder.toAbsolutePath(), e);
        }
        return store;
    }

    public synchronized List<JsonObject> where(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : items(collection)) {
            if (filter.test(item)) {
                result.add(item.deepCopy());
            }
        }
        return result;
    }

    public List<JsonObject> all(String collection) {
        return where(collection, item -> true);
    }

    /** The first match, or null. */
    public synchronized JsonObject first(String collection, Predicate<JsonObject> filter) {
        for (JsonObject item : items(collection)) {
            if (filter.test(item)) {
                return item.deepCopy();
            }
        }
        return null;
    }

    public JsonObject get(String collection, int id) {
        return first(collection, item -> Json.integer(item, "id") == id);
    }

    /** Like get, but answers 404 when there is no such object. */
    public JsonObject require(String collection, int id) {
        JsonObject item = get(collection, id);
        if (item == null) {
            throw ApiError.notFound();
        }
        return item;
    }

    public synchronized int count(String collection, Predicate<JsonObject> filter) {
        int count = 0;
        for (JsonObject item : items(collection)) {
            if (filter.test(item)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Stores a copy of the object and returns the copy. An object without an id gets the next one;
     * ids are never reused, even after a delete.
     */
    public synchronized JsonObject create(String collection, JsonObject object) {
        JsonObject item = object.deepCopy();
        int last = mLastIds.getOrDefault(collection, 0);
        if (Json.integer(item, "id") == 0) {
            item.addProperty("id", last + 1);
        }
        mLastIds.put(collection, Math.max(last, Json.integer(item, "id")));
        items(collection).add(item);
        return item.deepCopy();
    }

    /** Sets the given fields on the object with that id and returns the result, or 404. */
    public synchronized JsonObject update(String collection, int id, JsonObject changes) {
        for (JsonObject item : items(collection)) {
            if (Json.integer(item, "id") == id) {
                for (Entry<String, JsonElement> change : changes.entrySet()) {
                    item.add(change.getKey(), change.getValue().deepCopy());
                }
                return item.deepCopy();
            }
        }
        throw ApiError.notFound();
    }

    /** Removes every match and returns how many there were. */
    public synchronized int delete(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> items = items(collection);
        int before = items.size();
        items.removeIf(filter);
        return before - items.size();
    }

    public int delete(String collection, int id) {
        return delete(collection, item -> Json.integer(item, "id") == id);
    }

    private List<JsonObject> items(String collection) {
        return mCollections.computeIfAbsent(collection, name -> new ArrayList<>());
    }
}
