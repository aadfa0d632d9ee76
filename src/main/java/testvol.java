/**
 * Reads a 10 by 21 by 1000 volume from test.flt, labels dimension 0 as time with 0.001 spacing,
 * and displays it.
 */
class testvol {
  public static void main(String[] args) {
    System.out.println("Starting construction and reading.");
    FltVol v = new FltVol(10,21,1000);
    v.readBinaryFile("test.flt", 11);
    v.setUnitsofDim(0, "Time, sec");
    v.setDUnitofDim(0, 0.001f);
    v.viewinFrame("test.flt", true, 0.0656168f, RgCtab.rwb, false, -1.0f);
  }
}
