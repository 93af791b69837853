/*
 * Declares storage for one client option string and a list of message strings, with counting,
 * clearing and closing.
 */
package android.support.v7;

import java.util.List;

public interface MqttStore {

    void saveClient(String opts);

    void clearAll();

    void addMessage(String msg);

    List<String> loadMessages();

    void deleteMessages();

    int countMessages();

    void updateClientOpts(String opts);

    void close();

    void saveUnreadCount(int count);
}
