/**
 * Displays two planes read from binary files. Each display passes its own colour table and a scale
 * setting.
 */
class testplane {
  public static void main(String[] args) {
    FltPlane p = new FltPlane(210, 1000);
    p.readBinaryFile("test.flt", 11);
    float avg = p.rms();
    p.viewinFrame("test.flt", true, 0.0656168f, RgCtab.rwb, false, 3.0f*avg);

    p = new FltPlane(100,178);
    p.readBinaryFile("dixie-migvels", 11);
    // Shifts the plane so that its minimum becomes zero.
    p.addc(-p.min());
    p.viewinFrame("dixie-migvels", false, 1.0f, RgCtab.yglobe, true, -1.0f);

  }
}
