package logging;

/**
 * Static forwarder. While delegate is null, every call is silently dropped.
 */
public class LoggerFacade {
    public static LogDelegate delegate;

    public static void logWarning(Object message, Object... args) {
        // The field is read once, so a reset to null between the check and the call cannot throw.
        LogDelegate current = delegate;
        if(current != null) {
            current.logWarning(message, args);
        }
    }

    public static void logError(Object message, Object... args) {
        LogDelegate current = delegate;
        if(current != null) {
            current.logError(message, args);
        }
    }

    public static void logInfo(Object message, Object... args) {
        LogDelegate current = delegate;
        if(current != null) {
            current.logInfo(message, args);
        }
    }
}
