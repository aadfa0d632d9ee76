/**
 * A minimal single-precision complex number whose mul, conjugate_mul and div overwrite the
 * receiver, with main checking that 1 times i gives 0+1i. Each operation computes the new real
 * part into the static temp before writing im, so the receiver can also be one of its own operands
 * without its real part being overwritten too early; temp is one field shared by all instances.
 */
class complextest {
    float re, im;
    static float temp; // holds the new real part while im is computed

    public static void main (String argv[])
    {
        complextest z0 = new complextest(0.f, 0.f);
        complextest z1 = new complextest(1.f, 0.f);
        complextest z2 = new complextest(0.f, 1.f);
        System.out.println("z1, z2: " 
        + z1.re + "+" + z1.im + "i, " + z2.re + "+" + z2.im + "i");
        // Traced: temp = 1*0 - 0*1 = 0, im = 0*0 + 1*1 = 1, so this prints 0.0+1.0i.
        z0.mul(z1, z2);
        System.out.println("z1*z2: " + z0.re + "+" + z0.im + "i");
    }

    void mul (complextest z1, complextest z2)
    {
    	temp = z1.re * z2.re - z1.im * z2.im;
    	im = z1.im * z2.re + z1.re * z2.im;
    	re = temp;
    }

    /**
     * Computes z1 times the conjugate of z2: re = ac + bd, im = bc - ad for z1 = a+bi, z2 = c+di.
     */
    void conjugate_mul (complextest z1, complextest z2)
    {
    	temp = z1.re * z2.re + z1.im * z2.im;
    	im = z1.im * z2.re - z1.re * z2.im;
    	re = temp;
    }
    
    /**
     * Divides by multiplying by the conjugate of z2 and dividing by |z2|^2; a zero z2 yields float
     * NaN or Infinity.
     */
    void div (complextest z1, complextest z2)
    {
    	temp = (z1.re * z2.re + z1.im * z2.im) 
    	/ (z2.re * z2.re + z2.im * z2.im);
    	im = (z1.im * z2.re - z1.re * z2.im)
    	/ (z2.re * z2.re + z2.im * z2.im);
    	re = temp;
    }
    complextest(float x, float y)
    {
    	re = x;
    	im = y;
    }
}
