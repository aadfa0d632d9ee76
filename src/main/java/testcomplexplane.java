/**
 * Reads a 210 by 1000 plane from test.flt and builds a complex plane from it. It then extracts the
 * real part, imaginary part and power into the same buffer p. Each extraction overwrites p, so
 * every printout and the final display, clipped at three times the rms, show only the latest one.
 */
class testcomplexplane {
  public static void main(String[] args) {
    FltPlane p = new FltPlane(210, 1000);
    p.readBinaryFile("test.flt", 11);
    ComplexPlane x = new ComplexPlane(p, p);
    
    x.realtoFltPlane(p);
    System.out.println("Real max="+p.max()+" rms="+p.rms()+" dot="+p.dot(p));
    x.imtoFltPlane(p);
    System.out.println("Imaginary max="+p.max()+" rms="+p.rms()+" dot="+p.dot(p));
    x.powtoFltPlane(p);
    float avg = p.rms();
    p.viewinFrame("test.flt.pow", true, 0.0656168f, RgCtab.rwb, false, 3.0f*avg);
  }
}
