/*
 * Checks apps against the cloud service through CloudScanClient, either one target or a whole list
 * per request. The constructor derives the app id and copies the URL, key, timeout, retry count,
 * retry delay and category mask from the policy, and rejects unusable values. Both scan methods
 * convert targets to ScanItems and retry failed requests up to maxRetries times, sleeping a fixed
 * delay between tries. buildResult then maps each CloudResult to a ScanOutput verdict. cancel and
 * resume flip a volatile flag that is checked before each attempt.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class CloudScanner implements Scanner {
    private final int categoryMask;
    private final Context context;
    /**
     * Volatile so that a cancel from another thread is seen at the next attempt check. It does not
     * stop a request that is already running.
     */
    private volatile boolean cancelled;
    /**
     * A value of 0 or less means no request is ever made, and every result is FAILURE.
     */
    private final int maxRetries;
    private final CloudRequest request;
    private final long retryDelayMs;

    public CloudScanner(SdkContext sdkContext, AppPolicy cloudConfig) {
        String str;
        this.context = sdkContext.getContext();
        String appKey = sdkContext.getAppKey();
        String packageName = sdkContext.getContext().getPackageName();
        // The app id is the lower-case MD5 of the upper-cased package name followed by the
        // upper-cased app key. It is "error" when either input is empty or the hash comes back
        // empty.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(packageName)) {
            str = "error";
        } else {
            str = Md5Util.md5((packageName.toUpperCase(Locale.US) + appKey.toUpperCase(Locale.US))).toLowerCase(Locale.US);
            if (TextUtils.isEmpty(str)) {
                str = "error";
            }
        }
        CloudRequestHolder cloudRequestHolder = new CloudRequestHolder();
        String url = cloudConfig.label;
        cloudRequestHolder.request.url = url;
        cloudRequestHolder.request.apiVersion = "2.0";
        String secretKey = cloudConfig.title;
        cloudRequestHolder.request.secretKey = secretKey;
        cloudRequestHolder.request.appId = str;
        int timeout = cloudConfig.identify;
        cloudRequestHolder.request.timeoutMs = timeout;
        // Checks run in order on the url, then the app id, then the secret key. A timeout of 0
        // becomes 5000, and any value below 50, negatives included, is rejected; e.g. 30 throws.
        if (TextUtils.isEmpty(cloudRequestHolder.request.url)) {
            throw new IllegalArgumentException("request url is null or unset!");
        } else if (TextUtils.isEmpty(cloudRequestHolder.request.appId)) {
            throw new IllegalArgumentException("app id is null or unset!");
        } else if (TextUtils.isEmpty(cloudRequestHolder.request.secretKey)) {
            throw new IllegalArgumentException("secret key is null or unset!");
        } else {
            if (cloudRequestHolder.request.timeoutMs == 0) {
                cloudRequestHolder.request.timeoutMs = 5000;
            }
            if (cloudRequestHolder.request.timeoutMs < 50) {
                throw new IllegalArgumentException("connect timeout is negative or too small!");
            } else {
                this.request = cloudRequestHolder.request;
                this.maxRetries = cloudConfig.count;
                this.retryDelayMs = cloudConfig.expireTime;
                this.categoryMask = cloudConfig.level;
            }
        }
    }

    @Override
    public final ScanOutput scan(ScanTarget scanTarget) {
        ScanItem scanItem = new ScanItem();
        scanItem.packageName = scanTarget.packageName;
        scanItem.signature = scanTarget.signature;
        scanItem.md5 = scanTarget.md5;
        scanItem.filePath = scanTarget.filePath;
        CloudResult cloudResult = null;
        // i counts attempts from 1, so after a success it holds the attempt that succeeded.
        // scanTime is that count times avgTime, e.g. a third try with avgTime 400 gives 1200.
        int i = 1;
        while (i <= this.maxRetries) {
            if (this.cancelled) {
                break;
            }
            try {
                List items = new ArrayList(1);
                items.add(scanItem);
                List scanBatch = CloudScanClient.scanBatch(this.context, this.request, items, this.categoryMask);
                cloudResult = scanBatch.isEmpty() ? null : (CloudResult) scanBatch.get(0);
            } catch (ScanException e) {
                e.printStackTrace();
                Logger3.w("CloudScan", "exception occur when cloud scan with %s try, try scan after %s ms", Integer.valueOf(i), Long.valueOf(this.retryDelayMs));
                try {
                    Thread.sleep(this.retryDelayMs);
                } catch (InterruptedException e2) {
                }
                i++;
                continue;
            }
            break;
        }
        ScanOutput buildResult = buildResult(scanTarget, cloudResult);
        // scanTime stays unset when every attempt failed or the scan was cancelled.
        if (cloudResult != null) {
            buildResult.scanTime = ((long) i) * cloudResult.avgTime;
        }
        return buildResult;
    }

    @Override
    public final List scanBatch(List list) {
        // A null or empty input returns an empty list without contacting the service.
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }
        List arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ScanTarget scanTarget = (ScanTarget) it.next();
            ScanItem scanItem = new ScanItem();
            scanItem.packageName = scanTarget.packageName;
            scanItem.signature = scanTarget.signature;
            scanItem.md5 = scanTarget.md5;
            scanItem.filePath = scanTarget.filePath;
            arrayList.add(scanItem);
        }
        List arrayList2 = new ArrayList();
        List list2 = null;
        int i = 1;
        // The whole list is retried as one request; there are no per-item retries.
        while (i <= this.maxRetries) {
            if (this.cancelled) {
                break;
            }
            try {
                list2 = CloudScanClient.scanBatch(this.context, this.request, arrayList, this.categoryMask);
            } catch (ScanException e) {
                e.printStackTrace();
                Logger3.w("CloudScan", "exception occur when cloud scan with %s try, try scan after %s ms", Integer.valueOf(i), Long.valueOf(this.retryDelayMs));
                try {
                    Thread.sleep(this.retryDelayMs);
                } catch (InterruptedException e2) {
                }
                i++;
                continue;
            }
            break;
        }
        int i2 = 0;
        // If all attempts fail or the scan is cancelled, every target gets a FAILURE output with
        // no virus name.
        if (list2 == null || list2.isEmpty()) {
            for (ScanTarget scanTarget2 : (List<ScanTarget>) list) {
                ScanOutput scanOutput = new ScanOutput(scanTarget2);
                scanOutput.virusName = null;
                scanOutput.verdict = ScanResult.FAILURE;
                arrayList2.add(scanOutput);
            }
            return arrayList2;
        }
        // Results are matched to targets by position, which relies on CloudScanClient.scanBatch
        // returning one result per item in input order.
        for (ScanTarget scanTarget2 : (List<ScanTarget>) list) {
            int i3 = i2 + 1;
            CloudResult cloudResult = (CloudResult) list2.get(i2);
            ScanOutput buildResult2 = buildResult(scanTarget2, cloudResult);
            buildResult2.scanTime = cloudResult.avgTime * ((long) i);
            arrayList2.add(buildResult2);
            i2 = i3;
        }
        return arrayList2;
    }

    @Override
    public final void cancel() {
        this.cancelled = true;
    }

    @Override
    public final void resume() {
        this.cancelled = false;
    }

    /**
     * A null result gives FAILURE. Otherwise category 0 maps to UNKNOWN, 3 to GREY, 2 to WHITE, 4
     * to MISS and any other value to BLACK. Only WHITE and BLACK copy virusName, and
     * CloudScanClient sets virusName only for category 1. The risk level is looked up only when a
     * name is present.
     */
    private static ScanOutput buildResult(ScanTarget scanTarget, CloudResult cloudResult) {
        ScanOutput scanOutput = new ScanOutput(scanTarget);
        if (cloudResult == null) {
            scanOutput.virusName = null;
            scanOutput.verdict = ScanResult.FAILURE;
        } else {
            if (cloudResult.category == (byte) 0) {
                scanOutput.verdict = ScanResult.UNKNOWN;
            } else if (cloudResult.category == (byte) 3) {
                scanOutput.verdict = ScanResult.GREY;
            } else if (cloudResult.category == (byte) 2) {
                scanOutput.verdict = ScanResult.WHITE;
                scanOutput.virusName = cloudResult.virusName;
            } else if (cloudResult.category == (byte) 4) {
                scanOutput.verdict = ScanResult.MISS;
            } else {
                scanOutput.verdict = ScanResult.BLACK;
                scanOutput.virusName = cloudResult.virusName;
            }
            if (!TextUtils.isEmpty(scanOutput.virusName)) {
                scanOutput.riskLevel = ThreatClassifier.getThreatLevel(scanOutput.virusName);
            }
        }
        return scanOutput;
    }
}
