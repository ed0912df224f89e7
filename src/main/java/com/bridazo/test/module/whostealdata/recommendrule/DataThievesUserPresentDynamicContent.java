/*
 * Holds a copy of a list of app background usage records and acts on it when launched. Launch
 * first opens the main screen's done page with titles and a subtitle that depends on how many
 * records there are. It then asks MemoryCleaner to clean each record's package and stores each
 * package's last-used time with TrustedAppsStore. The list is the only state, and it goes through
 * a Parcel with a matching pair of typed-list calls.
 */
package com.bridazo.test.module.whostealdata.recommendrule;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.MemoryCleaner;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.TrustedAppsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataThievesUserPresentDynamicContent implements IUserPresentDynamicContent {

    /**
     * Launch reads this copy for the subtitle count and for the clean and save steps, and it is
     * the only thing written to the Parcel.
     */
    private final ArrayList<AppBackgroundUsageInfo> usageInfos;


    public DataThievesUserPresentDynamicContent(ArrayList<AppBackgroundUsageInfo> usageInfos) {
        // Copying keeps later changes to the caller's list out of what launch acts on; a null
        // argument makes addAll throw.
        this.usageInfos = new ArrayList<>();
        this.usageInfos.addAll(usageInfos);
    }

    @Override
    public final String getContentName() {
        return "DataThievesUserPresentDynamicContent";
    }


    @Override
    public final void launch() {
        Context context = AppContext.getContext();
        Intent intentLaunchMain = new Intent(context, MainActivity.class);
        // NEW_TASK lets a context that may not be an Activity start the screen, and CLEAR_TOP with
        // SINGLE_TOP reuses a MainActivity already on top instead of stacking another.
        intentLaunchMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The receiver must match these extra keys and string values exactly to open the done page
        // for the DataThieves module.
        intentLaunchMain.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DONE_PAGE");
        intentLaunchMain.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME", "DataThieves");
        intentLaunchMain.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE", AppContext.getContext().getString(R.string.ac7));
        intentLaunchMain.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE", AppContext.getContext().getString(R.string.w3));
        // The counted subtitle is used only for more than one record: 3 records format R.string.ja
        // with 3, while 0 or 1 record uses R.string.j_ with no number.
        String subTitle = usageInfos.size() > 1 ? AppContext.getContext().getString(R.string.ja, usageInfos.size())
                : AppContext.getContext().getString(R.string.j_);
        intentLaunchMain.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE", subTitle);
        intentLaunchMain.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        context.startActivity(intentLaunchMain);

        List<HSAppMemory> appsToClean = new ArrayList<>();
        // The map is keyed by package name, so a package listed twice keeps the later record's
        // time, while appsToClean still gets one entry per record.
        Map<String, Long> usageInfosMap = new HashMap<>();
        for (AppBackgroundUsageInfo usageInfo : usageInfos) {
            appsToClean.add(new HSAppMemory(usageInfo.packageName));
            usageInfosMap.put(usageInfo.packageName, usageInfo.lastUsedTime);
        }
        // Every callback is empty, so progress, success and failure of the clean are not acted on
        // here; the third argument is null.
        MemoryCleaner.getInstance().startClean(appsToClean, new MemoryCleaner.CleanListener() {
            @Override
            public void onProgressUpdated(int progress, int total, HSAppMemory appMemory) {
            }

            @Override
            public void onSucceeded(List<HSAppMemory> cleaned, long totalCleanSize) {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onFailed(int failCode, String failMessage) {

            }
        }, null);
        // This runs as soon as startClean returns and does not wait on any clean callback.
        TrustedAppsStore.saveUsage(usageInfosMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list is written; the Parcel constructor must read it back with the matching
        // typed-list call.
        dest.writeTypedList(this.usageInfos);
    }

    protected DataThievesUserPresentDynamicContent(Parcel in) {
        this.usageInfos = in.createTypedArrayList(AppBackgroundUsageInfo.CREATOR);
    }

    /**
     * createFromParcel hands the Parcel to the protected constructor, which rebuilds the list
     * through AppBackgroundUsageInfo.CREATOR.
     */
    public static final Parcelable.Creator<DataThievesUserPresentDynamicContent> CREATOR = new Parcelable.Creator<DataThievesUserPresentDynamicContent>() {
        @Override
        public DataThievesUserPresentDynamicContent createFromParcel(Parcel source) {
            return new DataThievesUserPresentDynamicContent(source);
        }

        @Override
        public DataThievesUserPresentDynamicContent[] newArray(int size) {
            return new DataThievesUserPresentDynamicContent[size];
        }
    };
}
