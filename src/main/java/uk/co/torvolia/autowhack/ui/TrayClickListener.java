/*
 * Brings the window back when the tray icon is clicked. Shell.open shows and activates the shell
 * that ShellCloseListener hid, which still exists because closing never disposed it.
 */
package uk.co.torvolia.autowhack.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class TrayClickListener implements SelectionListener {
    private MainWindow window;

    TrayClickListener(MainWindow window) {
        this.window = window;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        window.shell.open();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {

    }
}
