/*
 * Holds a plane of float vectors (traces) stored one after another in vec, with units and origins
 * for each dimension, and offers processing, file input and output, and display for it. The
 * processing methods (2-d to 3-d conversion, differentiation, smoothing, shading, dip filtering)
 * overwrite vec in place, while windowof fills this plane from a volume and decimate returns a new
 * plane. The file methods read SEG-Y and RG traces into vec and headers, and write or append them
 * with an RgHead per vector, copied or built. The do* methods parse a ViewmatAction's fields,
 * report bad input through Errout and then call the matching processing method.
 */
import java.awt.Color;
import java.awt.Label;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Properties;

/**
 * A plane of float data: vecs vectors (traces) of ne elements (samples),
 * with units, origin and increment for both dimensions and optional
 * trace headers. The per-plane methods loop over getNMembofDim(2) planes
 * of getNMembofDim(1) vectors, so a FltVol runs them on each plane.
 * @see FltVol
 */
public class FltPlane extends FltVec {
	/**
	 * ne is the number of elements per vector and vecs the number of vectors; vec holds vecs*ne
	 * values.
	 */
	public int ne, vecs;
	/**
	 * When not null, one header per vector, indexed like the vectors; the sort and the writers
	 * rely on that pairing.
	 */
	public RgHead[] headers;
	public boolean geogr;		// header coordinates are longitude, latitude degrees
	public String VecUnits;
	/**
	 * Origin and increment of the vector dimension (dimension 1), returned by getUnit0ofDim(1) and
	 * getDUnitofDim(1).
	 */
	public float Vec0, DVec;
	/**
	 * Set by getNewFrame to the Viewmat that displays this plane.
	 */
	public Viewmat fpviewmat;

	//-------------------------------------------------------------
	FltPlane (int vecs, int ne)
	{
		// Storage is vector-major: element e of vector v sits at vec[v*ne + e], the layout every
		// loop below assumes.
		super(vecs * ne);
		NDims = 2;
		this.vecs = vecs;
		this.ne = ne;
		VecUnits = new String("Vector");
		Vec0 = 0.0f;
		DVec = 1.0f;
		headers = null;
		geogr = false;
		fpviewmat = null;
	}
	/**
	 * Copies the data through the FltVec constructor, then the units, and the headers one RgHead
	 * at a time, so the two planes do not share header objects; the view is not carried over.
	 */
	FltPlane (FltPlane fp2)
	{
		super(fp2);
		NDims = 2;
		ne = fp2.ne;
		vecs = fp2.vecs;
		copyunits(fp2);
		copyheaders(fp2);
		fpviewmat = null;
	}
	/**
	 * Takes its data from the given array, but only the units, geographic flag and view come from
	 * fp2; headers are not copied, so they keep the field default of null.
	 */
	FltPlane (FltPlane fp2, float[] vec)
	{
		super(fp2, vec);
		NDims = 2;
		ne = fp2.ne;
		vecs = fp2.vecs;
		copyunits(fp2);
		geogr = fp2.geogr;
		fpviewmat = fp2.fpviewmat;
	}
	/**
	 * Makes this plane describe the same shape, units and headers as m and refer to the same frame
	 * f; vec itself is left as it is.
	 */
	public void copyvals (FltPlane m)
	{
		ne = m.ne;
		vecs = m.vecs;
		copyunits(m);
		copyheaders(m);
		f = m.f;
		noticeon = m.noticeon;
	}
	public void copyunits (FltPlane fp2)
	{
		AmpUnits = new String(fp2.AmpUnits);
		Amp0 = fp2.Amp0;
		AmpFac = fp2.AmpFac;
		ElemUnits = new String(fp2.ElemUnits);
		Elem0 = fp2.Elem0;
		DElem = fp2.DElem;
		VecUnits = new String(fp2.VecUnits);
		Vec0 = fp2.Vec0;
		DVec = fp2.DVec;
	}
	/**
	 * Builds a new RgHead from each of fp2's headers, so later edits to one plane's headers do not
	 * reach the other.
	 */
	public void copyheaders (FltPlane fp2)
	{
		geogr = fp2.geogr;
		if ( fp2.headers == null ) {
			headers = null;
			return;
		}
		headers = new RgHead[fp2.headers.length];
		for ( int i = 0; i < headers.length; i++ )
			headers[i] = new RgHead(fp2.headers[i]);
	}

	//-------------------------------------------------------------
	// dimension 0 holds the elements, dimension 1 the vectors
	@Override
	public int getNMembofDim (int ndim)
	{
		// Dimension 2 is at or above NDims here, so a plane reports one plane and the per-plane
		// loops below run once; negative dimensions give 0.
		if ( ndim == 0 ) return ne;
		if ( ndim == 1 ) return vecs;
		if ( ndim >= NDims ) return 1;
		return 0;
	}
	@Override
	public String getUnitsofDim (int ndim)
	{
		if ( ndim == 1 ) return VecUnits;
		return super.getUnitsofDim(ndim);
	}
	@Override
	public void setUnitsofDim (int ndim, String newunits)
	{
		if ( ndim == 1 ) VecUnits = new String(newunits);
		else super.setUnitsofDim(ndim, newunits);
	}
	@Override
	public float getUnit0ofDim (int ndim)
	{
		if ( ndim == 1 ) return Vec0;
		return super.getUnit0ofDim(ndim);
	}
	@Override
	public void setUnit0ofDim (int ndim, float U0)
	{
		if ( ndim == 1 ) Vec0 = U0;
		else super.setUnit0ofDim(ndim, U0);
	}
	@Override
	public float getDUnitofDim (int ndim)
	{
		if ( ndim == 1 ) return DVec;
		return super.getDUnitofDim(ndim);
	}
	@Override
	public void setDUnitofDim (int ndim, float DU)
	{
		if ( ndim == 1 ) DVec = DU;
		else super.setDUnitofDim(ndim, DU);
	}

	//-------------------------------------------------------------
	public float getElem (int v, int e)
	{
		// Element e of vector v, with no bounds check beyond the array's own.
		return vec[v * ne + e];
	}

	//-------------------------------------------------------------
	// copy one plane of a volume, windowed and decimated
	public void windowof (FltVol fv2, int plane, int v0, int dv, int e0, int de)
	{
		// For source index fv2.nv*fv2.ne*plane + fv2.ne*(v0+v*dv) + e0+e*de, with fv2.nv=10,
		// fv2.ne=100, plane 2, v0=1, dv=2, e0=5, de=3, v=1, e=2, the index is 2000+300+11=2311.
		// The caller must keep v0+(vecs-1)*dv below fv2.nv and e0+(ne-1)*de below fv2.ne.
		Notice("windowof: windowing " + ne + " elements and " + vecs +
			" vectors from plane " + plane + " of volume, with v0=" + v0 +
			" dv=" + dv + " e0=" + e0 + " de=" + de + "... ");
		for ( int v = 0; v < vecs; v++ )
			for ( int e = 0; e < ne; e++ )
				vec[v * ne + e] = fv2.vec[fv2.nv * fv2.ne * plane +
					fv2.ne * (v0 + v * dv) + (e0 + e * de)];
		// The units are copied first, then the origins are moved to the first kept sample and the
		// increments multiplied by the step, so e0=5 and de=3 give Elem0+5*DElem and 3*DElem.
		copyunits(fv2);
		Elem0 = fv2.Elem0 + fv2.DElem * e0;
		DElem = fv2.DElem * de;
		Vec0 = fv2.Vec0 + fv2.DVec * v0;
		DVec = fv2.DVec * dv;
		f = fv2.f;
		geogr = fv2.geogr;
		headers = null;
		if ( fv2.headers != null ) {
			headers = new RgHead[vecs];
			for ( int v = 0; v < vecs; v++ )
				headers[v] = new RgHead(fv2.headers[fv2.nv * plane + v0 + v * dv]);
		}
		Noticeln("done.");
	}

	//-------------------------------------------------------------
	// every dv-th vector and de-th element, after smoothing by
	// kernels that long
	public FltPlane decimate (int dv, int de)
	{
		// A step outside 1..vecs or 1..ne returns an unchanged copy instead of failing.
		if ( dv < 1 || dv > vecs || de < 1 || de > ne ) {
			Noticeln("FltPlane.decimate: dv=" + dv + ", de=" + de +
				" but both must be >0 and <(nv, ne)=(" + vecs + ", " + ne +
				"), aborting to return copy plane.");
			return new FltPlane(this);
		}
		Notice("decimate: decimating " + vecs + " vectors of " + ne +
			" elements with dv=" + dv + " de=" + de + "... ");
		// The smoothing runs on a copy with its messages switched off, so this plane keeps its
		// values; averaging over dv by de samples (norm 2) before keeping every dv-th and de-th
		// sample limits aliasing.
		FltPlane src = new FltPlane(this);
		src.setNoticeOn(false);
		if ( dv > 1 || de > 1 )
			src.smooth(dv, de, 2);
		// Integer division drops any remainder: vecs=10 and dv=3 give 3 vectors, taken from
		// vectors 0, 3 and 6.
		FltPlane dec = new FltPlane(vecs / dv, ne / de);
		for ( int v = 0; v < dec.vecs; v++ )
			for ( int e = 0; e < dec.ne; e++ )
				dec.vec[v * dec.ne + e] = src.vec[v * dv * ne + e * de];
		// The origins stay those of this plane, since sample 0 of each dimension is kept; only the
		// increments grow by the steps.
		dec.copyunits(this);
		dec.DElem = DElem * de;
		dec.DVec = DVec * dv;
		dec.f = f;
		dec.noticeon = noticeon;
		dec.geogr = geogr;
		if ( headers != null ) {
			dec.headers = new RgHead[dec.vecs];
			for ( int v = 0; v < dec.vecs; v++ )
				dec.headers[v] = new RgHead(headers[v * dv]);
		}
		Noticeln("done.");
		return dec;
	}

	//-------------------------------------------------------------
	// Line-source (2-d) to point-source (3-d) seismograms: the half
	// derivative sqrt(i omega) applied to each trace in frequency.
	public void conv2to3d (float dt)
	{
		// The FFT length comes from getPowerof2(2*ne), and loadTrace pads each trace with zeros up
		// to it.
		int n = ComplexVec.getPowerof2(2 * ne);
		ComplexVec c = new ComplexVec(n);
		Complex h = new Complex();
		Notice("conv2to3d: converting " + vecs + " line-source traces of " +
			ne + " elements to point-source traces... ");
		for ( int v = 0; v < vecs; v++ ) {
			loadTrace(c, v);
			ComplexVec.fft(c, -1.0f, 1.0f);
			for ( int k = 0; k < n; k++ ) {
				// Bins up to n/2 are positive frequencies and the rest negative: with n=8 and
				// dt=0.004, k=2 gives w=2*pi*2/0.032, about 392.7 rad/s, and k=6 gives about
				// -392.7.
				double w = 2.0 * Math.PI * (k <= n / 2 ? k : k - n) / (n * dt);
				// The filter is sqrt(|w|) with phase +pi/4 for positive and -pi/4 for negative
				// frequencies, which is sqrt(i*w); these values are conjugate across plus and
				// minus w, and bin 0, with w=0, is set to zero.
				double amp = Math.sqrt(Math.abs(w)), ph = Math.signum(w) * Math.PI / 4.0;
				h.re = (float) (amp * Math.cos(ph));
				h.im = (float) (amp * Math.sin(ph));
				c.vec[k].mul(c.vec[k], h);
			}
			// The inverse transform scales by 1/n, and only the first ne real parts go back into
			// the trace, dropping the padding.
			ComplexVec.fft(c, 1.0f, 1.0f / n);
			for ( int e = 0; e < ne; e++ )
				vec[v * ne + e] = c.vec[e].re;
		}
		Noticeln("done.");
	}

	// trace v into c, zero-padded
	void loadTrace (ComplexVec c, int v)
	{
		// Fills exactly c's length: samples past ne become zero, and if c is shorter than ne the
		// later samples are left out.
		for ( int e = 0; e < c.vec.length; e++ ) {
			c.vec[e].re = (e < ne) ? vec[v * ne + e] : 0.0f;
			c.vec[e].im = 0.0f;
		}
	}

	//-------------------------------------------------------------
	public void differentiate (float dt)
	{
		float[] x = new float[ne];
		Notice("differentiate: time derivative of " + vecs + " vectors of " +
			ne + " elements... ");
		// Each trace is copied to x first, because the in-place writes would otherwise feed
		// already differentiated values into the next difference; traces of one element are
		// skipped, since their one-sided difference would be 0/0.
		for ( int v = 0; v < vecs && ne > 1; v++ ) {
			System.arraycopy(vec, v * ne, x, 0, ne);
			for ( int e = 0; e < ne; e++ ) {
				// Central differences inside, one-sided at the ends: with ne=4, e=0 uses x[1]-x[0]
				// over dt and e=1 uses x[2]-x[0] over 2*dt.
				int e1 = (e > 0) ? e - 1 : 0, e2 = (e < ne - 1) ? e + 1 : ne - 1;
				vec[v * ne + e] = (x[e2] - x[e1]) / ((e2 - e1) * dt);
			}
		}
		AmpUnits = new String("Time Derivative of " + AmpUnits);
		Noticeln("done.");
	}

	//-------------------------------------------------------------
	// Smooth each plane with a vw-vector by ew-element kernel (made
	// odd): norm 0 fast approximate median, 1 median, 2 average,
	// 3 standard deviation about the average, 4 RMS.
	public void smooth (int vw, int ew, int norm)
	{
		// Widths below 1 become 1 and even widths grow by one, so ew=4 smooths over 5 elements and
		// the window stays centred.
		if ( vw < 1 ) vw = 1;
		if ( ew < 1 ) ew = 1;
		if ( vw % 2 == 0 ) vw++;
		if ( ew % 2 == 0 ) ew++;
		int planes = getNMembofDim(2), nv = getNMembofDim(1);
		Notice("smooth: smoothing " + planes + " planes of " + nv + " vectors of " +
			ne + " elements with a " + vw + " by " + ew + " kernel, norm=" + norm + "... ");
		// Every window reads the unsmoothed copy x, so the result does not depend on the order in
		// which samples are visited.
		float[] x = new float[vec.length];
		System.arraycopy(vec, 0, x, 0, vec.length);
		float[] w = new float[vw * ew];
		for ( int p = 0; p < planes; p++ )
		for ( int v = 0; v < nv; v++ )
		for ( int e = 0; e < ne; e++ ) {
			int n = 0;
			// Windows are cut at the plane's edges, so n varies: with vw=3 and ew=5, the corner
			// v=0, e=0 gathers vectors 0..1 and elements 0..2, n=6. The buffer w, sized vw*ew,
			// holds the largest window.
			for ( int vi = Math.max(0, v - vw / 2); vi <= Math.min(nv - 1, v + vw / 2); vi++ )
				for ( int ei = Math.max(0, e - ew / 2); ei <= Math.min(ne - 1, e + ew / 2); ei++ )
					w[n++] = x[(p * nv + vi) * ne + ei];
			vec[(p * nv + v) * ne + e] = smoothOp(w, n, norm);
		}
		String[] what = {"Median-Smoothed ", "Median-Smoothed ", "Smoothed ",
			"Standard Deviation of ", "RMS of "};
		// Only norms 0 to 4 prefix the amplitude units; smoothOp averages for any other norm, and
		// the units are then left unchanged.
		if ( norm >= 0 && norm < what.length )
			AmpUnits = new String(what[norm] + AmpUnits);
		Noticeln("done.");
	}

	/**
	 * Combines the first n values of w by the chosen norm; norm 1 sorts w in place, which is
	 * harmless because the caller refills it for every sample.
	 */
	static float smoothOp (float[] w, int n, int norm)
	{
		if ( norm == 0 )
			return quant(n / 2, w, n);
		if ( norm == 1 ) {
			Arrays.sort(w, 0, n);
			// For even n this takes the upper of the two middle values: n=6 returns w[3].
			return w[n / 2];
		}
		double sum = 0.0, sqsum = 0.0;
		for ( int i = 0; i < n; i++ ) {
			sum += w[i];
			sqsum += w[i] * w[i];
		}
		if ( norm == 3 )
			return (float) Math.sqrt(Math.max(0.0, sqsum / n - (sum / n) * (sum / n)));
		if ( norm == 4 )
			return (float) Math.sqrt(sqsum / n);
		return (float) (sum / n);
	}

	public void dosmooth (ViewmatAction p)
	{
		int vw, ew;
		try {
			// Only non-integer text is rejected here; zero, negative and even widths are passed on
			// and adjusted by smooth.
			vw = Integer.valueOf(p.tf0.getText()).intValue();
			ew = Integer.valueOf(p.tf1.getText()).intValue();
		}
		catch (NumberFormatException e) {
			Errout("smooth: kernel widths " + p.tf0.getText() + " and " +
				p.tf1.getText() + " must be positive odd integers.");
			return;
		}
		// The selected index of ch0 is the norm, so the choice must list the norms in the order
		// smooth expects.
		smooth(vw, ew, p.ch0.getSelectedIndex());
	}

	//-------------------------------------------------------------
	// Shaded relief of each plane: the sun's azimuth is in degrees
	// clockwise from the top of the screen, its height in degrees;
	// dx and dy are the sample spacings across and down the screen.
	public void shade (float azimuth, float height, float dx, float dy,
		boolean rowsdown)
	{
		int planes = getNMembofDim(2), nv = getNMembofDim(1);
		// With rowsdown the elements run down the screen rows and the vectors across the columns;
		// otherwise vectors are rows and elements are columns.
		int ncol = rowsdown ? nv : ne, nrow = rowsdown ? ne : nv;
		double a = Math.toRadians(azimuth), h = Math.toRadians(height);
		// Unit vector towards the sun, with x across the screen and y towards its top: azimuth 0
		// puts the sun straight up the screen, 90 to the right.
		double sx = Math.sin(a) * Math.cos(h), sy = Math.cos(a) * Math.cos(h), sz = Math.sin(h);
		Notice("shade: shaded relief of " + planes + " planes with sun azimuth " +
			azimuth + " and height " + height + "... ");
		// Gradients are taken from the copy z, so shaded values never feed the neighbouring
		// samples' slopes.
		float[] z = new float[vec.length];
		System.arraycopy(vec, 0, z, 0, vec.length);
		for ( int p = 0; p < planes; p++ )
		for ( int r = 0; r < nrow; r++ )
		for ( int c = 0; c < ncol; c++ ) {
			// Neighbours are clamped at the edges, giving one-sided differences there; a plane one
			// column or one row wide gets a zero slope in that direction.
			int c1 = Math.max(0, c - 1), c2 = Math.min(ncol - 1, c + 1);
			int r1 = Math.max(0, r - 1), r2 = Math.min(nrow - 1, r + 1);
			double dzdx = (c2 > c1) ? (z[at(p, nv, rowsdown, r, c2)] -
				z[at(p, nv, rowsdown, r, c1)]) / ((c2 - c1) * dx) : 0.0;
			// north is up the screen, where rows decrease
			double dzdy = (r2 > r1) ? (z[at(p, nv, rowsdown, r1, c)] -
				z[at(p, nv, rowsdown, r2, c)]) / ((r2 - r1) * dy) : 0.0;
			// Cosine of the angle between the surface normal (-dzdx, -dzdy, 1), normalised, and
			// the sun vector; a flat surface gives sz, about 0.707 for a height of 45 degrees, and
			// faces turned away from the sun are clamped to 0.
			double lit = (-dzdx * sx - dzdy * sy + sz) / Math.sqrt(dzdx * dzdx + dzdy * dzdy + 1.0);
			vec[at(p, nv, rowsdown, r, c)] = (float) Math.max(0.0, lit);
		}
		AmpUnits = new String("Shaded Relief of " + AmpUnits);
		// The values are now illumination between 0 and 1, so the old amplitude origin and factor
		// no longer apply.
		Amp0 = 0.0f;
		AmpFac = 1.0f;
		Noticeln("done.");
	}

	// index of the sample at screen row r, column c of plane p
	int at (int p, int nv, boolean rowsdown, int r, int c)
	{
		// With rowsdown, p=0, nv=10, ne=100, r=5, c=2 gives (0*10+2)*100+5 = 205, element 5 of
		// vector 2.
		return rowsdown ? (p * nv + c) * ne + r : (p * nv + r) * ne + c;
	}

	public void doshade (ViewmatAction p)
	{
		float azimuth, height, dx, dy;
		try {
			azimuth = Float.valueOf(p.tf0.getText()).floatValue();
			height = Float.valueOf(p.tf1.getText()).floatValue();
			dx = Float.valueOf(p.tf2.getText()).floatValue();
			dy = Float.valueOf(p.tf3.getText()).floatValue();
		}
		catch (NumberFormatException e) {
			Errout("shade: cannot shade with azimuth " + p.tf0.getText() +
				", height " + p.tf1.getText() + ", dx " + p.tf2.getText() +
				" and dy " + p.tf3.getText() + ".");
			return;
		}
		// A height of 0 or 90 and zero or negative spacings are rejected before shade runs; the
		// azimuth is taken as entered.
		if ( height <= 0.0f || height >= 90.0f || dx <= 0.0f || dy <= 0.0f ) {
			Errout("shade: the sun height must be >0 and <90, dx and dy positive.");
			return;
		}
		// The screen orientation comes from the frame's Viewmat, so the slopes match what is
		// displayed.
		shade(azimuth, height, dx, dy, p.f.vm.rowsdown);
	}

	//-------------------------------------------------------------
	// Dip filter across the vectors of each plane at each element
	// (x-t domain): a wavenumber filter whose 3 db point, at
	// dipcut*freq cycles/vector, passes or rejects a dip of dipcut
	// samples/vector at freq cycles/sample. Headers are ignored.
	public void dipfil (float dipcut, float freq, boolean rejectlow)
	{
		int planes = getNMembofDim(2), nv = getNMembofDim(1);
		// Each element's samples across the vectors are padded with zeros to getPowerof2(2*nv)
		// before transforming.
		int n = ComplexVec.getPowerof2(2 * nv);
		// Cutoff wavenumber in cycles per vector: dipcut=2 samples/vector at freq=0.1
		// cycles/sample gives kc=0.2.
		float kc = dipcut * freq;
		float[] gain = new float[n];
		for ( int k = 0; k < n; k++ ) {
			// r is the wavenumber over the cutoff; with n=64 and kc=0.2, bin k=16 gives 16/64/0.2
			// = 1.25.
			double r = Math.abs(k <= n / 2 ? k : k - n) / (double) n / kc;
			// Low-pass gain 1/sqrt(1+r^4), 1/sqrt(2) (3 db down) at r=1; at r=1.25 it is about
			// 0.539.
			double lowpass = 1.0 / Math.sqrt(1.0 + r * r * r * r);
			// The reject-low gain r^2/sqrt(1+r^4) is 0 at zero wavenumber, also 1/sqrt(2) at r=1
			// and near 1 well above it: about 0.842 at r=1.25. Both gains are real and depend only
			// on |k|, so the filtered samples stay real.
			gain[k] = (float) (rejectlow ? r * r * lowpass : lowpass);
		}
		Notice("dipfil: rejecting " + (rejectlow ? "low" : "high") + " dips in " +
			planes + " planes around " + dipcut + " samples/vector at " + freq +
			" cycles/sample... ");
		ComplexVec c = new ComplexVec(n);
		for ( int p = 0; p < planes; p++ )
		for ( int e = 0; e < ne; e++ ) {
			for ( int v = 0; v < n; v++ ) {
				c.vec[v].re = (v < nv) ? vec[(p * nv + v) * ne + e] : 0.0f;
				c.vec[v].im = 0.0f;
			}
			ComplexVec.fft(c, -1.0f, 1.0f);
			for ( int k = 0; k < n; k++ )
				c.vec[k].scale(gain[k]);
			// Only the first nv real parts are written back; the padding is dropped.
			ComplexVec.fft(c, 1.0f, 1.0f / n);
			for ( int v = 0; v < nv; v++ )
				vec[(p * nv + v) * ne + e] = c.vec[v].re;
		}
		Noticeln("done.");
	}

	public void dodipfil (ViewmatAction p)
	{
		float dipcut, freq;
		try {
			dipcut = Float.valueOf(p.tf0.getText()).floatValue();
			freq = Float.valueOf(p.tf1.getText()).floatValue();
		}
		catch (NumberFormatException e) {
			Errout("dipfil: cannot filter with dip " + p.tf0.getText() +
				" and frequency " + p.tf1.getText() + ".");
			return;
		}
		// The frequency must lie below the Nyquist frequency of 0.5 cycles per sample.
		if ( dipcut <= 0.0f || freq <= 0.0f || freq >= 0.5f ) {
			Errout("dipfil: the dip must be positive and the frequency >0 and <0.5.");
			return;
		}
		// The state of checkbox cb0 chooses whether low dips (true) or high dips are rejected.
		dipfil(dipcut, freq, p.cb0.getState());
	}

	//-------------------------------------------------------------
	// Sort vectors lo to hi, with their headers, by header basis:
	// 0 midpoint, 1 record, 2 source station, 3 receiver station,
	// 4-6 source x, y, z, 7-9 receiver x, y, z, 10 offset.
	public void quickSort (int lo, int hi, int basis, RgHead tmp, float[] xv)
	{
		// Sorts vectors lo..hi inclusive by their headers, in place, and requires headers to be
		// non-null; tmp is scratch for the header swap and xv must hold at least ne floats for the
		// vector swap.
		while ( lo < hi ) {
			// The pivot is a copy, because swaps move header contents and would otherwise change
			// the pivot while partitioning.
			RgHead pivot = new RgHead(headers[(lo + hi) >>> 1]);
			int i = lo, j = hi;
			while ( i <= j ) {
				while ( compare(headers[i], pivot, basis) < 0 ) i++;
				while ( compare(headers[j], pivot, basis) > 0 ) j--;
				if ( i <= j ) {
					// Header i and header j are exchanged through tmp, and their vectors through
					// xv, so each vector keeps its header.
					tmp.copy(headers[i]);
					headers[i].copy(headers[j]);
					headers[j].copy(tmp);
					System.arraycopy(vec, i * ne, xv, 0, ne);
					System.arraycopy(vec, j * ne, vec, i * ne, ne);
					System.arraycopy(xv, 0, vec, j * ne, ne);
					i++;
					j--;
				}
			}
			// recurse into the smaller part
			if ( j - lo < hi - i ) {
				quickSort(lo, j, basis, tmp, xv);
				lo = i;
			} else {
				quickSort(i, hi, basis, tmp, xv);
				hi = j;
			}
		}
	}

	static int compare (RgHead a, RgHead b, int basis)
	{
		switch ( basis ) {
			case 0:
				// The sum sx+gx is twice the midpoint x, so it orders like the midpoint: sx=0,
				// gx=100 gives 100 and sx=20, gx=60 gives 80, which sorts first. Equal x sums are
				// ordered by the y sums.
				int c = Double.compare(a.sx + a.gx, b.sx + b.gx);
				return (c != 0) ? c : Double.compare(a.sy + a.gy, b.sy + b.gy);
			case 1: return Integer.compare(a.rec, b.rec);
			case 2: return Integer.compare(a.svp, b.svp);
			case 3: return Integer.compare(a.gvp, b.gvp);
			case 4: return Double.compare(a.sx, b.sx);
			case 5: return Double.compare(a.sy, b.sy);
			case 6: return Double.compare(a.sz, b.sz);
			case 7: return Double.compare(a.gx, b.gx);
			case 8: return Double.compare(a.gy, b.gy);
			case 9: return Double.compare(a.gz, b.gz);
			// Any basis outside 0..9, including 10 and negative values, compares offsets.
			default: return Double.compare(a.off, b.off);
		}
	}

	//-------------------------------------------------------------
	public String getOffsets ()
	{
		if ( headers == null )
			return "No trace headers.";
		// The minimum and maximum offset over all headers; an empty header array leaves them at
		// Double.MAX_VALUE and -Double.MAX_VALUE.
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for ( int i = 0; i < headers.length; i++ ) {
			if ( headers[i].off < min ) min = headers[i].off;
			if ( headers[i].off > max ) max = headers[i].off;
		}
		return "Offsets " + Viewmat.getSignif("" + min, 6) + " to " +
			Viewmat.getSignif("" + max, 6) + " m";
	}

	//-------------------------------------------------------------
	// power spectrum from zero to the Nyquist frequency, summed over
	// all vectors
	public FltVec getSumPowerSpectrum ()
	{
		// The spectrum has n/2+1 bins, from zero frequency to the Nyquist frequency, with n from
		// getPowerof2(ne).
		int n = ComplexVec.getPowerof2(ne);
		FltVec spec = new FltVec(n / 2 + 1);
		ComplexVec c = new ComplexVec(n);
		for ( int v = 0; v < vecs; v++ ) {
			loadTrace(c, v);
			ComplexVec.fft(c, -1.0f, 1.0f);
			// Each trace's power is added bin by bin, so the result is the sum over all vectors,
			// not their mean.
			for ( int k = 0; k <= n / 2; k++ )
				spec.vec[k] += c.vec[k].pow();
		}
		spec.AmpUnits = new String("Summed Power of " + AmpUnits);
		spec.ElemUnits = new String("Frequency, cycles per " + ElemUnits);
		// The frequency step is 1/(n*DElem): n=1024 and DElem=0.004 give about 0.244 cycles per
		// unit and a last bin near 125.
		spec.DElem = 1.0f / (n * DElem);
		return spec;
	}

	//-------------------------------------------------------------
	// Reads the traces at the given file addresses; samptype as in
	// the "Trace Data Type" choice: 0 IEEE float, 1 IBM float,
	// 2 32-bit integer, 3 16-bit integer, 4 32-bit integer with gain,
	// 5 Intel float.
	public void readSEGYFile (String fname, long[] addresses, int samptype)
	{
		// Only as many traces as both vecs and addresses allow are read; any further vectors keep
		// their values.
		int n = Math.min(vecs, addresses.length);
		// 16-bit integers take 2 bytes per sample and every other type 4, so buf holds one trace's
		// samples.
		byte[] buf = new byte[((samptype == 3) ? 2 : 4) * ne];
		Notice("readSEGYFile: reading " + n + " traces of " + ne +
			" samples from SEG-Y file " + fname + "... ");
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(fname, "r");
			for ( int i = 0; i < n; i++ ) {
				raf.seek(addresses[i]);
				// Each trace is read whole and then decoded from memory; a short file ends in an
				// IOException, leaving the traces read so far in place.
				raf.readFully(buf);
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf));
				for ( int e = 0; e < ne; e++ )
					vec[i * ne + e] = readSample(in, samptype);
			}
			raf.close();
		}
		catch (IOException e) {
			Errout("Could not read SEG-Y traces from file " + fname + ": " + e);
			if ( raf != null ) try { raf.close(); } catch (IOException e2) {}
			return;
		}
		Noticeln("done.");
	}

	static float readSample (DataInputStream in, int samptype) throws IOException
	{
		switch ( samptype ) {
			case 1: return readIBMFloat(in);
			case 2: return (float) in.readInt();
			case 3: return (float) in.readShort();
			case 4: // zero byte, gain exponent byte, 16-bit mantissa
				int w = in.readInt();
				// The low 16 bits are a signed mantissa and bits 16..23 a power-of-two divisor: a
				// mantissa of 96 with exponent 3 gives 96/8 = 12.
				return (short) w * (float) Math.pow(2.0, -((w >> 16) & 0xff));
			case 5: return readIntelFloat(in);
			// Type 0 and any unlisted type read big-endian IEEE floats, the byte order of
			// DataInputStream.
			default: return in.readFloat();
		}
	}

	//-------------------------------------------------------------
	public void readRGFile (String fname, boolean oldrg)
	{
		// The header is first checked from the file name and then read again from the stream's
		// start, so the stream is positioned at the first trace.
		RgFileHead fh = oldrg ? new OldRGFileHead() : new RgFileHead();
		fh.readRgFileHead(fname);
		if ( !fh.isValid() ) {
			Errout("File " + fname + "\ndoes not appear to have an " +
				(oldrg ? "old " : "") + "RG file header:\n" + fh);
			return;
		}
		int n = Math.min(vecs, fh.ntrace);
		Notice("readRGFile: reading " + n + " traces of " + fh.nt +
			" samples from RG file " + fname + "... ");
		// Every vector gets a fresh header, so vectors beyond the file's trace count have default
		// headers.
		headers = new RgHead[vecs];
		for ( int i = 0; i < vecs; i++ )
			headers[i] = new RgHead();
		DataInputStream in = null;
		try {
			in = new DataInputStream(
				new BufferedInputStream(new FileInputStream(fname)));
			fh.read(in);
			for ( int i = 0; i < n; i++ ) {
				headers[i].read(in, oldrg);
				for ( int e = 0; e < fh.nt; e++ ) {
					// All fh.nt samples are read even when only ne fit, which keeps the stream
					// aligned on the next trace header; if fh.nt is less than ne, the rest of the
					// vector is left as it was.
					float s = in.readFloat();
					if ( e < ne ) vec[i * ne + e] = s;
				}
			}
			in.close();
		}
		catch (IOException e) {
			Errout("Could not read RG traces from file " + fname + ": " + e);
			if ( in != null ) try { in.close(); } catch (IOException e2) {}
			return;
		}
		// The time axis is set only after a complete read; on failure the units stay as they were.
		setUnitsofDim(0, "Time, sec");
		setUnit0ofDim(0, fh.starttime);
		setDUnitofDim(0, fh.dt);
		Noticeln("done.");
	}

	//-------------------------------------------------------------
	// readtype as in ViewmatAction.makeBintype(false): 0 Intel float,
	// 1 SEG-Y with reel and trace headers, 2 RG, 3 IEEE float;
	// samptype for SEG-Y: 0 IEEE float, 1 IBM float, 2 32-bit integer
	public void createBinaryFile (int readtype, int samptype, boolean oldrg, String path)
	{
		// Type 3 is handled by the one-argument createBinaryFile.
		if ( readtype == 3 ) {
			createBinaryFile(path);
			return;
		}
		Notice("createBinaryFile: writing " + vecs + " vectors of " + ne +
			" elements as " + typeName(readtype) + " to file " + path + "... ");
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(
				new BufferedOutputStream(new FileOutputStream(path)));
			if ( readtype == 1 ) {
				SEGYFileHead sh = new SEGYFileHead();
				sh.copyRgFileHead(fileHead(getNMembofDim(1)));
				// The choice index is mapped to the SEG-Y format code: IEEE float is code 5, IBM
				// float code 1 and 32-bit integer code 2.
				sh.samptype = (short) ((samptype == 0) ? 5 : (samptype == 1) ? 1 : 2);
				sh.write(out);
			} else if ( readtype == 2 ) {
				// RG files begin with a file header counting vecs traces; Intel float files (type
				// 0) have no file header.
				fileHead(vecs).write(out);
			}
			writeTraces(out, readtype, samptype, oldrg, 0);
			out.close();
		}
		catch (IOException e) {
			Errout("Could not write file " + path + ": " + e);
			if ( out != null ) try { out.close(); } catch (IOException e2) {}
			return;
		}
		Noticeln("done.");
	}

	public void appendBinaryFile (int readtype, int samptype, boolean oldrg, String path)
	{
		// Type 3 is handled by the one-argument appendBinaryFile.
		if ( readtype == 3 ) {
			appendBinaryFile(path);
			return;
		}
		Notice("appendBinaryFile: appending " + vecs + " vectors of " + ne +
			" elements as " + typeName(readtype) + " to file " + path + "... ");
		// The new traces are built in memory first and then written after the old end of the file
		// in one write.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(path, "rw");
			long length = raf.length();
			int first = 0;
			if ( readtype == 2 ) { // count the new traces in the file header
				RgFileHead fh = new RgFileHead();
				fh.read(raf);
				raf.seek(0);
				// After reading the existing RG file header, the trace count is replaced by the
				// old count plus vecs, written as the file's first int.
				raf.writeInt(fh.ntrace + vecs);
			} else if ( readtype == 1 ) {
				// The traces already in a SEG-Y file are counted from its length, less the reel
				// header, divided by the size of one trace header plus 4*ne bytes, so the new
				// traces continue the sequence numbers; this assumes 4-byte samples of the same
				// length.
				first = (int) ((length - SEGYFileHead.SEGY_THEAD_SIZE) /
					(SEGYFileHead.SEGY_HEAD_SIZE + 4L * ne));
			}
			writeTraces(new DataOutputStream(bytes), readtype, samptype, oldrg, first);
			raf.seek(length);
			raf.write(bytes.toByteArray());
			raf.close();
		}
		catch (IOException e) {
			Errout("Could not append to file " + path + ": " + e);
			if ( raf != null ) try { raf.close(); } catch (IOException e2) {}
			return;
		}
		Noticeln("done.");
	}

	static String typeName (int readtype)
	{
		// Covers types 0 to 2; type 3 never reaches it, being written by the one-argument methods.
		return (readtype == 0) ? "32-bit Intel floats" : (readtype == 1) ? "SEG-Y" : "RG";
	}

	RgFileHead fileHead (int ntrace)
	{
		RgFileHead fh = new RgFileHead();
		// The sample count, interval and start time come from dimension 0, so the element axis is
		// taken as time.
		fh.ntrace = ntrace;
		fh.nt = ne;
		fh.dt = getDUnitofDim(0);
		fh.starttime = getUnit0ofDim(0);
		return fh;
	}

	// each vector with its header (RG or SEG-Y), or as bare Intel floats;
	// first is the sequence number of the first SEG-Y trace
	void writeTraces (DataOutputStream out, int readtype, int samptype,
		boolean oldrg, int first) throws IOException
	{
		int nv = getNMembofDim(1);
		RgFileHead fh = fileHead(nv);
		for ( int i = 0; i < vecs; i++ ) {
			RgHead h;
			// A vector without a header gets one whose record and source station are its plane
			// number and whose receiver station is its place in the plane: with nv=48, i=50 gives
			// record 2 and station 3.
			if ( headers != null && i < headers.length ) {
				h = new RgHead(headers[i]);
			} else {
				h = new RgHead();
				h.rec = h.svp = i / nv + 1;
				h.gvp = i % nv + 1;
			}
			if ( readtype == 2 ) {
				h.write(out, oldrg);
			} else if ( readtype == 1 ) {
				// The conversion to seconds of arc is applied to the copy h, so this plane's
				// headers keep their degrees.
				if ( geogr ) { // degrees to seconds of arc
					h.sx *= 3600.0; h.sy *= 3600.0; h.gx *= 3600.0; h.gy *= 3600.0;
				}
				SEGYTraceHead th = new SEGYTraceHead();
				th.copyRgHead(h, fh, i % nv, 0.01, 0.01, geogr);
				// trseql counts traces through the whole file, starting after first, while trseqr
				// restarts at 1 in each plane.
				th.trseql = first + i + 1;
				th.trseqr = i % nv + 1;
				th.write(out);
			}
			for ( int e = 0; e < ne; e++ ) {
				float s = vec[i * ne + e];
				// Type 0 samples are written with Intel byte order; SEG-Y samples as IBM floats or
				// as integers rounded by Math.round, which caps values at the int range; RG and
				// SEG-Y IEEE samples are big-endian floats.
				if ( readtype == 0 )
					out.writeInt(floatToIntBitsIntel(s));
				else if ( readtype == 1 && samptype == 1 )
					out.writeInt(SEGYTraceHead.floatToIntBitsIBM(s));
				else if ( readtype == 1 && samptype == 2 )
					out.writeInt(Math.round(s));
				else
					out.writeFloat(s);
			}
		}
	}

	//-------------------------------------------------------------
	// Viewmat window
	//-------------------------------------------------------------
	public ViewmatFrame getNewFrame (String title, boolean rowsdown, float ve,
		RgRGB[] ctab, boolean positive, float clip)
	{
		Noticeln("viewinFrame: displaying " + vec.length + "-element plane in new frame... ");
		// The frame and its props, picks and geometry panels all work on this one Viewmat, and the
		// canvas is shown in a ScrollPane sized to the Viewmat's frame size.
		Viewmat vm = new Viewmat(null, 0, this, title, rowsdown, ve, ctab, positive, clip);
		ViewmatFrame f = new ViewmatFrame(title, vm);
		vm.makeScale(f);
		Viewmat[] vms = {vm};
		f.props = new ViewmatProps(f, vm);
		f.picks = new ViewmatPicks(f, vms);
		f.geom = new ViewmatGeom(f, vms);
		Color gray = new Color(220, 220, 220);
		FltPlaneCanvas cvs = new FltPlaneCanvas(vm, vm.makeImage());
		cvs.setBackground(gray);
		ScrollPane sp = new ScrollPane();
		sp.setSize(vm.fw, vm.fh);
		sp.add(cvs);
		f.setSize(vm.fw, vm.fh);
		f.setBackground(gray);
		f.add(sp);
		vm.sp = sp;
		// The Viewmat and the frame are kept in fpviewmat and f so that later calls, such as
		// replotinFrame, can reach the window of this plane.
		fpviewmat = vm;
		f.setNextLocation();
		f.show();
		this.f = f;
		Noticeln("viewinFrame done.");
		return f;
	}

	public void viewinFrame (String title, boolean rowsdown, float ve,
		RgRGB[] ctab, boolean positive, float clip)
	{
		getNewFrame(title, rowsdown, ve, ctab, positive, clip);
	}

	public void viewinFrame (Properties props, String basedirectory, String title,
		boolean rowsdown, float ve, RgRGB[] ctab, boolean positive, float clip)
	{
		ViewmatFrame f = getNewFrame(title, rowsdown, ve, ctab, positive, clip);
		// The given properties replace the frame's, but the title, sense, ve, positive and clip
		// passed in overwrite their entries before the Viewmat applies them and the canvas zooms
		// to the resulting factor.
		if ( props != null ) {
			f.props.props = props;
			f.props.props.put("title", title);
			f.props.props.put("sense", "" + rowsdown);
			f.props.props.put("ve", "" + ve);
			f.props.props.put("positive", "" + positive);
			f.props.props.put("clip", "" + clip);
			// initialize viewer parameters from the properties...
			f.props.vm.applyParameters(f.props, f.props.pp);
			f.vm.cvs.zoom(f.vm.fzoom);
		}
		f.fd.setDirectory(basedirectory);
	}

	public void replotinFrame (ViewmatFrame f)
	{
		Noticeln("replotinFrame: redisplaying " + vec.length + "-element plane... ");
		// Rebuilds the scale and the canvas image in the given frame, which must already display
		// this plane's Viewmat.
		f.vm.makeScale(f);
		f.vm.cvs.redoImage();
		this.f = f;
		Noticeln("replotinFrame done.");
	}

	// The plane in an applet, which paints the returned canvas: the
	// same Viewmat, with a frame that is never shown to hold its picks.
	public FltPlaneCanvas putinApplet (java.applet.Applet applet, String title,
		boolean rowsdown, float ve, RgRGB[] ctab, boolean positive, float clip)
	{
		Viewmat vm = new Viewmat(null, 0, this, title, rowsdown, ve, ctab, positive, clip);
		ViewmatFrame f = new ViewmatFrame(title, vm);
		// The frame is removed from the frame list and the window menu rebuilt, so this hidden
		// frame never appears in the window list.
		ViewmatFrame.framelist.removeElement(f);
		f.redoWindowMenu();
		vm.makeScale(f);
		f.picks = new ViewmatPicks(f, new Viewmat[] {vm});
		// The applet asks for the Viewmat's canvas size and the same gray background as a frame.
		applet.setPreferredSize(new java.awt.Dimension(vm.cw, vm.ch));
		applet.setBackground(new Color(220, 220, 220));
		return new FltPlaneCanvas(vm, vm.makeImage());
	}

	// "Check Header" of the open-file dialogue
	public static void checkHeader (ViewmatAction pd)
	{
		// The file name comes from the name field when the dialogue has one, otherwise from the
		// dialogue's path.
		String fname = (pd.nametf != null) ? pd.nametf.getText() : pd.path;
		RgFileHead fh = pd.checkReadBinary(fname);
		String text = "File type " + pd.bintype.getSelectedItem() + ": ";
		// Only file types 1, 2, 12 and 13 have a header to show; SEG-Y (type 1) also shows its
		// reel header.
		if ( pd.readtype != 1 && pd.readtype != 2 && pd.readtype != 12 && pd.readtype != 13 )
			text += "no header to check.";
		else
			text += (fh.isValid() ? "valid header\n" : "no valid header\n") + fh +
				((pd.readtype == 1) ? "\nSEG-Y reel header: " + pd.sfhd : "");
		pd.expl.setText("Header of " + fname + "\n" + text);	// the open dialogue blocks other windows
		// Moves the caret back to the start so the top of the header text is shown.
		pd.expl.setCaretPosition(0);
	}

	static void cutTimePanel (ViewmatAction p, ViewmatFrame f, boolean inPlace,
		String method)
	{
		// A volume window takes its defaults from the volume, any other window from its plane.
		FltPlane d = (f.vm.fvol == null) ? f.vm.fp : f.vm.fvol;
		p.expl = new TextArea(method + " of " + f.getTitle() + " in new window\n" +
			"The " + method + " method on class FltVol data\n" +
			"cuts each trace down to the time window that\n" +
			"starts at the time and lasts the length below.", 5, 35);
		p.pp.add(p.expl);
		p.lab0 = new Label("Start Time:");
		p.pp.add(p.lab0);
		// The defaults keep the whole trace: the start is the current time origin and the length
		// ne times the interval, so ne=1000 and an interval of 0.004 suggest a length of 4.0.
		p.tf0 = new TextField("" + d.getUnit0ofDim(0), 8);
		p.pp.add(p.tf0);
		p.lab1 = new Label("Length:");
		p.pp.add(p.lab1);
		p.tf1 = new TextField("" + d.ne * d.getDUnitofDim(0), 8);
		p.pp.add(p.tf1);
		p.lab2 = new Label("(Trace Units are " + d.getUnitsofDim(0) + ")");
		p.pp.add(p.lab2);
	}

	static void padPanel (ViewmatAction p, ViewmatFrame f, boolean inPlace,
		String method)
	{
		p.expl = new TextArea(method + " of " + f.getTitle() + " in new window\n" +
			"The " + method + " method on class FltVol data\n" +
			"adds the number of zero elements below\n" +
			"to the end of every vector.", 5, 35);
		p.pp.add(p.expl);
		p.lab0 = new Label("Elements to Add (+integer):");
		p.pp.add(p.lab0);
		// The default of 0 adds no elements.
		p.tf0 = new TextField("0", 6);
		p.pp.add(p.tf0);
	}

	static void stackHitsPanel (ViewmatAction p, ViewmatFrame f, boolean inPlace,
		String method)
	{
		p.expl = new TextArea(method + " of " + f.getTitle() + " in new window\n" +
			"The " + method + " method on class FltVol data\n" +
			"cuts each picked plane (record) after its pick\n" +
			"and stacks the cut records into new planes, one\n" +
			"for each picked plane. First pick the hit time on\n" +
			"one zero-offset trace of each record plane.", 5, 35);
		// This panel has only the explanation; the picks supply the parameters.
		p.pp.add(p.expl);
	}
}
