/*
 * Lets the user pick the watched root directory from a native folder dialog. It stops monitoring
 * first, then passes the chosen folder to the controller and refreshes the window.
 */
package uk.co.torvolia.autowhack.ui;

import java.io.File;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;

final class ChooseDirectoryListener implements SelectionListener {
    private MainWindow window;

    ChooseDirectoryListener(MainWindow window) {
        this.window = window;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        window.controller.stopMonitoring();
        window.directoryDialog = new DirectoryDialog(window.shell);
        window.directoryDialog.setMessage("Choose a directory to watch");

        // open blocks until the dialog closes and returns null on cancel, so only a non-empty path
        // changes the root.
        String choice = window.directoryDialog.open();

        if (choice != null && !choice.equals("")) {
            File selection = new File(choice);
            window.controller.setRootDirectory(selection);
            window.updateView();
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) { }
}
