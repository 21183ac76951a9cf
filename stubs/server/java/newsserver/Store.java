/*
 * Part of the backend stand-in (see NewsServer): the in-memory store. Its tables (news, channels, users, ...)
 * are lists of JSON objects, seeded from seed.json; the endpoints read and change them.
 */
package newsserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    /** Files uploaded (avatars, report and forum images), served back under their path. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();

    static Store load(File seed) throws IOException {
        Store store = new Store();
        JSONObject data = (JSONObject) Json.read(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        for (String name : data.keySet()) {
            JSONArray rows = data.getJSONArray(name);
            for (int i = 0; i < rows.size(); i++) {
                store.table(name).add(rows.getJSONObject(i));
            }
        }
        return store;
    }

    /** The rows of a table, created empty on first use. */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<JSONObject> select(String name, Predicate<JSONObject> where) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(name)) {
            if (where.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    public synchronized JSONObject first(String name, Predicate<JSONObject> where) {
        for (JSONObject row : table(name)) {
            if (where.test(row)) {
                return row;
            }
        }
        return null;
    }

    public synchronized JSONObject insert(String name, JSONObject row) {
        table(name).add(row);
        return row;
    }

    public synchronized int delete(String name, Predicate<JSONObject> where) {
        List<JSONObject> rows = table(name);
        int before = rows.size();
        rows.removeIf(where);
        return before - rows.size();
    }

    /** One more than the largest integer "id" in the table. */
    public synchronized int nextId(String name) {
        int max = 0;
        for (JSONObject row : table(name)) {
            max = Math.max(max, row.getIntValue("id"));
        }
        return max + 1;
    }

    /** Page pageNo (from 1) of size rows. */
    public static <T> List<T> page(List<T> rows, int pageNo, int size) {
        int from = Math.max(0, (Math.max(pageNo, 1) - 1) * size);
        return from >= rows.size() ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
