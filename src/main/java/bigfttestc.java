/**
 * Basic test program for FFT suite. Designed to generate data
 * to validate the FFT code.
 */
class bigfttestc {

    /**
     * A 1-4-6-4-1 pulse along two adjacent lines, transformed and then shown as real parts.
     */
    public static void main(String[] args) {

        System.out.println("Starting fttest...");

// these are the data set dimensions: 
	int n2 = 1024;
	int n1 = 1024;
                
// instantiate new planes
	FltPlane fa = new FltPlane(n2,n1);
	ComplexPlane ca = new ComplexPlane(n2,n1);

// this is a small 2-d pulse in the plane
	ca.setElemReal(3,16,1.0f);
	ca.setElemReal(4,16,4.0f);
	ca.setElemReal(5,16,6.0f);
	ca.setElemReal(6,16,4.0f);
	ca.setElemReal(7,16,1.0f);
	ca.setElemReal(3,17,1.0f);
	ca.setElemReal(4,17,4.0f);
	ca.setElemReal(5,17,6.0f);
	ca.setElemReal(6,17,4.0f);
	ca.setElemReal(7,17,1.0f);

        ft2dc(ca,1.0f,1.0f);            // do 2-d fft

// convert result into floats
	ca.realtoFltPlane(fa);

	fa.viewinFrame("fttest", true,1.0f,
		RgCtab.vagray,false,-1.0f);
    }


    /**
     * In-place 2-D FFT. Rows of n2 elements at offset i*n2 are transformed, then columns via
     * colmft. Both sizes must be powers of two.
     */
    static void ft2dc(ComplexPlane cp, float sign, float colsign) {

	int n1 = cp.getNMembofDim(1); 
	int n2 = cp.getNMembofDim(0);
        System.out.print("ft2dc: starting "+n2+"x"+n1+" 2-d FFT... ");

	for (int i=0; i<n1; i++) {
	    fftr(n2,cp,i*n2,sign,1.0f);
	}
	colmft(cp,colsign,1.0f);
	System.out.println("Done.");
    }

    /**
     * Bit-reverses whole rows, then does butterfly stages over rows, so each column gets a
     * length-n1 FFT.
     */
    static void colmft(ComplexPlane ca, float sign, float scale) {
        Complex w=new Complex();
        Complex dw=new Complex();
        int i,j,p,q,n1,n2;
                
	n1 = ca.getNMembofDim(1); n2 = ca.getNMembofDim(0);

	for (i=0; i<n1; i++)
	    for (j=0; j<n2; j++) 
		ca.vec[i*n2+j].scale(scale); // scale data by scale factor

	/* move columns around for proper order */
	p=0;
	for (i=0; i<n1; i++) {
	    // i <= p swaps each pair once. For n1=8 rows 1 and 4 swap, and so do rows 3 and 6.
	    if (i <= p) {
		twid1(n2,ca,i*n2,ca,p*n2); // interchange
	    }
	    j=n1/2;
	    while (p>j-1) {p -= j; j /= 2;if (j<1) break;}
	    p += j;
	}

	q=1;
	do {                    /* loop for each stage of fft */
	    p=2*q;
	    w.re=1.0f; w.im=0.0f;
	    // Step exp(sign*pi/q); w accumulates rounding across repeated multiplications.
	    dw.re=(float)Math.cos((float)(sign*Math.PI/q));
	    dw.im=(float)Math.sin((float)(sign*Math.PI/q));
	    for (i=0; i<q; i++) { /* loop for each point of reference phase */
		for (j=i; j<n1; j+=p)
		    twid2(n2,w,ca,j*n2,ca,(j+q)*n2);
		w.mul(w,dw);    
	    }
	    q=p;
	} while (q<n1);	
    }

    static void twid1(int n1, ComplexPlane a, int offa, 
		ComplexPlane b, int offb) {
	int i1;
	Complex t = new Complex();

	for (i1=0; i1<n1; i1++) {
	    t.re=a.vec[offa+i1].re; t.im=a.vec[offa+i1].im;
	    a.vec[offa+i1].re=b.vec[offb+i1].re; 
	    a.vec[offa+i1].im=b.vec[offb+i1].im;
	    b.vec[offb+i1].re=t.re; b.vec[offb+i1].im=t.im;
	}
    }

    static void twid2(int n1, Complex w, ComplexPlane a, int offa,
	    ComplexPlane b, int offb) {
	int i1;
	Complex t = new Complex();

	for (i1=0; i1<n1; i1++) {
	    t.mul(w,b.vec[offb+i1]);
	    b.vec[offb+i1].sub(a.vec[offa+i1],t);
	    a.vec[offa+i1].add(a.vec[offa+i1],t);
	}
    }

    /**
     * In-place radix-2 FFT of n elements at offa. Scaling is done in the swap, once per element.
     */
    static void fftr(int n, ComplexPlane ca, int offa, float sign, float scale) {
        int i,j,p,q;
        Complex w = new Complex();
        Complex dw = new Complex();

        p=0;
        q=1;
        /* this is the bit reversal section of the routine */
        for (i=0; i<n; i++) {    /* loop over each source index */
            if (i <= p) {       /* if smaller index make switch */
                dw.re = scale*ca.vec[offa+p].re;
                dw.im = scale*ca.vec[offa+p].im;
                ca.vec[offa+p].re = scale*ca.vec[offa+i].re;
                ca.vec[offa+p].im = scale*ca.vec[offa+i].im;
                ca.vec[offa+i].re = dw.re;
                ca.vec[offa+i].im = dw.im;
            }
            j=n/2;                    /* bit reversed counter */
            // Bit-reversed counter. For n=8, p runs 0,4,2,6,1,5,3,7.
            while (p>(j-1)) {p-=j;j/=2;if (j<1) break;}
            p+=j;
        }

        /* here begins the Danielson-Lanzcos section of the routine */
        do {                   /* loop over each stage */
            p=2*q;
            for (i=0; i<q; i++) {  /* loop over each element of reference phasor */

                /* compute phasor */
                dw.re=(float)Math.cos((float)(Math.PI*sign*i/q));
                dw.im=(float)Math.sin((float)(Math.PI*sign*i/q));
                for (j=i; j<n; j+=p) { /* loop over each output element */
                    w.mul(dw,ca.vec[offa+j+q]);
                    ca.vec[offa+j+q].sub(ca.vec[offa+j],w);
                    ca.vec[offa+j].add(ca.vec[offa+j],w);
                }

            }
            q=p;
        } while (q<n);
    }
}
