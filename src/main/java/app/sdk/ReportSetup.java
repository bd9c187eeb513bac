/*
 * Registers a report listener that has no overrides of its own.
 */
package app.sdk;

import report.ReportListener;
import report.ReportManager;

import com.bellelio.marble.blast.lite.GameActivity;

public class ReportSetup {
    public void initReport(GameActivity gameActivity) {
        ReportManager.setup(new ReportListener() {
        });
    }
}
