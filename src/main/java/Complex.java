public
class Complex {
	float re;
	float im;
	static float MINVAL = (float) 1.4e-44;
	static float temp;  // used to avoid creating objects

	// add z1 and z2 into this z
	public void add(Complex z1,Complex z2){
		re = z1.re + z2.re;
		im = z1.im + z2.im;
	}

	// subtract z2 from z1 and put into this z
	public void sub(Complex z1,Complex z2){
		re = z1.re - z2.re;
		im = z1.im - z2.im;
	}

	// multiply z by a real scalar
	public void scale(float scalar){
		re *= scalar;
		im *= scalar;
	}

	// conjugate in place
	public void conj(){
		im = -im;
	}

	// complex multiply z1 by z2 into this z
	public void mul(Complex z1,Complex z2){
		// re is held in temp so that z1 or z2 may be this object, as in z.mul(z,z).
		temp = z1.re*z2.re - z1.im*z2.im;
		im = z1.im*z2.re + z1.re*z2.im;
		re = temp;
	}

	// complex multiply z1 by the conjugate of z2 into this z
	public void cmul(Complex z1,Complex z2){
		temp = z1.re*z2.re + z1.im*z2.im;
		im = z1.im*z2.re - z1.re*z2.im;
		re = temp;
	}

	// divide z1 by z2 into this z
	public void div(Complex z1,Complex z2){
		// Both parts are divided by the squared magnitude of z2. A zero z2 gives Infinity or NaN.
		temp = (z1.re*z2.re + z1.im*z2.im)/(z2.re*z2.re + z2.im*z2.im);
		im = (z1.im*z2.re - z1.re*z2.im)/(z2.re*z2.re + z2.im*z2.im);
		re = temp;
	}

	// return power (squared magnitude)
	public float pow(){
		return re*re + im*im;
	}
		
	// return amplitude (magnitude)
	public float amp(){
		// Can overflow to Infinity when re*re exceeds float range, even if the magnitude fits.
		return(float)Math.sqrt(re*re + im*im);
	}
		
	// return phase (angle) radians
	public float phase(){
		// Near-zero values return 0. atan2 on signed zeros can otherwise give plus or minus pi.
		if (re<=MINVAL && re>=-MINVAL && im<=MINVAL && im>=-MINVAL) {
			return 0;
		} else {
			return (float)Math.atan2(im,re);
		}
	}

	// return phase (angle) degrees
	public float phasedeg(){	
		return (float)(phase() * (180. / Math.PI));
	}
	
	//****** Constructors ******
	
	// default
	public Complex(){
		re = 0;
		im = 0;
	}

	// copy
	public Complex(Complex z){
		re = z.re;
		im = z.im;
	}
	
	// create a complex from two float values
	public Complex(float r,float i){
		re = r;
		im = i;
	}

	// create a complex from two double values
	public Complex(double r,double i){
		// Both parts are rounded to float precision.
		re = (float)r;
		im = (float)i;
	}
	
	// create a complex real-only from one float value
	public Complex(float r){
		re = r;
		im = 0;
	}

	// create a complex real-only from one double value
	public Complex(double r){
		re = (float)r;
		im = 0;
	}
	
		
}
