/*
 * Builds and launches app-lock promotion content for several placements through one class that
 * implements each placement interface. The two createView variants and createAppLockView fetch the
 * suggested apps and inflate a layout. They then fill a plural count summary, flash a button, load
 * up to six icons, record a promotion and log a view event. Clicks go through
 * AppLockHelper.openAppLockPage and log a click event tagged with the placement. show instead
 * launches a done-page activity. The flashButton field is shared between the createView methods
 * and refresh.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

import java.util.List;

public final class AppLockContent implements DonePageContentView, FastBoostContent, ExternalContentView, ContentCard, AppLockAdPresenter {
    /**
     * Holds the button from the latest createView call, and refresh stops it. createAppLockView
     * keeps its button in a local variable, so refresh does not reach that one.
     */
    private FlashButton flashButton;

    public AppLockContent() {
    }

    @Override
    public final String getKey() {
        return "AppLock";
    }

    @Override
    public final void onShown() {
    }

    @Override
    public final void refresh() {
        // The null check covers refresh being called before any view was created; afterwards the
        // field is cleared so a repeat call does nothing.
        if (flashButton != null)
            flashButton.flashing = false;
        flashButton = null;
    }

    @Override
    public final View createView(final FastBoostContentListener placementInfo) {
        // The size of this list feeds the summary, the icon slots and the overflow check below.
        List<ApplicationInfo> suggestLockAppInfoList = com.bridazo.test.module.appprotect.AppLockManager2.getSuggestLockAppInfoList();
        new StringBuilder("AppLockContent createContentViewStyleTwo() suggestLockAppInfoList\u3002size() = ").append(suggestLockAppInfoList.size());

        View view = LayoutInflater.from(AppContext.get())
                .inflate(R.layout.applock_content, null);
        TextView tv = (TextView) view.findViewById(R.id.a9h);
        tv.setText(AppContext.get().getString(R.string.hi));
        tv = (TextView) view.findViewById(R.id.a8y);
        // The count both selects the plural form and fills its format argument.
        tv.setText(AppContext.get().getResources().getQuantityString(R.plurals.k, suggestLockAppInfoList.size(), suggestLockAppInfoList.size()));

        flashButton = (FlashButton) view.findViewById(R.id.a8x);
        // The medium sans-serif family exists from Lollipop on; older systems fall back to plain
        // sans-serif.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }
        // Flashes ten times here, against five in createAppLockView.
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is passed where a StringConsumer is expected, so after the page
                // opens and the click is counted it receives "AppLock".
                AppLockHelper.openAppLockPage(placementInfo);
                EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content", placementInfo.getPlacementName() + "_AppLock"});
            }
        });

        // Six slots are passed, so for example four apps fill slots 0 to 3 and hide the last two.
        AppLockHelper.loadAppIcons(suggestLockAppInfoList, new ImageView[]{
                (ImageView) view.findViewById(R.id.a96),
                (ImageView) view.findViewById(R.id.a97),
                (ImageView) view.findViewById(R.id.a98),
                (ImageView) view.findViewById(R.id.a99),
                (ImageView) view.findViewById(R.id.a9_),
                (ImageView) view.findViewById(R.id.a9a)});
        // With more than six apps, the sixth slot shows the vz drawable in place of the sixth
        // app's icon and is forced visible.
        if (suggestLockAppInfoList.size() > 6) {
            AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.a9a);
            appCompatImageView.setImageResource(R.drawable.vz);
            appCompatImageView.setVisibility(View.VISIBLE);
        }

        // Every created view counts as one promotion toward the display-count limit and resets the
        // interval clock.
        AppLockHelper.recordPromotion();

        // The event tag comes from the listener's placement name, for example "Done_AppLock" for a
        // placement named "Done".
        EventTracker.logEventWithParams("Content_Viewed", new String[]{"Placement_Content", placementInfo.getPlacementName() + "_AppLock"});
        return view;
    }

    @Override
    public final View createView(final StringConsumer resultCallback) {
        List<ApplicationInfo> suggestLockAppInfoList = com.bridazo.test.module.appprotect.AppLockManager2.getSuggestLockAppInfoList();
        new StringBuilder("AppLockContent createContentViewStyleTwo() suggestLockAppInfoList\u3002size() = ").append(suggestLockAppInfoList.size());

        View view = LayoutInflater.from(AppContext.get())
                .inflate(R.layout.applock_content, null);
        TextView tv = (TextView) view.findViewById(R.id.a9h);
        tv.setText(AppContext.get().getString(R.string.hi));
        tv = (TextView) view.findViewById(R.id.a8y);
        tv.setText(AppContext.get().getResources().getQuantityString(R.plurals.k, suggestLockAppInfoList.size(), suggestLockAppInfoList.size()));

        flashButton = (FlashButton) view.findViewById(R.id.a8x);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed; the helper skips the notification in that case.
                AppLockHelper.openAppLockPage(resultCallback);
                EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content", "UninstallAlert" + "_AppLock"});
            }
        });

        AppLockHelper.loadAppIcons(suggestLockAppInfoList, new ImageView[]{
                (ImageView) view.findViewById(R.id.a96),
                (ImageView) view.findViewById(R.id.a97),
                (ImageView) view.findViewById(R.id.a98),
                (ImageView) view.findViewById(R.id.a99),
                (ImageView) view.findViewById(R.id.a9_),
                (ImageView) view.findViewById(R.id.a9a)});
        if (suggestLockAppInfoList.size() > 6) {
            AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.a9a);
            appCompatImageView.setImageResource(R.drawable.vz);
            appCompatImageView.setVisibility(View.VISIBLE);
        }

        AppLockHelper.recordPromotion();

        EventTracker.logEventWithParams("Content_Viewed", new String[]{"Placement_Content", "UninstallAlert" + "_AppLock"});
        return view;
    }

    @Override
    public final void show(Activity activity, String moduleName, String enterAnimName, String toolbarTitle, CharSequence disableHintTitle, CharSequence disableHintSummary) {
        // Passes titles, module name, origin and label texts to AppLockDoneActivity as extras.
        // overridePendingTransition(0, 0) turns off the default switch animation.
        Intent intent = new Intent(AppContext.get(), AppLockDoneActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        intent.putExtra("EXTRA_KEY_ORIGIN", enterAnimName);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", disableHintTitle);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", disableHintSummary);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);

        // Counts as a promotion even though no view is built here.
        AppLockHelper.recordPromotion();

        EventTracker.logEventWithParams("Content_Viewed", new String[]{"Placement_Content", "DonePage_AppLock"});
    }

    @Override
    public final View createAppLockView(final StringConsumer resultCallback) {
        List<ApplicationInfo> suggestLockAppInfoList = com.bridazo.test.module.appprotect.AppLockManager2.getSuggestLockAppInfoList();
        new StringBuilder("AppLockContent createContentViewStyleThree() suggestLockAppInfoList.size() = ").append(suggestLockAppInfoList.size());

        View view = LayoutInflater.from(AppContext.get())
                .inflate(R.layout.j0, null);
        TextView summaryView = (TextView) view.findViewById(R.id.a8z);
        summaryView.setText(AppContext.get().getResources().getQuantityString(R.plurals.k, suggestLockAppInfoList.size(), suggestLockAppInfoList.size()));

        view.findViewById(R.id.ap8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockHelper.openAppLockPage(resultCallback);
                EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content", "SmartLock" + "_AppLock"});
            }
        });

        // Kept local, so refresh never stops this button's flash.
        final FlashButton flashButton = (FlashButton) view.findViewById(R.id.a8w);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockHelper.openAppLockPage(resultCallback);
                EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content", "SmartLock" + "_AppLock"});
            }
        });
        // A repeat count of five gives this style a shorter flash than the other views.
        flashButton.setRepeatCount(5);
        flashButton.startFlash();

        AppLockHelper.loadAppIcons(suggestLockAppInfoList, new ImageView[]{
                (ImageView) view.findViewById(R.id.a96),
                (ImageView) view.findViewById(R.id.a97),
                (ImageView) view.findViewById(R.id.a98),
                (ImageView) view.findViewById(R.id.a99),
                (ImageView) view.findViewById(R.id.a9_),
                (ImageView) view.findViewById(R.id.a9a)});
        // The same overflow rule applies: more than six apps puts the vz drawable in the last of
        // the six slots.
        if (suggestLockAppInfoList.size() > 6) {
            AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.a9a);
            appCompatImageView.setImageResource(R.drawable.vz);
            appCompatImageView.setVisibility(View.VISIBLE);
        }

        AppLockHelper.recordPromotion();

        EventTracker.logEventWithParams("Content_Viewed", new String[]{"Placement_Content", "SmartLock" + "_AppLock"});
        return view;
    }
}
