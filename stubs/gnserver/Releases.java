// Stands in for the gn backend's release API (/gn/releaseApi/*.shtml): in-memory release records.
package gnserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Releases {

    /** One release kind: endpoint name, seed key, my-list type, count key, price field and search params. */
    static class Kind {
        final String name, seedKey, countKey, priceField, pricePrefix;
        final int myType;
        final String[] search; // pairs: request param, record field (matched by contains)
        final String[] defaults; // pairs: field, value for fields the screens read but no one posts
        final List<Map<String, Object>> rows = new ArrayList<>();

        Kind(String name, String seedKey, int myType, String countKey, String priceField, String pricePrefix,
                String[] search, String... defaults) {
            this.name = name;
            this.seedKey = seedKey;
            this.myType = myType;
            this.countKey = countKey;
            this.priceField = priceField;
            this.pricePrefix = pricePrefix;
            this.search = search;
            this.defaults = defaults;
        }
    }

    static final int PAGE = 10;
    static final Set<String> NUMBERS = new HashSet<>(Arrays.asList(
            "m_product_price", "m_product_type", "m_product_spot", "m_benefit", "m_num", "m_price", "m_type"));
    static final Set<String> PRICES = new HashSet<>(Arrays.asList("m_product_price", "m_price"));
    static final long NEGOTIABLE = 88888888L; // 面议

    final List<Kind> kinds = Arrays.asList(
            new Kind("Supply", "supply", 1, "supplyCount", "m_product_price", "m_product_price",
                    new String[] {"m_name", "m_name", "m_grade", "m_grade", "m_brand", "m_brand",
                            "m_product_address", "m_product_address"}),
            new Kind("Purchase", "purchase", 2, "purchaseCount", "m_price", "m_price",
                    new String[] {"m_name", "m_name", "m_address", "m_address", "m_brand", "m_brand"},
                    "sku_name", ""),
            new Kind("Packing", "packing", 3, "packingCount", null, null, new String[0]),
            new Kind("Logistics", "logistics", 4, "logisticsCount", null, null, new String[0]),
            new Kind("Factory", "factory", 5, "factoryCount", null, null, new String[0]),
            new Kind("Storage", "storage", 6, "storageCount", null, null, new String[0]),
            new Kind("DirectSupply", "directsupply", 7, "directSupplyCount", "m_price", "m_product_price",
                    new String[] {"m_name", "m_name", "m_product_address", "m_address"}),
            new Kind("Device", "device", 0, null, null, null, new String[0]));

    final File uploadDir;
    final Gson gson = new Gson();
    int nextId = 1;
    int uploads = 0;

    public Releases(JsonObject seed, File uploadDir) {
        this.uploadDir = uploadDir;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            Kind k = kindBySeedKey(e.getKey());
            if (k == null || !e.getValue().isJsonArray()) {
                continue;
            }
            for (JsonElement el : (JsonArray) e.getValue()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : el.getAsJsonObject().entrySet()) {
                    if (f.getValue().isJsonPrimitive()) {
                        row.put(f.getKey(), value(f.getKey(), f.getValue().getAsString()));
                    }
                }
                if (!row.containsKey("m_create_time")) {
                    row.put("m_create_time", System.currentTimeMillis());
                }
                fill(k, row);
                nextId = Math.max(nextId, (Integer) row.get("m_id") + 1);
                k.rows.add(row);
            }
        }
    }

    public synchronized String handle(String name, Map<String, String> params, Map<String, String> files) {
        try {
            if (name.equals("getMyReleaseList")) {
                return myList(params);
            }
            if (name.equals("getMyReleaseListCount")) {
                return counts(params);
            }
            for (Kind k : kinds) {
                if (name.equals("getOne" + k.name + "List")) {
                    Map<String, Object> row = find(k, params.get("m_id"));
                    return row == null ? fail("暂无信息") : ok(one("map", row));
                } else if (name.equals("get" + k.name + "List")) {
                    return list(k, params);
                } else if (name.equals("create" + k.name)) {
                    return create(k, params, files);
                } else if (name.equals("update" + k.name)) {
                    return update(k, params, files);
                } else if (name.equals("delete" + k.name)) {
                    Map<String, Object> row = find(k, params.get("m_id"));
                    return row != null && k.rows.remove(row) ? ok(one("m_id", row.get("m_id"))) : fail("删除失败");
                }
            }
            return null;
        } catch (NumberFormatException | IOException e) {
            return fail("参数错误");
        }
    }

    String list(Kind k, Map<String, String> p) {
        double lng = num(p.get("lng"), 0), lat = num(p.get("lat"), 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : k.rows) {
            if (!same(p.get("m_type"), r.get("m_type")) || !same(p.get("m_benefit"), r.get("m_benefit"))) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < k.search.length; i += 2) {
                String q = p.get(k.search[i]);
                Object v = r.get(k.search[i + 1]);
                if (q != null && q.trim().length() > 0 && !(v instanceof String && ((String) v).contains(q.trim()))) {
                    match = false;
                }
            }
            if (k.priceField != null) {
                double price = num(r.get(k.priceField), 0);
                match &= price >= num(p.get(k.pricePrefix + "1"), Double.NEGATIVE_INFINITY)
                        && price <= num(p.get(k.pricePrefix + "2"), Double.POSITIVE_INFINITY);
            }
            if (match) {
                Map<String, Object> row = new LinkedHashMap<>(r);
                row.put("distance", distance(lng, lat, r));
                rows.add(row);
            }
        }
        rows.sort(NEWEST);
        String type = p.get("type");
        if ("1".equals(type)) {
            rows.sort(Comparator.comparingDouble(r -> known(lng, lat) && known(r) ? (Double) r.get("distance")
                    : Double.POSITIVE_INFINITY));
        } else if ("4".equals(type) && k.priceField != null) {
            rows.sort(Comparator.comparingDouble(r -> num(r.get(k.priceField), 0)));
        }
        return page(rows, p.get("page"), PAGE);
    }

    String create(Kind k, Map<String, String> p, Map<String, String> files) throws IOException {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("m_id", nextId);
        row.put("member_id", value("member_id", p.get("member_id")));
        copyFields(p, row);
        row.put("m_create_time", System.currentTimeMillis());
        for (int i = 1; i <= 6; i++) {
            row.put("m_pic" + i, "");
        }
        savePictures(row, files);
        fill(k, row);
        nextId++;
        k.rows.add(row);
        return ok(one("m_id", row.get("m_id")));
    }

    String update(Kind k, Map<String, String> p, Map<String, String> files) throws IOException {
        Map<String, Object> row = find(k, p.get("m_id"));
        if (row == null) {
            return fail("保存失败");
        }
        Map<String, Object> changed = new LinkedHashMap<>(row);
        copyFields(p, changed);
        for (int i = 1; i <= 6; i++) {
            String old = p.get("m_pic" + i + "_old");
            if (old != null) {
                changed.put("m_pic" + i, old);
            }
        }
        savePictures(changed, files);
        row.putAll(changed);
        return ok(one("m_id", row.get("m_id")));
    }

    String myList(Map<String, String> p) {
        Kind k = null;
        for (Kind c : kinds) {
            if (c.myType > 0 && String.valueOf(c.myType).equals(p.get("type"))) {
                k = c;
            }
        }
        if (k == null) {
            return fail("暂无信息");
        }
        List<Map<String, Object>> rows = mine(k, p.get("member_id"));
        rows.sort(NEWEST);
        // Activity_MyReleseList disables load-more and only ever asks for page 1: give it all rows there.
        return page(rows, p.get("page"), Integer.MAX_VALUE);
    }

    String counts(Map<String, String> p) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Kind k : kinds) {
            if (k.countKey != null) {
                map.put(k.countKey, mine(k, p.get("member_id")).size());
            }
        }
        return ok(one("map", map));
    }

    List<Map<String, Object>> mine(Kind k, String memberId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : k.rows) {
            if (memberId != null && String.valueOf(r.get("member_id")).equals(memberId.trim())) {
                rows.add(r);
            }
        }
        return rows;
    }

    /** Stores every posted m_* text field plus lng/lat; pictures come only from files or m_picN_old. */
    void copyFields(Map<String, String> p, Map<String, Object> row) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            String key = e.getKey();
            if ((key.startsWith("m_") && !key.startsWith("m_pic") && !key.equals("m_id"))
                    || key.equals("lng") || key.equals("lat")) {
                row.put(key, value(key, e.getValue()));
            }
        }
    }

    void savePictures(Map<String, Object> row, Map<String, String> files) throws IOException {
        if (files == null) {
            return;
        }
        for (int i = 1; i <= 6; i++) {
            String path = files.get("m_pic" + i);
            if (path != null) {
                uploadDir.mkdirs();
                String name = "r" + System.currentTimeMillis() + "_" + (++uploads) + ".png";
                Files.copy(new File(path).toPath(), new File(uploadDir, name).toPath());
                row.put("m_pic" + i, "upload/" + name);
            }
        }
    }

    /** Pictures, lng/lat and per-kind fields the screens read but no request writes. */
    static void fill(Kind k, Map<String, Object> row) {
        for (int i = 1; i <= 6; i++) {
            row.putIfAbsent("m_pic" + i, "");
        }
        row.putIfAbsent("lng", "0.0");
        row.putIfAbsent("lat", "0.0");
        for (int i = 0; i < k.defaults.length; i += 2) {
            row.putIfAbsent(k.defaults[i], k.defaults[i + 1]);
        }
    }

    /** Text as the app posts it, typed as the app reads it back. */
    static Object value(String key, String text) {
        if (text == null) {
            return null;
        }
        if (key.equals("m_id")) {
            return Integer.parseInt(text.trim());
        }
        if (key.equals("member_id") || key.equals("m_create_time")) {
            return Long.parseLong(text.trim());
        }
        if (!NUMBERS.contains(key)) {
            return text;
        }
        if (PRICES.contains(key) && text.trim().equals("面议")) {
            return NEGOTIABLE;
        }
        double d = Double.parseDouble(text.trim());
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            throw new NumberFormatException(text);
        }
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
    }

    Map<String, Object> find(Kind k, String id) {
        for (Map<String, Object> r : k.rows) {
            if (id != null && String.valueOf(r.get("m_id")).equals(id.trim())) {
                return r;
            }
        }
        return null;
    }

    Kind kindBySeedKey(String key) {
        for (Kind k : kinds) {
            if (k.seedKey.equalsIgnoreCase(key)) {
                return k;
            }
        }
        return null;
    }

    static final Comparator<Map<String, Object>> NEWEST = (a, b) -> {
        int c = Long.compare(((Number) b.get("m_create_time")).longValue(), ((Number) a.get("m_create_time")).longValue());
        return c != 0 ? c : Integer.compare((Integer) b.get("m_id"), (Integer) a.get("m_id"));
    };

    /** An absent or empty filter matches everything; a sent one must equal the row's number. */
    static boolean same(String filter, Object v) {
        if (filter == null || filter.trim().isEmpty()) {
            return true;
        }
        try {
            return v instanceof Number && ((Number) v).doubleValue() == Double.parseDouble(filter.trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static double num(Object text, double dflt) {
        try {
            return Double.parseDouble(String.valueOf(text).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static boolean known(double lng, double lat) {
        return !(lng == 0 && lat == 0) && !Double.isNaN(lng) && !Double.isNaN(lat);
    }

    static boolean known(Map<String, Object> r) {
        return known(num(r.get("lng"), 0), num(r.get("lat"), 0));
    }

    /** Haversine distance in km, 0 when either point is unknown. */
    static double distance(double lng, double lat, Map<String, Object> r) {
        double lng2 = num(r.get("lng"), 0), lat2 = num(r.get("lat"), 0);
        if (!known(lng, lat) || !known(lng2, lat2)) {
            return 0;
        }
        double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * 6371 * Math.asin(Math.sqrt(Math.min(1, h))) * 100) / 100.0;
    }

    String page(List<Map<String, Object>> rows, String pageText, int size) {
        long page = Math.max(1, (long) num(pageText, 1));
        long from = (page - 1) * size;
        if (from >= rows.size()) {
            return fail("暂无信息");
        }
        return ok(one("list", rows.subList((int) from, (int) Math.min(rows.size(), from + size))));
    }

    static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    String ok(Map<String, Object> data) {
        return GnServer.envelope(1, "成功", gson.toJsonTree(data).getAsJsonObject());
    }

    String fail(String msg) {
        return GnServer.envelope(0, msg, null);
    }
}
