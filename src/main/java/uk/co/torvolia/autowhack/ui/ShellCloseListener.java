/*
 * Turns closing the window into hiding it, so the application keeps running in the tray. Only
 * shellClosed does anything.
 */
package uk.co.torvolia.autowhack.ui;

import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;

final class ShellCloseListener implements ShellListener {
    private MainWindow window;

    ShellCloseListener(MainWindow window) {
        this.window = window;
    }

    @Override
    public final void shellIconified(ShellEvent event) { }

    @Override
    public final void shellDeiconified(ShellEvent event) { }

    @Override
    public final void shellDeactivated(ShellEvent event) { }

    @Override
    public final void shellClosed(ShellEvent event) {
        // hide to the tray instead of disposing the shell
        event.doit = false;
        // With doit cleared the shell is not disposed, so runEventLoop keeps going and
        // TrayClickListener can reopen it.
        window.shell.setVisible(false);
    }

    @Override
    public final void shellActivated(ShellEvent event) { }
}
