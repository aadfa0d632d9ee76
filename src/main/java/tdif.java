/**
 * Builds a volume from a synthetic section by stepping plane by plane with an implicit
 * finite-difference scheme, then displays it. Plane 0 holds four tapered pulses, and each later
 * plane starts as a copy of the one before. Rows from ix onward are then recomputed in order, with
 * ix dropping by 2 per plane. Each row comes from the two rows before it through a tridiagonal
 * solve in imhf.rtris, and the result wk feeds the next row.
 */
class tdif {
  public static void main(String[] args) {
    System.out.println("Starting tdif...");
    int nt=36, nx=96, nz=96;
    float a=0.125f,b=0.14f;
    FltVol f = new FltVol(nx/2+1, nx, nt+1);
    float[] work    = new float[nt];
    float[] wk      = new float[nt];
    float[] prev    = new float[nt];
    float[] cur     = new float[nt];
    float[] work1   = new float[nt];
    float[] work2   = new float[nt];
    float[] work3   = new float[nt];
    int     ip, iz, ix, ix2, it;
    float   c0, c1;

    // ip takes the values 18, 42, 66 and 90. For ip = 90 the ix loop stops once ip+iz reaches nx,
    // so only iz up to 5 is written.
    for(ip = nx/5-1; ip < nx; ip+=nx/4)
    for(iz = 0; iz < 15; iz++)
    for(ix = 0; ix < 4 && (ip+iz) < nx; ix++)
      f.vec[(iz+ip)*f.ne+ix] =
      (4.0f-ix)*(7.0f-iz)*(float) Math.exp(-0.1*(iz-7.0)*(iz-7.0));

    // With a = 0.125 and b = 0.14, c0 = 0.265 and c1 = -0.015, so the diagonal a becomes 0.97 and
    // the off-diagonal b becomes 0.015.
    c0 = (a + b); c1 = (a - b);
    a = (1 + 2*c1); b = -c1;
    for(ix = nx-1, ix2 = 1; ix > 0 && ix2 < f.planes; ix -= 2, ix2++) {
      for(ip = 0; ip < nx; ip++)
         for(it = 0; it < nt; it++)
            f.vec[ix2*f.nv*f.ne+ip*f.ne+it] = f.vec[(ix2-1)*f.nv*f.ne+ip*f.ne+it];
      // Sample nt of row ix, which lies past the nt samples that get processed, is set to 5 in the
      // previous plane.
      f.vec[(ix2-1)*f.nv*f.ne+ix*f.ne+nt] = 5.0f;
      for(it = 0; it < nt; it++) {
         wk[it] = f.vec[ix2*f.nv*f.ne+(ix-1)*f.ne+it];
         prev[it] = wk[it];
      }
      for(ip = ix; ip < nz; ip++) {
         for(it = 0; it < nt; it++) {
             cur[it] = wk[it];
             work[it] = prev[it];
             prev[it] = f.vec[ix2*f.nv*f.ne+ip*f.ne+it];
         }
    // The end rows drop the missing neighbour, which is why the first and last diagonals passed to
    // rtris are a+b rather than a.
    work1[0] = (1-c0)*(prev[0]+cur[0]) + c0*(prev[1]+cur[1])
                -a*work[0] -b*(work[0]+work[1]);
    for(iz = 1; iz < nt-1; iz++)
    work1[iz] = (1-2*c0)*(prev[iz]+cur[iz]) + c0*(prev[iz-1]+cur[iz-1]+
         prev[iz+1]+cur[iz+1]) -a*work[iz] -b*(work[iz-1]+work[iz+1]);
    work1[nt-1] = (1-c0)*(prev[nt-1]+cur[nt-1]) + c0*(prev[nt-2]+cur[nt-2])
                -a*work[nt-1] -b*(work[nt-1]+work[nt-2]);
    imhf.rtris(nt, a+b, b, a, b, a+b, work1, wk, work2, work3);
         for(it=0; it < nt; it++)
           f.vec[ix2*f.nv*f.ne+ip*f.ne+it] = wk[it];
      }
    }
    float avx = f.rms();
    f.setAmpUnits("Amplitude");
    f.setUnitsofDim(0, "Distance X");
    f.setDUnitofDim(0, 1.0f);
    f.setUnitsofDim(1, "Time-Depth Z");
    f.setDUnitofDim(1, 1.0f);
    f.setUnitsofDim(2, "=t");
    f.setDUnitofDim(2, 2.0f);
    f.viewinFrame("Lab 5: tdif.java", false, 0.5f, RgCtab.vagray, false, 3.0f*avx);
  }
}
