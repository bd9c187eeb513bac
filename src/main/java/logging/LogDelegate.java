/*
 * Declares info, error and warning logging, each taking a message plus format arguments.
 */
package logging;

public interface LogDelegate {
    void logInfo(Object message, Object... args);

    void logError(Object message, Object... args);

    void logWarning(Object message, Object... args);
}
