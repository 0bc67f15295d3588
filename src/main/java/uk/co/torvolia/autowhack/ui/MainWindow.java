/*
 * Builds the AutoWhack window and its tray icon, wires each control to a small listener class, and
 * runs the SWT event loop. The listeners reach back into this object's package-private fields to
 * call the controller and change widgets. These fields include the controller, the shell, the
 * dialogs, the labels and the tray item. Displayed settings, statistics and the Start/Stop state
 * are refreshed through updateView, which queues an UpdateViewRunnable on the display. The
 * constructor must finish before runEventLoop opens the shell and dispatches events until the
 * shell is disposed.
 */
package uk.co.torvolia.autowhack.ui;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

import uk.co.torvolia.autowhack.AutoWhack;
import uk.co.torvolia.autowhack.b.Stoppable;
import uk.co.torvolia.autowhack.f.FileType;
import uk.co.torvolia.resources.ResourceLocator;

public final class MainWindow implements Stoppable {
    Shell shell;
    Display display;
    private Tray tray;
    TrayItem trayItem;
    Menu trayMenu;
    /**
     * The application logic that every listener drives. The constructor reads its file type,
     * directory, output name and interval to fill the initial controls.
     */
    AutoWhack controller;
    /**
     * Replaced with a new dialog each time ChooseDirectoryListener or ChooseOutputListener runs,
     * and null until then.
     */
    DirectoryDialog directoryDialog;
    FileDialog fileDialog;

    // images
    private Image logo;

    // gui elements
    private Canvas headerCanvas;
    private Group configGroup;
    private Group controlGroup;
    private Button jsButton;
    private Button cssButton;
    private Button chooseDirectoryButton;
    private Button chooseOutputButton;
    /**
     * Start and Stop are enabled or disabled by UpdateViewRunnable according to isMonitoring.
     */
    Button startButton;
    Button stopButton;
    private Button compressButton;
    private Label monitorLabel;
    private Label typeLabel;
    private Label directoryLabel;
    Label directoryValueLabel;
    Label statusLabel;
    Label statsLabel;
    private Label intervalLabel;
    /**
     * Read by IntervalListener on every edit and parsed as an integer.
     */
    Text intervalText;
    private Label outputLabel;
    Label outputValueLabel;

    public MainWindow(AutoWhack controller) {
        this.controller = controller;
        this.display = Display.getDefault();
        // DIALOG_TRIM gives a title, close box and border but no resize handle, so the 406 by 380
        // size holds for the absolutely placed children below.
        shell = new Shell(display, SWT.DIALOG_TRIM);
        shell.setSize(406, 380);

        // work out screen position of main window
        final Monitor primary = display.getPrimaryMonitor();
        Rectangle bounds = primary.getBounds();
        Rectangle rect = shell.getBounds();
        // Relies on setSize having run first. For example, a 1920 by 1080 primary monitor at 0,0
        // gives x = (1920 - 406) / 2 = 757 and y = (1080 - 380) / 2 = 350.
        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height) / 2;

        // set properties of shell
        shell.setImage(new Image(display, ResourceLocator.openResource("icon.png")));
        shell.setText("AutoWhack");
        shell.setLocation(x, y);
        // Closing the window hides it instead of disposing it, so the tray icon remains the way
        // back in and out.
        shell.addShellListener(new ShellCloseListener(this));

        // prepare the tray component
        this.tray = display.getSystemTray();
        // The pop-up menu belongs to the shell but is shown for the tray icon by TrayMenuListener.
        // Its single item exits through ExitListener.
        trayMenu = new Menu(this.shell, SWT.POP_UP);
        MenuItem item = new MenuItem(trayMenu, SWT.PUSH);
        item.setText("Exit AutoWhack");
        item.addSelectionListener(new ExitListener(this));

        trayItem = new TrayItem(this.tray, SWT.NONE);
        trayItem.setImage(new Image(display, ResourceLocator.openResource("icon.png")));
        trayItem.setToolTipText("AutoWhack");
        trayItem.setVisible(true);
        // A click on the tray icon reopens the hidden shell, and a context-menu request on it
        // (SWT.MenuDetect) shows trayMenu.
        trayItem.addSelectionListener(new TrayClickListener(this));

        TrayMenuListener trayMenuListener = new TrayMenuListener(this);
        trayItem.addListener(SWT.MenuDetect, trayMenuListener);

        logo = new Image(this.display, ResourceLocator.openResource("logo.png"));

        // construct the header
        headerCanvas = new Canvas(this.shell, 1);
        headerCanvas.setBounds(0, 0, 500, 38);
        headerCanvas.setBackgroundImage(this.logo);

        // construct the config group
        configGroup = new Group(this.shell, SWT.SHADOW_ETCHED_IN);
        configGroup.setText("Configuration");
        configGroup.setBounds(6, 44, 388, 170);

        // button to determine type of file
        typeLabel = new Label(configGroup, SWT.WRAP | SWT.READ_ONLY);
        typeLabel.setText("Type:");
        typeLabel.setBounds(9, 16, 45, 32);

        // Radios sharing configGroup are mutually exclusive; the radio of the controller's file
        // type is preselected.
        jsButton = new Button(configGroup, SWT.RADIO);
        jsButton.setText("Javascript");
        jsButton.setBounds(88, 10, 75, 32);
        jsButton.addSelectionListener(new JsTypeListener(this));

        cssButton = new Button(configGroup, SWT.RADIO);
        cssButton.setText("CSS");
        cssButton.setBounds(188, 10, 75, 32);
        cssButton.addSelectionListener(new CssTypeListener(this));

        jsButton.setSelection(controller.getFileType() == FileType.JS);
        // If the controller reports neither type, both radios start unselected.
        cssButton.setSelection(controller.getFileType() == FileType.CSS);

        // button to browse for directory
        directoryLabel = new Label(configGroup, SWT.WRAP | SWT.READ_ONLY);
        directoryLabel.setText("Directory:");
        directoryLabel.setBounds(9, 46, 75, 32);

        directoryValueLabel = new Label(configGroup, SWT.WRAP | SWT.READ_ONLY);
        // Initial text only. The queued refresh replaces it with an abbreviated path.
        directoryValueLabel.setText(controller.getRootDirectory().getPath());
        directoryValueLabel.setBounds(90, 46, 215, 47);

        chooseDirectoryButton = new Button(configGroup, SWT.PUSH);
        chooseDirectoryButton.setText("Choose...");
        chooseDirectoryButton.setBounds(315, 46, 65, 30);
        chooseDirectoryButton.addSelectionListener(new ChooseDirectoryListener(this));

        // output file selector
        outputLabel = new Label(configGroup, SWT.WRAP | SWT.READ_ONLY);
        outputLabel.setText("Output file:");
        outputLabel.setBounds(9, 97, 75, 16);

        outputValueLabel = new Label(configGroup, SWT.WRAP);
        // String.valueOf turns a null output name into the text null.
        outputValueLabel.setText(String.valueOf(controller.getOutputFilename()));
        outputValueLabel.setBounds(90, 97, 215, 41);

        chooseOutputButton = new Button(configGroup, SWT.PUSH);
        chooseOutputButton.setText("Choose...");
        chooseOutputButton.setBounds(315, 97, 65, 30);
        chooseOutputButton.addSelectionListener(new ChooseOutputListener(this));

        // interval selector
        intervalLabel = new Label(configGroup, SWT.WRAP | SWT.READ_ONLY);
        intervalLabel.setText("Interval (ms):");
        intervalLabel.setBounds(9, 147, 75, 16);

        intervalText = new Text(configGroup, SWT.SINGLE);
        // The text is set before the modify listener is added, so building the window neither
        // stops monitoring nor resets the interval.
        intervalText.setText(String.valueOf(controller.getInterval()));
        intervalText.setBounds(90, 147, 55, 16);
        intervalText.addModifyListener(new IntervalListener(this));

        controlGroup = new Group(shell, SWT.SHADOW_ETCHED_IN);
        controlGroup.setText("Control");
        controlGroup.setBounds(6, 274, 388, 56);

        compressButton = new Button(controlGroup, SWT.PUSH);
        compressButton.setBounds(6, 16, 100, 34);
        compressButton.setText("Compress Now");
        compressButton.addSelectionListener(new CompressNowListener(this));

        monitorLabel = new Label(controlGroup, SWT.WRAP);
        monitorLabel.setText("Monitor Directory:");
        monitorLabel.setBounds(145, 26, 90, 24);

        startButton = new Button(controlGroup, SWT.PUSH);
        startButton.setText("Start");
        startButton.setBounds(244, 16, 65, 34);
        startButton.addSelectionListener(new StartListener(this));

        stopButton = new Button(controlGroup, SWT.PUSH);
        stopButton.setText("Stop");
        stopButton.setBounds(314, 16, 65, 34);
        stopButton.addSelectionListener(new StopListener(this));

        // The stats and status labels start empty and are filled by UpdateViewRunnable.
        statsLabel = new Label(shell, SWT.WRAP | SWT.READ_ONLY);
        statsLabel.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        statsLabel.setBounds(15, 219, 205, 56);

        statusLabel = new Label(shell, SWT.READ_ONLY);
        statusLabel.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        statusLabel.setBounds(6, 334, 300, 20);

        // Queued rather than run now, so the first refresh happens once runEventLoop starts
        // dispatching events.
        this.updateView();
    }

    /**
     * Call this after construction, on the display's thread. It returns only when the shell is
     * disposed, which here happens in ExitListener.
     */
    public final void runEventLoop() {
        shell.open();

        while(!shell.isDisposed()) {
            // readAndDispatch returns false when no events are queued, so the thread sleeps until
            // the next one instead of spinning.
            if(!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /**
     * Queues the refresh instead of touching widgets, so callers off the UI thread can use it.
     * Several calls queue several refreshes.
     */
    final void updateView() {
        display.asyncExec(new UpdateViewRunnable(this));
    }

    /**
     * As a Stoppable, stopping only refreshes the view, so the Start/Stop buttons and the status
     * text catch up.
     */
    @Override
    public final void stop() {
        updateView();
    }
}
