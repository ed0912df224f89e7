package com.ralrilin.privacy;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Opens a connection for a request: method, settings, headers, then for POST the form fields,
 * url-encoded, or as multipart parts when a field holds a file.
 */
final class HttpRequester {
    private final ConfigBase config;

    HttpRequester(ConfigBase config) {
        this.config = config;
    }

    HttpResponse2 execute(HttpRequest request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(HttpMethod.name(request.getMethod()));
            (request.config != null ? request.config : config).configure(connection);
            if (request.headers != null) {
                for (Object entry : request.headers.entrySet()) {
                    Map.Entry header = (Map.Entry) entry;
                    connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
            }
            if (request.getMethod() == HttpMethod.POST) {
                try {
                    writeForm(connection, request.getFormEntries());
                } catch (IOException e) {
                    connection.disconnect();
                    throw e;
                }
            }
            return new UrlConnectionResponse(connection);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void writeForm(HttpURLConnection connection, List entries) throws IOException {
        connection.setDoOutput(true);
        List<File> files = new ArrayList<>();
        StringBuilder form = new StringBuilder();
        for (Object item : entries) {
            NameValue field = (NameValue) item;
            if (field.value instanceof File) {
                files.add((File) field.value);
            } else {
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(field.name, "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(field.value), "UTF-8"));
            }
        }
        if (files.isEmpty()) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return;
        }
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=******");
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        for (Object item : entries) {
            NameValue field = (NameValue) item;
            if (!(field.value instanceof File)) {
                out.writeBytes("--******\r\nContent-Disposition: form-data; name=\"" + field.name + "\"\r\n\r\n");
                out.write(String.valueOf(field.value).getBytes("UTF-8"));
                out.writeBytes("\r\n");
            }
        }
        HttpUtil.writeFiles(out, new SendFiles(files));
        out.writeBytes("--******--\r\n");
        out.close();
    }
}
