/*
 * Starts monitoring and sets the tray tooltip to describe it, e.g. Monitoring /src every 1000ms.
 * The directory and interval are read back from the controller after the start.
 */
package uk.co.torvolia.autowhack.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class StartListener implements SelectionListener {
    private MainWindow window;

    StartListener(MainWindow window) {
        this.window = window;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        window.controller.startMonitoring();
        window.trayItem.setToolTipText("Monitoring " + window.controller.getRootDirectory().getPath() + " every " + window.controller.getInterval() + "ms");
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) { }
}
