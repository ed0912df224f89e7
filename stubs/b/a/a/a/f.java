package b.a.a.a;

/**
 * Stand-in for the crash-reporting SDK (its shrunk names kept; no report is ever sent): the callback told when set-up ends; d does nothing.
 */
public class f {
    public static final f d = new f();
}
