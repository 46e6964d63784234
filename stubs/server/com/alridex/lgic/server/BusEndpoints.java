/*
 * Part of the school server stand-in: the student's bus (getBusGpsRoute, getGpsLocation), the bus GPS
 * server's positions (/BarcodeApp/apiTest.php?type=login) and Google's directions (the encoded polyline of
 * the points sent).
 */
package com.alridex.lgic.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class BusEndpoints {

    static void register(SchoolServer server) {
        server.load("seed-bus.json");
        server.route("/school/userControlJson/getBusGpsRoute", request -> busOf(server, request));
        server.route("/school/userControlJson/getGpsLocation", request -> positionsOf(server, request));
        server.route("/BarcodeApp/apiTest.php", request -> devices(server, request.param("username"), request.param("password")));
        server.route("/maps/api/directions/json", request -> directions(request));
    }

    /** The bus of the student, without the account id. */
    private static JsonObject busOf(SchoolServer server, SchoolServer.Request request) {
        JsonObject bus = bus(server, request);
        if (bus == null) {
            return SchoolServer.status("false", "No bus information");
        }
        JsonObject message = bus.deepCopy();
        message.remove("app_user_id");
        return SchoolServer.status("true", message);
    }

    /** The positions of the student's morning and evening buses. */
    private static JsonObject positionsOf(SchoolServer server, SchoolServer.Request request) {
        JsonObject bus = bus(server, request);
        if (bus == null) {
            return SchoolServer.status("false", "No bus information");
        }
        JsonArray positions = new JsonArray();
        for (JsonElement device : devices(server, bus.get("gps").getAsString(), bus.get("gps_key").getAsString())) {
            String name = device.getAsJsonObject().get("name").getAsString();
            if (name.equals(bus.get("gps_id_morning").getAsString()) || name.equals(bus.get("gps_id_evening").getAsString())) {
                positions.add(device);
            }
        }
        return SchoolServer.status("true", positions);
    }

    private static JsonObject bus(SchoolServer server, SchoolServer.Request request) {
        JsonArray own = server.student(request) == null ? new JsonArray()
                : SchoolServer.filter(server.data.getAsJsonArray("bus"), "app_user_id", request.param("app_user_id"));
        return own.size() == 0 ? null : own.get(0).getAsJsonObject();
    }

    /** The devices of the GPS account whose user name and password match; none when they do not. */
    private static JsonArray devices(SchoolServer server, String username, String password) {
        for (JsonElement element : server.data.getAsJsonArray("gpsAccounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("username").getAsString().equals(username) && account.get("password").getAsString().equals(password)) {
                return account.getAsJsonArray("devices");
            }
        }
        return new JsonArray();
    }

    /** One route through origin, the waypoints and destination, as Google's encoded polyline. */
    private static JsonObject directions(SchoolServer.Request request) {
        List<String> points = new ArrayList<>();
        points.add(request.param("origin"));
        for (String waypoint : request.param("waypoints").split("\\|")) {
            // Waypoints stay in the order sent and any "optimize:" entry is dropped, whereas
            // Google may reorder them when it is optimize:true.
            if (!waypoint.isEmpty() && !waypoint.startsWith("optimize:")) {
                points.add(waypoint);
            }
        }
        points.add(request.param("destination"));
        // The line runs straight from point to point, whereas Google's follows the roads between
        // them.
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (String point : points) {
            String[] latLng = point.split(",");
            long lat = Math.round(Double.parseDouble(latLng[0]) * 1e5);
            long lng = Math.round(Double.parseDouble(latLng[1]) * 1e5);
            encode(lat - lastLat, encoded);
            encode(lng - lastLng, encoded);
            lastLat = lat;
            lastLng = lng;
        }
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", encoded.toString());
        // Each route carries only overview_polyline, whereas Google's Directions API also gives
        // legs, bounds and other fields.
        JsonObject route = new JsonObject();
        route.add("overview_polyline", polyline);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "OK");
        answer.add("routes", routes);
        return answer;
    }

    /** Google's polyline encoding of one value: sign folded into the low bit, then 5-bit chunks from 63 up. */
    private static void encode(long value, StringBuilder into) {
        long rest = value < 0 ? ~(value << 1) : value << 1;
        while (rest >= 0x20) {
            into.append((char) ((0x20 | (rest & 0x1f)) + 63));
            rest >>= 5;
        }
        into.append((char) (rest + 63));
    }
}
