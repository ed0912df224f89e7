package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.vallara.ads.expressad.ExpressAdView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GdprReporterTest {

    /**
     * The express slot's MoPub adapter starts MoPub; its init callback hands GdprReporter the consent
     * sequence (6: MoPub can't tell whether GDPR applies), and only then do that many waiting tasks run.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void mopubInitSetsTheSequenceThatRunsWaitingTasks() throws Exception {
        Field initialized = MoPubCommonUtils.class.getDeclaredField("sdkInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false); // another test of this run may have started MoPub already
        HandlerHolder holder = new HandlerHolder(new Handler(Looper.getMainLooper()));
        final int[] ran = new int[1];
        for (int i = 0; i < 8; i++) {
            HandlerHolder.pendingTasks(holder).add(() -> ran[0]++);
        }
        GdprReporter.getInstance();
        Field holders = GdprReporter.class.getDeclaredField("adapterList");
        holders.setAccessible(true);
        ((List<HandlerHolder>) holders.get(null)).add(holder);

        Field field = RemoteConfig.class.getDeclaredField("config");
        field.setAccessible(true);
        Map<String, Object> config = new HashMap<>((Map<String, Object>) field.get(null));
        config.put("adAdapter", Collections.singletonMap("mopubbanner", Collections.singletonMap("appid", "app")));
        field.set(null, config);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ran[0]);

        final AdError2[] failed = new AdError2[1];
        new ExpressAdView(RuntimeEnvironment.getApplication(), "LumenExpress").loadAd(new ExpressAdView.AdEventListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed(AdError2 error) {
                failed[0] = error;
            }
        });
        Waits.until(Duration.ofMillis(10), () -> failed[0] != null);
        shadowOf(Looper.getMainLooper()).idle();
        ((List<HandlerHolder>) holders.get(null)).remove(holder);
        assertEquals(6, ran[0]);
    }
}
