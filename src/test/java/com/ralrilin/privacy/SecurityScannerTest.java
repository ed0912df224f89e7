package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.tormerio.device.clean.security.HSSecurityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecurityScannerTest {

    static void install(Context context, String packageName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until the scan thread has reported its end. */
    static void awaitScan(SecurityScanner scanner) throws Exception {
        Waits.until(() -> !scanner.isScanning());
    }

    @Test
    public void scanReportsSignatureMatchesAmongUserAppsLessIgnoredOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.eicar.antivirus.test", false);
        install(context, "com.example.notes", false);
        install(context, "com.example.smsfraud", false);
        install(context, "com.example.adpush", true);
        IgnoreListStore.addIgnoreApp(context, "com.example.smsfraud");

        final List<Integer> totals = new ArrayList<>();
        final List<String> scanned = new ArrayList<>();
        final List<HSSecurityInfo> found = new ArrayList<>();
        SecurityScanner scanner = SecurityScanner.Holder.getInstance();
        scanner.startScan(ScanOptions.getDefault());
        scanner.addListener(new SecurityScanner.SecurityScanListener() {
            @Override
            public void onScanStarted(int total) {
                totals.add(total);
            }

            @Override
            public void onItemScanned(int index, HSSecurityInfo info) {
                scanned.add(index + ":" + info.getPackageName());
            }

            @Override
            public void onScanFinished(List<HSSecurityInfo> threats) {
                found.addAll(threats);
            }

            @Override
            public void onScanError(int errorCode, String msg) {
                throw new AssertionError(msg);
            }
        });
        awaitScan(scanner);

        assertEquals("[2]", totals.toString());
        assertEquals(2, scanned.size());
        assertTrue(scanned.contains("1:com.eicar.antivirus.test") || scanned.contains("2:com.eicar.antivirus.test"));
        assertEquals(1, found.size());
        assertEquals("EICAR-Test-File", found.get(0).e);
        assertEquals("Virus", found.get(0).f());
        assertEquals(3, found.get(0).g);
    }
}
