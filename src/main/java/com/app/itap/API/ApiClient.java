/*
 * Each sendRequest call starts its own thread and opens a connection to request.url. With no
 * method set this is a GET. The request's headers are copied onto the connection as strings. The
 * status, every response header and the body, read as UTF-8, are then posted together with the
 * request code to the listener on the main looper. A status of 400 or more still passes the error
 * body, along with an IOException naming the status. Any exception thrown on the way becomes the
 * error and leaves the body null.
 */
package com.app.itap.API;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiRequest;

/** Runs feed requests on a worker thread and hands each result to its listener on the main thread. */
public final class ApiClient {
  public static String defaultErrorMessage = "Something went wrong. Please try again later.";

  public interface OnApiResultListener {
    void onApiResult(String response, Exception error, Map<String, Object> headers, int requestCode);
  }

  private ApiClient() {
  }

  public static void sendRequest(ApiRequest request, OnApiResultListener listener) {
    Handler main = new Handler(Looper.getMainLooper());
    new Thread(() -> {
      String response = null;
      Exception error = null;
      Map<String, Object> headers = new HashMap<>();
      try {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        // Ten seconds to connect and twenty seconds per read; a timeout reaches the listener as
        // the error.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        if (request.headers != null) {
          for (Map.Entry<String, ?> header : request.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
          }
        }
        int status = connection.getResponseCode();
        // Each value is the List<String> for that header name, and the HTTP status line arrives
        // under a null key.
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
          headers.put(header.getKey(), header.getValue());
        }
        // Below 400 the body comes from the input stream, otherwise from the error stream, which
        // can be null and then gives a null body.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        response = in == null ? null : read(in);
        if (status >= 400) {
          error = new IOException("HTTP " + status);
        }
        connection.disconnect();
      } catch (Exception e) {
        error = e;
      }
      final String body = response;
      final Exception failure = error;
      main.post(() -> listener.onApiResult(body, failure, headers, request.requestCode));
    }, "ApiClient").start();
  }

  private static String read(InputStream in) throws IOException {
    try (InputStream stream = in) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = stream.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
      return out.toString(StandardCharsets.UTF_8.name());
    }
  }
}
