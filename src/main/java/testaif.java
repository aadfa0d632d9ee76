/**
 * Creates an AifFileHead from two integers and writes it to 1000Hz.aif.
 */
class testaif {
  public static void main(String[] args) {
    AifFileHead aif = new AifFileHead(1000, 5000);
    aif.createAifFileHead("1000Hz.aif");
  }

}
