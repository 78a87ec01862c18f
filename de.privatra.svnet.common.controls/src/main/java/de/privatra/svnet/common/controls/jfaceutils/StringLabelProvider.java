package de.privatra.svnet.common.controls.jfaceutils;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableColumn;

/**
 * String Label Provider welcher mit einem JFace TableViewer funktioniert.<br>
 * Mit diesem Provider wird ein Getter ausgelesen und der Text in das Label mit der anzuzeigenden ID gesetzt.<br>
 *
 * <code>
 * col.setLabelProvider(new StringLabelProvider(tableViewer));
 * </code>
 *
 **/
public class StringLabelProvider extends ColumnLabelProvider implements ITableLabelProvider {

    /** Serial Id. */
    private static final long serialVersionUID = 8474162298564980594L;

    /** TableViewer. */
    protected TableViewer tv;

    /**
     * Konstruktor.
     *
     * @param tableViewer
     */
    public StringLabelProvider(final TableViewer tableViewer) {
        this.tv = tableViewer;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang
     * .Object, int)
     */
    @Override
    public Image getColumnImage(final Object element, final int columnIndex) {
        // Only cell values that are already Image instances are shown. Every other value gives no
        // image.
        TableColumn tc = this.tv.getTable().getColumn(columnIndex);
        final Object val = JfaceUtils.getCellValue(element, tc);
        if (val == null || !(val instanceof Image)) {
            return null;
        }

        return (Image) val;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang
     * .Object, int)
     */
    @Override
    public String getColumnText(final Object element, final int columnIndex) {
        // Null becomes an empty cell. Every other value shows its toString text. Subclasses build
        // on this result.
        TableColumn tc = this.tv.getTable().getColumn(columnIndex);
        final Object val = JfaceUtils.getCellValue(element, tc);
        if (val == null) {
            return "";
        }

        return val.toString();
    }

    public void update(ViewerCell cell) {
        // When the viewer's label provider is a RowColorProvider, it applies the row colors. It
        // takes the text from this provider, so overrides such as BooleanLabelProvider still
        // decide the text.
        final IBaseLabelProvider iblp = this.tv.getLabelProvider();
        if (iblp instanceof RowColorProvider) {
            // Behandlung übernimmt Color Provider, welcher sich auf stringLabelProvider bezieht:
            RowColorProvider rcp = (RowColorProvider) iblp;
            // There is no loop here, because the two-argument update only calls getColumnText on
            // this provider.
            rcp.update(cell, this);
        } else {
            // default Text setzen:
            cell.setText(getColumnText(cell.getElement(), cell.getColumnIndex()));
        }
    }

}
