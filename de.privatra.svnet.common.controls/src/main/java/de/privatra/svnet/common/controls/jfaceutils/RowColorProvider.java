package de.privatra.svnet.common.controls.jfaceutils;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;

/**
 * Der ColorProvider ermöglicht das Einfärben einer Tabellenzeile.
 *
 * Unterklassen berechnen die Vorder- und Hintergrundfarbe je Element:
 * <code>tableViewer.setLabelProvider(new RowColorProvider(tableViewer) {
 * public Color calculateBackgroundColor(Object element) {
 *      return null;
 * }
 * public Color calculateForegroundColor(Object element) {
 *      if (element instanceof MyElement) {
 *          return ((MyElement) element).getProp() == 1 ? ColorBuffer.red :
 * ColorBuffer.green;
 *      }
 *      return null;
 * }
 * });
 * </code>
 *
 */
public abstract class RowColorProvider extends CellLabelProvider {

    /** Serial id. */
    private static final long serialVersionUID = 6943168195399522279L;

    /**
     * Interner String Provider für die
     * {@link #update(org.eclipse.jface.viewers.ViewerCell)} Methode.
     */
    private StringLabelProvider fallbackStringLabelProvider;

    /**
     * Erwartet immer den TableViewer welcher übernommen werden soll.<br>
     * Es wird ein StringLabelProvider mit dem übergebenen TableViewer erzeugt.
     *
     * @param tableViewer
     */
    public RowColorProvider(TableViewer tableViewer) {
        super();
        // This fallback supplies the text only when this class is itself the viewer's label
        // provider. Column providers pass themselves in instead.
        this.fallbackStringLabelProvider = new StringLabelProvider(tableViewer);
    }

    /**
     * Berechnet die Vordergrundfarbe für das übergebene Objekt.
     *
     * @param element
     * @return Liefert <code>null</code> wenn keine Farbe gesetzt werden soll.
     */
    public abstract Color calculateForegroundColor(Object element);

    /**
     * Berechnet die Hintergrundfarbe für das übergebene Objekt.
     *
     * @param element
     * @return Liefert <code>null</code> wenn keine Farbe gesetzt werden soll.
     */
    public abstract Color calculateBackgroundColor(Object element);

    /**
     * {@inheritDoc}
     *
     * Verwendet den internen {@link StringLabelProvider} zum Setzen des Textes in den Cell's.
     */
    @Override
    public void update(ViewerCell cell) {
        // This path runs when there are no per-column providers, so text comes from plain
        // getCellValue and toString.
        update(cell, this.fallbackStringLabelProvider);
    }

    /**
     * Setzt den Text der Cell, es wird aber zusätzlich die Farbinfo eingerendert.
     *
     * @param cell
     * @param stringLabelProvider Implementiert Methoden welche für das Setzen des (anzuzeigenden) Texte der Cell zuständig sind.
     */
    public void update(ViewerCell cell, StringLabelProvider stringLabelProvider) {
        // Both colors are computed for every cell, so each method is called once per column for
        // the same row.
        Object currentElement = cell.getElement();

        // Farbbehandlung:
        final Color foregroundCol = calculateForegroundColor(currentElement);
        // A null color leaves the cell's current color unchanged. This class never creates or
        // disposes colors, so their owner must keep them alive.
        if (foregroundCol != null) {
            cell.setForeground(foregroundCol);
        }
        final Color backgroundCol = calculateBackgroundColor(currentElement);
        if (backgroundCol != null) {
            cell.setBackground(backgroundCol);
        }

        // Text setzten
        cell.setText(stringLabelProvider.getColumnText(cell.getElement(), cell.getColumnIndex()));
    }

}
