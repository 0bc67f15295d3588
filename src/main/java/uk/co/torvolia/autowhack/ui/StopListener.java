/*
 * Stops monitoring and returns the tray tooltip to the plain application name set in MainWindow,
 * undoing the StartListener message.
 */
package uk.co.torvolia.autowhack.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class StopListener implements SelectionListener {
    private MainWindow window;

    StopListener(MainWindow window) {
        this.window = window;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        window.controller.stopMonitoring();
        window.trayItem.setToolTipText("AutoWhack");
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) { }
}
