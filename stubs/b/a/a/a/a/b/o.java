package b.a.a.a.a.b;

import android.content.Context;

import java.util.Collection;

/**
 * Stand-in for the crash-reporting SDK (its shrunk names kept; no report is ever sent): the id manager of one app.
 */
public class o {
    public final Context context;
    public final String appIdentifier;
    public final String installerPackageName;
    public final Collection kits;

    public o(Context context, String appIdentifier, String installerPackageName, Collection kits) {
        this.context = context;
        this.appIdentifier = appIdentifier;
        this.installerPackageName = installerPackageName;
        this.kits = kits;
    }
}
