/**
 * Reads 210000 samples of test.flt into a vector and builds a complex vector from it. It then
 * extracts real, imaginary, amplitude and phase in degrees, one after another, into the same
 * vector. Each print therefore reports max, rms and self dot product of the extraction just made.
 */
class testcomplexvec {
  public static void main(String[] args) {
    System.out.println("Starting construction and reading.");
    FltVec v = new FltVec(210000);
    v.readBinaryFile("test.flt", 11);
    ComplexVec x = new ComplexVec(v, v);
    x.realtoFltVec(v);
    System.out.println("Real max="+v.max()+" rms="+v.rms()+" dot="+v.dot(v));
    x.imtoFltVec(v);
    System.out.println("Imaginary max="+v.max()+" rms="+v.rms()+" dot="+v.dot(v));
    x.amptoFltVec(v);
    System.out.println("Amp max="+v.max()+" rms="+v.rms()+" dot="+v.dot(v));
    x.phasedegtoFltVec(v);
    System.out.println("Phase max="+v.max()+" rms="+v.rms()+" dot="+v.dot(v));
  }
}
