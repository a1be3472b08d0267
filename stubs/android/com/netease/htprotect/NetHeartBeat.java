// Stand-in for the HTProtect anti-cheat SDK's heartbeat: hands the infos it gets to the registered receiver.
package com.netease.htprotect;

/**
 * The real heartbeat gets infos from the anti-cheat service; here a caller delivers one.
 */
public final class NetHeartBeat {

    public interface InfoReceiver {
        void onReceive(int infoType, String infoContent);
    }

    private NetHeartBeat() {
    }

    /**
     * Passes one info to the receiver registered through HTProtect.registInfoReceiver, if any;
     * returns whether a receiver got it.
     */
    public static boolean deliverInfo(int infoType, String infoContent) {
        InfoReceiver receiver = HTProtect.getInfoReceiver();
        if (receiver == null) {
            return false;
        }
        receiver.onReceive(infoType, infoContent);
        return true;
    }
}
