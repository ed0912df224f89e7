/*
 * Runs a full-screen boost screen that can show over the lock screen, scans memory with
 * MemoryCleaner and then cleans the apps found by the scan. A FastBoostView shows the ongoing
 * text, the finish text and a status message set when the scan ends. When its ad closes, the
 * activity notifies any content URI passed in the intent and finishes; the view's dismiss listener
 * also finishes it. Back does nothing, and onDestroy cancels the view.
 */
package com.bridazo.test.module.cpucooler;

import com.ralrilin.privacy.CpuCoolerManager;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.ralrilin.privacy.MemoryCleaner;
import com.tormerio.device.common.HSAppFilter;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.utils.AppUsageQueryUtils;
import com.bridazo.test.module.fastboost.FastBoostView;
import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.R;

import java.util.List;
import java.util.Random;

public class CpuBoostActivity extends BaseActivity {

    /**
     * Built in onCreate and cancelled in onDestroy; the scan callbacks set its message.
     */
    FastBoostView fastBoostView;

    @Override
    public final int getThemeResId() {
        return R.style.mr;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the closing transition.
        overridePendingTransition( 0, 0 );
    }

    /**
     * Left empty so Back can't leave the screen while the boost runs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED );
        fastBoostView = new FastBoostView( this );
        fastBoostView.setAdListener( new FastBoostView.AdListener() {
            @Override
            public void onAdClosed() {
                // The caller can pass a URI so observers of it learn the boost is done; with no
                // URI or an empty one, the activity just finishes.
                String uri = getIntent().getStringExtra( "EXTRA_KEY_CONTENT_URI" );
                if ( !TextUtils.isEmpty( uri ) ) {
                    getContentResolver().notifyChange( Uri.parse( uri ), null );
                }
                finish();
            }
        } );
        setContentView( fastBoostView );
        String finishText = getString( R.string.yu );
        String ongoingText = getString( R.string.vt );
        fastBoostView.show( getIntent().getStringExtra( "EXTRA_KEY_TYPE_FROM" ),
                ongoingText, finishText, new FastBoostView.DismissListener() {
                    @Override
                    public void onBackPressed() {
                    }

                    @Override
                    public void onDismiss() {
                        finish();
                    }
                } );

        List<String> whiteList = AppUsageQueryUtils.queryAppList( false );
        // The list from queryAppList(false) is given to the filter before the scan starts, so the
        // filter is in place for the scan.
        MemoryCleaner.getInstance().setFilter( new HSAppFilter().a( whiteList ) );

        MemoryCleaner.getInstance().startScan( new MemoryCleaner.CleanListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgressUpdated( int progress, int max, HSAppMemory appMemory ) {

            }

            @Override
            public void onFailed( int errorCode, String message ) {
                // A failed scan sets the message to an empty string, and no clean follows.
                fastBoostView.setMessage( "" );
            }

            @Override
            public void onSucceeded( final List<HSAppMemory> success, long totalMemoryReleased ) {
                String statusText;
                // When cooled down, a fixed string is shown in place of the temperature text.
                if ( CpuCoolerManager.isCooledDown() ) {
                    statusText = getString( R.string.abx );
                } else {
                    boolean isFahrenheit = !SettingProvider.isCelsiusTemperatureUnit( CpuBoostActivity.this );
                    int temperature = CpuCoolerManager.getCooledDegrees();
                    // A Celsius difference becomes Fahrenheit by ×1.8 alone, with no +32, e.g. 5
                    // gives 9. Math.round returns an int, and the last argument is a random value
                    // from 50 to 69, since nextInt(20) gives 0 to 19.
                    statusText = getString( R.string.abq, Math.round( isFahrenheit ? temperature * 1.8f : temperature ),
                            getString( isFahrenheit ? R.string.adx : R.string.adw ),
                            new Random().nextInt( 20 ) + 50 );
                }
                fastBoostView.setMessage( statusText );

                //boost last successBoostList
                MemoryCleaner.getInstance().startClean( success,
                        new MemoryCleaner.CleanListener() {
                            @Override
                            public void onStarted() {

                            }

                            @Override
                            public void onProgressUpdated( int progress, int max,
                                                    HSAppMemory appMemory ) {

                            }

                            @Override
                            public void onFailed( int errorCode, String message ) {

                            }

                            @Override
                            public void onSucceeded( List<HSAppMemory> success,
                                                    long totalMemoryReleased ) {

                            }
                        } );
            }
        } );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the view's work when the activity is destroyed, whichever path finished it.
        fastBoostView.cancel();
    }
}
