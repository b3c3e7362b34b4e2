/*
 * Reports a removed ticket on a separate thread by calling onError on the ticket's info.
 */
package com.htc.lib2.opensense.cache;

class TicketRemovedThread extends Thread {
    final TicketManager manager;
    final int ticketId;
    final TicketManager.TicketInfo ticketInfo;

    TicketRemovedThread(TicketManager ticketManager, TicketManager.TicketInfo ticketInfo, int i) {
        this.manager = ticketManager;
        this.ticketInfo = ticketInfo;
        this.ticketId = i;
    }

    @Override
    public void run() {
        // For ticket id 7 the message reads "ticket 7 is removed by user."
        this.ticketInfo.onError(new Exception("ticket " + this.ticketId + " is removed by user."));
    }
}
