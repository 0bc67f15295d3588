/*
 * Quits from the tray menu. Disposing the shell ends the loop in runEventLoop, and System.exit(0)
 * then stops the whole process, including any other threads.
 */
package uk.co.torvolia.autowhack.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ExitListener implements SelectionListener {
    private MainWindow window;

    ExitListener(MainWindow window) {
        this.window = window;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        window.shell.dispose();
        System.exit(0);
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) { }
}
