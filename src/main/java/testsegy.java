/**
 * Imports a SEG-Y file as a volume with header printing enabled, displays it, and sends the header
 * text to Errout.
 */
class testsegy {
  public static void main(String[] args) {
    SEGYFileHead h = new SEGYFileHead();
    String fname = "/crunch/s0/user/d.reno/d.survey/seatoun-refr/refl1001-1029.sgy";
    h.printheader = true;
    FltVol f = h.importSEGYFile(fname, true, false, 1028, 1029, 0);
    f.viewinFrame("Seatoun Reflection", true, 0.04f, RgCtab.rwb, false, -1.0f);
    f.f.Errout(h.toString());
  }

}
