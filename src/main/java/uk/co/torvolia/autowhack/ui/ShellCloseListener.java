package uk.co.torvolia.autowhack.ui;

import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;

/**
 * Only shellClosed acts; the other shell events are ignored.
 */
final class ShellCloseListener implements ShellListener {
    private MainWindow window;

    ShellCloseListener(MainWindow window) {
        this.window = window;
    }

    @Override
    public final void shellIconified(ShellEvent arg0) { }

    @Override
    public final void shellDeiconified(ShellEvent arg0) { }

    @Override
    public final void shellDeactivated(ShellEvent arg0) { }

    @Override
    public final void shellClosed(ShellEvent arg0) {
        // hide to the tray instead of disposing the shell
        arg0.doit = false;
        // The shell stays undisposed, so runEventLoop keeps running and a tray click can reopen
        // it.
        window.shell.setVisible(false);
    }

    @Override
    public final void shellActivated(ShellEvent arg0) { }
}
