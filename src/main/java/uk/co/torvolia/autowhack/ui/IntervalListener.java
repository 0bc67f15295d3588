/*
 * Stops monitoring and stores the typed interval, in milliseconds, on every edit of the interval
 * field.
 */
package uk.co.torvolia.autowhack.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class IntervalListener implements ModifyListener {
    private MainWindow window;

    IntervalListener(MainWindow window) {
        this.window = window;
    }

    @Override
    public final void modifyText(ModifyEvent event) {
        // Non-integer text, e.g. an empty field, throws and is ignored: the old interval is kept,
        // but monitoring stays stopped.
        try {
            window.controller.stopMonitoring();
            window.controller.setInterval(Integer.parseInt(window.intervalText.getText()));
        } catch (Exception e) { }
    }
}
