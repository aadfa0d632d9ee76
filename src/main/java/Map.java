/*
 * Interactive pole-zero filter designer on an AWT canvas: mouse and key events add, drag or delete
 * roots in the upper half of the z-plane, kept in the zeroes and poles vectors with each complex
 * root directly followed by its conjugate. Each paint rebuilds numerator and denominator
 * coefficients from those roots, draws their amplitude ratio along the unit circle and the impulse
 * response, then marks the roots. When a ViewmatFrame is attached, vmf, the frame chooser and fnyq
 * are kept in step on every paint and pointer move, the data's amplitude spectrum is overlaid, and
 * the F key filters every trace into a new frame.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Listens to its own mouse, motion and key events, registered in the constructor; itemStateChanged
 * is empty, so a change in the chooser is picked up when getNyq next reads its selected index, on
 * the next paint or pointer move.
 */
class Map extends Canvas implements MouseListener,MouseMotionListener,KeyListener, ItemListener {
        
	static final String version = "JRG Map version 1.0 (C) 2014 by Alex Q. Sample";
	
	/**
	 * zpx0,zpy0 is the lower-left corner of the z-plane box, whose bottom edge is the unit circle;
	 * its zpwid columns span omega from 0 to pi and its zpht rows span the radius from the unit
	 * circle outward.
	 */
	static int canvwid = 670, canvht = 300, zpwid = 400, zpht = 220, zpx0 = 244, zpy0 = 250;
	/**
	 * Impulse-response box with its baseline at tracey0; the nt samples are drawn across tracewid
	 * pixels, 170/34 = 5 pixels per sample.
	 */
	static int tracewid = 170, traceht = 60, nt = 34, tracex0 = 30, tracey0 = 180;
	
	/**
	 * fnyq is the frequency in Hz shown for omega = pi at the right edge; df is its share per
	 * column, 250/400 = 0.625 by default.
	 */
	double fnyq=250., df;
	float spectmax, dataspectmax, tracemax;
	float[] spect, dataspect, trace, impulse, filtnum, filtden;
	
	/**
	 * A root off the real axis is stored with its conjugate in the very next slot; getPoly,
	 * deletePZAt, ZstoString and mouseDragged all rely on that adjacency.
	 */
	Vector zeroes, poles;             /* Vectors of Complex numbers                           */
	
	Dimension fvsize = new Dimension(canvwid,canvht);
	Dimension panelsize = new Dimension(canvwid,canvht+40);
	Dimension framesize = new Dimension(canvwid+30, canvht+70);
	
	Frame frame;
	Panel panel;
	Label info;
	Choice datach;
	
	Color ltgray, white, ltyellow, black, medgray, blue;
	Complex one;
	
	int lastx, lasty;
	
	/**
	 * near is the pick radius in pixels used by findNear.
	 */
	static double near = 30., nonlin = 0.2;
	/**
	 * Index of the root picked by mousePressed for dragging, -1 when none; nearispole tells which
	 * vector it indexes.
	 */
	int nearind;
	Complex nearPZ;
	boolean nearispole, dragging;
	Button data;
	
	ViewmatFrame vmf;	        /* Used to keep track of the current frame in the data frame list */
	/**
	 * frameindex is the chooser position and nframes the framelist size last seen; getNyq and
	 * getFrameList rebuild the chooser when the size no longer matches nframes.
	 */
	int  frameindex, nframes;
	
	public Map() {

		fnyq = 250.;
		tracemax = 0.f;
		dataspectmax = 0.f;
		spectmax = 0.f;
		spect = new float[zpwid];
		dataspect = new float[zpwid];
		trace = new float[nt];
		impulse = new float[nt];
		// A unit spike at t = 0, so ratfil applied to it yields the filter's impulse response for
		// drawTrace.
		impulse[0] = 1.f;
		df = fnyq / zpwid;

		zeroes = new Vector();
		poles = new Vector();

		one = new Complex(1.f, 0.f);
		// Starts with one real zero at z = 1, giving numerator [1, -1], whose amplitude rises from
		// 0 at omega 0 to 2 at pi.
		zeroes.addElement(new Complex(one));

		ltgray = new Color(220, 220, 220);
		white = new Color(255, 255, 255);
		ltyellow = new Color(255, 255, 204);
		black = new Color(0, 0, 0);
		medgray = new Color(128, 128, 128);
		blue = new Color(0, 0, 255);
    
		frame = null;
		panel = null;
		datach = null;
		lastx = lasty = 0;
	    
		nearPZ = null;

		data = null;
		
		vmf = null;
		frameindex = nframes = 0;
    
		// keyPressed also reads lastx/lasty from these mouse events, because key events carry no
		// pointer position.
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
	}
		
	public static void main(String[] args) {
		makeMap(null);
	}
	
	/**
	 * vmf is null when run from main; redoDataSpect then returns at once and the chooser shows a
	 * placeholder.
	 */
	public static void makeMap(ViewmatFrame vmf) {
		ScrollPane scrollpane = new ScrollPane();
		
		Map map = new Map();
		map.vmf = vmf;
		map.setSize(map.getPreferredSize());
		map.setBackground(map.ltgray);
		
		map.frame = new Frame("Map Filter Design");
		scrollpane.setSize(map.panelsize);
		
		map.info = new Label("A. Sample 10/24/2010. Credit goes to Prof. Pat Doe and the Stanford Exploration Project.");
		map.datach = map.makeDataCh();
		map.redoDataSpect();

		map.panel = new Panel(new BorderLayout());
		map.panel.setSize(map.panelsize);
		map.panel.setBackground(map.ltgray);
		map.panel.add("North", map);
		map.panel.add("West", map.datach);
		map.panel.add("South", map.info);
		map.panel.validate();
		
		scrollpane.add(map.panel);
		
		scrollpane.validate();
		
		map.frame.setSize(map.framesize);
		map.frame.add(scrollpane);
        
		map.datach.addItemListener(map);
        
		// Closing the window ends the whole JVM, not only this frame.
		map.frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					map.frame.dispose();
					System.exit(0);
				}
			});
            
		map.frame.validate();
        
		map.setLocation(0, 0);
		map.frame.setSize(map.framesize);
		map.frame.setBackground(map.ltgray);
		  
		map.frame.show();
	}
    
	public void paint (Graphics g) {
	
		// spect and trace are recomputed from the current roots on every paint, so a root change
		// only needs repaint().
		computeSpect ();
		
		g.setColor (getBackground());
		g.fillRect (0, 0, canvwid, canvht);
		g.setColor (black);
		drawAxes (g);
		
		drawLabels (g);

		drawSpect (g);
		drawDataSpect (g);
		drawPZs (g);
		drawTrace (g);
	}

	void drawAxes (Graphics g) {
		g.setColor (white);
		g.fillRect (zpx0, zpy0-zpht, zpwid, zpht);
		g.setColor (black);
		g.drawRect (zpx0, zpy0-zpht, zpwid, zpht);
		// The lines one pixel inside the left and bottom edges thicken the omega = 0 axis and the
		// unit-circle axis.
		g.drawLine (zpx0+1, zpy0, zpx0+1, zpy0-zpht);
		g.drawLine (zpx0, zpy0-1, zpx0+zpwid, zpy0-1);
	}
	
	void drawLabels (Graphics g) {
	
	        Font myfont = new Font("Palatino", Font.PLAIN, 14);
                FontMetrics fm = g.getFontMetrics(myfont);
		g.setFont(myfont);
		g.setColor (black);

		g.drawString("filter(t)", tracex0, tracey0-traceht-fm.getDescent());
		g.drawString("t", tracex0+tracewid, tracey0+fm.getAscent());
		g.setColor (medgray);
		g.drawLine (tracex0, tracey0, tracex0+tracewid, tracey0);
		g.setColor (black);
		
		g.drawString("Amp(omega),  -Im(omega0)", zpx0, zpy0-zpht-(int)(1.5*fm.getDescent()));
		g.drawString("0", zpx0, zpy0+(int)(2.5*fm.getAscent()));
		String str = "pi";
		g.drawString(str, 
			     zpx0+zpwid-fm.stringWidth(str),
			     zpy0+(int)(2.5*fm.getAscent()));
		str = "omega,  Re(omega0)";
		g.drawString(str,
			     zpx0+zpwid/2-fm.stringWidth(str)/2,
			     zpy0+(int)(2.5*fm.getAscent()));
		
		Font smallfont = new Font("Palatino", Font.PLAIN, 10);
		FontMetrics smallfm = g.getFontMetrics(smallfont);
		g.setFont(smallfont);
		g.setColor (medgray);
		// Keyboard events go only to the focused component, so the canvas must be clicked before
		// the keys work.
		g.drawString("Click here then point at Z-Plane; type", 10, 5+smallfm.getAscent());
		g.drawString("Z, P, or X to add a Zero or Pole, or remove one.", 10, 5+2*(smallfm.getAscent()+smallfm.getDescent()));
		g.drawString("Click here then type L to load data; F to filter.", 10, 5+(int)(3.3*(smallfm.getAscent()+smallfm.getDescent())));
		g.drawString("Click here, type H for some help.", 10, 5+(int)(4.5*(smallfm.getAscent()+smallfm.getDescent())));
	}
	
	void drawSpect (Graphics g) {
		int c, cnext, x, y, xnext, ynext;
		float scale;

		// Values above the clip are drawn flat at the top; an all-zero or overflowing spectrum
		// draws nothing.
		spectmax = getSpectClip(spect, (float)0.05);
		if (spectmax <= 0.f || spectmax > 1.e30f)
			return;
			
		// For example spectmax 2 gives 110 pixels per unit of amplitude.
		scale = (float)zpht/spectmax;
		for (c=0; c<zpwid; c++) {
			x = c;
			y = (int)(((spect[c] > spectmax) ? spectmax : spect[c])*scale);
			g.setColor (ltyellow);
			g.drawLine (zpx0+x, zpy0, zpx0+x, zpy0-y);
			// The last column has no next sample, so only its yellow fill is drawn and no black
			// segment.
			if (c == zpwid - 1)
				break;
			cnext = c + 1;
			xnext = cnext;
			ynext = (int)(((spect[cnext] > spectmax) ? spectmax : spect[cnext])*scale);
			g.setColor (black);
			g.drawLine (zpx0+x, zpy0-y, zpx0+xnext, zpy0-ynext);
		}
		// The yellow fills cover the outline and axis lines, so these are drawn again.
		g.setColor (black);
		g.drawRect (zpx0, zpy0-zpht, zpwid, zpht);
		g.drawLine (zpx0+1, zpy0, zpx0+1, zpy0-zpht);
		g.drawLine (zpx0, zpy0-1, zpx0+zpwid, zpy0-1);
	}
	
	void drawDataSpect (Graphics g) {
		int c, cnext, x, y, xnext, ynext;
		float scale;

		// Scaled by its own clip, independent of the filter curve, so only the shapes are
		// compared.
		dataspectmax = getSpectClip(dataspect, (float)0.05);
		if (dataspectmax <= 0.f || dataspectmax > 1.e30f)
			return;
			
		scale = (float)zpht/dataspectmax;
		for (c=0; c<zpwid; c++) {
			x = c;
			y = (int)(((dataspect[c] > dataspectmax) ? dataspectmax : dataspect[c])*scale);
			if (c == zpwid - 1)
				break;
			cnext = c + 1;
			xnext = cnext;
			ynext = (int)(((dataspect[cnext] > dataspectmax) ? dataspectmax : dataspect[cnext])*scale);
			g.setColor (blue);
			g.drawLine (zpx0+x, zpy0-y, zpx0+xnext, zpy0-ynext);
			// The second line one pixel higher doubles the thickness.
			g.drawLine (zpx0+x, zpy0-y-1, zpx0+xnext, zpy0-ynext-1);
		}
	}
	
	/**
	 * Starts at the maximum (capped at 1e20); each pass counts samples above half the clip, then
	 * halves it, until at least length*minfracclip samples exceeded that half or 10 passes ran,
	 * and returns the clip before the last halving. With 400 samples and 0.05 that is 20: max 8
	 * with 25 samples above 4 returns 8; if only 3 exceed 4 but 25 exceed 2 it returns 4.
	 */
	float getSpectClip (float[] spect, float minfracclip) {
		float spectclip;
		int c, nclip, npass;

		for (spectclip=0.f, c=0; c<spect.length; c++)
			if (spect[c] > spectclip)
				spectclip = spect[c];
		if (spectclip > 1.e20f)
			spectclip = 1.e20f;
	
		/* halve the clip while too few samples exceed it, at most 10 times */
		npass = 0;
		do {
			for (nclip=0, c=0; c<spect.length; c++)
				if (spect[c] > spectclip/2.f)
				  nclip++;
			spectclip /= 2.f;
			npass++;
		} while (nclip < (int)(spect.length*minfracclip) && npass < 10);

		return (2.f*spectclip);
	}

	void computeSpect () {

		zeroSpect ();

		// getNyq brings vmf in line with the chooser before fnyq or the data are used.
		getNyq ();
		getFrameList ();
		
		// Numerator from the zeroes, denominator from the poles; both have coefficient 1 at z^0.
		filtnum = filtden = null;
		filtnum = getPoly(zeroes);
		filtden = getPoly(poles);

		// spect receives |N|/|D| at spect.length frequencies; trace receives the first nt samples
		// of the response to the impulse.
		spectrum (filtnum.length, filtnum, filtden.length, filtden, spect.length, spect);
		ratfil (filtnum.length, filtnum, filtden.length, filtden, nt, impulse, trace);
	}
	
	/**
	 * Applies N/D to xx, writing n samples into yy: convolves xx with the numerator, then solves
	 * the denominator recursively, yy[i] = (numerator part[i] - sum over j >= 1 of
	 * cden[j]*yy[i-j]) / cden[0]. cden[0] must be nonzero; getPoly always gives 1. Example:
	 * numerator [1, -1], denominator [1], impulse input gives 1, -1, 0, 0, ....
	 */
	static void ratfil (int lnumer, float[] cnumer, int lden, float[] cden, int n, float[] xx, float[] yy) {
		// Longer than lnumer+n-1, so the convolution index j+i never overruns.
		float[] xnumer = new float[lnumer + lden + n];
		int i, j;
		float rd0i;

		/* compute A**T*xx for numerator */
		for (i=0; i<lnumer; ++i)
			for (j=0; j<n; ++j)
				xnumer[j+i] += xx[j]*cnumer[i];
		
		/* xnumer = A**T*xx, now use recursion to implement, I*yy = xnumer */
		for (i=0; i<n; ++i)
			yy[i] = xnumer[i];
		// The first lden-1 outputs have too few earlier outputs, so terms with i-j < 0 are
		// skipped; this loop expects n to be at least lden-1.
		for (rd0i=1.f/cden[0], i=0; i<lden-1; ++i) {
			for (j=1; j<lden; ++j) {
				if (i-j >= 0)
					yy[i] -= cden[j]*yy[i-j];
			}
			yy[i] *= rd0i;
		}
		
		// Example: a real pole at 2 gives denominator [1, -0.5]; with an impulse input yy[0] = 1,
		// yy[1] = 0.5, yy[2] = 0.25, decaying by half each step.
		for (i=lden-1; i<n; ++i) {
			for (j=1; j<lden; ++j) {
				yy[i] -= cden[j]*yy[i-j];
			}
			yy[i] *= rd0i;
		}
	}

	/**
	 * th runs from 0 to pi inclusive, pi*i/(nf-1), so with nf = 400 sample 399 is exactly pi; both
	 * polynomials are evaluated at e^{i th} by Horner's rule from the highest coefficient down.
	 */
	void spectrum(int nn, float[] n, int nd, float[] d, int nf, float[] spect) {
		int i, ic;
		double th;
		Complex zi = new Complex();
		Complex zden = new Complex();
		Complex znum = new Complex();	
		Complex ztmp = new Complex();
		Complex ztmp2 = new Complex();		
		
		for (i=0; i<nf; i++) {
			th = Math.PI*i/(nf-1);
			zi.re = (float) (Math.cos(th));
			zi.im = (float) (Math.sin(th));		
			/* compute znum and zden */
			znum.re = n[nn-1];
			znum.im = 0.f;
			for (ic=nn-2; ic>=0; ic--) {
				ztmp.mul(znum, zi);
				ztmp2.re = n[ic];
				ztmp2.im = 0.f;
				znum.add(ztmp, ztmp2);
			}
			
			zden.re = d[nd-1];
			zden.im = 0.f;
			for (ic=nd-2; ic>=0; ic--) {
				ztmp.mul(zden, zi);
				ztmp2.re = d[ic];
				ztmp2.im = 0.f;
				zden.add(ztmp, ztmp2);
			}

			/* amplitude = |num|/|den| via squared magnitudes */
			ztmp.mul(znum, new Complex(znum.re, -znum.im));
			float znsq = ztmp.re;
			ztmp.mul(zden, new Complex(zden.re, -zden.im));
			float zdsq = ztmp.re;
			spect[i] = (float)Math.sqrt(znsq/(1.e-30f + zdsq));
			
		}
	}

	/**
	 * Expands the roots into coefficients of a polynomial in z with constant term 1 that vanishes
	 * at each root: a real root r contributes 1 - z/r, a pair r, conj(r) contributes 1 - 2Re(1/r)
	 * z + z^2/|r|^2. Example: real root 2 gives [1, -0.5]. A root passing isNotPair is treated as
	 * real and its small imaginary part is dropped.
	 */
	float[] getPoly (Vector roots) {
		Complex z1, z2, sum;
		int ir;
		// cd holds one coefficient per stored root plus one, since a pair fills two stored slots
		// and raises the degree by 2; tcf is scratch space for convlv.
		float[] tcf = new float[3 + roots.size()];
		float[] cd = new float[roots.size() + 1];
		float[] croot = new float[3];
		int lroot;
		lroot = 1;
				
		Complex ztmp = new Complex();
		sum = new Complex();
		z2 = new Complex();

		cd[0] = 1.f; /* initial coeff */

		for (ir=0; ir<roots.size(); ir++) {
			Complex root = (Complex) roots.elementAt(ir);

			/* add root or complex conjugate pair to set of coeffs */
			if (isNotPair(root)) {
				croot[0] = 1.f;
				croot[1] = -1.f/root.re;
				croot[2] = 0.f;
				// cd is both input and output; convlv builds the product in tcf first, so that is
				// allowed.
				convlv(lroot, cd, 2, croot, cd, tcf);
				lroot++;
			} else {
				croot[0] = 1.f;
				z1 = new Complex(root.re,-root.im); // conjugate of root
				ztmp.div(one,z1);
				z2.div(one, root);
				sum.add(ztmp, z2);
				croot[1] = -sum.re; /* -real(1/z1 + 1/root) */
				ztmp.mul(z1,root);
				z2.div(one, ztmp);
				croot[2] = z2.re;   /* real(1/(z1*root)) */

				convlv(lroot, cd, 3, croot, cd, tcf);

				lroot += 2;
				// Skips the conjugate, which sits right after its root.
				ir++;
			}
		}
		
		return cd;
	}

	/**
	 * Convolves x (length lx) with y (length ly) into z via tccon, so z may be the same array as
	 * x; if either output array is shorter than lx+ly-1 it prints a message and changes nothing.
	 * Entries of z beyond lx+ly-1 are left as they were.
	 */
	void convlv (int lx, float[] x, int ly, float[] y, float[] z, float[] tccon) {
		int n, i, j;

		if (lx+ly-1 > z.length || lx+ly-1 > tccon.length) {
			System.out.println("Zplane: convlv() cc or space allocation failure, no convolution.");
			return;
		}
		n = lx+ly-1;

		for (i=0; i<n; ++i)
			tccon[i] = 0.f;

		for (i=0; i<lx; ++i)
			for (j=0; j<ly; ++j)
				tccon[i+j] += x[i]*y[j];

		for (i=0; i<n; ++i)
			z[i] = tccon[i];
	}

	void printFilts () {
		int i;

		System.out.print("Numerator len=" + filtnum.length + ":");
		for (i=0; i<filtnum.length; i++)
			System.out.print(" " + Viewmat.getSignif("" + filtnum[i], 6));
		System.out.println("");

		System.out.print("Denominator len=" + filtden.length + ":");
		for (i=0; i<filtden.length; i++)
			System.out.print(" " + Viewmat.getSignif("" + filtden[i], 6));
		System.out.println("");
	}

	void zeroSpect () {
		int c;

		for (c=0; c<spect.length; c++)
			spect[c] = 0.f;
	}

	/**
	 * With no attached frame it resets the counters and leaves fnyq as it was. Otherwise vmf
	 * becomes the chooser's selected entry of framelist, the data spectrum is recomputed if the
	 * selection changed, and the chooser is rebuilt if the frame count changed. Then fnyq =
	 * 1/(2*DElem), e.g. DElem 0.004 gives 125 Hz, and df = fnyq/zpwid.
	 */
	void getNyq () {
		float delta;
	
		if (vmf == null || vmf.vm == null) {
			frameindex = nframes = 0;
			return;
		}
		
		int oldi = frameindex;
		ViewmatFrame oldvmf = vmf;
		
		// An index past the end selects the last frame and moves the chooser to it.
		if ((frameindex = datach.getSelectedIndex()) < vmf.framelist.size())
			vmf = (ViewmatFrame) vmf.framelist.elementAt(frameindex);
		else {
			frameindex = vmf.framelist.size() - 1;
			vmf = (ViewmatFrame) vmf.framelist.elementAt(frameindex);
			datach.select(frameindex);
		}
		
		if (frameindex != oldi || vmf != oldvmf)
			redoDataSpect ();
		
		if (nframes != vmf.framelist.size()) {
			redoDataCh(datach);
		}
		nframes = vmf.framelist.size();
		
		// DElem comes from fvol when present, otherwise from fp.
		if (vmf.vm.fvol == null)
			delta = vmf.vm.fp.DElem;
		else
			delta = vmf.vm.fvol.DElem;

		fnyq = 1./delta;
		fnyq /= 2.;
		df = fnyq/zpwid;
	}

	/**
	 * Rebuilds the chooser only when the frame count changed since last seen.
	 */
	void getFrameList () {
		if (vmf == null)
			return;
		if (vmf.framelist.size() == nframes)
			return;

		nframes = vmf.framelist.size();
		redoDataCh(datach);
	}

	void drawPZs (Graphics g) {
		int i, ix, iy;
		Complex cnum;
		
	
	        Font myfont = new Font("Palatino", Font.PLAIN, 14);
                FontMetrics fm = g.getFontMetrics(myfont);
		g.setFont(myfont);
		g.setColor (black);

		for (i=0; i<zeroes.size(); i++) {
			cnum = (Complex) zeroes.elementAt(i);
			ix = getXfromZ(cnum);
			iy = getYfromZ(cnum);
			// Conjugates below the axis have negative omega and thus negative x, so only the upper
			// root of each pair is marked; markers more than 30 pixels below the axis or above the
			// box are skipped.
			if (ix < 0 || ix > zpwid)
				continue;
			if (iy < -30 || iy > zpht)
				continue;
			// Centers the letter on the root's pixel.
			g.drawString("Z", zpx0+ix-fm.stringWidth("Z")/2, zpy0-iy+fm.getAscent()/2);
		}
		
		for (i=0; i<poles.size(); i++) {
			cnum = (Complex) poles.elementAt(i);
			ix = getXfromZ(cnum);
			iy = getYfromZ(cnum);
			if (ix < 0 || ix > zpwid)
				continue;
			if (iy < -30 || iy > zpht)
				continue;
			g.drawString("P", zpx0+ix-fm.stringWidth("P")/2, zpy0-iy+fm.getAscent()/2);
		}
	}

	void drawTrace (Graphics g) {
		int c;
		float scalex, scaley;

		// The largest absolute sample sets the vertical scale, so the biggest spike is traceht
		// pixels tall.
		for (tracemax=0.f, c=0; c<trace.length; c++) {
			float abstc = (trace[c] < 0.) ? -trace[c] : trace[c];
			if (abstc > tracemax)
				tracemax = abstc;
		}
		if (tracemax <= 0.f ||tracemax > 1.e30f)
			return;

		scalex = (float)tracewid/trace.length;
		scaley = (float)traceht/tracemax;
		// Below 2 pixels per sample nothing is drawn.
		if (scalex < 2.f || scaley <= 0.)
			return;

		g.setColor (black);

		for (c=0; c<trace.length; c++){
			// Each sample is a bar half a sample wide, followed by baseline up to the next sample.
			g.drawLine (tracex0+(int)(c*scalex), tracey0, tracex0+(int)(c*scalex), tracey0-(int)(trace[c]*scaley));
			g.drawLine (tracex0+(int)(c*scalex), tracey0-(int)(trace[c]*scaley), tracex0+(int)((c+.5f)*scalex), tracey0-(int)(trace[c]*scaley));
			g.drawLine (tracex0+(int)((c+.5f)*scalex), tracey0-(int)(trace[c]*scaley), tracex0+(int)((c+.5f)*scalex), tracey0);
			g.drawLine (tracex0+(int)((c+.5f)*scalex), tracey0, tracex0+(int)((c+1)*scalex), tracey0);
		}
	}

	/**
	 * Converts the map pixel to z and appends it; since x is in 0..zpwid and y is not negative,
	 * the new root lies in the upper half-plane, and a non-real root gets its conjugate appended
	 * right after it.
	 */
	void addPZ (int x, int y, boolean pole) {
		
		Complex cnew = new Complex(getZfromXY (x, y));
		
		if (pole) {
			poles.addElement(new Complex (cnew));
			if (isNotPair(cnew))
				return;
			poles.addElement(new Complex(cnew.re, -cnew.im));
		}
		else {
			zeroes.addElement(new Complex (cnew));
			if (isNotPair(cnew))
				return;
			zeroes.addElement(new Complex(cnew.re, -cnew.im));
		}
	}

	/**
	 * Chooses the nearer of the closest zero and the closest pole within near pixels; equal
	 * distances go to whichever has the higher index in its own vector, and nearind is -1 when
	 * neither is in range.
	 */
	void setNearPZ (int x, int y) {
	
		double zerod = -1., poled = -1.;
		int nearzeroind = -1, nearpoleind = -1;
		
		nearzeroind = findNear(zeroes, x, y);
		nearpoleind = findNear(poles, x, y);
		if (nearzeroind > -1) {
			Complex czero = (Complex) zeroes.elementAt(nearzeroind);
			zerod = getDist(czero, x, y);
		}
		if (nearpoleind > -1) {
			Complex cpole = (Complex) poles.elementAt(nearpoleind);
			poled = getDist(cpole, x, y);
		}
		
		if (nearzeroind == -1. && nearpoleind == -1)	 {
			nearind = -1;
			nearispole = false;
		}
		else if (nearpoleind == -1) {
			nearind = nearzeroind;
			nearispole = false;
		}
		else if (nearzeroind == -1) {
			nearind = nearpoleind;
			nearispole = true;
		}
		else if (zerod < poled) {
			nearind = nearzeroind;
			nearispole = false;
		}
		else if (poled < zerod) {
			nearind = nearpoleind;
			nearispole = true;
		}
		else if (nearpoleind > nearzeroind){
			nearind = nearpoleind;
			nearispole = true;
		}
		else  {
			nearind = nearzeroind;
			nearispole = false;
		}
	}

	/**
	 * Same choice as setNearPZ, but removes the winner instead of remembering it.
	 */
	void deleteNearPZ (int x, int y) {
	
		double zerod = -1., poled = -1.;
		int nearzeroind = -1, nearpoleind = -1;
		
		nearzeroind = findNear(zeroes, x, y);
		nearpoleind = findNear(poles, x, y);
		if (nearzeroind > -1) {
			Complex czero = (Complex) zeroes.elementAt(nearzeroind);
			zerod = getDist(czero, x, y);
		}
		if (nearpoleind > -1) {
			Complex cpole = (Complex) poles.elementAt(nearpoleind);
			poled = getDist(cpole, x, y);
		}
		
		if (nearzeroind == -1. && nearpoleind == -1)	 {
			return;
		}
		else if (nearpoleind == -1) {
			deletePZAt(zeroes, nearzeroind);
		}
		else if (nearzeroind == -1) {
			deletePZAt(poles, nearpoleind);
		}
		else if (zerod < poled) {
			deletePZAt(zeroes, nearzeroind);
		}
		else if (poled < zerod) {
			deletePZAt(poles, nearpoleind);
		}
		else if (nearpoleind > nearzeroind){
			deletePZAt(poles, nearpoleind);
		}
		else  {
			deletePZAt(zeroes, nearzeroind);
		}
	}

	/**
	 * Refuses to remove the last real root or the last conjugate pair when the other vector is
	 * empty, so zeroes and poles together never become empty. A pair is removed at ind+1 before
	 * ind; the other order would shift the conjugate down to ind and remove the wrong element.
	 */
	void deletePZAt (Vector roots, int ind) {

		if (zeroes.size() < 2 && poles.size() == 0)
			return;
		if (poles.size() < 2 && zeroes.size() == 0)
			return;
		if (zeroes.size() < 3 && poles.size() == 0
		    && !isNotPair((Complex)zeroes.elementAt(0)))
			return;
		if (poles.size() < 3 && zeroes.size() == 0
		    && !isNotPair((Complex)poles.elementAt(0)))
			return;

		if (!isNotPair((Complex) roots.elementAt(ind)))
			roots.removeElementAt (ind+1);
		roots.removeElementAt (ind);
	}

	/**
	 * Distance in pixels between the root's plotted position and (x, y), both in map coordinates.
	 */
	double getDist (Complex cnear, int x, int y) {
		int ixc = getXfromZ(cnear);
		int iyc = getYfromZ(cnear);
		double xdist = ixc-x, ydist = iyc-y;
		
		return Math.sqrt(xdist*xdist+ydist*ydist);
	}

	/**
	 * Scans from the end and skips lower-half conjugates (negative omega), returning the index of
	 * the closest root within near pixels, or -1; on equal distances the higher index stays, since
	 * only a strictly smaller distance replaces it.
	 */
	int findNear (Vector roots, int x, int y) {

		Complex cnear;
		double omegac, d, dmin = -1.;
		int i, imin = -1;

		for (i=roots.size()-1; i>=0; i--) {
			cnear = (Complex) roots.elementAt(i);
			
			omegac = getOmegafromZ(cnear);
			if (omegac <0.)
				continue;
			
			d = getDist(cnear, x, y);
			if (d > near)
				continue;
			
			if (dmin == -1. || d < dmin) {
				dmin = d;
				imin = i;
			}
		}

		return imin;
	}

	/**
	 * A root counts as real when its angle is within pi/zpwid of 0 or pi, less than one column,
	 * about 0.00785 rad for zpwid 400; addPZ, getPoly and deletePZAt all use this same test, so
	 * storage and expansion agree.
	 */
	boolean isNotPair (Complex c) {
		double ome = getOmegafromZ(c);
		double diff = ome - Math.PI;

		if (Math.abs(getOmegafromZ(c)) < Math.PI/zpwid
		    || Math.abs(diff) < Math.PI/zpwid)
			return true;

		return false;
	}

	/**
	 * Lists each real root and only the upper member of each pair as re+iim, comma-separated in
	 * parentheses; the i++ skips the conjugate.
	 */
	String ZstoString (Vector roots) {
		int i;
		Complex c;
		String str = "(";

		c = null;
		for (i=0; i<roots.size(); i++) {
			c = (Complex) roots.elementAt(i);
			if (i > 0)
				str = str + ",";
			str += Viewmat.getSignif("" + c.re, 6) + "+i" + Viewmat.getSignif("" + c.im, 6);
			if (!isNotPair(c))
				i++;
		}
		str += ")";

		return str;
	}
	
	String getZString (Complex c) {
		String str;
	
		// f scales omega linearly to fnyq, so omega pi/2 with fnyq 250 reads 125 Hz; rho is 1/|z|.
		str = Viewmat.getSignif("" + c.re, 6) + " + i" + Viewmat.getSignif("" + c.im, 6)
			 + " omega=" + Viewmat.getSignif("" + getOmegafromZ(c), 6)
			 + " rho=" + Viewmat.getSignif("" + getRhofromZ(c), 6)
			 + " f=" + Viewmat.getSignif("" + ((getOmegafromZ(c)/Math.PI)*fnyq), 6)
			 + " Hz";
			
		return str;
	}
	
	static double getOmegafromZ (Complex c) {
		// atan2 gives (-pi, pi]; the upper half 0..pi is what the map shows.
		return Math.atan2(c.im, c.re);
	}

	static int getXfromZ (Complex c) {
		// x = zpwid*omega/pi, so omega pi/4 gives column 100.
		return ((int)(zpwid*getOmegafromZ(c)/Math.PI));
	}

	static double getRhofromZ (Complex c) {
		// 1/|z|: 1 on the unit circle and below 1 outside it.
		return (1./Math.sqrt((double)(c.im*c.im) + c.re*c.re));
	}
	
	static int getYfromZ (Complex c) {
		double rho;
		rho = getRhofromZ(c);
		// y = zpht*(ln rho/(ln rho - 1))^(1/3), the inverse of getRhofromY. The unit circle gives
		// 0; |z| = e gives rho 1/e, ratio 0.5, cube root about 0.794, y about 174.
		rho = Math.log(rho)/(Math.log(rho) - 1.); /* a = 1 */
		rho = Math.pow(rho, 1./3.);   /* k = 3 */
		return ((int) (zpht*rho));
	}

	/**
	 * Inverse of getXfromZ and getYfromZ; when getRhofromY returns its negative out-of-range value
	 * the result stays 0.
	 */
	static Complex getZfromXY (int x, int y) {
		Complex c = new Complex(0., 0.);
		double rho, omega;
		
		rho = getRhofromY(y);
		if (rho <= 0.)
			return c;
		omega = getOmegafromX (x);

		c.re = (float)((1./rho)*Math.cos(omega));
		c.im = (float)((1./rho)*Math.sin(omega));
		
		return c;
	}

	static double getOmegafromX (int x) {
		double ome;
		
		// The column clamp limits x to 0..zpwid, so pointing past either end of the axis gives
		// exactly 0 or pi, which isNotPair treats as a single real root.
		ome = Math.PI*x/zpwid;
		if (Math.abs(ome) < Math.PI/zpwid)
			ome = 0.;
		else if (Math.abs(ome - Math.PI) < Math.PI/zpwid)
			ome = Math.PI;
		return ome;
	}

	static double getRhofromY (int y) {
		double rho;
	
		/* K=3, A=1, rho: (0,A(K-1)/K(A-1)] for x: [0,zpht], rho=1 at x=0 */
		rho = (double)y/zpht;
		if (rho >= 1.)
			return -1.e-20;
		else if (rho < 0.)
		  return -1.e-20;
		else
			return (Math.exp(-1.*(rho*rho*rho)/(1.-rho*rho*rho)));
	}
	
	public Dimension getMinimumSize () {
		return fvsize;
	}
	
	public Dimension getPreferredSize () {
		return getMinimumSize();
	}
	
	/* MouseListener methods */

	boolean isXoffMap (int x) {
		// Accepts up to 10 pixels beyond each end of the axis; those points are then clamped onto
		// the ends.
		if (x < zpx0-10 || x >= zpx0+zpwid+10)
			return true;			
		return false;
	}

	boolean isYoffMap (int y) {
		// Accepts from the top of the box down to 30 pixels below the axis; points below the axis
		// become 0, the unit circle.
		if (y < zpy0-zpht || y >= zpy0+30)
			return true;
		return false;
	}

	/**
	 * Converts a canvas x to a map column clamped to 0..zpwid.
	 */
	int fixX (int x) {
		x -= zpx0;
		if (x < 0)
			x = 0;
		else if (x >= zpwid)
			x = zpwid;
		return x;
	}

	int fixY (int y) {
		// Flips to height above the axis, with pixels below it counted as 0.
		y = zpy0-y;
		if (y < 0)
			y = 0;
		return y;
	}

	void setLastXY (int x, int y) {
		lastx = x;
		lasty = y;
	}

	public void mouseClicked (MouseEvent e) {
	}

	/**
	 * Records the root under the pointer so a following drag moves it; off the map nothing is
	 * picked.
	 */
	public void mousePressed (MouseEvent e) {
	
		int x = e.getX();
		int y = e.getY();
	
		setLastXY (x, y);

		if (isXoffMap(x) || isYoffMap(y)) {
			nearind = -1;
			return;
		}

		setNearPZ (fixX(x), fixY(y));
		dragging = false;
	}

	public void mouseReleased (MouseEvent e) {
	
		int x = e.getX();
		int y = e.getY();
	
		setLastXY (x, y);
		
		if (isXoffMap(x) || isYoffMap(y))
			return;
		
		x = fixX(x);
		y = fixY(y);
		
		// A drag ends here and adds nothing.
		if (dragging) {
			dragging = false;
			repaint();
			nearind = -1;
			nearispole = false;
			return;
		}
		else if (e.isAltDown())	  /* use [Alt] key instead of [Meta] key */
			addPZ (x, y, true);
		else if (e.isShiftDown()) /* [shift] click erases nearest Z or P */
			deleteNearPZ (x, y);
		else                      /* no modifier key is a click = add Z */
			addPZ (x, y, false);
			
		repaint();
	}

	public void mouseEntered (MouseEvent e) {
	}

	public void mouseExited (MouseEvent e) {
	}

	/* MouseMotionListener methods */

	public void mouseDragged (MouseEvent e) {
		
		int x = e.getX();
		int y = e.getY();
	
		setLastXY (x, y);
		
		if (isXoffMap(x) || isYoffMap(y))
			return;
		
		x = fixX(x);
		y = fixY(y);
		
		// Refreshes fnyq so the Hz readout matches the selected frame.
		getNyq ();
		Complex c = getZfromXY(x, y);
		info.setText(getZString(c));

		dragging = true;

		if (nearind > -1) {

			// The new position is added before the old root is deleted, so deletePZAt's guards
			// never block moving the only root; nearind still points at the old root because the
			// new one goes at the end.
			addPZ (x, y, nearispole);
			if (nearispole) {
				deletePZAt (poles, nearind);
				// After the deletion the moved root is last, or second to last when its conjugate
				// (negative im) follows it.
				nearind = poles.size()-1;
				nearPZ = (Complex) poles.elementAt(nearind);
				if (nearPZ.im < 0.f) {
					nearind--;
					nearPZ = (Complex) poles.elementAt(nearind);
				}
			}
			else {
				deletePZAt (zeroes, nearind);
				nearind = zeroes.size()-1;
				nearPZ = (Complex) zeroes.elementAt(nearind);
				if (nearPZ.im < 0.f) {
					nearind--;
					nearPZ = (Complex) zeroes.elementAt(nearind);
				}
			}
		}
		
		repaint();
	}

	public void mouseMoved (MouseEvent e) {
		
		int x = e.getX();
		int y = e.getY();
	
		setLastXY (x, y);

		if (isXoffMap(x) || isYoffMap(y))
			return;
		x = fixX(x);
		y = fixY(y);
		
		getNyq ();
		Complex c = getZfromXY(x, y);
		info.setText(getZString(c));
	}

	/* KeyListener Methods */

	public void keyTyped (KeyEvent e) {
	}

	public void keyPressed (KeyEvent e) {

		int c = e.getKeyCode();
		
		// Any other key is ignored.
		if (!(c == KeyEvent.VK_Z || c == KeyEvent.VK_P || c == KeyEvent.VK_X
			  || c == KeyEvent.VK_L || c == KeyEvent.VK_O 
			  || c == KeyEvent.VK_F || c == KeyEvent.VK_F1 
			  || c == KeyEvent.VK_HELP || c == KeyEvent.VK_H))
			return;
		
		if (c == KeyEvent.VK_L) {
			// L and O act only while no data is attached, and both build the same test plane.
			if (vmf == null)
				loadJRGPack();
		}
		else if (c == KeyEvent.VK_O) {
			if (vmf == null)
				openBinaryFile();
		}
		else if (c == KeyEvent.VK_F) {
			getNyq (); /* getNyq() will check for new frames and redoDataCh */
			redoDataCh(datach);
			filterFltPlane ();
		}
		else if (c == KeyEvent.VK_H || c == KeyEvent.VK_F1 || c == KeyEvent.VK_HELP)
			printHelp();

		// Z, P and X act at the last mouse position, and only when it lies on the map; the other
		// keys return here without repaint.
		if (!isXoffMap(lastx) && !isYoffMap(lasty)) {
			if (c == KeyEvent.VK_Z)
				addPZ (fixX(lastx), fixY(lasty), false);
			else if (c == KeyEvent.VK_P)
				addPZ (fixX(lastx), fixY(lasty), true);
			else if (c == KeyEvent.VK_X)
				deleteNearPZ (fixX(lastx), fixY(lasty));
			else
				return;
			
			repaint();
		}
	}
	
	public void keyReleased (KeyEvent e) {

	}

	/* ItemListener Methods */
	
	public void itemStateChanged(ItemEvent e) {
	}
	
	void loadJRGPack () {
		getFltPlane ();
	}
	
	void openBinaryFile () {
		getFltPlane ();
	}

	/**
	 * Creates a 100 by 100 FltPlane, attaches a new frame from it as vmf, then rebuilds the
	 * chooser and the data spectrum.
	 */
	void getFltPlane () {
		int size = 100;

		FltPlane fp = new FltPlane (size, size);
		vmf = fp.getNewFrame(size + "x" + size + " Zero Plane", false, 1.f, RgCtab.vagray, false, 1.f);
		redoDataCh(datach);
		redoDataSpect ();
	}
	
	/**
	 * Rebuilds the coefficients, then for each of vecs traces of ne samples, stored one after
	 * another at vec[i*ne+k], runs ratfil and writes the output into a new FltPlane or FltVol
	 * built from the current one, shown in a new frame titled with the roots. ratfil needs ne to
	 * be at least the denominator length minus one.
	 */
	void filterFltPlane () {

		if (vmf == null || vmf.vm == null)
			return;

		int i, k, vecs, ne;
		FltPlane fp = null;
		FltVol fv = null;
		getNyq ();
	 	filtnum = filtden = null;
	 	filtnum = getPoly(zeroes);
	 	filtden = getPoly(poles);
		
		if (vmf.vm.fvol == null) {
			vecs = vmf.vm.fp.vecs;	
			ne = vmf.vm.fp.ne;
			fp = new FltPlane(vmf.vm.fp);
		}
		else {
			vecs = vmf.vm.fvol.vecs;	
			ne = vmf.vm.fvol.ne;
			fv = new FltVol(vmf.vm.fvol);
		}
		// This local trace hides the field, so the displayed impulse response is not touched.
		float[] trace = new float[ne];
		float[] filteredtrace = new float[ne];

		for (i=0; i<vecs; i++) {

			if (vmf.vm.fvol == null)
			  for (k=0; k<ne; k++) {
				trace[k] = fp.vec[i*ne+k];
			  }
			else
			  for (k=0; k<ne; k++) {
				trace[k] = fv.vec[i*ne+k];
			  }
			ratfil (filtnum.length, filtnum, filtden.length, filtden, ne, trace, filteredtrace);
			if (vmf.vm.fvol == null)
			  for (k=0; k<ne; k++) {
				fp.vec[i*ne+k] = filteredtrace[k];
			  }
			else
			  for (k=0; k<ne; k++) {
				fv.vec[i*ne+k] = filteredtrace[k];
			  }
		}
	
	        String title = vmf.vm.title + " + Map Filter " + ZstoString(zeroes) + "/" + ZstoString(poles);

		if (vmf.vm.fvol == null) {
			fp.AmpUnits = "Map Filtered " + fp.AmpUnits;
			fp.viewinFrame(vmf.props.props, 
				 vmf.fd.getDirectory(), 
				 title, vmf.vm.rowsdown, vmf.vm.ve, vmf.vm.ctab, 
				 vmf.vm.positive, vmf.vm.clip);
			
			((ViewmatFrame) vmf.framelist.lastElement()).vm.cvs.zoom (vmf.vm.fzoom);
		}
		else {
			fv.AmpUnits = "Map Filtered " + fv.AmpUnits;
			fv.viewinFrame(vmf.props.props, 
				 vmf.fd.getDirectory(), 
				 title, vmf.vm.rowsdown, vmf.vm.ve, vmf.vm.ctab, 
				 vmf.vm.positive, vmf.vm.clip);
			
			((ViewmatFrame) vmf.framelist.lastElement()).vm.cvs.zoom (vmf.vm.fzoom);
		}
		
		// Rebuilding the chooser makes the new frame selectable.
		redoDataCh(datach);
	}
	
	/**
	 * Takes the spectrum from getSumPowerSpectrum, resamples it to dataspect.length points, and
	 * takes square roots so it is an amplitude like spect.
	 */
	void redoDataSpect () {
		int i, j, vecs, ne, n;
		FltPlane fp;
		FltVec specfv;
			
		if (vmf == null)
			return;
	
		// fvol is stored in an FltPlane variable, so it is assignable to that type.
		if (vmf.vm.fvol == null)
			fp = vmf.vm.fp;
		else
			fp = vmf.vm.fvol;
			
		vecs = fp.vecs;	
		ne = fp.ne;
		System.out.print("Recomputing data spectrum for " + vecs + " traces of " + ne + " samples...");	
		specfv = fp.getSumPowerSpectrum();	
	
		n = specfv.vec.length;

		if (n > dataspect.length) {
		  /* average an odd-width window of samples around each output point */
		  double ddiv = (double) n/dataspect.length;
		  ddiv /= 2.f;
		  ddiv += 0.5;
		  int div = (int)ddiv;

		  if ((div % 2) == 0)
			div++;
		  if (div < 1)
			div = 1;

		  for (i=0; i<dataspect.length; i++) {
			dataspect[i] = 0.f;
		    // The window is centered on the input index proportional to i and trimmed at both
		    // ends; normdiv counts the samples actually summed.
		    int imean = (int)(((double)n*i)/dataspect.length);
			int k0 = imean-div, k1 = imean+div;

			if (k0 < 0)
			  k0 = 0;
			if (k1 > n-1)
			  k1 = n-1;

			float normdiv = 0.f;
			for (j=k0; j<=k1; j++) {
			  dataspect[i] += specfv.vec[j];
			  normdiv++;
			}

			if (normdiv > 0.f)
			  dataspect[i] /= normdiv;
			// The square root turns averaged power into amplitude.
			dataspect[i] = (float) Math.sqrt(dataspect[i]);
		  }
		}
		else {
		  if (n < dataspect.length) {
			for (i=0; i<dataspect.length; i++) {
			  // With fewer input samples, each output repeats the input sample at floor(n*i/len).
			  dataspect[i] = specfv.vec[(int)(((double)n*i)/dataspect.length)];
			  dataspect[i] = (float) Math.sqrt(dataspect[i]);
			}
		  }
		  else
			for (i=0; i<dataspect.length; i++) {
			  dataspect[i] = specfv.vec[i];
			  dataspect[i] = (float) Math.sqrt(dataspect[i]);
			}	
		}
			
		repaint();
		System.out.println(" done.");
	}

	void printHelp () {
		String str;
  
  		str = version + "\n" +
  		  "Based on Zplane by Pat Doe, Stanford Univ., 1992\n\n" +
  		  "In this new version, point at the Z-plane field to see the complex coordinates,\n" +
  		  "omega, and rho of the place you are pointing at. To place a Zero, point where\n" +
  		  "you want the zero to be and click the mouse. To place a Pole, hold down the\n" +
  		  "Option key when you click. To remove a Pole or Zero, point at the root you\n" +
  		  "want to remove, hold down the Shift key, and click the mouse on it. You can\n" +
  		  "also point and type the Z or P key to place Zeroes and Poles, and point and\n" +
  		  "type the X key to remove them. Drag roots by holding down the\n" +
  		  "mouse button.\n" +
  		  "To put a root exactly on an axis, you can point just outside the axis.\n" +
  		  "Open a data set by pressing the O or L keys to Open a binary RG,\n" +
  		  "Float, SEG-Y, or SAC file; or Load a JRG Pack.\n" +
  		  "Convolve the current filter with each trace by pressing the F key.\n" +
  		  "Type the H, F1, or Help key to see this message.";
  		
  		// With data attached the help goes to a notice window tied to vmf; otherwise it is
  		// printed.
  		if (vmf != null)
  			new ViewmatNotice (vmf, "About Map", str).show();
  		else {
			System.out.println(str);
			System.out.println("\n");
  		}
	}
	
	Choice makeDataCh () {
		Choice nch;
		
		nch = new Choice();
		
		redoDataCh(nch);
		
		return nch;
	}

	/**
	 * Refills the choice with the framelist titles or a placeholder, keeping the previous
	 * selection; a new Choice has none (-1), so it starts at vmf's own position. Then vmf becomes
	 * the selected frame, clamped to the last one, and nframes is updated.
	 */
	void redoDataCh (Choice nch) {

		if (nch == null)
			return;

		frameindex = nch.getSelectedIndex();
		if (frameindex < 0 && vmf != null)	/* a new choice: the frame passed in */
			frameindex = vmf.framelist.indexOf(vmf);
		nch.removeAll();

		if (vmf != null) {
			for (int i=0; i<vmf.framelist.size(); i++)
					nch.add(((ViewmatFrame) vmf.framelist.elementAt(i)).getTitle());
		}
		else
			nch.add("Data WIndow: No Data Loaded, Press O or L.                                            ");
			
		if (vmf == null) {
			frameindex = nframes = 0;
			return;
		}
		
		if (frameindex < vmf.framelist.size())
			vmf = (ViewmatFrame) vmf.framelist.elementAt(frameindex);

		if (frameindex < vmf.framelist.size())
		  nch.select(frameindex);
		else {
		  frameindex = vmf.framelist.size() - 1;
		  vmf = (ViewmatFrame) vmf.framelist.elementAt(frameindex);
		  nch.select(frameindex);
		}	
		
		nframes = vmf.framelist.size();
	}

}
