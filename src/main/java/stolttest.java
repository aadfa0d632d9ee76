/**
 * Builds a spectrum holding three unit real spikes, remaps it with stolt, and displays the real
 * part, clipped at five times its rms. stolt transforms the plane with ft2dc. It then rebuilds
 * each row ikz by linear interpolation along the first index at the radius sqrt(b*b+a*a), and
 * transforms back with the ft2dc arguments reversed.
 */
class stolttest {
  public static void main(String[] args) {
    System.out.println("Starting stolttest...");
    
    int nkx = 64, nkz = 256;
    float stretch = 0.25f;

    FltPlane g = new FltPlane(nkx, nkz);
    ComplexPlane spec = new ComplexPlane(nkx, nkz);
    spec.setElemReal(8, (nkz/8)-1, 1.0f);
    spec.setElemReal(16, (nkz/4)-1, 1.0f);
    spec.setElemReal(32, (nkz/2)-1, 1.0f);


     stolt(spec, stretch);
     spec.realtoFltPlane(g);
     float avx = g.rms();
     g.viewinFrame("stolttest", true, 0.25f, RgCtab.vagray, false, 5*avx);
  }

  static void stolt(ComplexPlane result, float stretch) {
    int nkx = result.getNMembofDim(0);
    int nkz = result.getNMembofDim(1);
    ComplexVec temp = new ComplexVec(4*nkx + 1);
    float pi = (float) Math.PI, a, b, dkx = pi/(nkx/2), k, f5;
    int ik, ikz, ir;
    float  f1, f2;

    bigfttestc.ft2dc(result, 1.0f, -1.0f);

    for(ikz=0; ikz < nkz; ikz++) {
      // Rows from nkz/2 upward are mirrored. With nkz = 256 and stretch 0.25, ikz = 255 gives a =
      // pi/2 - 255*pi/512 = pi/512.
      a = ikz*2*pi * stretch / nkz;
      if(ikz >= nkz/2)
        a = 2*pi*stretch - a;

      temp.vec[0].re = 0.0f;  temp.vec[0].im = 0.0f;
      // When ir = 0, temp[nkx-ir] reads this slot, so it must hold zero.
      temp.vec[nkx].re = 0.0f; temp.vec[nkx].im = 0.0f;
      for(ik=0; ik < nkx; ik++) {
        temp.vec[ik].re = result.vec[ikz*nkx + ik].re;
        temp.vec[ik].im = result.vec[ikz*nkx + ik].im;
      }
      result.vec[ikz*nkx + 0].re = 0.0f; result.vec[ikz*nkx + 0].im = 0.0f;
      for(ik=1; ik <= nkx/2; ik++) {
        k = ik-0.01f;
        b = k*dkx;
        f5 = (float) Math.sqrt(b*b + a*a);
        // linear interpolation between neighbouring samples of the saved row
        ir = (int) (f5/dkx);
        // For a = 0 and ik = 1: f5/dkx = 0.99, ir = 0, f1 = 0.01 and f2 = 0.99, so the result is
        // mostly temp[1]. At ik = nkx/2 both writes hit the same index, and the mirrored write is
        // the one kept.
        if(ir < nkx/2-1) {
          f1 = 1.0f + ir - f5/dkx;
          f2 = 1.0f - f1;
          result.vec[ikz*nkx+ik].re  = temp.vec[ir].re * f1 + temp.vec[ir+1].re *f2;
          result.vec[ikz*nkx+ik].im  = temp.vec[ir].im * f1 + temp.vec[ir+1].im *f2;
          result.vec[ikz*nkx+nkx-ik].re = temp.vec[nkx-ir].re * f1 + temp.vec[nkx-ir-1].re *f2;
          result.vec[ikz*nkx+nkx-ik].im = temp.vec[nkx-ir].im * f1 + temp.vec[nkx-ir-1].im *f2;
        } else {
          result.vec[ikz*nkx+ik].re = 0.0f;  result.vec[ikz*nkx+ik].im = 0.0f;
          result.vec[ikz*nkx+nkx-ik].re = 0.0f;  result.vec[ikz*nkx+nkx-ik].im = 0.0f;
        }
      }
    }
    bigfttestc.ft2dc(result, -1.0f, 1.0f);
  }
}
