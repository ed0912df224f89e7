package b.a.a.a;

/**
 * Stand-in for the crash-reporting SDK (its shrunk names kept; no report is ever sent): one kit.
 */
public class i {
}
