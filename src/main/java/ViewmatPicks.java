import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The picks of a Viewmat window: a click on the image adds a line
 *   Amp  ielem  elem-value  ivec  vec-value  iplane  plane-value
 * to the picks of its plane (planetext), after a header line of unit
 * names when shown. The text can be edited and applied back.
 */
public class ViewmatPicks extends Frame implements ActionListener {
	ViewmatFrame f;
	Viewmat[] vm;
	public String[] planetext;
	TextArea ta;

	ViewmatPicks(ViewmatFrame f, Viewmat[] vm) {
		super(f.getTitle() + " Picks");
		this.f = f;
		this.vm = vm;
		planetext = new String[vm.length];
		for (int p = 0; p < vm.length; p++)
			planetext[p] = "";
		setBackground(new Color(220, 220, 220));
		ta = new TextArea(15, 70);
		add(ta, BorderLayout.CENTER);
		Panel buttons = new Panel(new FlowLayout());
		String[] labels = {"Apply Text", "Clear Picks", "Close"};
		for (int i = 0; i < labels.length; i++) {
			Button b = new Button(labels[i]);
			b.addActionListener(this);
			buttons.add(b);
		}
		add(buttons, BorderLayout.SOUTH);
		setSize(600, 330);
		showText();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("Apply Text")) {
			setText(ta.getText());
		} else if (cmd.equals("Clear Picks")) {
			clear();
		} else {
			setVisible(false);
		}
	}

	String header() {
		FltPlane d = vm[0].data();
		return "Amp\tielem\t" + d.getUnitsofDim(0) + "\tivec\t" + d.getUnitsofDim(1)
			+ "\tiplane\t" + ((vm[0].fvol != null) ? vm[0].PlaneUnits : "Plane") + "\n";
	}

	void showText() {
		String text = header();
		for (int p = 0; p < planetext.length; p++)
			text += planetext[p];
		ta.setText(text);
	}

	/** Picks of each plane from edited text. */
	void setText(String text) {
		for (int p = 0; p < planetext.length; p++)
			planetext[p] = "";
		StringTokenizer lines = new StringTokenizer(text, "\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken();
			PickData pick = parseLine(line);
			if (pick != null && pick.iplane >= 0 && pick.iplane < planetext.length)
				planetext[pick.iplane] += line + "\n";
		}
		showText();
		f.vm.cvs.repaint();
	}

	void clear() {
		setText("");
	}

	/** A pick at canvas point x, y of the plane shown. */
	public void addPick(int x, int y) {
		int p = f.vm.cvs.plane;
		Viewmat v = vm[p];
		int[] s = v.sampleAt(x, y);
		float amp = (v.fvol != null) ? v.fvol.getElem(p, s[1], s[0]) : v.fp.getElem(s[1], s[0]);
		planetext[p] += amp + "\t" + s[0] + "\t" + v.value(0, s[0]) + "\t" + s[1] + "\t"
			+ v.value(1, s[1]) + "\t" + p + "\t"
			+ ((v.fvol != null) ? Viewmat.getSignif("" + (v.Plane0 + p*v.DPlane), 4) : "0") + "\n";
		showText();
	}

	/** Marks each pick of the plane on the canvas. */
	public void drawPicks(Graphics g, FltPlaneCanvas c, int mode, int plane, boolean b) {
		if (!b) return;
		Vector picks = parsePicks(planetext[plane]);
		g.setColor(Color.green);
		for (int k = 0; k < picks.size(); k++) {
			PickData pick = (PickData) picks.elementAt(k);
			Point pt = vm[plane].pointAt(pick.isamp, pick.ivec);
			g.drawLine(pt.x-4, pt.y, pt.x+4, pt.y);
			g.drawLine(pt.x, pt.y-4, pt.x, pt.y+4);
		}
		g.setColor(Color.black);
	}

	static PickData parseLine(String line) {
		StringTokenizer t = new StringTokenizer(line);
		String[] w = new String[7];
		for (int i = 0; i < w.length; i++) {
			if (!t.hasMoreTokens()) return null;
			w[i] = t.nextToken();
		}
		try {
			return new PickData(Integer.parseInt(w[1]), Integer.parseInt(w[3]), Integer.parseInt(w[5]));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The picks in pick text, as PickData; other lines are passed over. */
	public static Vector parsePicks(String text) {
		Vector picks = new Vector();
		StringTokenizer lines = new StringTokenizer(text, "\n");
		while (lines.hasMoreTokens()) {
			PickData pick = parseLine(lines.nextToken());
			if (pick != null) picks.addElement(pick);
		}
		return picks;
	}

	/** The number of vectors picked in the volume's window. */
	public static int getNPicked(FltVol fv) {
		String text = "";
		for (int p = 0; p < fv.f.picks.planetext.length; p++)
			text += fv.f.picks.planetext[p];
		Vector picks = parsePicks(text);
		HashSet traces = new HashSet();
		for (int k = 0; k < picks.size(); k++) {
			PickData pick = (PickData) picks.elementAt(k);
			traces.add(pick.iplane + " " + pick.ivec);
		}
		return traces.size();
	}
}
