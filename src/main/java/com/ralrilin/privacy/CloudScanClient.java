/*
 * Sends one HTTPS POST that looks up a batch of scan items by md5 in a cloud service, and turns
 * the JSON reply into one CloudResult per item. scanBatch builds a signed body with
 * buildRequestBody, posts it and reads the reply. It then hands the reply to parseResponse and
 * fills gaps and timing figures in input order. parseResponse checks the service's code, submits a
 * ScanLogEvent for both success and error, and classifies each returned name using
 * isCategoryEnabled and the category mask. Network, HTTP, empty-body and JSON failures reach the
 * caller as ScanException.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudScanClient {
    /**
     * Returns a list the same size and order as the input, which CloudScanner relies on when it
     * matches results by index. An empty input returns at once without a request.
     */
    public static List scanBatch(Context context, CloudRequest cloudRequest, List list, int category) throws ScanException {
        Map bySession;
        if (list.isEmpty()) {
            return Collections.emptyList();
        }
        // This start time is used as the signed timestamp (in seconds), as the log event time and
        // as the base of totalTime.
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject buildRequestBody = buildRequestBody(context, cloudRequest, list, currentTimeMillis / 1000, UidProvider.getUid(context));
        long j = 0;
        String response;
        try {
            URL url = new URL(cloudRequest.url);
            int i = cloudRequest.timeoutMs;
            int i2 = cloudRequest.timeoutMs;
            // Host resolution runs before the connection opens, with the same timeout that is used
            // for connect and read.
            HostResolver.resolveHost(url, i2);
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
            httpsURLConnection.setRequestMethod("POST");
            httpsURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpsURLConnection.setRequestProperty("Content-Type", "application/json");
            httpsURLConnection.setConnectTimeout(i2);
            httpsURLConnection.setReadTimeout(i);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setDoOutput(true);
            Object[] urlArgs = new Object[1];
            urlArgs[0] = cloudRequest.url;
            String body = buildRequestBody.toString();
            Object[] objArr = new Object[2];
            objArr[0] = Integer.valueOf(list.size());
            objArr[1] = body;
            // j starts as the request body's character count and later adds the response's, which
            // feeds avgTime.
            j = ((long) body.length()) + 0;
            OutputStream outputStream = httpsURLConnection.getOutputStream();
            // The output stream is closed even if writing fails, and before the response code is
            // read.
            try {
                PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(outputStream, "utf-8"));
                printWriter.write(body);
                printWriter.flush();
                outputStream.flush();
            } finally {
                IOUtils.closeQuietly(outputStream);
            }
            int responseCode = httpsURLConnection.getResponseCode();
            Object[] objArr2 = new Object[1];
            objArr2[0] = Integer.valueOf(responseCode);
            // Any status other than 200 disconnects and becomes an IOException, so it is logged
            // and rethrown below like other I/O failures.
            if (responseCode != 200) {
                httpsURLConnection.disconnect();
                throw new IOException("http code " + responseCode + " is not HTTP_OK");
            }
            response = IOUtils.readToString(httpsURLConnection.getInputStream(), "utf-8");
        } catch (MalformedURLException e2) {
            throw new ScanException("request url is malformed", e2);
        } catch (ProtocolException e3) {
            throw new ScanException("protocol exception", e3);
        } catch (IOException e4) {
            // Every I/O failure submits a log event with code 20000 and info "timeout", the item
            // count and the elapsed milliseconds, then is rethrown.
            long failedAt = System.currentTimeMillis();
            LogManager.submit(new ScanLogEvent(context, cloudRequest.apiVersion, list.size(), failedAt - currentTimeMillis, 20000, "timeout", currentTimeMillis));
            throw new ScanException("io exception", e4);
        }
        // An empty or null body ends the scan without any parsing.
        if (TextUtils.isEmpty(response)) {
            throw new ScanException("response body is empty");
        }
        Object[] responseArgs = new Object[1];
        responseArgs[0] = response;
        j += (long) response.length();
        try {
            bySession = parseResponse(context, cloudRequest, currentTimeMillis, response, list, category);
        } catch (JSONException e) {
            throw new ScanException("bad json format in cloud response", e);
        }
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        List results = new ArrayList(list.size());
        // Items missing from the parsed map get a new result with category 4, which CloudScanner
        // turns into a MISS verdict. Items that share an md5 receive the same result object.
        for (ScanItem scanItem : (List<ScanItem>) list) {
            CloudResult cloudResult = (CloudResult) bySession.get(scanItem.md5);
            if (cloudResult == null) {
                cloudResult = new CloudResult(scanItem);
                cloudResult.category = (byte) 4;
            }
            // avgTime is the total characters sent and received divided by the item count, e.g.
            // 3000 plus 1000 over 4 items gives 1000. totalTime is the wall time since the start.
            cloudResult.avgTime = j / list.size();
            cloudResult.totalTime = elapsed;
            results.add(cloudResult);
        }
        return results;
    }

    /**
     * Returns results keyed by md5 in input order. It throws when errCode is not 10000 or when the
     * result object has no entries.
     */
    private static Map parseResponse(Context context, CloudRequest cloudRequest, long j, String str, List list, int i) throws ScanException, JSONException {
        JSONObject jSONObject = new JSONObject(str);
        // Both the error path and the success path submit a ScanLogEvent, timed from the start j,
        // before the result data is read.
        int i2 = jSONObject.getInt("errCode");
        long currentTimeMillis = System.currentTimeMillis();
        if (i2 != 10000) {
            String string = jSONObject.getString("errInfo");
            LogManager.submit(new ScanLogEvent(context, cloudRequest.apiVersion, list.size(), currentTimeMillis - j, i2, string, j));
            throw new ScanException("return code is " + i2);
        }
        LogManager.submit(new ScanLogEvent(context, cloudRequest.apiVersion, list.size(), currentTimeMillis - j, 10000, "", j));
        // Only the first key under data.result is read; its value maps md5 keys to detection
        // names.
        JSONObject jSONObject2 = jSONObject.getJSONObject("data").getJSONObject("result");
        Iterator keys = jSONObject2.keys();
        if (keys.hasNext()) {
            String str2 = (String) keys.next();
            JSONObject jSONObject3 = jSONObject2.getJSONObject(str2);
            Iterator keys2 = jSONObject3.keys();
            if (keys2.hasNext()) {
                // Every input item is pre-filled with a result carrying the response's cost, so
                // md5s the reply omits still have an entry.
                Map linkedHashMap = new LinkedHashMap();
                int i3 = jSONObject.getInt("cost");
                for (ScanItem scanItem : (List<ScanItem>) list) {
                    CloudResult cloudResult = new CloudResult(scanItem);
                    cloudResult.cost = (long) i3;
                    linkedHashMap.put(scanItem.md5, cloudResult);
                }
                while (keys2.hasNext()) {
                    String str3 = (String) keys2.next();
                    String string2 = jSONObject3.getString(str3);
                    // Names are set to null when their category prefix is disabled in the mask.
                    // With mask 1, "Trojan.A" fails the check for bit 4 and is treated as white,
                    // while mask 4 keeps it as a detection.
                    if (TextUtils.isEmpty(string2)) {
                        string2 = null;
                    } else {
                        String lowerName = string2.toLowerCase(Locale.US);
                        if (isCategoryEnabled(lowerName, i, "Virus", 1) && isCategoryEnabled(lowerName, i, "Worm", 2)
                                && isCategoryEnabled(lowerName, i, "Trojan", 4) && isCategoryEnabled(lowerName, i, "G-Ware", 8)
                                && isCategoryEnabled(lowerName, i, "Tool", 16) && isCategoryEnabled(lowerName, i, "RiskWare", 32)
                                && isCategoryEnabled(lowerName, i, "AvTest", 64) && isCategoryEnabled(lowerName, i, "PornWare", 128)
                                && isCategoryEnabled(lowerName, i, "PayWare", 256) && isCategoryEnabled(lowerName, i, "AdWare", 512)
                                && isCategoryEnabled(lowerName, i, "Pack", 2048)) {
                            new StringBuilder("virusNameLower: ").append(lowerName).append(" , category: ").append(i);
                        } else {
                            string2 = null;
                        }
                    }
                    // An empty name or one starting with "White" gives category 2, and "Unknown"
                    // or "u" in any case gives 3. Exactly "_KNF" gives 0. Any other name gives 1
                    // and is kept as virusName.
                    DetectionResult cloudResult2 = (CloudResult) linkedHashMap.get(str3);
                    if (TextUtils.isEmpty(string2) || string2.startsWith("White")) {
                        cloudResult2.category = (byte) 2;
                    } else if ("Unknown".equalsIgnoreCase(string2) || "u".equalsIgnoreCase(string2)) {
                        cloudResult2.category = (byte) 3;
                    } else if (TextUtils.equals(string2, "_KNF")) {
                        cloudResult2.category = (byte) 0;
                    } else {
                        cloudResult2.virusName = string2;
                        cloudResult2.category = (byte) 1;
                    }
                }
                return linkedHashMap;
            }
            throw new ScanException("scan result is empty!");
        }
        throw new ScanException("scan result is empty!");
    }

    /**
     * Builds the signed request with these fields: appid, time_stamp in seconds, an optional
     * api_version and uid, an upper-case MD5 secret, the item md5s under search_info[0].keys, and
     * the network class under add_info.net_type. A JSONException leaves a partial body, which is
     * still returned.
     */
    private static JSONObject buildRequestBody(Context context, CloudRequest cloudRequest, List list, long j, String str) {
        JSONObject jSONObject = new JSONObject();
        try {
            String str2 = cloudRequest.appId;
            jSONObject.put("appid", str2);
            jSONObject.put("time_stamp", j);
            if (!TextUtils.isEmpty(cloudRequest.apiVersion)) {
                jSONObject.put("api_version", cloudRequest.apiVersion);
            }
            if (!TextUtils.isEmpty(str)) {
                jSONObject.put("uid", str);
            }
            new UpperCaseHashFormatter();
            // The secret hashes appId, the timestamp digits and secretKey joined together, e.g.
            // "abc" with timestamp 1234 and key "k" hashes "abc1234k".
            str = Md5Util.md5(str2 + j + cloudRequest.secretKey);
            // An empty hash is stored as is; otherwise it is upper-cased with Locale.US so the
            // result does not depend on the device locale.
            jSONObject.put("secret", !TextUtils.isEmpty(str) ? str.toUpperCase(Locale.US) : str);
            JSONArray jSONArray = new JSONArray();
            JSONObject jSONObject2 = new JSONObject();
            JSONArray jSONArray2 = new JSONArray();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                jSONArray2.put(((ScanItem) it.next()).md5);
            }
            jSONObject2.put("keys", jSONArray2);
            jSONArray.put(jSONObject2);
            jSONObject.put("search_info", jSONArray);
            jSONObject2 = new JSONObject();
            jSONObject2.put("net_type", NetworkUtils.getNetworkClass(context));
            jSONObject.put("add_info", jSONObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    // False when the name carries the prefix but that category's flag is not set in the mask.
    private static boolean isCategoryEnabled(String str, int i, String str2, int i2) {
        String lowerPrefix = str2.toLowerCase(Locale.US);
        // Both sides are lower-cased with Locale.US. For example, "adware.x" checked against
        // "AdWare" matches the prefix, so the result then depends on bit 512.
        return !str.toLowerCase(Locale.US).startsWith(lowerPrefix) || (i & i2) != 0;
    }
}
