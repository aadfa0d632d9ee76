/**
 * Reads 210000 samples from test.flt and prints their max, rms and self dot product.
 */
class testvec {
  public static void main(String[] args) {
    System.out.println("Starting construction and reading.");
    FltVec v = new FltVec(210000);
    v.readBinaryFile("test.flt", 11);
    System.out.println("max="+v.max()+" rms="+v.rms()+" dot="+v.dot(v));
  }
}
