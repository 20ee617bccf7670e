package app.core;

/**
 * Logs which page was shown, through Logger.
 */
public class EventLogger {
    public static void logPage(String page) {
        Logger.log("page", page);
    }
}
