/*
 * Handles the Compress Now button by queuing a CompressRunnable on the display, so the compression
 * runs on the UI thread after the current event returns.
 */
package uk.co.torvolia.autowhack.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class CompressNowListener implements SelectionListener {
    final MainWindow window;

    CompressNowListener(MainWindow window) {
        this.window = window;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        window.display.asyncExec(new CompressRunnable(this));
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) { }
}
