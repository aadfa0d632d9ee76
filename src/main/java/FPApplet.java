/*
 * Applet that loads a 100 by 178 plane from "dixie-migvels", shifts its values, and plots it.
 */
import java.awt.Graphics;

public class FPApplet extends RgApplet{
   public void initRg(Graphics g){
      showStatus("Starting construction...");
      FltPlane model = new FltPlane(100, 178);
      showStatus("Reading file...");
      model.readBinaryFile("dixie-migvels", 11);
      showStatus("Adding constant...");
      // Adding -min makes the smallest value 0, so all values are non-negative.
      model.addc(-model.min());
      showStatus("Creating plot...");
      cvs = model.putinApplet(this, "dixie-migvels", false, 1.0f, RgCtab.yglobe, true, -1f);
      showStatus("Plot Started.");
   }
   public void paintRg(Graphics g){
      cvs.paint(g);
   }
}
