import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * The canvas of a volume window: one plane at a time, chosen with the
 * plane scrollbar, or each in turn with Animate.
 */
public class FltVolCanvas extends FltPlaneCanvas implements AdjustmentListener, ActionListener {
	FltVolPanel panel;
	/**
	 * Volatile so that the animation thread sees the reset made on the event thread.
	 */
	volatile Thread animation;

	FltVolCanvas(Viewmat[] vm, Image[] images, FltVolPanel panel) {
		super(vm[0], null);
		this.panel = panel;
		vmats = vm;
		imgs = images;
		for (int p = 0; p < vm.length; p++) {
			images[p] = vm[p].makeImage();
			// All planes draw on this one canvas.
			vm[p].cvs = this;
		}
		img = images[0];
	}

	// every plane zooms, not only the one the canvas was made for
	public void zoom(float r1) {
		// Plane 0 is this canvas's own Viewmat, zoomed by super.zoom.
		for (int p = 1; p < vmats.length; p++) vmats[p].zoom(r1);
		super.zoom(r1);
	}

	public void paint(Graphics g) {
		Viewmat v = vmats[plane];
		g.drawImage(imgs[plane], v.imx, v.imy, v.imw, v.imh, this);
		g.drawRect(v.imx, v.imy, v.imw, v.imh);
		v.drawLabels(g, this, PLANE, plane);
		vmat.f.picks.drawPicks(g, this, PLANE, plane, true);
	}

	void showPlane(int p) {
		plane = p;
		img = imgs[p];
		repaint();
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		showPlane(e.getValue());
	}

	// Animate shows each plane in turn; pressed again, it stops
	public void actionPerformed(ActionEvent e) {
		if (animation != null) {
			animation = null;
			return;
		}
		animation = new Thread(new Runnable() {
			public void run() {
				// Runs once through the planes, 5 a second, and stops early once animation no
				// longer names this thread.
				for (int p = 0; p < vmats.length && animation == Thread.currentThread(); p++) {
					showPlane(p);
					if (panel.sb != null) panel.sb.setValue(p);
					try {
						Thread.sleep(200);
					} catch (InterruptedException ie) {
						break;
					}
				}
				// Clears animation only if no newer animation has replaced it.
				if (animation == Thread.currentThread()) animation = null;
			}
		});
		animation.start();
	}
}
