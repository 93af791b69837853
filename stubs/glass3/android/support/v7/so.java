package android.support.v7;

/**
 * Stand-in for the SelvoVel glass3 SDK's status listener (obfuscated so): told when the glass3
 * services become all bound (true) or one of them is lost (false). See Glass3Manager.setStatusListener.
 */
public interface so {

    void onStatusChange(boolean isConnected);
}
