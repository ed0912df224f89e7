/*
 * Runs in the background, pinging the pinger's hosts in order and posting the first outcome
 * through the pinger's handler. It stops at the first host that answers; if none answers it
 * reports false. It acts only while state is 0, so a result already recorded by the timeout task
 * is not overwritten.
 */
package com.ralrilin.privacy;

public final class PingTask
    implements Runnable
{
    final NetworkPinger pinger;

    public PingTask(NetworkPinger pinger)
    {
            super();
		this.pinger = pinger;
    }

    public final void run()
    {
        String hosts[] = NetworkPinger.hosts;
        int count = hosts.length;
        for(int j = 0; j < count; j++)
        {
            // Each call blocks until the ping process exits, so checking all hosts can take
            // several seconds.
            if(NetworkPinger.isHostReachable(hosts[j]))
            {
                // state is set before posting, so the timeout task sees the result as settled even
                // before the listener runs.
                if(pinger.state == 0)
                {
                    pinger.state = 1;
                    pinger.handler.post(new Runnable() {

                        public final void run()
                        {
                            if(pinger.listener != null)
                                pinger.listener.onResult(true);
                        }
                    });
                }
                // Returns even when state was no longer 0, so no later host is pinged once one
                // answers.
                return;
            }
        }
        // Reached only when every host failed; state 2 marks the unreachable result.
        if(pinger.state == 0)
        {
            pinger.state = 2;
            pinger.handler.post(new Runnable() {

                public final void run()
                {
                    if(pinger.listener != null)
                        pinger.listener.onResult(false);
                }
            });
        }
    }

}
