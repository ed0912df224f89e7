package b.a.a.a;

/**
 * Stand-in for the crash-reporting SDK (its shrunk names kept; no report is ever sent): its logger; the byte constructor makes a quiet one.
 */
public class b_2 {
    public final boolean verbose;

    public b_2() {
        verbose = true;
    }

    public b_2(byte quiet) {
        verbose = false;
    }
}
