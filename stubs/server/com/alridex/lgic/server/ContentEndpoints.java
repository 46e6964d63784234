/*
 * Part of the school server stand-in: the public content of /school/json/..., checkToUpdate and the files
 * (placeholder image, small PDF) that the content's URLs point at.
 */
package com.alridex.lgic.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

class ContentEndpoints {

    static void register(SchoolServer server) {
        JsonObject content = server.section("content");
        for (String name : content.keySet()) {
            if (!name.equals("notification")) {
                server.route("/school/json/" + name, request -> server.section("content").get(name));
            }
        }
        server.route("/school/json/checkToUpdate", request -> changedSince(server, request.param("date")));
        server.route("/files/*", request -> file(request.path));
    }

    /** School-wide notices, and with an account id in the path also those sent to that account. */
    static JsonArray notifications(SchoolServer server, String path) {
        String[] parts = path.split("/");
        String appUserId = parts.length > 4 ? parts[4] : "";
        JsonArray result = new JsonArray();
        for (JsonElement item : server.section("content").getAsJsonArray("notification")) {
            JsonElement to = item.getAsJsonObject().get("app_user_id");
            if (to == null || to.getAsString().equals(appUserId)) {
                result.add(item);
            }
        }
        return result;
    }

    /** The sections changed after the date sent; an empty date means every section. */
    private static JsonObject changedSince(SchoolServer server, String date) {
        JsonArray sections = new JsonArray();
        for (Map.Entry<String, JsonElement> change : server.section("changed").entrySet()) {
            if (change.getValue().getAsString().compareTo(date) > 0) {
                JsonObject section = new JsonObject();
                section.addProperty("request_on", change.getKey());
                sections.add(section);
            }
        }
        if (sections.size() == 0) {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "false");
            return answer;
        }
        JsonObject answer = SchoolServer.status("true", sections);
        answer.addProperty("date", SchoolServer.now());
        return answer;
    }

    private static byte[] file(String path) {
        if (path.endsWith(".pdf")) {
            return pdf();
        }
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, 0x5C8FD6);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A one-page PDF with one line of text, with its cross-reference table worked out. */
    private static byte[] pdf() {
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R "
                        + "/Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length 44 >>\nstream\nBT /F1 18 Tf 40 100 Td (School file) Tj ET\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
