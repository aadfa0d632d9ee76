import java.applet.Applet;
import java.awt.Graphics;

/**
 * Base of the toolkit's applets: init() calls initRg once, which usually
 * puts a plane in the applet with FltPlane.putinApplet and keeps its
 * canvas in cvs; paint goes through paintRg, which by default paints cvs.
 */
public abstract class RgApplet extends Applet {
	public FltPlaneCanvas cvs;

	public abstract void initRg(Graphics g);

	public void paintRg(Graphics g) {
		if (cvs != null) cvs.paint(g);
	}

	public void init() {
		initRg(getGraphics());
	}

	public void paint(Graphics g) {
		paintRg(g);
	}
}
