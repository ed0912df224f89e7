/*
 * Loads the top games for the installed packages on a worker thread, then on the main thread drops
 * entries whose icon or app name cannot be found. It saves the pruned list through
 * GameBoostProvider and passes up to four GameItems to the floating window for its icon collage.
 */
package com.bridazo.test.module.gameboost.view;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.bridazo.test.appinfo.AppInfoCatalog;
import com.bridazo.test.module.gameboost.GameBoostProvider;
import com.bridazo.test.module.gameboost.GameItem;
import com.bridazo.test.module.gameboost.data.TopGamesDBProvider;
import com.ralrilin.privacy.AppIconLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RecentAppsLoadTask extends AsyncTask {
    final ShortcutPromoteFloatingWindow window;

    public RecentAppsLoadTask(ShortcutPromoteFloatingWindow window) {
        this.window = window;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs on a worker thread; the list it returns reaches onPostExecute, which runs on the
        // main thread.
        return TopGamesDBProvider.queryTopGames(AppInfoCatalog.AppInfoManager.getInstance().getPackageNames());
    }

    @Override
    protected final void onPostExecute(Object result) {
        ArrayList<String> recentApps = (ArrayList<String>) result;
        List<GameItem> filteredRecentApps = new ArrayList<>();
        Iterator<String> iterator = recentApps.iterator();
        while (iterator.hasNext()) {
            String packageName = iterator.next();
            Drawable iconDrawable = AppIconLoader.getIcon(packageName);
            String appName = AppInfoCatalog.AppInfoManager.getInstance().getAppName(packageName);
            // Removal changes recentApps itself, so the saved list also loses these entries. Once
            // four items are kept the loop stops, so any later entries are saved without being
            // checked.
            if (iconDrawable == null || appName == null) {
                iterator.remove();
                continue;
            }
            GameItem recentAppItem = new GameItem(packageName, 0, System.currentTimeMillis(), appName);
            filteredRecentApps.add(recentAppItem);
            if (filteredRecentApps.size() >= 4) {
                break;
            }
        }

        GameBoostProvider.saveGames(recentApps);
        GameBoostProvider.commit();
        window.setRecentApps(filteredRecentApps);
    }
}
