/*
 * Lets the user pick the output file in a file dialog whose filter matches the controller's
 * current file type. It stops monitoring first, then stores the dialog's folder and name, joined,
 * on the controller.
 */
package uk.co.torvolia.autowhack.ui;

import java.io.File;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

import uk.co.torvolia.autowhack.f.FileType;

final class ChooseOutputListener implements SelectionListener {
    private MainWindow window;

    ChooseOutputListener(MainWindow window) {
        this.window = window;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        window.controller.stopMonitoring();
        window.fileDialog = new FileDialog(window.shell);

        String[] jsExtensions = new String[]{"*.js"};
        String[] cssExtensions = new String[]{"*.css"};
        String[] jsNames = new String[]{"Javascript Files"};
        String[] cssNames = new String[]{"CSS Files"};

        // Any type other than JS falls through to the CSS filter.
        if (window.controller.getFileType() == FileType.JS) {
            window.fileDialog.setFilterExtensions(jsExtensions);
            window.fileDialog.setFilterNames(jsNames);
        } else {
            window.fileDialog.setFilterExtensions(cssExtensions);
            window.fileDialog.setFilterNames(cssNames);
        }

        window.fileDialog.setText("Choose output file");
        window.fileDialog.open();

        // After a cancel the file name is empty and the output stays unchanged. Otherwise the path
        // is the filter path, the separator and the name, e.g. /tmp and out.js give /tmp/out.js.
        if (!window.fileDialog.getFileName().equals("")) {
            window.controller.setOutputFilename(window.fileDialog.getFilterPath() + File.separator + window.fileDialog.getFileName());
            window.updateView();
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) { }
}
