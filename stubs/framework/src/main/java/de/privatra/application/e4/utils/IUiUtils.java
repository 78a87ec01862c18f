// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.application.e4.utils;

import java.net.URL;
import java.util.Map;

import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * UI utilities whose behaviour depends on the environment the client runs in: the desktop (RCP) or
 * the browser (RAP).
 */
public interface IUiUtils {

    /**
     * @return {@code "RCP"} or {@code "RAP"}
     */
    String getEnvironment();

    /**
     * @return suffix of the CSS class names for this environment, e.g. {@code "_rcp"}
     */
    String getStyleAttachment();

    /**
     * @return the IP address the client's requests come from
     */
    String getFirstIpForRequest();

    /**
     * @return the start parameters of the client, by name
     */
    Map<String, String[]> getParameter();

    /**
     * @return the address where a user logs in, or {@code null} if there is none
     */
    String getLoginLink();

    /**
     * Ends the session of the user and shows the login again.
     */
    void logout();

    /**
     * Restarts the application.
     */
    void restart();

    /**
     * @param message text asked before the application is left, {@code null} for none
     */
    void setExitConfirmation(String message);

    /**
     * Marks a widget for UI tests.
     */
    void setTestId(Widget widget, String testId);

    /**
     * @return a text field that accepts only input matching the regular expression
     */
    Text createMaskedText(Composite parent, int style, String regex);

    /**
     * Creates a text whose {@code <a href="...">} parts are links. A click opens the link; if that
     * fails, the listener gets an event whose {@code data} is the exception.
     *
     * @param failedOpeningLinkListener may be {@code null}
     */
    Control createUiLink(Composite parent, int style, String htmlText, Listener failedOpeningLinkListener);

    /**
     * Makes the data available for download under the file name.
     *
     * @return the address of the download
     */
    URL getDownloadLink(byte[] data, String filename);

    /**
     * Opens the address in the user's browser.
     */
    void openLink(URL url);

    /**
     * Lets the user choose a file.
     *
     * @return its path, or {@code null} if the user cancelled
     */
    String openFileDialog(Composite parent);

    /**
     * Stops the given traversal (e.g. {@code SWT.TRAVERSE_RETURN}) on the control, so the key stays
     * with the control.
     */
    void disableTraverseKey(Control control, int traverseDetail);

    /**
     * Keys (e.g. {@code "RETURN"}) that the control keeps instead of passing them on to the dialog.
     */
    void setDialogCancelKeys(Control control, String[] keys);

    /**
     * Whether the table's texts are rendered as markup.
     */
    void setParseMarkup(Table table, Boolean parseMarkup);

    /**
     * Sets up a column that shows e-mail addresses.
     */
    void initEmailLabelColumn(TableViewerColumn column, ILabelValueProvider valueProvider);
}
