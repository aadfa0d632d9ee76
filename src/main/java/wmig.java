/**
 * Runs a frequency-domain migration test on a synthetic plane and displays the image. After
 * colmft, each pass over it advances every wavenumber row ik in place: it builds an implicit
 * right-hand side, solves with ctrisr straight back into ds, phase-shifts the row and adds its
 * real part into di row it.
 */
class wmig {
  /**
   * The system has acrx as its first diagonal entry, prx as its last and cx elsewhere, with bx
   * above and lrx below the diagonal. work1 and work2 need ndiag-1 entries, and ndiag must be at
   * least 2.
   */
  static void ctrisr(int ndiag, Complex acrx, Complex bx, Complex cx, Complex lrx, Complex prx,
                     ComplexVec rx, ComplexPlane xx, int off, ComplexVec work1, ComplexVec work2) {
    // complex tridiagonal solve: forward elimination, then back substitution into xx

    int it;

    Complex xt = new Complex();
    Complex yt = new Complex();

    // Row 0 gives x0 = work2[0] + work1[0]*x1. Each later row substitutes the previous relation,
    // so its pivot is lrx*work1[it-1] + cx.
    work1.vec[0].div(bx, acrx);
    work1.vec[0].scale(-1.0f);
    work2.vec[0].div(rx.vec[0], acrx);
    for(it = 1; it < ndiag-1; it++) {
      xt.mul(lrx, work1.vec[it-1]);
      xt.add(cx, xt);
      work1.vec[it].div(bx, xt);
      work1.vec[it].scale(-1.0f);
      yt.mul(lrx, work2.vec[it-1]);
      yt.sub(rx.vec[it], yt);
      work2.vec[it].div(yt, xt);
    }
    yt.mul(lrx, work2.vec[ndiag-2]);
    yt.sub(rx.vec[ndiag-1], yt);
    xt.mul(lrx, work1.vec[ndiag-2]);
    xt.add(prx, xt);
    xx.vec[off+ndiag-1].div(yt, xt);
    for(it = ndiag-2; it >= 0; it--) {
      yt.mul(work1.vec[it], xx.vec[off+it+1]);
      yt.add(yt, work2.vec[it]);
      xx.vec[off+it].re = yt.re;
      xx.vec[off+it].im = yt.im;
    }
  }
  public static void main(String[] args) {
    System.out.println("Starting wmig...");
    Complex
    ra = new Complex(),
    ba = new Complex(),
    ca = new Complex(),
    sa = new Complex(),
    sb = new Complex(),
    ct = new Complex(),
    bt = new Complex(),
    at = new Complex(),
    s0 = new Complex(),
    sN = new Complex(),
    rsb = new Complex(),
    rsN = new Complex();

    int nt = 64, nx = nt, nz = 48, it, iz, ix, ik;
    float twopi = (float) (2*Math.PI);
    float dx = 1.0f, dw = 1.0f;
    float dk = twopi/(dx*nt);
    int   nk = nt/2;
    float h  = 1.0f, v  = 1.0f;
    float a  = h*h*dw/(4*v*v);

    FltPlane di = new FltPlane(nt, nz);
    ComplexPlane ds = new ComplexPlane(nt, nz);
    ComplexVec
    dx0 = new ComplexVec(nz),
    dx1 = new ComplexVec(nz),
    wk  = new ComplexVec(nz);

 
    // For nt = 64 this puts ramps of 4, 3, 2, 1 into rows 21 and 22, 37 and 38, and 53 and 54.
    for(it = nt/3; it < nt; it += nt/4)
    for(ix = 0; ix < 4; ix++) {
      ds.vec[ds.ne*it + ix].re = (4-ix);
      ds.vec[ds.ne*(it+1) + ix].re = (4-ix);
    }

    bigfttestc.colmft(ds, 1.0f, 1.0f);
    for(it = 0; it < nx; it++)
        for(ik = 1; ik < nk; ik++) {

          sa.re = -a; sa.im = 0.0f;
          sb.re = 0.0f; sb.im = -ik*dk;

          // ra = -a/(-i*ik*dk) is purely imaginary. For ik = 1, a = 0.25 and dk = 2*pi/64, it is
          // about -2.546i.
          ra.div(sa, sb);
          ba.re = -ra.re; ba.im = -ra.im;
          ca.re = 1 + 2*ra.re; ca.im = 2*ra.im;
          bt.re = -ra.re; bt.im = -ra.im;

          s0.re = 1.0f; s0.im = 0.0f;
          sN.re = 1.0f; sN.im = 0.0f;
          for(iz = 1; iz < nz-1; iz++) {
            sb.re = 1 - 2*ra.re; sb.im = -2*ra.im;
            sa.mul(ra, ds.vec[ik*ds.ne + iz-1]);
            at.mul(sb, ds.vec[ik*ds.ne + iz]);
            sa.add(at, sa);
            wk.vec[iz].mul(ra, ds.vec[ik*ds.ne + iz+1]);
            wk.vec[iz].add(wk.vec[iz], sa);
          }
          // With s0 = sN = 1, the value beyond each end equals the edge sample. The edge rows
          // therefore add ra times that sample, and ct and sa become 1+ra.
          rsb.mul(s0, ds.vec[ik*ds.ne + 0]);
          rsN.mul(sN, ds.vec[ik*ds.ne + nz-1]);
          sb.re = 1 - 2*ra.re; sb.im = -2*ra.im;
          at.mul(ra, rsb);
          wk.vec[0].mul(sb, ds.vec[ik*ds.ne + 0]);
          wk.vec[0].add(wk.vec[0], at);
          at.mul(ra, ds.vec[ik*ds.ne + 1]);
          wk.vec[0].add(wk.vec[0], at);
          at.mul(ra, ds.vec[ik*ds.ne + nz-2]);
          wk.vec[nz-1].mul(sb, ds.vec[ik*ds.ne + nz-1]);
          wk.vec[nz-1].add(wk.vec[nz-1], at);
          at.mul(ra, rsN);
          wk.vec[nz-1].add(wk.vec[nz-1], at);
          ct.mul(bt, s0); ct.add(ct, ca);
          sa.mul(ba, sN); sa.add(sa, ca);

          ctrisr(nz, ct, ba, ca, bt, sa, wk, ds, ik*ds.ne, dx0, dx1);

          // phase shift of this row
          at.re = (float)Math.cos(-ik*dk*dw);
          at.im = (float)Math.sin(-ik*dk*dw);
          for(iz = 0; iz < nz; iz++)
            ds.vec[ik*ds.ne + iz].mul(ds.vec[ik*ds.ne +iz], at);

          // Row 0 and rows from nk upward are never processed, so di sums only wavenumbers 1 to
          // nk-1.
          for(iz = 0; iz < nz; iz++)
            di.vec[it*di.ne + iz] += ds.vec[ik*ds.ne + iz].re;
        }
    float avx = di.rms();
    di.setAmpUnits("Reflectivity");
    di.setUnitsofDim(0, "Distance X");
    di.setDUnitofDim(0, v);
    di.setUnitsofDim(1, "Depth Z");
    di.setDUnitofDim(1, 1.0f);
    di.viewinFrame("Lab 4: Freq.-domain Migration", false, 1.0f, RgCtab.vagray, false, 2*avx);
  }
}
