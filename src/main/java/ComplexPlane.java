/**
 * Holds a two-dimensional grid of complex samples as vecs vectors of ne elements each. The grid is
 * packed row by row in the inherited flat vec array, so element e of vector v sits at v*ne+e.
 * Beside the data it keeps a label, origin and step for each axis, with dimension 0 the element
 * axis and dimension 1 the vector axis; the methods that window, transpose or split the data carry
 * or rebuild these to match. Static radix-2 FFT routines work in place: fftr transforms one
 * contiguous vector, colmft runs the same butterflies across whole vectors, ft2dc chains the two
 * into a 2-D transform, and filt uses fftr forward and back to band-limit each vector. Every
 * length given to these FFTs must be a power of two, and getPowerof2 rounds a count up to one.
 */
public class ComplexPlane extends ComplexVec {
   /**
    * Elements per vector, which is also the stride between consecutive vectors in the flat array.
    */
   public int ne;
   public int vecs;
   public String VecUnits;
   /**
    * Origin and step of the vector axis; windowof treats vector v as lying at Vec0 + v*DVec.
    */
   public float Vec0;
   public float DVec;
   
// --- Arithmetic Functions ---
   ComplexPlane(int vecs,int ne) {
      // Allocates one flat slot per sample; NDims is set only after the superclass constructor has
      // run.
      super(vecs*ne);
      NDims = 2;
      this.vecs = vecs;
      this.ne = ne;
      VecUnits = new String("Vector");
      Vec0 = 0.0f;
      DVec = 1.0f;
   }
   ComplexPlane(ComplexPlane plane) {
      super(plane.vec.length);
      // Copies values field by field into the new storage, so later writes to either plane do not
      // affect the other.
      for (int i = 0;i<plane.vec.length;i++) {
         this.vec[i].re = plane.vec[i].re;
         this.vec[i].im = plane.vec[i].im;	
      }
      this.NDims = plane.NDims;
      this.vecs = plane.vecs;
      this.ne = plane.ne;
      this.AmpUnits = new String(plane.AmpUnits);
      this.Amp0 = plane.Amp0;
      this.AmpFac = plane.AmpFac;
      this.ElemUnits = new String(plane.ElemUnits);
      this.Elem0 = plane.Elem0;
      this.DElem = plane.DElem;	
      this.VecUnits = new String(plane.VecUnits);
      this.Vec0 = plane.Vec0;
      this.DVec = plane.DVec;	
   }
   /**
    * Real parts come from the first plane and imaginary parts from the second; all metadata is
    * taken from the first, and plane2.vec must be at least as long as plane.vec.
    */
   ComplexPlane(FltPlane plane,FltPlane plane2) {
      super(plane.vec.length);
      for (int i = 0;i<plane.vec.length;i++) {
         this.vec[i].re = plane.vec[i];
         this.vec[i].im = plane2.vec[i];	
      }
      this.NDims = plane.NDims;
      this.vecs = plane.vecs;
      this.ne = plane.ne;
      this.AmpUnits = new String(plane.AmpUnits);
      this.Amp0 = plane.Amp0;
      this.AmpFac = plane.AmpFac;
      this.ElemUnits = new String(plane.ElemUnits);
      this.Elem0 = plane.Elem0;
      this.DElem = plane.DElem;	
      this.VecUnits = new String(plane.VecUnits);
      this.Vec0 = plane.Vec0;
      this.DVec = plane.DVec;	
   }
   ComplexPlane(FltPlane plane) {
      super(plane.vec.length);
      for (int i = 0;i<plane.vec.length;i++) {
         this.vec[i].re = plane.vec[i];
         this.vec[i].im = 0;	
      }
      this.NDims = plane.NDims;
      this.vecs = plane.vecs;
      this.ne = plane.ne;
      this.AmpUnits = new String(plane.AmpUnits);
      this.Amp0 = plane.Amp0;
      this.AmpFac = plane.AmpFac;
      this.ElemUnits = new String(plane.ElemUnits);
      this.Elem0 = plane.Elem0;
      this.DElem = plane.DElem;	
      this.VecUnits = new String(plane.VecUnits);
      this.Vec0 = plane.Vec0;
      this.DVec = plane.DVec;	
   }   
   /**
    * Window size comes from this plane's own vecs and ne, not from the arguments. The source must
    * hold v0+(vecs-1)*dv vectors and e0+(ne-1)*de elements per vector, or indexing runs past its
    * data.
    */
   public void windowof(ComplexPlane plane,int v0,int dv,int e0,int de) {
      Notice("windowof: windowing "+ne+" elements and "+vecs+" vectors from complex plane, with v0="+v0+" dv="+dv+" e0="+e0+" de="+de+"... ");
      for (int v = 0;v<vecs;v++) {
         for (int e = 0;e<ne;e++) {
            // Source index is row (v0+v*dv) times the source stride plus column (e0+e*de); with
            // plane.ne=10, v0=1, dv=2, e0=3 and de=1, target (v=1,e=2) reads plane.vec[10*3+5] =
            // plane.vec[35].
            vec[v*ne+e].re = plane.vec[ plane.ne*(v0+v*dv)+ (e0+e*de) ].re;
            vec[v*ne+e].im = plane.vec[ plane.ne*(v0+v*dv)+ (e0+e*de) ].im;   
         }
      }
      AmpUnits = new String(plane.AmpUnits);
      Amp0 = plane.Amp0;
      AmpFac = plane.AmpFac;
      ElemUnits = new String(plane.ElemUnits);
      // Shifts and stretches the axes to match the sampled window: for a source with Elem0=0,
      // DElem=0.5 and e0=4, de=2, the window gets Elem0=2.0 and DElem=1.0.
      Elem0 = plane.Elem0+plane.DElem*e0;
      DElem = plane.DElem*de;
      VecUnits = new String(plane.VecUnits);
      Vec0 = plane.Vec0+plane.DVec*v0;
      DVec = plane.DVec*dv;
      Noticeln("done.");
   }
   public ComplexPlane demult() {
      Notice("demult: demultiplexing "+vecs+" vectors of "+ne+" complex elements to new plane with "+ne+" vectors of "+vecs+" elements... ");
      // Transposes into a new plane, so 3 vectors of 4 elements become 4 vectors of 3, and the two
      // axes' labels, origins and steps swap places.
      ComplexPlane plane = new ComplexPlane(ne,vecs);
      plane.AmpUnits = new String(this.AmpUnits);
      plane.ElemUnits = new String(this.VecUnits);
      plane.VecUnits = new String(this.ElemUnits);
      plane.Amp0 = this.Amp0;
      plane.AmpFac = this.AmpFac;
      plane.Elem0 = this.Vec0;
      plane.DElem = this.DVec;
      plane.Vec0 = this.Elem0;
      plane.DVec = this.DElem;
      for (int v = 0;v<plane.vecs;v++) {
         for (int e = 0;e<plane.ne;e++) {
            // New element (v,e) is old element (e,v); for example, new (2,1) reads old vec[1*4+2]
            // when the old stride is 4.
            plane.vec[v*plane.ne+e].re = this.vec[ e*this.ne + v].re;
            plane.vec[v*plane.ne+e].im = this.vec[ e*this.ne + v].im;   
         }
      }
      Noticeln("done.");
      return plane;
   }   
      
   public void realtoFltPlane(FltPlane plane) {
      // The target plane's vec must be at least as long as this one's; its shape and axis metadata
      // are then overwritten to match this plane.
      for (int i = 0;i<this.vec.length;i++) {
         plane.vec[i] = this.vec[i].re;
      }
      plane.NDims = this.NDims;
      plane.AmpUnits = new String("Real Part of "+this.AmpUnits);
      plane.ElemUnits = new String(this.ElemUnits);
      plane.Amp0 = this.Amp0;
      plane.AmpFac = this.AmpFac;
      plane.Elem0 = this.Elem0;
      plane.DElem = this.DElem;
      plane.ne = this.ne;
      plane.vecs = this.vecs;	
      plane.VecUnits = new String(this.VecUnits);
      plane.Vec0 = this.Vec0;
      plane.DVec = this.DVec;	
   }
   public void imtoFltPlane(FltPlane plane) {
      for (int i = 0;i<this.vec.length;i++) {
         plane.vec[i] = this.vec[i].im;
      }
      plane.NDims = this.NDims;
      plane.AmpUnits = new String("Imaginary Part of "+this.AmpUnits);
      plane.ElemUnits = new String(this.ElemUnits);
      plane.Amp0 = this.Amp0;
      plane.AmpFac = this.AmpFac;
      plane.Elem0 = this.Elem0;
      plane.DElem = this.DElem;
      plane.ne = this.ne;
      plane.vecs = this.vecs;	
      plane.VecUnits = new String(this.VecUnits);
      plane.Vec0 = this.Vec0;
      plane.DVec = this.DVec;	
   }
   public void powtoFltPlane(FltPlane plane) {
      for (int i = 0;i<this.vec.length;i++) {
         plane.vec[i] = this.vec[i].pow();
      }
      plane.NDims = this.NDims;
      plane.AmpUnits = new String("Power of "+this.AmpUnits);
      plane.ElemUnits = new String(this.ElemUnits);
      plane.Amp0 = this.Amp0;
      plane.AmpFac = this.AmpFac;
      plane.Elem0 = this.Elem0;
      plane.DElem = this.DElem;
      plane.ne = this.ne;
      plane.vecs = this.vecs;	
      plane.VecUnits = new String(this.VecUnits);
      plane.Vec0 = this.Vec0;
      plane.DVec = this.DVec;	
   }
   public void amptoFltPlane(FltPlane plane) {
      for (int i = 0;i<this.vec.length;i++) {
         plane.vec[i] = this.vec[i].amp();
      }
      plane.NDims = this.NDims;
      plane.AmpUnits = new String("Magnitude of "+this.AmpUnits);
      plane.ElemUnits = new String(this.ElemUnits);
      plane.Amp0 = this.Amp0;
      plane.AmpFac = this.AmpFac;
      plane.Elem0 = this.Elem0;
      plane.DElem = this.DElem;
      plane.ne = this.ne;
      plane.vecs = this.vecs;	
      plane.VecUnits = new String(this.VecUnits);
      plane.Vec0 = this.Vec0;
      plane.DVec = this.DVec;	
   }
   public void phasetoFltPlane(FltPlane plane) {
      for (int i = 0;i<this.vec.length;i++) {
         plane.vec[i] = this.vec[i].phase();
      }
      plane.NDims = this.NDims;
      // The amplitude label is fixed here instead of being built from AmpUnits, while the
      // amplitude origin and factor are still copied over.
      plane.AmpUnits = new String("Phase, radians");
      plane.ElemUnits = new String(this.ElemUnits);
      plane.Amp0 = this.Amp0;
      plane.AmpFac = this.AmpFac;
      plane.Elem0 = this.Elem0;
      plane.DElem = this.DElem;
      plane.ne = this.ne;
      plane.vecs = this.vecs;	
      plane.VecUnits = new String(this.VecUnits);
      plane.Vec0 = this.Vec0;
      plane.DVec = this.DVec;	
   }
   public void phasedegtoFltPlane(FltPlane plane) {
      for (int i = 0;i<this.vec.length;i++) {
         plane.vec[i] = this.vec[i].phasedeg();
      }
      plane.NDims = this.NDims;
      plane.AmpUnits = new String("Phase, degrees");
      plane.ElemUnits = new String(this.ElemUnits);
      plane.Amp0 = this.Amp0;
      plane.AmpFac = this.AmpFac;
      plane.Elem0 = this.Elem0;
      plane.DElem = this.DElem;
      plane.ne = this.ne;
      plane.vecs = this.vecs;	
      plane.VecUnits = new String(this.VecUnits);
      plane.Vec0 = this.Vec0;
      plane.DVec = this.DVec;	
   }
   public void setElem(int vec,int elem,Complex elemvalue) {
      this.vec[vec*ne + elem].re = elemvalue.re;
      this.vec[vec*ne + elem].im = elemvalue.im;
   }
   public void setElemReal(int vec,int elem,float elemvalue) {
      this.vec[vec*ne + elem].re = elemvalue;
   }
   public void setElemIm(int vec,int elem,float elemvalue) {
      this.vec[vec*ne + elem].im = elemvalue;
   }
   public Complex getElem(int vec,int elem) {
      // Returns the stored Complex object itself, so changing its fields changes the plane.
      return this.vec[vec*ne + elem];
   }
   public float getElemReal(int vec,int elem) {
      return this.vec[vec*ne + elem].re;
   }
   public float getElemIm(int vec,int elem) {
      return this.vec[vec*ne + elem].im;
   }
   public void scalebyFltPlane(FltPlane plane) {
      for (int i = 0;i<this.vec.length;i++) {
         // Element-wise: each complex sample is scaled by the float at the same flat index of the
         // other plane.
         this.vec[i].scale(plane.vec[i]);
      }
   }   
   @Override
   public void scalebyFltVec(FltVec vec) {
      for (int v = 0;v<vecs;v++) {
         for (int e = 0;e<ne;e++) {
            // The weight depends only on the element index, so the same ne weights are applied to
            // every vector.
            this.vec[v*ne+e].scale(vec.vec[e]);
         }
      }
   }   

// --- Metadata Functions ---

   @Override
   public String getUnitsofDim(int dim) {
      // Only dimensions 0 and 1 carry metadata; other dimensions read as no units, origin 0 and
      // step 1.
      if (dim==0) return this.ElemUnits;
      if (dim==1) return this.VecUnits;
      return "";
   }
   @Override
   public void setUnitsofDim(int dim,String units) {
      if (dim==0) this.ElemUnits = new String(units);
      else if (dim==1) this.VecUnits = new String(units);
   }
   @Override
   public float getUnit0ofDim(int dim) {
      if (dim==0) return this.Elem0;
      if (dim==1) return this.Vec0;
      return 0.0f;
   }
   @Override
   public void setUnit0ofDim(int dim,float unit0) {
      if (dim==0) this.Elem0 = unit0;
      else if (dim==1) this.Vec0 = unit0;
   }
   @Override
   public float getDUnitofDim(int dim) {
      if (dim==0) return this.DElem;
      if (dim==1) return this.DVec;
      return 1.0f;
   }
   @Override
   public void setDUnitofDim(int dim,float dUnit) {
      if (dim==0) this.DElem = dUnit;
      else if (dim==1) this.DVec = dUnit;
   }
   @Override
   public int getNMembofDim(int dim) {
      if (dim==0) return this.ne;
      if (dim==1) return this.vecs;
      // Dimensions beyond NDims count as a single member, while negative dimensions fall through
      // to 0.
      if (dim>=this.NDims) return 1;
      return 0;
   }
// --- FFT FUNCTIONS ---

   public static void filt(ComplexPlane plane,int rise0,int rise1,int fall0,int fall1,int dir) {
// Takes 1D FFT of plane, then truncates frequency components using
//  1-s window.  rise0 to rise1 rises to 1 in first part of window, fall0 to fall1
//  falls to 0 in last part.  Reverses FFT to real time to complete operation.
//  If dir >= 1, does not apply filter to signal and leaves it in the frequency domain.
//  !!! This function writes in place, and not a copy!!!
      for (int i = 0;i<plane.vecs;i++) {
         // Forward transform (dir -1) of vector i in place, scaled by the element step; the
         // inverse below scales by 1/(DElem*2*(ne/2)), so for even ne the two factors multiply to
         // 1/ne and restore the original amplitude.
         fftr(plane,i*plane.ne,plane.ne,-1.0f,plane.getDUnitofDim(0));
         if (dir<1) {
            // Bins below rise0 are cleared.
            for (int j=0;j<rise0;j++) {
               plane.vec[i*plane.ne + j].re = 0;
               plane.vec[i*plane.ne + j].im = 0;
            }
            for (int j=rise0;j<rise1;j++) {
               // Linear ramp up: with rise0=2 and rise1=6, bin 2 is multiplied by 1/4 and bin 5 by
               // 4/4 = 1.
               plane.vec[i*plane.ne + j].re = plane.vec[i*plane.ne + j].re*(j+1-rise0)/(rise1-rise0);
               plane.vec[i*plane.ne + j].im = plane.vec[i*plane.ne + j].im*(j+1-rise0)/(rise1-rise0);
            }
            // Bins from rise1 up to fall0 are left unscaled.
            for (int j=fall0;j<fall1;j++) {
               // Linear ramp down: with fall0=10 and fall1=14, bin 10 keeps factor 1 and bin 13
               // gets 1/4.
               plane.vec[i*plane.ne + j].re = plane.vec[i*plane.ne + j].re*(fall1-j)/(fall1-fall0);
               plane.vec[i*plane.ne + j].im = plane.vec[i*plane.ne + j].im*(fall1-j)/(fall1-fall0);
            }
            // Everything from fall1 up to the Nyquist bin is cleared; only the lower half is
            // edited because the upper half is rebuilt from it below.
            for (int j=fall1;j<plane.ne/2;j++) {
               plane.vec[i*plane.ne + j].re = 0;
               plane.vec[i*plane.ne + j].im = 0;
            }
            // The zero-frequency and Nyquist bins must be real for a real time signal; here the
            // Nyquist bin is cleared outright.
            plane.vec[i*plane.ne + 0].im = 0;
            plane.vec[i*plane.ne + plane.ne/2].re = 0;
            plane.vec[i*plane.ne + plane.ne/2].im = 0;
            // mirror the positive frequencies as complex conjugates for a real signal
            for (int j=1;j<plane.ne/2;j++) {
               plane.vec[i*plane.ne + plane.ne - j].re = plane.vec[i*plane.ne + j].re;
               plane.vec[i*plane.ne + plane.ne - j].im = -plane.vec[i*plane.ne + j].im;
            }
            // Inverse transform with dir +1 returns the vector to the time domain.
            fftr(plane,i*plane.ne,plane.ne,1.0f,1.0f/plane.getDUnitofDim(0)/2.0f/(plane.ne/2));
         }
      }   
   }
   static void ft2dc(ComplexPlane plane,float dir,float cold) {
      float ldr,ldc;
      int vecs = plane.getNMembofDim(1);
      int ne = plane.getNMembofDim(0);
      System.out.print("ft2dc: starting "+ne+"x"+vecs+" 2-d FFT... ");
      // A negative dir scales by the sample step; otherwise it scales by 1/(step*2*(n/2)), which
      // is 1/(step*n) for even n.
      if (dir<0) ldr = plane.getDUnitofDim(0);
      else ldr = 1.0f/plane.getDUnitofDim(0)/2.0f/(ne/2);
      for (int r=0;r<vecs;r++) {
         fftr(plane,r*ne,ne,dir,ldr);
      }
      if (dir<0) ldc = plane.getDUnitofDim(1);
      else ldc = 1.0f/plane.getDUnitofDim(1)/2.0f/(vecs/2);
      // The column pass takes its direction from cold, but its scale was chosen above from the
      // sign of dir.
      colmft(plane,cold,ldc);
      System.out.println("Done.");
   }
   static void colmft (ComplexPlane plane,float dir,float scale) {
   Complex t,r1;
   t = new Complex();
   r1 = new Complex();
   int n, nn, m, mmax, istep;
   int i, j;
   n = plane.getNMembofDim(1);  // number of vectors in column
   nn = plane.getNMembofDim(0);  // number of elements in vector
   for (j=0;j<n;j++) {
      for (i=0;i<nn;i++) {
         // Scaling is applied to every sample up front, unlike fftr, which folds it into its swap
         // pass.
         plane.vec[j*nn + i].scale(scale);
      }
   }
//         bit-reversal reordering of the vectors
  
   j = 0;
   float theta;
   for (m=0;m<n;m++) {
      // Swaps whole vectors m and j, where j is m with its bits reversed; each pair is swapped
      // once because m<=j, and m==j swaps a vector with itself.
      if (m<=j) {
         twid1(nn,plane,m*nn +0, plane,j*nn +0);  // regroup the output vector
      }
      // Bit-reversed increment of j: clears high bits that are set until a clear one is found,
      // then sets it; for n=8, j runs 0,4,2,6,1,5,3,7.
      mmax = n/2;
      do{
         if(j<=(mmax-1)) break;
         j = j - mmax;
         mmax = mmax/2;
      }while(mmax>=1);
      
      j = j + mmax;
   }
//      take log2(n) passes through data
   istep = 1;
   do {
      mmax = istep;
      istep = 2*mmax;
      r1.re = 1.0f;
      r1.im = 0.0f;
      // Twiddle step for this pass; r1 starts at 1 and is advanced by multiplying with t rather
      // than being recomputed from cos and sin.
      theta = (float) (dir* Math.PI / mmax);
      t.re = (float) Math.cos(theta);
      t.im = (float) Math.sin(theta);
      for (m=0;m<mmax;m++) {
         for (i=m;i<n;i+=istep) {
            // Each butterfly pairs vector i with vector i+mmax and acts on all nn elements at
            // once.
            twid2(nn,r1, plane,i*nn +0, plane,(i+mmax)*nn +0);
         }
         r1.mul(r1,t);
      }
   } while (istep<n);
}
   /**
    * Exchanges two runs of rows samples; colmft uses it to swap two whole vectors during
    * bit-reversal reordering.
    */
   static void twid1 (int rows, ComplexPlane plane1,int in1,ComplexPlane plane2,int in2) {
      Complex temp;
      temp = new Complex();
      int i;
      // swap rows elements between the two planes
      for (i=0;i<rows;i++) {
         temp.re = plane1.vec[in1 + i].re;
         temp.im = plane1.vec[in1 + i].im;
         plane1.vec[in1+i].re = plane2.vec[in2+i].re;
         plane1.vec[in1+i].im = plane2.vec[in2+i].im;
         plane2.vec[in2+i].re = temp.re;
         plane2.vec[in2+i].im = temp.im;
      }
   }
   static void twid2 (int rows, Complex w, ComplexPlane plane1,int a0,ComplexPlane plane2,int b0) {
   Complex u;
   u = new Complex();
   int i;
   for (i=0;i<rows;i++) {
      // Butterfly: u = w*b, then b = a - u, then a = a + u; b must be updated before a is
      // overwritten, since both use the old a.
      u.mul(w,plane2.vec[b0+i]);
      plane2.vec[b0+i].sub(plane1.vec[a0+i],u);
      plane1.vec[a0+i].add(plane1.vec[a0+i],u);
   }
   }
   static void fftr (ComplexPlane plane, int v0, int n, float dir, float scale) {
   Complex t,r1;
   t = new Complex();
   r1 = new Complex();
   int m, mmax, istep;
   int i, j;
//       n is an integer power of two; v0 is the index of the first element.
//   bit-reversal reordering, scaling each swapped element
   
   j = 0;
   // Each index i meets its bit-reversed partner j once with i<=j, so scaling here touches every
   // sample exactly once, including those where i==j.
   for (i=0;i<n;i++) {
      if (i<=j) {
         t.re = scale * plane.vec[v0 + j].re;
         t.im = scale * plane.vec[v0 + j].im;
         plane.vec[v0 + j].re  = scale * plane.vec[v0 + i].re;
         plane.vec[v0 + j].im  = scale * plane.vec[v0 + i].im;
         plane.vec[v0 + i].re = t.re;
         plane.vec[v0 + i].im = t.im;
      }
      // Same bit-reversed increment as in colmft; the explicit break on mmax<1 ends the carry once
      // every bit has been cleared.
      mmax = n/2;
      
      do {
         if (j<=mmax-1) {
            break;
         }
         j = j - mmax;
         mmax = mmax/2;
         if (mmax<1) {
            break;
         }
      } while (true);
      
      j = j + mmax;
   }
//      take log2(n) passes through data
   
   istep = 1;
   do {
      mmax = istep;
      istep = 2*mmax;
      
      float theta;
      for (m=0;m<mmax;m++) {
         // Twiddle angle pi*dir*m/mmax is computed fresh for each m; dir -1 gives the forward sign
         // and +1 the inverse.
         theta = (float) (Math.PI * dir * m / mmax); 
         r1.re = (float) Math.cos(theta);
         r1.im = (float) Math.sin(theta);
         for (i=m;i<n;i+=istep) {
            // Butterfly on elements i and i+mmax, offset by v0: t = r1*b, b = a - t, then a = a +
            // t.
            t.mul(r1,plane.vec[i+v0+mmax]);
            plane.vec[i+v0+mmax].sub(plane.vec[i+ v0],t);
            plane.vec[i+ v0].add(plane.vec[i+ v0],t);
         }
      }
   } while (istep<n);
}
   /**
    * Returns the smallest power of two at or above p, so 5 gives 8, 8 gives 8, and any p of 1 or
    * less gives 1; p must not exceed 2^30 so the doubling stays within int range.
    */
   public static int getPowerof2(int p) {
      int i = 1;
      while (i<p) {
         i = 2*i;
      }
      return i;   
   }
}
