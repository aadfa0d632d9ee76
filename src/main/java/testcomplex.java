/**
 * Applies add, mul and div to z1 = 1 and z2 = i, printing each result along with power, amplitude
 * and phase of the sum. For these inputs the sum, product and quotient are 1+i, i and -i.
 */
class testcomplex {
  public static void main(String[] args) {
    Complex a = new Complex();
    Complex b = new Complex(1.0f, 0.0f);
    Complex c = new Complex(0.0f, 1.0f);
    System.out.println("z1, z2: "+b.re+"+"+b.im+"i, "+c.re+"+"+c.im+"i");
    a.add(b,c);
    System.out.println("z1+z2: "+a.re+"+"+a.im+"i");
    System.out.println("Power: "+a.pow()+", amplitude: "+a.amp()+
                       ", Phase: "+a.phase()+" radians or "+a.phasedeg()+" degrees");
    a.mul(b, c);
    System.out.println("z1*z2: "+a.re+"+"+a.im+"i");
    a.div(b, c);
    System.out.println("z1/z2: "+a.re+"+"+a.im+"i");


  }
}
