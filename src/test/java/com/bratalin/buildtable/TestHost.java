/*
 * Shared by every test class. start is synchronized and guarded by a flag, so the database reset
 * and the host boot run only once per JVM. Every route call is a GET request with its parameters
 * in the query string, built on call. save, list and enumTexts unwrap the answer's data, and id
 * turns JSON numbers into ints. The host's port and web root come from the bratalin.port and
 * bratalin.webRoot system properties.
 */
package com.bratalin.buildtable;

import com.bratalin.core.FastWebStart;
import com.bratalin.utils.FastNumberUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

/** Starts the host once, on an empty test database and web root, and calls its routes as a browser would. */
class TestHost {
    /**
     * LONG_OR_DOUBLE makes whole JSON numbers parse as Long instead of Gson's default Double.
     * Without it, an id of 7 would print as 7.0, and names built by concatenation, such as
     * FbTable7Entity, would not match.
     */
    private static final Gson JSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    /**
     * The flag is set only after the host boots, so a failed start is retried on the next call.
     */
    private static boolean started;

    static synchronized void start() throws Exception {
        if (!started) {
            // This connects to the server without choosing a schema, so it can drop and recreate
            // bratalin_test empty.
            try (Connection connection = DriverManager.getConnection("jdbc:mariadb://localhost:3306/", "bratalin", "bratalin");
                 Statement statement = connection.createStatement()) {
                statement.execute("drop database if exists bratalin_test");
                statement.execute("create database bratalin_test character set utf8mb4");
            }
            FileUtils.deleteDirectory(new File(System.getProperty("bratalin.webRoot")));
            FastWebStart.main(new String[0]);
            started = true;
        }
    }

    /** The route's JSON answer; params are name, value, name, value... */
    static Map<?, ?> call(String path, Object... params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            // Parameters come in name/value pairs; an odd count throws
            // ArrayIndexOutOfBoundsException. String.valueOf turns null into the text "null".
            // UTF-8 encoding keeps Chinese titles and JSON configs intact.
            query.append(i == 0 ? "?" : "&").append(URLEncoder.encode(String.valueOf(params[i]), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(params[i + 1]), StandardCharsets.UTF_8));
        }
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + System.getProperty("bratalin.port") + path + query)).build();
        // The whole body is parsed as a JSON object, so a body that is not a JSON object makes
        // Gson throw.
        return JSON.fromJson(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body(), Map.class);
    }

    /**
     * Returns a new array with the given pair in front of params. The caller's array is left
     * unchanged.
     */
    private static Object[] with(String name, Object value, Object[] params) {
        Object[] all = new Object[params.length + 2];
        all[0] = name;
        all[1] = value;
        System.arraycopy(params, 0, all, 2, params.length);
        return all;
    }

    static Map<?, ?> save(String entityCode, Object... params) throws Exception {
        // Returns the answer's data, which is the saved row with its generated fields such as ids
        // and names.
        return (Map<?, ?>) call("/entity/save", with("entityCode", entityCode, params)).get("data");
    }

    @SuppressWarnings("unchecked")
    static List<Map<?, ?>> list(String path, Object... params) throws Exception {
        Object data = call(path, params).get("data");
        // data may be a page object that holds a list, or a plain list. Both shapes unwrap to the
        // row list.
        return (List<Map<?, ?>>) (data instanceof Map ? ((Map<?, ?>) data).get("list") : data);
    }

    /** The texts that /enum lists for enumName, with the request's other params. */
    static List<String> enumTexts(String enumName, Object... params) throws Exception {
        // Each entry's text goes through String.valueOf, so an entry with no text reads as "null".
        return list("/enum", with("enumName", enumName, params)).stream().map(entry -> String.valueOf(entry.get("text"))).toList();
    }

    static int id(Map<?, ?> row, String key) {
        // Converts the number to an int through FastNumberUtils.formatToInt, so callers can
        // compare ids to plain ints even though numbers parse as Long.
        return FastNumberUtils.formatToInt(row.get(key));
    }
}
