package de.privatra.svnet.common.controls.jfaceutils;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Implementiert den {@link StringLabelProvider}, überträgt aber den boolean Wert auf lesbaren Text.
 *
 */
public class BooleanLabelProvider extends StringLabelProvider {

	/** Serial id */
	private static final long serialVersionUID = -1312526761333989335L;

	/** Anzuzeigender Wert true */
	private static final String DEFAULT_MSG_TRUE = "Wahr";

	/** Anzuzeigender Wert false */
	private static final String DEFAULT_MSG_FALSE = "Falsch";

	/** Interner Wert für den Anzuzeigenden Wert false */
	private String textFalse;

	/** Interner Wert für den Anzuzeigenden Wert true */
	private String textTrue;

	/**
	 * Initialisiert den Provider mit den Defaultwerten für {@link #getMessageForTrue()} und
	 * {@link #getMessageForFalse()}.
	 *
	 * @param tableViewer
	 */
	public BooleanLabelProvider(final TableViewer tableViewer) {
		// Falls back to the German default texts "Wahr" and "Falsch".
		this(tableViewer, DEFAULT_MSG_TRUE, DEFAULT_MSG_FALSE);
	}

	/**
	 * Initialisiert den Provider den übergebenen Werten für {@link #getMessageForTrue()} und {@link #getMessageForFalse()}.
	 *
	 * @param tableViewer
	 * @param msgTrue Anzuzeigender Wert für true
	 * @param msgFalse Anzuzeigender Wert für false
	 */
	public BooleanLabelProvider(final TableViewer tableViewer, String msgTrue, String msgFalse) {
		super(tableViewer);

		// The texts are stored as given. A null text is returned unchanged for that value.
		setMessageForTrue(msgTrue);
		setMessageForFalse(msgFalse);
	}

	@Override
	public String getColumnText(final Object element, final int columnIndex) {
		// The column comes from the cell's index, so the same provider works in any column whose
		// value is a Boolean.
		TableColumn tc = tv.getTable().getColumn(columnIndex);
		final Object boolRaw = JfaceUtils.getCellValue(element, tc);
		// Null and any non-Boolean value show an empty cell. This check also makes the unboxing
		// below unable to throw.
		if (!(boolRaw instanceof Boolean)) {
			return "";
		}
		Boolean val = (Boolean) boolRaw;
		if (val) {
			return this.textTrue;
		}
		return this.textFalse;
	}

	/**
	 * Liefert den Text, welcher bei boolean false angezeigt wird.
	 *
	 * @return the messageForFalse
	 */
	public String getMessageForFalse() {
		return this.textFalse;
	}

	/**
	 * Setzt den Text, welcher bei boolean false angezeigt werden soll
	 *
	 * @param txt the messageForFalse to set
	 */
	public void setMessageForFalse(String txt) {
		this.textFalse = txt;
	}

	/**
	 * Liefert den Text, welcher bei boolean true angezeigt wird.
	 *
	 * @return the messageForTrue
	 */
	public String getMessageForTrue() {
		return this.textTrue;
	}

	/**
	 * Setzt den Text, welcher bei boolean true angezeigt werden soll
	 *
	 * @param txt the messageForTrue to set
	 */
	public void setMessageForTrue(String txt) {
		this.textTrue = txt;
	}

}
