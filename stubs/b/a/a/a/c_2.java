package b.a.a.a;

import android.content.Context;
import android.os.Handler;

import b.a.a.a.a.b.o;
import b.a.a.a.a.c.k;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the crash-reporting SDK (its shrunk names kept; no report is ever sent): the SDK object, its builder a_2 and the single instance set with a(c_2).
 */
public class c_2 {
    static volatile c_2 instance;
    public final Context context;
    public final Map<Class, i> kits;
    public final k executor;
    public final Handler handler;
    public final b_2 logger;
    public final boolean debuggable;
    public final f callback;
    public final o idManager;

    public c_2(Context context, Map<Class, i> kits, k executor, Handler handler, b_2 logger, boolean debuggable, f callback, o idManager) {
        this.context = context;
        this.kits = kits;
        this.executor = executor;
        this.handler = handler;
        this.logger = logger;
        this.debuggable = debuggable;
        this.callback = callback;
        this.idManager = idManager;
    }

    public static Map<Class, i> a(Collection<? extends i> kits) {
        Map<Class, i> map = new HashMap<>();
        for (i kit : kits) {
            map.put(kit.getClass(), kit);
        }
        return map;
    }

    public static c_2 a(c_2 sdk) {
        if (instance == null) {
            instance = sdk;
        }
        return instance;
    }

    /** The SDK's logger: the started SDK's, or a quiet one before the start. */
    public static b_2 a() {
        return instance != null ? instance.logger : new b_2((byte) 0);
    }

    public static class a_2 {
        public final Context a;
        public i[] b;
        public k c;
        public Handler d;
        public b_2 e;
        public boolean f;
        public String g;
        public String h;
        public f i;

        public a_2(Context context) {
            a = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
    }
}
