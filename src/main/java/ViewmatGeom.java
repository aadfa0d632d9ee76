/*
 * Shows a window's trace headers as text, headed by the offsets from getOffsets. Each showHeaders
 * call reads the data afresh through the frame, so the text follows data replaced in place.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The Geometry window: the trace headers of a Viewmat window's data.
 */
public class ViewmatGeom extends Frame {
	ViewmatFrame f;
	TextArea ta;

	ViewmatGeom(ViewmatFrame f, Viewmat[] vm) {
		super(f.getTitle() + " Geometry");
		this.f = f;
		ta = new TextArea(20, 90);
		ta.setEditable(false);
		add(ta, BorderLayout.CENTER);
		setSize(700, 400);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing only hides the window, so it can be shown again.
				setVisible(false);
			}
		});
	}

	/** Shows the headers as they are now. */
	void showHeaders() {
		FltPlane d = f.data();
		if (d.headers == null) {
			ta.setText("No trace headers.");
		} else {
			StringBuffer text = new StringBuffer(d.getOffsets()
				+ (d.geogr ? ", coordinates in degrees\n" : "\n"));
			for (int i = 0; i < d.headers.length; i++)
				text.append("trace " + i + ": " + d.headers[i] + "\n");
			ta.setText(text.toString());
		}
		setVisible(true);
		toFront();
	}
}
