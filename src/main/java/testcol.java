/**
 * Prints the index and red, green and blue values of all 256 entries of RgCtab.rwb.
 */
class testcol {
  public static void main(String[] args) {
    for(int i=0; i<256; i++) {
      RgRGB c = RgCtab.rwb[i];
      System.out.println(""+i+" "+c.R+" "+c.G+" "+c.B);
    }
  }
}
