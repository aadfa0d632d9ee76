/*
 * AWT canvas that draws a Viewmat's image with a border, labels and picks, and adds a pick on each
 * mouse release inside the image. It holds either one image, or, for animation, a list of images
 * with one Viewmat each, where plane selects the frame shown. Its size follows the Viewmat's cw
 * and ch, and zoom resizes it together with vmat.sp and vmat.f.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class FltPlaneCanvas extends Canvas implements MouseListener{

   Viewmat vmat; // Reference to Viewmat parent composite
   Viewmat[] vmats; // List of viewmats for animations.
   Image[] imgs;	// List of images for animation.
   Image img;
   int plane;

   Dimension fvsize;
   volatile int paintsw;


   static final int FULL = 0;
   static final int PLANE = 1;
   static final int ANIM = 2;
   static final int IMG = 2;


	/**
	 * Order matters: the Viewmat is zoomed first so cw, ch, fw and fh are updated. Then the canvas
	 * and its containers are resized, laid out and validated so AWT sees the new fvsize, and only
	 * then is the canvas repainted.
	 */
	public void zoom(float r1) {
		vmat.zoom(r1);
		fvsize = new Dimension(vmat.cw, vmat.ch);
		setSize(vmat.cw, vmat.ch);
		vmat.sp.setSize(vmat.fw, vmat.fh);
		vmat.f.setSize(vmat.fw, vmat.fh);
		vmat.sp.doLayout();
		vmat.sp.validate();
		vmat.f.validate();
      vmat.f.resetLocation();
		repaint();
	}

   /**
    * Registers itself as parent.cvs so the Viewmat can reach this canvas; it starts with no
    * animation lists.
    */
   public FltPlaneCanvas(Viewmat parent, Image img) {
      super();
      vmat = parent;
      vmats=null;
      imgs=null;
      fvsize = new Dimension(parent.cw, parent.ch);
      setSize(parent.cw, parent.ch);
      this.img=img;
      parent.cvs=this;
      plane = 0;
      paintsw=0;
      addMouseListener(this);
   }

   public void paint(Graphics g) {
      g.drawImage(img, vmat.imx, vmat.imy, vmat.imw, vmat.imh, this);
      g.drawRect(vmat.imx, vmat.imy, vmat.imw, vmat.imh);
      vmat.drawLabels(g, this, PLANE, 0);
      vmat.f.picks.drawPicks(g, this, PLANE, 0, true);
   }

   public void redoImage() {
      // With no animation lists, only the single image is rebuilt; otherwise every frame is
      // rebuilt and imgs[plane] is shown.
      if (vmats == null) {
         img = vmat.makeImage();
      } else {
         for (int p = 0; p < vmats.length; p++) imgs[p] = vmats[p].makeImage();
         img = imgs[plane];
      }
      repaint();
   }

   public Dimension getMinimumSize() {
      return fvsize;
   }

   public Dimension getPreferredSize() {
      return getMinimumSize();
   }

   public void mouseClicked(MouseEvent e) {
   }

   public void mousePressed(MouseEvent e) {
   }

   public void mouseReleased(MouseEvent e) {
      int x = e.getX(), y=e.getY();
      // Only releases inside the drawn image rectangle become picks; the bounds are half-open,
      // matching the image's width and height.
      if (x >= vmat.imx && x < vmat.imx+vmat.imw &&
            y >= vmat.imy && y < vmat.imy+vmat.imh) {
         vmat.f.picks.addPick(x, y);
         repaint();
      }
   }

   public void mouseEntered(MouseEvent e) {
   }

   public void mouseExited(MouseEvent e) {
   }

}
