/*
 * Switches the controller to JS mode when the Javascript radio fires a selection event. Unlike the
 * directory, output and interval handlers, it leaves monitoring running.
 */
package uk.co.torvolia.autowhack.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

import uk.co.torvolia.autowhack.f.FileType;

final class JsTypeListener implements SelectionListener {
    private MainWindow window;

    JsTypeListener(MainWindow window) {
        this.window = window;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        window.controller.setFileType(FileType.JS);
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) { }
}
