package com.ralrilin.privacy;

/** The installed apps' labels, as this package's app lists reach them. */
public class AppLabelProvider {

    public static class Holder {
        public static AppInfoProvider getInstance() {
            return AppInfoProvider.Holder.getInstance();
        }
    }

    public static class AppLabelProviderHolder {
        public static AppInfoProvider getProvider() {
            return AppInfoProvider.Holder.getInstance();
        }

        public static AppInfoProvider getInstance() {
            return getProvider();
        }
    }
}
