/*
 * Logging entry points whose bodies are empty, so calls do nothing.
 */
package android.support.v7;

public class LogHelper {
    public static void logClass(Class<?> clazz, String info) {
    }

    public static void logMessage(String tag, String info) {
    }
}
