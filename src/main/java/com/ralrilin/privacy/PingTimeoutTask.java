/*
 * Marks a pending ping check as timed out (state 3) and calls the listener with false directly on
 * its own thread, not through the handler. It does nothing once a result is recorded.
 */
package com.ralrilin.privacy;

public final class PingTimeoutTask
    implements Runnable
{
    final NetworkPinger pinger;

    public PingTimeoutTask(NetworkPinger pinger)
    {
        super();
	this.pinger = pinger;
    }

    public final void run()
    {
        if(pinger.state == 0)
        {
            pinger.state = 3;
            if(pinger.listener != null)
                pinger.listener.onResult(false);
        }
    }
}
