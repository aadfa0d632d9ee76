import java.awt.Graphics;

/** simple example, Applet version */
public class ftcApplet extends RgApplet
{
	public void initRg (Graphics g)
	{
		showStatus("Starting ftcApplet...");
		final int npoints = 4*16;
		final FltPlane input = new FltPlane(npoints, npoints);
		final ComplexPlane inputc = new ComplexPlane(npoints, npoints);
		// Indices 3..7 get the weights 1, 4, 6, 4, 1, at both 16 and 17.
		inputc.setElemReal(3, 16, 1.f);
		inputc.setElemReal(4, 16, 4.f);
		inputc.setElemReal(5, 16, 6.f);
		inputc.setElemReal(6, 16, 4.f);
		inputc.setElemReal(7, 16, 1.f);
		inputc.setElemReal(3, 17, 1.f);
		inputc.setElemReal(4, 17, 4.f);
		inputc.setElemReal(5, 17, 6.f);
		inputc.setElemReal(6, 17, 4.f);
		inputc.setElemReal(7, 17, 1.f);
		ft2dc(inputc, 1.f, 1.f);
		inputc.realtoFltPlane(input);
		showStatus("Creating plot...");
		cvs = input.putinApplet(this,
			"ftcApplet", true, 1.f, RgCtab.vagray, false, -1.f);
		showStatus("Plot Started.");
	}
	
	/**
	 * Every row is transformed with fftr, then all columns with colmft. Both use scale 1, so a
	 * forward pass followed by a reverse pass multiplies the data by n*m. n and m must be powers
	 * of two and at least 2.
	 */
	static void ft2dc (final ComplexPlane p, 
		final float sr, final float sc)
	{
		final int m = p.getNMembofDim(1);
		final int n = p.getNMembofDim(0);
		System.out.print("ft2dc: starting " + n + "x" + m + " 2-d FFT... ");
		for(int j = 0; j < m; j++)
			fftr(n, p, j*n, sr, 1.f);
		colmft(p, sc, 1.f);
		System.out.println("Done.");
	}
	
	/**
	 * Transforms along dimension 1 by swapping and combining whole rows, so all n columns are done
	 * together.
	 */
	static void colmft (final ComplexPlane p, final float s, final float c)
	{
		int j2, jp, jc;
		final Complex y = new Complex();
		final Complex w = new Complex();
		final int m = p.getNMembofDim(1);
		final int n = p.getNMembofDim(0);
	/*
 		p  : input/output, overwritten by the transform along the columns
 		s  : input,  sign of the exponent of the transform
 		c  : The input data are scaled by c before transform
	*/
		/* scale each element by c */
		for (int i = 0; i < m; i++) {
			for (int j = 0; j < n; j++) {
				p.vec[i * n + j].scale(c);
			}
		}
	/* Put the rows into bit-reversed order. */
		jp = 0;
 		for (int j = 0; j < m; j++) {
			/* interchange rows if j .le. jp */
      		if(j <= jp) {
				twid1(n, p, j * n + 0, p, jp * n + 0);
      		}
			jc = m / 2;
  			/* bit-reversed increment of jp */
    		while (jp > (jc - 1)) {
				jp = jp - jc;
				jc /= 2;
			if( jc < 1)  break;
			}
    		jp += jc;
  		}
 		/* step 2: butterfly passes.
   		jc = length of the blocks combined in this pass, mh = half jc */
		jc = 1;
		// The do loop runs at least once; with m = 1 it would pair row 0 with row 1.
		do {
			int mh = jc;
			jc = 2 * mh;
			/* twiddle factor w starts at 1 and is multiplied by y per column */
			w.re = 1.f; w.im = 0.f;
			// w is built by repeated multiplication, so rounding accumulates across j, whereas
			// fftr computes each factor directly.
			final float theta = (float)(s * Math.PI / mh);
			y.re = (float)Math.cos(theta);
			y.im = (float)Math.sin(theta);
			for (int j = 0; j < mh; j++) {
  				for (int k1 = j; k1 < m; k1 += jc) {
					/* j2 is the row paired with row k1 */
					j2 = k1 + mh;
					twid2(n, w, p, k1 * n + 0, p, j2 * n + 0);
      			}
				/* advance the twiddle factor */
				w.mul(w, y);
			}  //next column 
		} while(jc < m);
	}
	
		/* This routine swaps two rows of length n starting at c1 and c2 */
	static void twid1 (final int n,
		final ComplexPlane p1, int c1, final ComplexPlane p2, int c2)
	{
    	final Complex temp = new Complex(); // use temp to hold a copy of p1
		for(int j = 0; j < n; j++) {
			temp.re = p1.vec[c1 + j].re; temp.im = p1.vec[c1 + j].im;
    		p1.vec[c1 + j].re = p2.vec[c2 + j].re;
    		p1.vec[c1+j].im = p2.vec[c2 + j].im;                    
    		p2.vec[c2 + j].re = temp.re; p2.vec[c2 + j].im = temp.im;
    	}
	}
	
    static void twid2 (final int n, final Complex w,
    	final ComplexPlane p1, int c1, final ComplexPlane p2, int c2)
    {
	/* butterfly on two rows of length n:
	   p2 = p1 - w*p2, p1 = p1 + w*p2
 	w       : input,  complex, multiplier (frequently a twiddle factor) */
    	final Complex temp = new Complex();
		// p2 is updated first because it needs the original p1.
		for(int j = 0; j < n; j++) {
			temp.mul(w, p2.vec[c2 + j]); // temp = w * p2[j]
    		p2.vec[c2 + j].sub(p1.vec[c1 + j], temp);
    		p1.vec[c1 + j].add(p1.vec[c1 + j], temp);
    	}
    }
	
	static void fftr (final int n,
		final ComplexPlane p, int c0, final float s, final float c)
	{
	/*	p : input/output, complex vector starting at c0, overwritten by its FT or iFT
		n : input,  number of entries in input.
 		s : sign of the exponent, i.e. direction of transform.
		c : scale factor applied to the input.
    */
		final Complex z = new Complex();
		final Complex y = new Complex();
		final Complex temp1 = new Complex();
    	int j, k = 0, n1, n1m = 1;
 		// The scale c is applied inside the swap. Each pair (i, k) is handled once with i <= k,
 		// and when i == k the element is scaled once, so every element is scaled exactly once.
 		for(int i = 0; i < n; i++) {
    	/**** swap with the bit reverse k of i ****/
			if(i <= k) {
	    		temp1.re = c * p.vec[c0 + k].re;
    			temp1.im = c * p.vec[c0 + k].im;
    			p.vec[c0 + k].re = c * p.vec[c0 + i].re;
    			p.vec[c0 + k].im = c * p.vec[c0 + i].im;                    
    			p.vec[c0 + i].re = temp1.re;
    			p.vec[c0 + i].im = temp1.im;
			}
	/**** bit-reversed add 1 to k ****/
    		j = n / 2;
    		// This is the same bit-reversed increment as in colmft.
    		while (k > (j - 1)) {
				k -= j;
				j /= 2;
				if(j < 1)  break;
    		}
    		k += j;
		}
	/**** butterfly passes ****/
		do {
			n1 = 2 * n1m;  // double the stride
        	for(int m = 0; m < n1m; m++) {
				/**** starting index m and stride n1 ****/
            	final float theta =
					(float)(Math.PI * s * m / n1m);
            	z.re = (float)Math.cos(theta);
            	z.im = (float)Math.sin(theta);
				for(int j1 = m; j1 < n; j1 += n1) {
					final int j2 = j1 + n1m;
					y.mul(z,p.vec[c0 + j2]);
					// j2 is written before j1 because it reads the old j1.
					p.vec[c0 + j2].sub(p.vec[c0 + j1], y);
    				p.vec[c0 + j1].add(p.vec[c0 + j1], y);
				}
			}
			n1m = n1;
		} while (n1 < n);
	}
}
