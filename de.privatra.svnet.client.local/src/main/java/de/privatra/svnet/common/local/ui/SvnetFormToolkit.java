package de.privatra.svnet.common.local.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * FormToolkit that paints section toolbar backgrounds, borders and toggles in the system gray
 * tones and makes section headers larger. Both constructors set the colors after the superclass
 * has set up its FormColors. Each section created through it gets its own font, which is disposed
 * together with the section.
 */
public class SvnetFormToolkit extends FormToolkit {

	private static final int SECTION_HEADER_FONT_SIZE = 16;

	public SvnetFormToolkit(Display display) {
		super(display);
		setCustomColors(display);
	}

	public SvnetFormToolkit(FormColors formColors) {
		super(formColors);
		setCustomColors(formColors.getDisplay());
	}

	private void setCustomColors(Display display) {
		FormColors formColors = getColors();
		// Sets up the default toolbar color keys first; the createColor calls below then put gray
		// tones under TB_BG, TB_BORDER and TB_TOGGLE.
		formColors.initializeSectionToolBarColors();
		formColors.createColor(FormColors.TB_BG, display.getSystemColor(SWT.COLOR_GRAY).getRGB());
		formColors.createColor(FormColors.TB_BORDER, display.getSystemColor(SWT.COLOR_GRAY).getRGB());
		formColors.createColor(FormColors.TB_TOGGLE, display.getSystemColor(SWT.COLOR_DARK_GRAY).getRGB());
	}

	@Override
	public Section createSection(Composite parent, int sectionStyle) {

		Section section = super.createSection(parent, sectionStyle);

		// Set header size font
		Font font = section.getFont();
		// Only the first FontData entry is used: its height becomes 16 points, and a new Font is
		// built from it.
		FontData fd[] = font.getFontData();
		fd[0].setHeight(SECTION_HEADER_FONT_SIZE);
		final Font sectionFont = new Font(parent.getDisplay(), fd[0]);
		section.setFont(sectionFont);
		// The Font holds an operating system resource, so it is released when its section is
		// disposed, one font per section.
		section.addDisposeListener(e -> sectionFont.dispose());

		return section;
	}
}
