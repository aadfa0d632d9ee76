/**
 * Builds a 74 by 80 by 170 volume from "simult.ts", labels the first two dims with 15 m spacing
 * and the third with 0.02 s, and shows it, passing five times its RMS.
 */
class DixieSimultmod {
   public static void main(String[] args){
      System.out.println("Starting construction and reading.");
      FltVol num = new FltVol(74, 80, 170);
      num.readBinaryFile("simult.ts", 11);
      float numrms=num.rms();
      num.setAmpUnits("Acoustic Amplitude");
      num.setUnitsofDim(0, "Distance from 1954 Rupture, meters");
      num.setDUnitofDim(0, 15);
      num.setUnitsofDim(1, "Depth, m");
      num.setDUnitofDim(1, 15);
      num.setUnitsofDim(2, "seconds");
      num.setDUnitofDim(2, 0.02f);
      num.viewinFrame("So. Dixie Val. src101 Synthetic", false, 1.0f, RgCtab.yglobe, false, 5*numrms);
   }
}
