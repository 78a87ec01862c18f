// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.application.e4.utils;

import de.privatra.common.client.ClientSession;
import de.privatra.common.client.IClientSession;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link IUiUtils} for the desktop client (RCP). Create it with
 * {@code ContextInjectionFactory.make(UiUtils.class, context)} from the application's context.
 */
public class UiUtils implements IUiUtils {

    private static final Logger LOG = LoggerFactory.getLogger(UiUtils.class);

    /** Data key under which SWTBot looks for a widget's id. */
    private static final String TEST_ID_KEY = "org.eclipse.swtbot.widget.key";

    @Inject
    private IEclipseContext context;

    private File downloadDir;

    @Override
    public String getEnvironment() {
        return "RCP";
    }

    @Override
    public String getStyleAttachment() {
        return "_rcp";
    }

    @Override
    public String getFirstIpForRequest() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            LOG.warn("Adresse des Rechners unbekannt.", e);
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    /**
     * The program arguments of the form {@code name=value}.
     */
    @Override
    public Map<String, String[]> getParameter() {
        Map<String, String[]> result = new HashMap<>();
        String[] args = Platform.getApplicationArgs();
        if (args == null) {
            return result;
        }
        for (String arg : args) {
            int pos = arg.indexOf('=');
            if (pos <= 0) {
                continue;
            }
            String name = arg.substring(0, pos);
            String[] old = result.getOrDefault(name, new String[0]);
            String[] values = new String[old.length + 1];
            System.arraycopy(old, 0, values, 0, old.length);
            values[old.length] = arg.substring(pos + 1);
            result.put(name, values);
        }
        return result;
    }

    /**
     * The desktop client logs in in its own login view: there is no login address.
     */
    @Override
    public String getLoginLink() {
        return null;
    }

    /**
     * Clears the session and restarts, which brings up the login view again.
     */
    @Override
    public void logout() {
        IClientSession session = context.get(IClientSession.class);
        if (session instanceof ClientSession) {
            ((ClientSession) session).clear();
        }
        restart();
    }

    @Override
    public void restart() {
        context.get(IWorkbench.class).restart();
    }

    /**
     * Only the browser client (RAP) asks before the page is left; the desktop window asks in its
     * own close handler.
     */
    @Override
    public void setExitConfirmation(String message) {
        LOG.debug("Exit-Bestaetigung (nur RAP): {}", message);
    }

    @Override
    public void setTestId(Widget widget, String testId) {
        widget.setData(TEST_ID_KEY, testId);
    }

    @Override
    public Text createMaskedText(Composite parent, int style, final String regex) {
        final Text text = new Text(parent, style);
        text.addVerifyListener(e -> {
            String old = text.getText();
            String newText = old.substring(0, e.start) + e.text + old.substring(e.end);
            e.doit = newText.matches(regex);
        });
        return text;
    }

    /**
     * An SWT {@link Link}; {@code target} attributes are dropped, since SWT links only know
     * {@code href}.
     */
    @Override
    public Control createUiLink(Composite parent, int style, String htmlText, final Listener failedOpeningLinkListener) {
        Link link = new Link(parent, style);
        link.setText(htmlText.replaceAll("\\s+target=\"[^\"]*\"", ""));
        link.addListener(SWT.Selection, e -> {
            try {
                openLink(new URL(e.text));
            } catch (Exception ex) {
                LOG.warn("Link {} konnte nicht geoeffnet werden.", e.text, ex);
                if (failedOpeningLinkListener != null) {
                    Event event = new Event();
                    event.data = ex;
                    failedOpeningLinkListener.handleEvent(event);
                }
            }
        });
        return link;
    }

    /**
     * Writes the data to a file of that name in a temporary folder of this process.
     *
     * @return the file's URL
     */
    @Override
    public URL getDownloadLink(byte[] data, String filename) {
        try {
            if (downloadDir == null) {
                downloadDir = Files.createTempDirectory("downloads").toFile();
            }
            File file = new File(downloadDir, filename);
            Files.write(file.toPath(), data);
            return file.toURI().toURL();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Opens the address with the program the desktop has for it.
     *
     * @throws IllegalStateException if no program could be started
     */
    @Override
    public void openLink(URL url) {
        if (!Program.launch(url.toExternalForm())) {
            throw new IllegalStateException("Link konnte nicht geoeffnet werden: " + url);
        }
    }

    @Override
    public String openFileDialog(Composite parent) {
        return new FileDialog(parent.getShell(), SWT.OPEN).open();
    }

    @Override
    public void disableTraverseKey(Control control, final int traverseDetail) {
        control.addTraverseListener(e -> {
            if (e.detail == traverseDetail) {
                e.doit = false;
            }
        });
    }

    /**
     * Only the browser client (RAP) passes keys to the dialog; a desktop control keeps its keys.
     */
    @Override
    public void setDialogCancelKeys(Control control, String[] keys) {
        // nothing to do in RCP
    }

    /**
     * Only the browser client (RAP) renders markup in tables; the desktop shows the plain text.
     */
    @Override
    public void setParseMarkup(Table table, Boolean parseMarkup) {
        // nothing to do in RCP
    }

    @Override
    public void initEmailLabelColumn(TableViewerColumn column, final ILabelValueProvider valueProvider) {
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return valueProvider.getValue(element);
            }
        });
    }
}
