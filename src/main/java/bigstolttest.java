class bigstolttest {
    public static void main (String argv[])
    {
        System.out.println("Starting stolttest...");
        final int npoints = 256; // number of points along x
        final int nfreqs = 1024; // number of frequencies
        final float v = 0.25f; // velocity to use
        final FltPlane envelope = new FltPlane(npoints, nfreqs);
        final ComplexPlane rawdata = new ComplexPlane(npoints, nfreqs);
        // put some point scatterers in rawdata
        rawdata.setElemReal(8, 31, 1.f);
        rawdata.setElemReal(16, 63, 1.f);
        rawdata.setElemReal(32, 127, 1.f);
        stolt(rawdata, v); // perform the migration
        rawdata.realtoFltPlane(envelope); // copy the real part into envelope
        float rms = envelope.rms(); //extract the rms of the envelope
        // display the envelope as a grayscale image, clipped at 3 RMS
        envelope.viewinFrame("stolttest", 
				true, 0.25f, RgCtab.vagray, false, 3.f*rms);
    }

    /**
     * Stolt migration of p in place with velocity v. Each index it along dimension 1 selects a row
     * of n contiguous samples along dimension 0. n must be at least 2 so that n / 2 is not zero.
     */
    static void stolt(final ComplexPlane p, final float v) 
    {
        final int n = p.getNMembofDim(0);
        final int m = p.getNMembofDim(1);
        final ComplexVec pk = new ComplexVec(2 * (2 * n) + 1);
        float pi = (float) Math.PI;
        // n / 2 is integer division; for n = 256, dk = pi / 128.
        float dk = pi / (n / 2);
        float f, g, h, fk, wk;
        int it, ix, jk;
        // forward fft 
        bigfttestc.ft2dc(p, 1.f, -1.f);
        for (it = 0; it < m; it++) {
            // calculate f axis
            f = it * 2 * pi * v / m;
            // The upper half mirrors the lower half, so f peaks at it = m / 2. For m = 1024 and v
            // = 0.25 that peak is pi / 4.
            if (it >= m / 2)
                f = 2.f * pi * v - f;
            // prepare interpolation
            pk.vec[0].re = 0.f;
            pk.vec[0].im = 0.f;
            // pk[n] stays zero, so reading pk[n - jk] with jk = 0 gives zero.
            pk.vec[n].re = 0.f;
            pk.vec[n].im = 0.f;
            // The row is copied first because the interpolation below overwrites p while still
            // reading the original values.
            for (ix = 0; ix < n; ix++) {
                pk.vec[ix].re = p.vec[it * n + ix].re;
                pk.vec[ix].im = p.vec[it * n + ix].im;
            }
            // zero-frequency component is set to zero
            p.vec[it * n + 0].re = 0.f;
            p.vec[it * n + 0].im = 0.f;
            // perform the interpolation
            for (ix = 1; ix <= n / 2; ix++) {
                // The 0.01 offset keeps wk / dk just below ix when f is 0, so jk is at least ix -
                // 1 and never negative.
                fk = (ix - .01f) * dk;
                wk = (float)Math.sqrt(fk * fk + f * f);
                jk = (int)(wk / dk);
                // This keeps jk + 1 below n / 2; targets beyond that are zeroed.
                if (jk < n / 2 - 1) {
                    // interpolate from pk to p
                    g = 1.f + jk - wk / dk;
                    h = 1.f - g;
                    p.vec[it * n + ix].re = pk.vec[jk].re * g + pk.vec[jk + 1].re * h;
                    p.vec[it * n + ix].im = pk.vec[jk].im * g + pk.vec[jk + 1].im * h;
                    p.vec[it * n + n - ix].re = pk.vec[n - jk].re * g + pk.vec[n - jk - 1].re * h;
                    p.vec[it * n + n - ix].im = pk.vec[n - jk].im * g + pk.vec[n - jk - 1].im * h;
                } else {
                    p.vec[it * n + ix].re = 0.f;
                    p.vec[it * n + ix].im = 0.f;
                    p.vec[it * n + n - ix].re = 0.f;
                    p.vec[it * n + n - ix].im = 0.f;
                }
            }
        }
        // backward fft
        bigfttestc.ft2dc(p, -1.f, 1.f);
    }
}
