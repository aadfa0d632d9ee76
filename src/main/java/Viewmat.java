import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Locale;
import java.util.Properties;

/**
 * One plane's display: the image of a FltPlane (or of one plane of a
 * FltVol) in a colour table, its labels and colour scale, zoom, the
 * properties that control it, and PostScript output.
 * Vectors run across the image and elements down it when rowsdown is
 * set, and the other way round when not; ve is the height of a sample
 * over its width on the screen.
 */
public class Viewmat {
	/**
	 * LM and TM leave room for the axis numbers, units and title; RM holds the 16-pixel gap, the
	 * 15-pixel colour bar and its numbers.
	 */
	static final int LM = 80, TM = 56, RM = 110, BM = 56;	// margins around the image

	public String title;
	public boolean rowsdown;
	public float ve;
	public RgRGB[] ctab;
	public boolean positive;	// scale from 0, not from -clip, to clip
	public float clip;		// negative: clip at the maximum
	public float fzoom;
	public FltPlane fp;
	public FltVol fvol;		// the volume, or null for a plane
	public int plane;
	public FltPlaneCanvas cvs;
	public TextField titletf, vetf, cliptf;
	public Checkbox sensecb, positivecb;
	public CheckboxMenuItem inplace;
	public ViewmatFrame f;
	public ScrollPane sp;
	public int cw, ch, fw, fh;	// canvas and frame sizes
	public int imx, imy, imw, imh;	// the image in the canvas
	public float sb0, sbf;		// plane values at the ends of the plane scrollbar
	public String PlaneUnits;
	public float Plane0, DPlane;
	float scaleclip;		// amplitude at the top of the colour scale

	Viewmat(FltVol fvol, int plane, FltPlane fp, String title, boolean rowsdown,
		float ve, RgRGB[] ctab, boolean positive, float clip) {
		this.fvol = fvol;
		this.plane = plane;
		this.fp = fp;
		this.title = new String(title);
		this.rowsdown = rowsdown;
		this.ve = ve;
		this.ctab = ctab;
		this.positive = positive;
		this.clip = clip;
		fzoom = 1.0f;
		if (fvol != null) {
			PlaneUnits = new String(fvol.PlaneUnits);
			Plane0 = fvol.Plane0;
			DPlane = fvol.DPlane;
		}
	}

	/**
	 * The volume when there is one, else the plane; every size, unit and maximum is read from
	 * this.
	 */
	FltPlane data() {
		return (fvol == null) ? fp : fvol;
	}

	/**
	 * Dim 0 counts elements and dim 1 vectors, so rowsdown puts the vectors across.
	 */
	int nhoriz() {
		return data().getNMembofDim(rowsdown ? 1 : 0);
	}

	int nvert() {
		return data().getNMembofDim(rowsdown ? 0 : 1);
	}

	/** The number in s to n significant digits. */
	public static String getSignif(String s, int n) {
		double d;
		try {
			d = Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return s;
		}
		if (d == 0.0 || Double.isNaN(d) || Double.isInfinite(d))
			return s;
		// Locale.US keeps '.' as the decimal point that the trimming below looks for; n below 1
		// counts as 1. For example, ("3.14159265", 4) gives "3.142" and ("1234567", 3) gives
		// "1.23e+06".
		String r = String.format(Locale.US, "%." + Math.max(1, n) + "g", d);
		int ie = r.indexOf('e');
		String mant = (ie < 0) ? r : r.substring(0, ie), exp = (ie < 0) ? "" : r.substring(ie);
		// Zeros are trimmed only after a point, so "2.500" becomes "2.5" but "100" keeps its
		// zeros.
		if (mant.indexOf('.') >= 0) {
			mant = mant.replaceAll("0+$", "");
			if (mant.endsWith(".")) mant = mant.substring(0, mant.length()-1);
		}
		return mant + exp;
	}

	public static String getSignif(String s) {
		return getSignif(s, 6);
	}

	/** Colour scale, plane scrollbar values and sizes for frame f. */
	public void makeScale(ViewmatFrame f) {
		this.f = f;
		// Clip 0 or more is the scale; a negative clip on a later plane of the frame's volume
		// reuses that Viewmat's scale, so all planes share one; otherwise the data maximum is
		// used.
		if (clip >= 0.0f)
			scaleclip = clip;
		else if (fvol != null && plane > 0 && f != null && f.vm.fvol == fvol && f.vm.clip < 0.0f)
			scaleclip = f.vm.scaleclip;	// the volume's maximum, found for plane 0
		else
			scaleclip = data().max();
		if (fvol != null) {
			sb0 = Plane0;
			// For example, Plane0 0, DPlane 2 and 5 planes give a scrollbar from 0 to 8.
			sbf = Plane0 + (fvol.planes-1)*DPlane;
		}
		zoom(fzoom);
	}

	/** Image, canvas and frame sizes at zoom factor r. */
	public void zoom(float r) {
		// A zoom of 0 or less keeps the old factor and only recomputes the sizes; a ve of 0 or
		// less is drawn as 1.
		if (r > 0.0f) fzoom = r;
		float v = (ve > 0.0f) ? ve : 1.0f;
		int nh = nhoriz(), nv = nvert();
		// At zoom 1 the image fits 600 by 450 pixels. For example, 200 across, 100 down and ve 2
		// give s = min(3, 2.25) = 2.25 and a 450 by 450 image.
		float s = Math.min(600.0f/nh, 450.0f/(nv*v));
		// At least one pixel each way, since sampleAt divides by imw and imh.
		imw = Math.max(1, Math.round(nh*s*fzoom));
		imh = Math.max(1, Math.round(nv*v*s*fzoom));
		imx = LM;
		imy = TM;
		cw = imw + LM + RM;
		ch = imh + TM + BM;
		// The frame is between 480 and 1100 wide and at most 850 high, with 40 more for a volume.
		fw = Math.max(480, Math.min(cw + 30, 1100));
		fh = Math.min(ch + 90 + ((fvol != null) ? 40 : 0), 850);
	}

	/** The colours of the samples, a row of the image after another. */
	int[] makePixels() {
		// A volume's current plane is first copied whole (every vector and element from 0) into a
		// plane of its own.
		FltPlane d = fp;
		if (fvol != null) {
			d = new FltPlane(fvol.nv, fvol.ne);
			d.setNoticeOn(false);
			d.windowof(fvol, plane, 0, 1, 0, 1);
		}
		int[] samples = new int[d.vec.length];
		d.makeIntImage(samples, ctab, positive, scaleclip);
		if (!rowsdown)
			return samples;
		// Samples are stored a vector after another (v*ne+e); this turns each element into an
		// image row. For example, with 2 vectors and 3 elements, samples[5] goes to pix[5] and
		// samples[2] to pix[4].
		int[] pix = new int[samples.length];	// vectors across, elements down
		for (int v = 0; v < d.vecs; v++)
			for (int e = 0; e < d.ne; e++)
				pix[e*d.vecs + v] = samples[v*d.ne + e];
		return pix;
	}

	public Image makeImage() {
		return Toolkit.getDefaultToolkit().createImage(
			new MemoryImageSource(nhoriz(), nvert(), makePixels(), 0, nhoriz()));
	}

	/** The {element, vector} indices of the sample under canvas point x, y. */
	public int[] sampleAt(int x, int y) {
		// The product is taken in long so it cannot overflow; points in the margins give the
		// nearest edge sample. For example, imw 450, 200 across and x-imx 225 give 100.
		int h = Math.min(nhoriz()-1, Math.max(0, (int)((long)(x-imx)*nhoriz()/imw)));
		int v = Math.min(nvert()-1, Math.max(0, (int)((long)(y-imy)*nvert()/imh)));
		return rowsdown ? new int[] {v, h} : new int[] {h, v};
	}

	/** The canvas point at the centre of a sample. */
	public Point pointAt(int ielem, int ivec) {
		// For example, sample 0 of 200 across a 450-pixel image is centred at 0.5*450/200,
		// truncated to 1.
		int h = rowsdown ? ivec : ielem, v = rowsdown ? ielem : ivec;
		return new Point(imx + (int)((h+0.5f)*imw/nhoriz()), imy + (int)((v+0.5f)*imh/nvert()));
	}

	String value(int dim, int i) {
		return getSignif("" + (data().getUnit0ofDim(dim) + i*data().getDUnitofDim(dim)), 4);
	}

	/** Title, plane, axes with their units, and the colour scale. */
	public void drawLabels(Graphics g, FltPlaneCanvas c, int mode, int plane) {
		// Uses the plane argument, not the field, for the plane line.
		FltPlane d = data();
		FontMetrics fm = g.getFontMetrics();
		int hd = rowsdown ? 1 : 0, vd = 1-hd;
		g.setColor(Color.black);
		g.drawString(c.vmat.title, imx, 16);
		if (fvol != null)
			g.drawString("Plane " + plane + ": " + PlaneUnits + " = "
				+ getSignif("" + (Plane0 + plane*DPlane), 6), imx, 32);
		for (int k = 0; k <= 4; k++) {
			// Five ticks at 0, 1/4, 1/2, 3/4 and the last sample, e.g. 0, 50, 100, 150, 200 for
			// 201 across. pointAt(i, i) gives the same x whichever of its indices is across.
			int i = k*(nhoriz()-1)/4, x = pointAt(i, i).x;
			String s = value(hd, i);
			g.drawLine(x, imy+imh, x, imy+imh+4);
			g.drawString(s, x - fm.stringWidth(s)/2, imy+imh+4+fm.getAscent());
			i = k*(nvert()-1)/4;
			int y = pointAt(i, i).y;
			s = value(vd, i);
			g.drawLine(imx-4, y, imx, y);
			g.drawString(s, imx-6-fm.stringWidth(s), y + fm.getAscent()/2);
		}
		String u = d.getUnitsofDim(hd);
		g.drawString(u, imx + imw/2 - fm.stringWidth(u)/2, imy+imh+8+2*fm.getAscent());
		g.drawString(d.getUnitsofDim(vd), 4, imy-6);
		// colour scale
		int bx = imx+imw+16;
		for (int y = 0; y < imh; y++) {
			// The top row is ctab[255] and the bottom ctab[0], so ctab needs at least 256 entries.
			// For example, imh 451 gives ctab[128] at row 225.
			RgRGB col = ctab[255 - y*255/Math.max(1, imh-1)];
			g.setColor(new Color(col.R, col.G, col.B));
			g.drawLine(bx, imy+y, bx+15, imy+y);
		}
		g.setColor(Color.black);
		g.drawRect(bx, imy, 15, imh);
		float lo = positive ? 0.0f : -scaleclip;
		g.drawString(getSignif("" + scaleclip, 4), bx+20, imy + fm.getAscent()/2);
		g.drawString(getSignif("" + (lo+scaleclip)/2, 4), bx+20, imy + imh/2 + fm.getAscent()/2);
		g.drawString(getSignif("" + lo, 4), bx+20, imy + imh + fm.getAscent()/2);
		String a = d.getAmpUnits();
		// The amplitude units are kept inside the canvas on the right.
		g.drawString(a, Math.min(bx, cw - 4 - fm.stringWidth(a)), imy+imh+8+3*fm.getAscent());
	}

	//------------------------------------------------------------------
	// PostScript
	public void createPSFile(String path) {
		createPSFile(path, -1);
	}

	/** A PostScript page with the image, its labels and colour scale;
	 * plane, if not negative, is named under the title. */
	public void createPSFile(String path, int plane) {
		// Plane -1 leaves out the plane line.
		FltPlane d = data();
		int w = nhoriz(), h = nvert(), hd = rowsdown ? 1 : 0, vd = 1-hd;
		// The page image keeps the screen's shape, so ve and zoom carry over; it fits 440 by 600
		// points with its lower left at x0, y0 on a 612 by 792 page. For example, 450 by 450
		// pixels becomes 440 by 440 points.
		float s = Math.min(440.0f/imw, 600.0f/imh);
		float pw = imw*s, ph = imh*s, x0 = 90.0f, y0 = 110.0f;
		d.Notice("createPSFile: writing " + w + " by " + h + " image to PostScript file " + path + "... ");
		try {
			PrintStream ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(path)));
			ps.println("%!PS-Adobe-3.0");
			ps.println("%%Title: " + title);
			ps.println("%%Creator: jrg Viewmat");
			ps.println("%%BoundingBox: 0 0 612 792");
			ps.println("%%Pages: 1");
			ps.println("%%EndComments");
			ps.println("%%Page: 1 1");
			ps.println("/Helvetica findfont 11 scalefont setfont");
			// One image row: three bytes per sample.
			ps.println("/picstr " + (3*w) + " string def");
			ps.println("gsave " + x0 + " " + y0 + " translate " + pw + " " + ph + " scale");
			// The negative height in the matrix puts the first row of pix at the top, as on
			// screen.
			ps.println(w + " " + h + " 8 [" + w + " 0 0 -" + h + " 0 " + h + "]");
			ps.println("{currentfile picstr readhexstring pop} false 3 colorimage");
			int[] pix = makePixels();
			for (int i = 0; i < pix.length; i++) {
				// Only the low 24 bits, as red, green and blue hex; 12 samples to a line, and the
				// last line is ended too.
				ps.print(String.format("%06x", pix[i] & 0xffffff));
				if (i%12 == 11 || i == pix.length-1) ps.println();
			}
			ps.println("grestore");
			ps.println("0 setlinewidth " + x0 + " " + y0 + " " + pw + " " + ph + " rectstroke");
			psText(ps, x0, y0+ph+30, 0, title);
			if (plane >= 0)
				psText(ps, x0, y0+ph+14, 0, "Plane " + plane + ": " + PlaneUnits + " = "
					+ getSignif("" + (Plane0 + plane*DPlane), 6));
			// Only the first and last values label each axis; the first vertical value is at the
			// top, matching the image.
			psText(ps, x0, y0-16, 0, value(hd, 0));
			psText(ps, x0+pw-40, y0-16, 0, value(hd, w-1));
			psText(ps, x0+pw/2-60, y0-34, 0, d.getUnitsofDim(hd));
			psText(ps, x0-50, y0+ph-10, 0, value(vd, 0));
			psText(ps, x0-50, y0+10, 0, value(vd, h-1));
			psText(ps, x0-30, y0+ph/2-60, 90, d.getUnitsofDim(vd));
			psText(ps, x0, y0-60, 0, d.getAmpUnits() + ", colour scale from "
				+ getSignif("" + (positive ? 0.0f : -scaleclip), 4) + " to " + getSignif("" + scaleclip, 4));
			ps.println("showpage");
			ps.println("%%EOF");
			// PrintStream reports write errors only through checkError, so the stream is closed
			// (and flushed) first and then checked.
			ps.close();
			if (ps.checkError()) {
				d.Errout("Could not write PostScript file " + path);
				return;
			}
		} catch (IOException e) {
			d.Errout("Could not write PostScript file " + path + ": " + e);
			return;
		}
		d.Noticeln("done.");
	}

	static void psText(PrintStream ps, float x, float y, int angle, String text) {
		// Backslashes are doubled before the parentheses are escaped, so the added backslashes are
		// not doubled again.
		String t = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
		ps.println("gsave " + x + " " + y + " translate " + angle + " rotate 0 0 moveto (" + t + ") show grestore");
	}

	//------------------------------------------------------------------
	// Properties window: the panel controls belong to the Viewmat
	// that made the panel, vp.vm.
	public void makePropsPanel(ViewmatProps vp, Panel pp) {
		pp.add(new Label("Title:"));
		titletf = new TextField(title, 40);
		pp.add(titletf);
		// Only this checkbox has a listener; the other controls are read when the panel is
		// applied.
		sensecb = new Checkbox("Vectors across, elements down");
		sensecb.addItemListener(vp);
		pp.add(sensecb);
		pp.add(new Label("Vertical Exaggeration:"));
		vetf = new TextField("", 10);
		pp.add(vetf);
		positivecb = new Checkbox("Positive (scale from zero)");
		pp.add(positivecb);
		pp.add(new Label("Clip (negative: the maximum):"));
		cliptf = new TextField("", 10);
		pp.add(cliptf);
		resetPropsPanel(vp, pp);
		setParameters(vp, pp);
	}

	/** Panel from this Viewmat's values. */
	public void resetPropsPanel(ViewmatProps vp, Panel pp) {
		// The controls are those of the panel's owner, vp.vm; the values come from this Viewmat.
		Viewmat c = vp.vm;
		c.titletf.setText(title);
		c.sensecb.setState(rowsdown);
		c.vetf.setText("" + ve);
		c.positivecb.setState(positive);
		c.cliptf.setText("" + clip);
	}

	/** This Viewmat's values from the panel. */
	public void applyPropsPanel(ViewmatProps vp, Panel pp) {
		Viewmat c = vp.vm;
		title = new String(c.titletf.getText());
		rowsdown = c.sensecb.getState();
		// Text that is not a number keeps the old value; ve 0 or less becomes 1. Clip is taken as
		// typed, negative meaning the maximum.
		ve = parse(c.vetf.getText(), ve);
		if (ve <= 0.0f) ve = 1.0f;
		positive = c.positivecb.getState();
		clip = parse(c.cliptf.getText(), clip);
	}

	/** Properties from this Viewmat's values. */
	public void setParameters(ViewmatProps vp, Panel pp) {
		Properties p = vp.props;
		p.put("title", title);
		p.put("sense", "" + rowsdown);
		p.put("ve", "" + ve);
		p.put("positive", "" + positive);
		p.put("clip", "" + clip);
		// Zoom is kept in the properties though the panel has no control for it.
		p.put("zoom", "" + fzoom);
	}

	/** The values of every Viewmat of the frame from the properties, shown. */
	public void applyParameters(ViewmatProps vp, Panel pp) {
		// Every Viewmat of the frame, or only this one when the frame has no list.
		Viewmat[] all = (vp.f.vms == null) ? new Viewmat[] {this} : vp.f.vms;
		Properties p = vp.props;
		for (int i = 0; i < all.length; i++) {
			Viewmat v = all[i];
			v.title = p.getProperty("title", v.title);
			// Any text but "true", in any case, reads as false.
			v.rowsdown = Boolean.valueOf(p.getProperty("sense", "" + v.rowsdown)).booleanValue();
			// ve is taken as given here; zoom draws a ve of 0 or less as 1.
			v.ve = parse(p.getProperty("ve"), v.ve);
			v.positive = Boolean.valueOf(p.getProperty("positive", "" + v.positive)).booleanValue();
			v.clip = parse(p.getProperty("clip"), v.clip);
			v.fzoom = parse(p.getProperty("zoom"), v.fzoom);
		}
		resetPropsPanel(vp, pp);
		vp.applyChanges();
	}

	static float parse(String s, float dflt) {
		// Null or a non-number gives dflt; Float.valueOf trims blanks and accepts "NaN" and
		// "Infinity".
		if (s == null) return dflt;
		try {
			return Float.valueOf(s).floatValue();
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
