import java.awt.Dimension;
import java.awt.Scrollbar;

/**
 * The plane scrollbar of a volume window: one position a plane.
 */
public class FltVolScrollbar extends Scrollbar {

	FltVolScrollbar(Viewmat[] vm) {
		super(Scrollbar.HORIZONTAL, 0, 1, 0, vm.length);
	}

	public Dimension getPreferredSize() {
		return new Dimension(200, 18);
	}
}
