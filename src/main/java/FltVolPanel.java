import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.Scrollbar;

/**
 * The content of a volume window: the plane controls (scrollbar, its end
 * labels and Animate), added without a constraint, in a row at the top;
 * the plane canvas, added with one, fills the rest.
 */
public class FltVolPanel extends Panel {
	Panel controls = new Panel(new FlowLayout(FlowLayout.LEFT));
	Scrollbar sb;

	FltVolPanel(Viewmat[] vm, ViewmatFrame f) {
		super(new BorderLayout());
		super.addImpl(controls, BorderLayout.NORTH, -1);
	}

	protected void addImpl(Component c, Object constraints, int index) {
		if (constraints != null) {
			super.addImpl(c, BorderLayout.CENTER, index);
			return;
		}
		if (c instanceof Scrollbar) sb = (Scrollbar) c;
		controls.add(c);
	}
}
