/*
 * Shows the tray's pop-up menu, which holds the Exit item, when the platform reports a
 * context-menu request on the tray icon.
 */
package uk.co.torvolia.autowhack.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TrayMenuListener implements Listener {
    private MainWindow window;

    TrayMenuListener(MainWindow window) {
        this.window = window;
    }

    @Override
    public final void handleEvent(Event event) {
        window.trayMenu.setVisible(true);
    }
}
