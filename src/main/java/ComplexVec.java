/**
 * Holds a one-dimensional array of Complex samples together with amplitude and element-axis
 * metadata (units, origin, spacing), and processes it in the frequency domain. spdiv and filt both
 * follow one sequence: run the in-place fft forward with scale DElem, change bins 0 to length/2,
 * rebuild the upper half as complex conjugates, then run fft backward with scale 1/(DElem*length),
 * so the two scales multiply to 1/length. Other methods copy the data out to a FltVec as real
 * part, imaginary part, power, magnitude or phase. Still others window data in from another
 * ComplexVec or a ComplexPlane, or write it back to a plane. Progress messages go to standard
 * output only while noticeon is true.
 */
public class ComplexVec implements RGData, RGNotice {
   public int NDims;
   public String AmpUnits;               
   public float Amp0, AmpFac;
   public String ElemUnits;             
   public float Elem0, DElem;
   public boolean noticeon;
   public Complex[] vec;

   /**
    * Soft-limited spectral division: replaces num by the inverse transform of
    * num(w)*conj(denom(w)) / (pow of denom(w) + lfac*maxpow). Both vectors are transformed in
    * place, so denom is left holding its own spectrum. denom must be at least as long as num, and
    * the length must be a power of 2. Example: lfac 0.01 and a largest denominator power of 400
    * give minden 4, so a bin where denom has power 0 is divided by 4 rather than by 0.
    */
   public static void spdiv(ComplexVec num, ComplexVec denom, float lfac) {
      Complex com = new Complex();
      Complex com2 = new Complex();
      float maxpow=0, minden;

      // Forward transforms, each scaled by DElem; the inverse at the end divides this back out.
      fft(num, -1.0f, num.getDUnitofDim(0));
      fft(denom, -1.0f, denom.getDUnitofDim(0));

      // find the soft limiting term (min. denominator)
      for (int i=0; i<num.vec.length/2; i++) {
         // Only bins below length/2 are scanned, so the bin at length/2 does not affect maxpow.
         float power = denom.vec[i].pow();
         if (power > maxpow) maxpow = power;
      }
      minden = lfac * maxpow;

      // calculate S(w)/P(w) with soft limiting
      for (int i=0; i<num.vec.length/2; i++) {
         float inval;

         // denom is copied into com before conj so the stored spectrum of denom is not conjugated.
         com.re = denom.vec[i].re;
         com.im = denom.vec[i].im;
         com.conj();
         com2.mul(com, num.vec[i]);
         // Reload the unconjugated value; the denominator is its pow plus the floor minden.
         com.re = denom.vec[i].re;
         com.im = denom.vec[i].im;
         inval = com.pow() + minden;
         // If pow plus minden is 0, inval stays 0 and the bin is set to 0 instead of dividing by
         // zero.
         if (inval != 0) inval=1/inval;
         com2.scale(inval);
         num.vec[i].re = com2.re;
         num.vec[i].im = com2.im;
      }
      // The zero-frequency bin is made real and the bin at length/2 is cleared, so that, with the
      // mirrored upper half, the inverse transform is real-valued.
      num.vec[0].im=0;
      num.vec[num.vec.length/2].re=0;
      num.vec[num.vec.length/2].im=0;

      // set negative frequencies to equal their complex
      // conjugates and take the inverse fft.
      for (int i=1; i<num.vec.length/2; i++) {
         num.vec[num.vec.length - i].re = num.vec[i].re;
         num.vec[num.vec.length - i].im = -num.vec[i].im;
      }
      // 1/DElem/2/(length/2) equals 1/(DElem*length); for length 8 and DElem 0.5 it is 0.25, and
      // 0.5*0.25 = 1/8 restores the original amplitude.
      fft(num, 1.0f, 1/num.getDUnitofDim(0)/2/(num.vec.length/2));
      com = null;
      com2 = null;
   }

   /**
    * Trapezoidal band filter on bin indices below length/2. Bins under f1 and from f4 up to
    * length/2 are zeroed, bins f1..f2 ramp up linearly, bins f2..f3 are kept, and bins f3..f4 ramp
    * down. The result is transformed back the same way as in spdiv.
    */
   public static void filt(ComplexVec num, int f1, int f2, int f3, int f4, int inv) {
      fft(num, -1.0f, num.getDUnitofDim(0));
      // When inv is 1 or more, num is left as its forward spectrum, scaled by DElem, with no
      // filtering and no inverse transform.
      if (inv >= 1) return;
      for (int i=0; i<f1; i++) {
         num.vec[i].re=0;
         num.vec[i].im=0;
      }
      for (int i=f1; i<f2; i++) {
         // Weight (i+1-f1)/(f2-f1): with f1 2 and f2 6, bins 2..5 get 1/4, 2/4, 3/4 and 1.
         num.vec[i].re = num.vec[i].re*(i+1-f1)/(f2-f1);
         num.vec[i].im = num.vec[i].im*(i+1-f1)/(f2-f1);
      }
      for (int i=f3; i<f4; i++) {
         // Weight (f4-i)/(f4-f3): with f3 10 and f4 14, bins 10..13 get 1, 3/4, 2/4 and 1/4.
         num.vec[i].re = num.vec[i].re*(f4-i)/(f4-f3);
         num.vec[i].im = num.vec[i].im*(f4-i)/(f4-f3);
      }
      for (int i=f4; i<num.vec.length/2; i++) {
         num.vec[i].re=0;
         num.vec[i].im=0;
      }
      // Same symmetry step as in spdiv, so the inverse transform is real.
      num.vec[0].im=0;
      num.vec[num.vec.length/2].re=0;
      num.vec[num.vec.length/2].im=0;
      for (int i=1; i<num.vec.length/2; i++) {
         num.vec[num.vec.length - i].re = num.vec[i].re;
         num.vec[num.vec.length - i].im = -num.vec[i].im;
      }
      fft(num, 1.0f, 1/num.getDUnitofDim(0)/2/(num.vec.length/2));
   }

   /**
    * n is the full array length from getNMembofDim(0). After the bit-reversal pass, each stage
    * combines pairs of sub-transforms of size mmax into size 2*mmax until mmax reaches n.
    */
   static void fft(ComplexVec num, float sign, float scale) {
      /*
      *  In-place radix-2 transform of num; its length must be a
      *  power of 2. -1 in sign denotes the fft, +1 the inverse fft.
      *  Every element is multiplied by scale during the
      *  bit-reversal pass.
      */
 
      Complex tmp, w;

      w = new Complex();
      tmp = new Complex();
	
      int n = num.getNMembofDim(0);

      //bit-reversal section of routine 
      int i, j, m;
      // Swapping only when i <= j exchanges each pair once. When i == j the element is multiplied
      // by scale and put back, so every element ends up scaled exactly once.
      for (i=j=0; i< n ;i++) {
         if (i <= j) {
            tmp.re= scale*num.vec[j].re;
            tmp.im= scale*num.vec[j].im;
            num.vec[j].re= scale*num.vec[i].re;
            num.vec[j].im= scale*num.vec[i].im;
            num.vec[i].re= tmp.re;
            num.vec[i].im= tmp.im; 
         }
         // Advance j as a bit-reversed counter: clear set bits from the top down, then set the
         // next clear one. With n 8, j runs 0, 4, 2, 6, 1, 5, 3, 7.
         m= n/2;
         while(j>m-1) {
            j=j-m;
            m=m/2;
            if(m<1) break;
         }
         j=j+m;
      }
		
      // Danielson -Lanczos section of routine 
      int mmax, ms;
      mmax=1;
      do {
         ms= 2*mmax;
         for (m=0; m< mmax; m++) {
            // w = cos(theta) + i sin(theta) with theta = pi*sign*m/mmax, so sign -1 gives the
            // negative exponent of the forward transform.
            float theta= (float)(Math.PI*sign*m/mmax);
            w.re = (float) Math.cos(theta);
            w.im = (float) Math.sin(theta);
            for (i = m; i < n; i +=ms){
               // Butterfly: num.vec[i+mmax] is computed from num.vec[i] before num.vec[i] itself
               // is updated; swapping the two calls would feed the updated value into the second.
               tmp.mul(w, num.vec[i+mmax]);
               num.vec[i+mmax].sub(num.vec[i], tmp);
               num.vec[i].add(num.vec[i], tmp);
            }
         }
         mmax=ms;
      } while (mmax < n);
   }

   /**
    * Smallest power of 2 that is at least a: 100 gives 128, 128 gives 128, and 1 or less gives 1.
    */
   public static int getPowerof2(int a) {
      int b=1;
      while ( b < a) b*=2;
      return b;
   }

   public void setElem (int i, Complex z) {
      vec[i].re = z.re;
      vec[i].im = z.im;
   }

   public void setElemReal (int i, float re) {
      vec[i].re = re;
   }

   public void setElemIm (int i, float im) {
      vec[i].im = im;
   }

   /**
    * Returns the stored element itself, so changes made through it change this vector.
    */
   public Complex getElem (int i) {
      return vec[i];
   }

   public float getElemReal (int i) {
      return vec[i].re;
   }

   public float getElemIm (int i) {
      return vec[i].im;
   }

   /**
    * Copies the real parts into fvec, which must hold at least vec.length elements, along with all
    * axis metadata, prefixing the amplitude units with "Real Part of". The other ...toFltVec
    * methods follow this same pattern.
    */
   public void realtoFltVec (FltVec fvec) {
      for (int i=0; i<vec.length; i++) fvec.vec[i] = vec[i].re;
      fvec.NDims = NDims;
      fvec.AmpUnits = new String("Real Part of " + AmpUnits);
      fvec.ElemUnits = new String(ElemUnits);
      fvec.Amp0 = Amp0;
      fvec.AmpFac = AmpFac;
      fvec.Elem0 = Elem0;
      fvec.DElem = DElem;      
   }

   public void imtoFltVec (FltVec fvec) {
      for (int i=0; i<vec.length; i++) fvec.vec[i] = vec[i].im;
      fvec.NDims = NDims;
      fvec.AmpUnits = new String("Imaginary Part of " + AmpUnits);
      fvec.ElemUnits = new String(ElemUnits);
      fvec.Amp0 = Amp0;
      fvec.AmpFac = AmpFac;
      fvec.Elem0 = Elem0;
      fvec.DElem = DElem;      
   }

   public void powtoFltVec (FltVec fvec) {
      for (int i=0; i<vec.length; i++) fvec.vec[i] = vec[i].pow();
      fvec.NDims = NDims;
      fvec.AmpUnits = new String("Power of " + AmpUnits);
      fvec.ElemUnits = new String(ElemUnits);
      fvec.Amp0 = Amp0;
      fvec.AmpFac = AmpFac;
      fvec.Elem0 = Elem0;
      fvec.DElem = DElem;      
   }

   public void amptoFltVec (FltVec fvec) {
      for (int i=0; i<vec.length; i++) fvec.vec[i] = vec[i].amp();
      fvec.NDims = NDims;
      fvec.AmpUnits = new String("Magnitude of " + AmpUnits);
      fvec.ElemUnits = new String(ElemUnits);
      fvec.Amp0 = Amp0;
      fvec.AmpFac = AmpFac;
      fvec.Elem0 = Elem0;
      fvec.DElem = DElem;      
   }

   public void phasetoFltVec (FltVec fvec) {
      for (int i=0; i<vec.length; i++) fvec.vec[i] = vec[i].phase();
      fvec.NDims = NDims;
      fvec.AmpUnits = new String("Phase, radians");
      fvec.ElemUnits = new String(ElemUnits);
      fvec.Amp0 = Amp0;
      fvec.AmpFac = AmpFac;
      fvec.Elem0 = Elem0;
      fvec.DElem = DElem;      
   }

   public void phasedegtoFltVec (FltVec fvec) {
      for (int i=0; i<vec.length; i++) fvec.vec[i] = vec[i].phasedeg();
      fvec.NDims = NDims;
      fvec.AmpUnits = new String("Phase, degrees");
      fvec.ElemUnits = new String(ElemUnits);
      fvec.Amp0 = Amp0;
      fvec.AmpFac = AmpFac;
      fvec.Elem0 = Elem0;
      fvec.DElem = DElem;      
   }

   /**
    * Multiplies element i by fvec.vec[i]; fvec must be at least as long as this vector.
    */
   public void scalebyFltVec (FltVec fvec) {
      for (int i=0; i<vec.length; i++) vec[i].scale(fvec.vec[i]);
   }

   /**
    * Reads oldvec.vec[offset + i*stride], so offset + (length-1)*stride must lie inside oldvec.
    * The axis is remapped: oldvec Elem0 0, DElem 0.02, offset 10 and stride 2 give Elem0 0.2 and
    * DElem 0.04.
    */
   public void windowof (ComplexVec oldvec, int offset, int stride) {
      Notice("windowof: windowing " + vec.length + 
         " elements from complex array of " + oldvec.vec.length +
         ", e0=" + offset + " de=" + stride + "... ");
      for (int i=0; i<vec.length; i++) {
         vec[i].re = oldvec.vec[offset + i*stride].re;
         vec[i].im = oldvec.vec[offset + i*stride].im;
      }
      AmpUnits = new String (oldvec.AmpUnits);
      Amp0 = oldvec.Amp0;
      AmpFac = oldvec.AmpFac;
      ElemUnits = new String (oldvec.ElemUnits);
      Elem0 = oldvec.Elem0 + oldvec.DElem * offset;
      DElem = oldvec.DElem * stride;
      Noticeln("done.");
   }

   /**
    * Same as the other windowof, but reads oldpln at index oldpln.ne*n + offset + i*stride.
    */
   public void windowof (ComplexPlane oldpln, int n, int offset, int stride) {
      Notice("windowof: windowing " + vec.length + 
         " elements from vector " + n + ", of " + oldpln.ne + "elements" +
          ", from complex plane with e0=" + offset + " de=" + stride + "... ");
      for (int i=0; i<vec.length; i++) {
         vec[i].re = oldpln.vec[oldpln.ne*n + (offset + i*stride)].re;
         vec[i].im = oldpln.vec[oldpln.ne*n + (offset + i*stride)].im;
      }
      AmpUnits = new String (oldpln.AmpUnits);
      Amp0 = oldpln.Amp0;
      AmpFac = oldpln.AmpFac;
      ElemUnits = new String (oldpln.ElemUnits);
      Elem0 = oldpln.Elem0 + oldpln.DElem * offset;
      DElem = oldpln.DElem * stride;
      Noticeln("done.");
   }

   /**
    * Reverse of windowof: writes this vector into oldpln at the same indices and leaves the
    * plane's metadata unchanged.
    */
   public void tileto (ComplexPlane oldpln, int n, int offset, int stride) {
      Notice("windowof: copying " + vec.length + 
         " elements into vector " + n + ", of " + oldpln.ne + "elements" +
          ", to complex plane with e0=" + offset + " de=" + stride + "... ");
      for (int i=0; i<vec.length; i++) {
         oldpln.vec[oldpln.ne*n + (offset + i*stride)].re = vec[i].re;
         oldpln.vec[oldpln.ne*n + (offset + i*stride)].im = vec[i].im;
      }
      Noticeln("done.");
   }

   /**
    * Every slot gets a new Complex, so no element is null. Metadata starts at origin 0, spacing 1
    * and factor 1, with notices on.
    */
   ComplexVec(int len){
      vec = new Complex[len];
      for (int i=0; i<len; i++) vec[i] = new Complex();
      NDims = 1;
      AmpUnits = new String("Complex Amplitude");
      ElemUnits = new String("Element");
      Amp0 = 0;      AmpFac = 1;
      Elem0 = 0;    DElem = 1;
      noticeon = true;
   }

   /**
    * Each slot gets its own new Complex built from the source element, so the two vectors share no
    * element objects.
    */
   ComplexVec(ComplexVec tovec) {
      vec = new Complex[tovec.vec.length];
      for (int i=0; i< tovec.vec.length; i++) vec[i] = new Complex(tovec.vec[i]);
      NDims = tovec.NDims;
      AmpUnits = new String(tovec.AmpUnits);
      ElemUnits = new String(tovec.ElemUnits);
      Amp0 = tovec.Amp0;      AmpFac = tovec.AmpFac;
      Elem0 = tovec.Elem0;    DElem = tovec.DElem;
      noticeon = tovec.noticeon;
   }

   ComplexVec(FltVec tovec) {
      vec = new Complex[tovec.vec.length];
      for (int i=0; i< tovec.vec.length; i++) vec[i] = new Complex(tovec.vec[i]);
      NDims = tovec.NDims;
      AmpUnits = new String(tovec.AmpUnits);
      ElemUnits = new String(tovec.ElemUnits);
      Amp0 = tovec.Amp0;      AmpFac = tovec.AmpFac;
      Elem0 = tovec.Elem0;    DElem = tovec.DElem;
      noticeon = tovec.noticeon;
   }

   /**
    * imag must be at least as long as real; metadata and the notice flag come from real only.
    */
   ComplexVec(FltVec real, FltVec imag) {
      vec = new Complex[real.vec.length];
      for (int i=0; i< real.vec.length; i++) 
         vec[i] = new Complex(real.vec[i], imag.vec[i]);
      NDims = real.NDims;
      AmpUnits = new String(real.AmpUnits);
      ElemUnits = new String(real.ElemUnits);
      Amp0 = real.Amp0;      AmpFac = real.AmpFac;
      Elem0 = real.Elem0;    DElem = real.DElem;
      noticeon = real.noticeon;
   }
		
		// Interface Methods
		public int getNDims() {
			return NDims;
		}

      /**
       * Dim 0 gives the length and any dim at or above NDims gives 1; a dim between those gives 0.
       */
      public int getNMembofDim(int i) {
            if (i==0) return vec.length;
            if (i >= NDims) return 1;
            return 0;
         }

   public String getAmpUnits() {
        return AmpUnits;
   }

   public void setAmpUnits(String name) {
        AmpUnits = new String(name);
   }

   public float getAmp0() {
         return Amp0;
   }

   public void setAmp0(float newamp) {
         Amp0 = newamp;
   }

   public float getAmpFac() {
         return AmpFac;
   }

   public void setAmpFac(float newamp) {
         AmpFac = newamp;
   }

   public String getUnitsofDim(int i) {
      if (i==0) return ElemUnits;
      return "";
   }

   public void setUnitsofDim(int i, String name) {
      if (i==0) ElemUnits = new String(name);
   }

   public float getUnit0ofDim(int i) {
      if (i==0) return Elem0;
      return 0;
   }

   public void setUnit0ofDim(int i, float unit0) {
      if (i==0) Elem0 = unit0;
   }

   /**
    * Dim 0 reports DElem and any other dim reports 1; the fft scaling in spdiv and filt reads
    * this.
    */
   public float getDUnitofDim(int i) {
      if (i==0) return DElem;
      return 1;
   }

   public void setDUnitofDim(int i, float dunit) {
      if (i==0) DElem = dunit;
   }
		
		// Interface Methods:
   public void Errout(String str) {
      System.out.println(str);
      System.out.flush();
   }

   /**
    * Errout always prints, but Notice and Noticeln print only while noticeon is true. All of them
    * flush, so partial lines appear at once.
    */
   public void Noticeln(String str) {
      if (noticeon) {
         System.out.println(str);
         System.out.flush();
      }
   }
   public void Notice(String str) {
      if (noticeon) {
         System.out.print(str);
         System.out.flush();
      }
   }
   
   public void setNoticeOn(boolean bool) {
      noticeon = bool;
   }

}
