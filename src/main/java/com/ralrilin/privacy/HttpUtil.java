/*
 * Helpers for the HTTP layer. readResponseBody reads a response as text, taking the charset from
 * Content-Type, and returns null whenever the server supplied an error stream. writeFiles writes
 * each file of a SendFiles as a multipart part with boundary "******". disconnectQuietly drains
 * and closes a connection's input stream, then disconnects.
 */
package com.ralrilin.privacy;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;

public final class HttpUtil {
  public static String readResponseBody(HttpResponse2 response) throws IOException {
    InputStream inputStream = null;
    HttpResponseBody body = response.getBody();
    HttpHeader contentType = body.getContentTypeHeader();
    // With SimpleHttpHeader a missing header yields "". That splits into a single empty part, so
    // the charset stays UTF-8.
    String contentTypeValue = contentType.getValue();
    String encoding = "UTF-8";

    if (contentTypeValue != null) {
      String[] parts = contentTypeValue.split(";");
      String[] partArray = parts;
      int partCount = parts.length;

      // For example, "text/html; charset=GBK" trims to the part "charset=GBK", and the split gives
      // GBK. A bare "charset" with no '=' keeps UTF-8. Only the first part starting with "charset"
      // is used.
      for (int i = 0; i < partCount; ++i) {
        String part = partArray[i];
        part = part.trim();
        if (part.startsWith("charset")) {
          String[] charsetParts = part.split("=", 2);
          if (charsetParts.length == 2 && charsetParts[1] != null) {
            encoding = charsetParts[1].trim();
          }
          break;
        }
      }
    }

    // A non-null error stream means the server sent an error body. That body is discarded and the
    // method returns null.
    InputStream errorStream = body.openErrorStream();
    String result;
    if (errorStream == null) {
      try {
        inputStream = body.openInputStream();
        result = readStream(inputStream, encoding);
      } finally {
        if (inputStream != null) {
          inputStream.close();
        }
      }
    } else {
      result = null;
      errorStream.close();
    }

    return result;
  }

  private static String readStream(InputStream inputStream, String encoding) throws IOException {
    // An unknown charset name makes InputStreamReader throw UnsupportedEncodingException before
    // anything is read.
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, encoding));
    StringWriter writer = new StringWriter();
    char[] buffer = new char[256];

    try {
      int read;
      // read returns -1 at end of stream, which ends the loop.
      while ((read = reader.read(buffer)) > 0) {
        writer.write(buffer, 0, read);
      }
    } finally {
      writer.flush();
      writer.close();
      reader.close();
    }

    return writer.toString();
  }

  public static void writeFiles(DataOutputStream outputStream, SendFiles sendFiles) throws IOException {
    // A null file list gives -1, so the loop body never runs.
    int count = sendFiles.files != null ? sendFiles.files.size() : -1;

    for (int i = 0; i < count; ++i) {
      // A file whose stream cannot be opened is skipped but keeps its index, so field names can
      // have gaps, such as file0 followed by file2.
      InputStream fileStream = sendFiles.openStream(i);
      if (fileStream != null) {
        String fieldName = "file" + i;
        String fileName = sendFiles.files != null && i >= 0 && i < sendFiles.files.size() ? sendFiles.files.get(i).getName() : null;
        writeFilePart(outputStream, fieldName, fileName, fileStream);
      }
    }

  }

  /**
   * Writes one multipart part: boundary line, disposition with the file's base name, a
   * content-type line, a blank line, the raw bytes, then CRLF. It writes no closing boundary.
   */
  public static void writeFilePart(DataOutputStream outputStream, String fieldName, String fileName, InputStream inputStream) throws IOException {
    outputStream.writeBytes("--******\r\n");
    // Only the text after the last '/' is sent as the file name; for example, "/sdcard/log/a.txt"
    // becomes "a.txt".
    outputStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + (fileName.lastIndexOf('/') != -1 ? fileName.substring(fileName.lastIndexOf('/') + 1) : fileName) + "\"\r\n");
    outputStream.writeBytes("Content-Type: multipart/form-data;boundary=******");
    outputStream.writeBytes("\r\n");
    outputStream.writeBytes("\r\n");
    copyStream(outputStream, inputStream);
    outputStream.writeBytes("\r\n");
  }

  /**
   * The input stream is closed even if copying fails. The output stream is left open for the
   * caller.
   */
  private static void copyStream(OutputStream outputStream, InputStream inputStream) throws IOException {
    byte[] buffer = new byte[4096];

    try {
      int bytesRead;
      while ((bytesRead = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
    } finally {
      if (inputStream != null) {
        inputStream.close();
      }
    }

  }

  /**
   * For a non-null connection, disconnect is always reached. An IOException from getInputStream,
   * as thrown for error statuses, is ignored, and a RuntimeException is only logged.
   */
  public static void disconnectQuietly(HttpURLConnection connection) {
    if (connection != null) {
      try {
        InputStream inputStream = connection.getInputStream();
        inputStream.close();
      } catch (IOException ex) {
        // Ignore
      } catch (RuntimeException ex) {
        Logger3.logException("disconnect catch a RuntimeException", ex);
      }
      connection.disconnect();
    }
  }
}
