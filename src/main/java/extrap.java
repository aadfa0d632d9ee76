/**
 * Extrapolates a monochromatic point-source wavefront downward in depth steps for two frequencies,
 * then adds up the real part at several times into a volume that is displayed. Each depth step
 * builds the explicit right-hand side from the current wavefield, folds mirror boundary values
 * into the first and last rows, and solves the implicit tridiagonal system with ctris, which
 * overwrites w. The solved field then gets a bulk depth phase shift and is sampled at nz times.
 */
class extrap {
    public static void main (String argv[])
    {
        System.out.println("Starting extrap...");
        final Complex one = new Complex();
        final Complex phase = new Complex();
        final Complex tmp = new Complex();
        final Complex sum = new Complex();
        final Complex left = new Complex();
        final Complex right = new Complex();
        final Complex leftphase = new Complex();
        final Complex rightphase = new Complex();
        final int nz = 12;
        final int nx = 48;
        final int nw = 96;
        final float dx = 2.f, dz = 1.f;
        final FltVol data = new FltVol(nz, nx, nw);
        final ComplexVec w = new ComplexVec(nx);
        final ComplexVec s = new ComplexVec(nx);
        final ComplexVec cp = new ComplexVec(nx);
        final ComplexVec dp = new ComplexVec(nx);
        final Complex [][] lhs = new Complex[2][3];
        final int nfreq = 2;
        final float pi = (float) Math.PI;
        final float v = 1.f;
        // With nw = 96, dz = 1 and v = 1, dw = 2*pi/24, about 0.2618, and dt = 2*pi/(12*dw) = 2.
        float dw = v * 2.f * pi / (nw * dz / 4.f);
        float dt = 2.f * pi / (nz * dw);
        left.re = 1.f; left.im = 0.f;
        right.re = 1.f; right.im = 0.f;
        for (int ifreq = 0; ifreq < nfreq; ifreq++) {
            float omega = (ifreq + 1) * dw;
            float k = omega / v;
            // The source sits at lateral offset 32 and distance 32 from the starting level; w gets
            // phase -k times the distance from it.
            final float xs = nx * dx / 3.f, zs = nw * dz / 3.f;
            for (int ix = 0; ix < nx; ix++) {
                float xi = (1 + ix) * dx - xs;
                float kr = -k * (float)Math.sqrt(zs * zs + xi * xi);
                w.vec[ix].re = (float)Math.cos(kr);
                w.vec[ix].im = (float)Math.sin(kr);
            }
            one.re = 0.f;
            // The purely imaginary coefficient dz/(4*k*dx*dx) is about 0.239 for the first
            // frequency.
            one.im = dz / 4.f / k / dx / dx;
            // Row 0 is minus the explicit operator, diagonal -1+2a and neighbours -a, so the
            // negated product below gives (1-2a)w + a times the neighbours; row 1 is the implicit
            // operator with diagonal 1+2a.
            lhs[0][0] = new Complex(-one.re, -one.im);
            lhs[0][1] = new Complex(-1.f + 2.f * one.re, 2.f * one.im);
            lhs[0][2] = new Complex(-one.re, -one.im);
            lhs[1][0] = new Complex(-one.re, -one.im);
            lhs[1][1] = new Complex(1.f + 2.f * one.re, 2.f * one.im);
            lhs[1][2] = new Complex(-one.re, -one.im);
            for (int iw = 0; iw < nw; iw++) {
                // Interior right-hand side for the explicit half of the step, written into s.
                for (int im = 1; im < nx - 1; im++) {
                    tmp.mul(lhs[0][0], w.vec[im - 1]);
                    sum.mul(lhs[0][1], w.vec[im]);
                    sum.add(tmp, sum);
                    s.vec[im].mul(lhs[0][2], w.vec[im + 1]);
                    s.vec[im].add(s.vec[im], sum);
                    s.vec[im].scale(-1.f);
                }
		// leftbc
                leftphase.mul(left, w.vec[0]);
                rightphase.mul(right, w.vec[nx - 1]);
                tmp.mul(lhs[0][0], leftphase);
                sum.mul(lhs[0][1], w.vec[0]);
                sum.add(sum, tmp);
                s.vec[0].mul(lhs[0][2], w.vec[1]);
                s.vec[0].add(s.vec[0], sum);
                s.vec[0].scale(-1.f);
		// rightbc
                tmp.mul(lhs[0][0], w.vec[nx - 2]);
                sum.mul(lhs[0][1], w.vec[nx - 1]);
                sum.add(sum, tmp);
                s.vec[nx - 1].mul(lhs[0][2], rightphase);
                s.vec[nx - 1].add(s.vec[nx - 1], sum);
                s.vec[nx - 1].scale(-1.f);
		// left and right bcs
                tmp.mul(lhs[1][0], left);
                tmp.add(tmp, lhs[1][1]);
                sum.mul(lhs[1][2], right);
                sum.add(sum, lhs[1][1]);
                // ctris takes, in order, the first-row diagonal, the off-diagonal above, the
                // interior diagonal, the off-diagonal below and the last-row diagonal.
                ctris(nx, tmp, lhs[1][0], lhs[1][1], lhs[1][2], sum, 
                        s, w, cp, dp);
        		// Phase exp(i*k*dz) applied to every point after the solve advances the whole
        		// field by one depth step.
        		phase.re = (float)Math.cos((k * dz));
        		phase.im = (float)Math.sin((k * dz));
        		for (int ix = 0; ix < nx; ix++)
        		    w.vec[ix].mul(w.vec[ix], phase);
        		// Each time sample iz*dt uses phase exp(-i*omega*t); the real part is added into
        		// the cell for time iz, position im and step iw, so the frequencies add up.
        		for (int iz = 0; iz < nz; iz++) {
        		    phase.re = (float)Math.cos(-omega * iz * dt);
        		    phase.im = (float)Math.sin(-omega * iz * dt);
        		    for (int im = 0; im < nx; im++) {
		        		tmp.mul(w.vec[im], phase);
		        		data.vec[iz * data.nv * data.ne + im * data.ne + iw] += tmp.re;
        		    }
                }
        	}
        }
        float rms = data.rms();
        data.setAmpUnits("Pressure");
        data.setUnitsofDim(1, "Distance X");
        data.setDUnitofDim(1, dx);
        data.setUnitsofDim(0, "Depth Z");
        data.setDUnitofDim(0, dz);
        data.setUnitsofDim(2, "= Time t");
        data.setDUnitofDim(2, dt);
        // Display is clipped at 3 RMS.
        data.viewinFrame("Lab 4: Monochrome Extrapolation", 
				true, 0.5f, RgCtab.vagray, false, 3.f*rms);
    }

    static void ctris(int n, final Complex dl, final Complex d, final Complex du, final Complex dr, final Complex lhs, 
	    final ComplexVec f, final ComplexVec p, final ComplexVec cp, final ComplexVec dp)
    {
        final Complex num = new Complex();
        final Complex den = new Complex();

	    // solves a complex tridiagonal system with right-hand side f for p:
	    // forward elimination into the workspaces cp and dp,
	    // then back substitution into p (overwritten)
    	cp.vec[0].div(d, dl);                  
    	cp.vec[0].scale(-1.f);
    	// Row 0 is dl*p0 + d*p1 = f0, so p0 = cp0*p1 + dp0 with cp0 = -d/dl and dp0 = f0/dl.
    	dp.vec[0].div(f.vec[0], dl);
        // Interior rows are dr*p(i-1) + du*p(i) + d*p(i+1) = f(i); substituting p(i-1) gives the
        // denominator du + dr*cp(i-1).
        for (int i  = 1; i < (n - 1); ++i) {
            den.mul(dr, cp.vec[i - 1]);
            den.add(du, den);
            cp.vec[i].div(d, den);                  
            cp.vec[i].scale(-1.f);
            num.mul(dr, dp.vec[i - 1]);
            num.sub(f.vec[i], num);
            dp.vec[i].div(num, den);
        }
        // The last row uses lhs as its diagonal, so p(n-1) = (f - dr*dp(n-2)) / (lhs +
        // dr*cp(n-2)).
        num.mul(dr, dp.vec[n - 2]);
        num.sub(f.vec[n - 1], num);
        den.mul(dr, cp.vec[n - 2]);
        den.add(lhs, den);
        p.vec[n - 1].div(num, den);                  
        for (int i  = n - 2; i >= 0; i--) {
            num.mul(cp.vec[i], p.vec[i + 1]);
            num.add(num, dp.vec[i]);
            p.vec[i].re = num.re;
            p.vec[i].im = num.im;                    
        }
    }
}
