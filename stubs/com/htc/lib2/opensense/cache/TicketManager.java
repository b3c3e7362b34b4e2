// Stand-in for the OpenSense cache ticket manager: only the ticket type its removal thread notifies.
package com.htc.lib2.opensense.cache;

public class TicketManager {

    public interface TicketInfo {
        void onError(Exception error);
    }
}
