/*
 * Interactive pole-zero filter editor on one AWT canvas: mouse and key events add, delete or drag
 * roots in the zeroes and poles vectors. Each paint rebuilds the numerator and denominator from
 * those roots with getPoly, then evaluates the amplitude spectrum over omega 0..pi with spectrum
 * and the first nt impulse-response samples with ratfil, and draws them. Pixel columns map to
 * omega and height maps to rho = 1/|z| on a nonlinear scale; getZfromXY inverts getXfromZ and
 * getYfromZ. Data frames from ViewmatFrame.framelist are tracked through vmf, frameindex, nframes
 * and the choice menu. They supply the Nyquist frequency, a data spectrum overlay and the traces
 * that the F key filters.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/** ZPlane: interactive pole-zero filter design on the Z-plane, showing the
 *  filter amplitude spectrum, its impulse response and the data spectrum.
 */

class ZPlane extends Canvas
	  implements MouseListener,MouseMotionListener,KeyListener,ItemListener { 
	

  /**
   * Printed as the first line of the help text by printHelp.
   */
  static final String version = "ZPlane version 2.3 (C) 2010 by Pat Q. Sample"; 
  
  /**
   * The constructor derives the panel size (40 pixels taller) and the frame size (30 wider, 70
   * taller) from these.
   */
  static int canvwid = 670;
  static int canvht = 300;				// Frame canvas width and height
  /**
   * Pixel columns 0..zpwid of the box map to omega 0..pi, and heights 0..zpht above zpy0 map to
   * the rho scale of getRhofromY.
   */
  static int zpwid = 400;   			// Width of Z-plane
  static int zpht = 220;				// Z-plane height
  static int zpx0 = 244;				// Bottom left of Z-plane
  static int zpy0 = 250;
  static int tracewid = 170;			// Width of trace plot
  static int traceht = 60;				// Height of trace plot
  /**
   * With tracewid 170, drawTrace gets xfact = 170/34 = 5 pixels per sample.
   */
  static int nt = 34;					// Number of trace points plotted
  static int tracex0 = 30;				// Trace plot origin (left end of time axis)
  static int tracey0 = 180;
  /**
   * fnyq is in Hz, from the data sample interval in getNyq; df is the frequency step per pixel
   * column, fnyq/zpwid.
   */
  double fnyq;
  double df;
  /**
   * Clip levels returned by getSpectClip, recomputed on every draw; values above them are drawn at
   * the top of the box.
   */
  float spectmax,dataspectmax;		// Spectrum max ampl, data spect max ampl
  float tracemax;					// Trace max abs amplitude
  float spect[];					// Z-plane spectrum (ampl. mag)
  float dataspect[];				// Data amplitude spectrum from summed power spectrum
  float trace[];					// Impulse response samples
  float impulse[];					// Unit impulse used to compute trace
  float filtnum[]; 					// Numerator coefficients 
  float filtden[];					// Denominator coefficients 
  /**
   * A real root takes one entry; a complex root is followed directly by its conjugate, and
   * getPoly, deletePZAt and ZstoString rely on that adjacency to step over the partner.
   */
  Vector zeroes;					// Complex roots; conjugate pairs stored
									//  as consecutive entries
  Vector poles;						// Complex roots; conjugate pairs stored
									//  as consecutive entries
  
  Dimension fvsize;
  Dimension panelsize;
  Dimension framesize;
  Frame frame;
  Panel panel;
  Label info;
  Choice datach;
  
  Color ltgray,white,ltyellow,black,medgray,blue; 
  Complex one;
  int lastx,lasty;				// Last mouse position on canvas
  
  /**
   * Pick radius in Z-plane pixels, compared with getDist in findNear.
   */
  static double near = 30.;			// Max pixel distance for picking a root
  static double nonlin = .2;
  /**
   * Stays -1 when no root lies within near of the press point, so mouseDragged then only updates
   * the readout.
   */
  int nearind;						// Index of root picked for dragging
  Complex nearPZ;					// nearest PZ point -- just for dragging motion
  boolean nearispole;				// True if pole; false if zero
  /**
   * Set by mouseDragged so that mouseReleased ends the drag instead of adding or deleting a root.
   */
  boolean dragging;
  Button data;
  
  /**
   * Stays null until data is loaded; while null, getNyq keeps the default Nyquist frequency, and
   * the L and O keys load data only in this state.
   */
  ViewmatFrame vmf;
  /**
   * Copies of the choice selection and of the framelist size, so getNyq and getFrameList can
   * detect a changed selection or a changed number of frames.
   */
  int frameindex;
  int nframes;
   


  /**
   * Starts with a single zero at z = 1, so the first paint shows the filter 1 - z: zero amplitude
   * at DC and 2 at Nyquist, with trace [1, -1, 0, ...].
   */
  public ZPlane () {
	  fvsize = new Dimension(canvwid,canvht);
	  panelsize = new Dimension(canvwid,canvht+40);
	  framesize = new Dimension(canvwid+30,canvht+70);
	  fnyq = 250.;
	  tracemax = (float) 0.;
	  spectmax = (float) 0.;
	  dataspectmax = (float) 0.;
	  // One spectrum value per Z-plane pixel column, so spect[i] is drawn at x = zpx0 + i.
	  spect = new float[zpwid]; 
	  dataspect = new float[zpwid]; 
	  trace = new float[nt];
	  impulse = new float[nt];
	  // Only sample 0 is 1, so ratfil on this array yields the filter's impulse response in trace.
	  impulse[0] = (float) 1.;
	  // For the default 250 Hz, df = 250/400 = 0.625 Hz per column.
	  df = fnyq/zpwid;
	  zeroes = new Vector();
	  poles = new Vector();
	  one = new Complex((float) 1.,(float) 0.);
	  zeroes.addElement( new Complex(one) );
	  ltgray = new Color(220,220,220); //VERY light gray 
	  white = new Color(255,255,255); //pure white
	  ltyellow = new Color(255,255,204); //VERY light yellow
	  black = new Color(0,0,0); //BLACK
	  medgray =  new Color(128,128,128); // medium gray
	  blue = new Color(0,0,255); //blue
	  frame = null;
	  panel = null;
	  datach = null;
	  lastx = lasty = 0;
	  nearPZ = null;
	  data = null;
	  vmf = null;
	  frameindex = 0;
	  nframes = 0;
	  // The canvas listens to its own events; key events arrive only after it has focus, which is
	  // why the instructions say to click first.
	  addMouseListener(this); 
	  addMouseMotionListener(this); 
	  addKeyListener(this);
  }
      


  /**
   * Builds the window as a scroll pane holding a BorderLayout panel, with the canvas north, the
   * data choice west and the info label south.
   */
  static  public void main( String[] args ) {
		ScrollPane scrollpane = new ScrollPane();
		ZPlane zplane = new ZPlane();
		 zplane.setSize( zplane.getPreferredSize() ); 
		 zplane.setBackground( zplane.ltgray );
		 zplane.frame = new Frame("ZPlane Filter Design");
			scrollpane.setSize( zplane.panelsize );
			zplane.info = new Label("P. Sample 10/24/2010. " +
					"Credit goes to Prof. Kim Example and the Stanford Exploration Project.");
			zplane.datach = zplane.makeDataCh(); // make choice menu for data spectrum channel
			zplane.panel = new Panel(new BorderLayout());
			zplane.panel.setSize( zplane.panelsize ); 
			zplane.panel.setBackground( zplane.ltgray );
			zplane.panel.add("North",zplane); 
			zplane.panel.add("West",zplane.datach); // choice menu for data spectrum channel 
			zplane.panel.add("South",zplane.info);
			zplane.panel.validate();
			scrollpane.add( zplane.panel ); 
			scrollpane.validate();
			zplane.frame.setSize( zplane.framesize );
			zplane.frame.add( scrollpane );
			// The canvas is registered for choice events, but itemStateChanged is empty; the
			// selection is read by getNyq on the next paint.
			zplane.datach.addItemListener(zplane);
			// Closing the window disposes the frame and ends the JVM.
			zplane.frame.addWindowListener( new WindowAdapter() { 
				public void windowClosing( WindowEvent e ) {
					zplane.frame.dispose();	
					System.exit( 0 );
				}
			});
			zplane.frame.validate(); 
			zplane.setLocation(0,0);  
			zplane.frame.setSize(zplane.framesize); 
			zplane.frame.setBackground(zplane.ltgray);
			zplane.frame.show();
  }	// end of main()
    
     
      
  /**
   * Recomputes the filter before drawing, so any change to the roots only needs repaint(). Roots
   * are drawn after both spectra so their letters stay on top.
   */
  public void paint( Graphics g ) {
	 	  computeSpect();  
	 	  g.setColor( getBackground() ); 
	 	  g.fillRect( 0, 0, canvwid, canvht);
	 	  g.setColor( black );
	 	  drawAxes( g );
	 	  drawLabels( g );
	 	  drawSpect( g );
	 	  drawDataSpect( g );
	 	  drawPZs( g );
	 	  drawTrace( g );
   } 


  /**
   * White Z-plane box with a black border.
   */
  void drawAxes( Graphics g ) {
	  g.setColor(white);
	  g.fillRect( zpx0, zpy0-zpht, zpwid, zpht );
	  g.setColor(black);
	  g.drawRect( zpx0, zpy0-zpht, zpwid, zpht );
	  // Each extra line sits one pixel inside the border, doubling the left and bottom axes.
	  g.drawLine( zpx0+1, zpy0, zpx0+1, zpy0-zpht );
	  g.drawLine( zpx0, zpy0-1, zpx0+zpwid, zpy0-1 );
  }

  
  
  /**
   * Static text: trace and axis labels in 14-point type and four usage lines in 10-point type at
   * the top left.
   */
  void drawLabels( Graphics g ) {
	  Font font;
	  font = new Font("Palatino", Font.PLAIN, 14);
	  FontMetrics fm = g.getFontMetrics(font);
	  int yc;
	  g.setFont(font);
	  g.setColor( black );
	  // The label's baseline is one descent above the top of the trace area, so its descenders
	  // clear the plot.
	  g.drawString( "filter(t)", tracex0, tracey0-traceht-fm.getDescent() ); 
	  g.drawString( "t", tracex0+tracewid, tracey0+fm.getAscent() ); 
	  // horiz axis for trace
	  g.setColor(medgray);
	  g.drawLine( tracex0, tracey0, tracex0+tracewid, tracey0 );	  
	  // end of horiz axis for trace
	  // Z-plane labels
	  g.setColor(black);
	  g.drawString( "Amp(omega),  -Im(omega0)", zpx0, zpy0-zpht-(int)(1.5*fm.getDescent()) );
	  // frequency axis ends: 0 and Nyquist (pi)
	  g.drawString( "0", zpx0, zpy0+(int)(2.5*fm.getAscent()) ); 
	  // Right-aligned so that "pi" ends at the right edge of the box, marking omega = pi.
	  g.drawString( "pi", zpx0+zpwid-fm.stringWidth("pi"), zpy0+(int)(2.5*fm.getAscent()) );
	  String s = "omega,  Re(omega0)";
	  g.drawString( s, zpx0+zpwid/2-fm.stringWidth(s)/2,  
			  	zpy0+(int)(2.5*fm.getAscent()) );
	  //
	  // USAGE INSTRUCTIONS
	  font = new Font("Palatino", Font.PLAIN, 10);
	  fm = g.getFontMetrics(font);
	  g.setFont(font);
	  g.setColor(medgray);
	  // The lines are spaced by multiples of the line height; the fractional 3.3 and 4.5 leave a
	  // gap before the data and help lines.
	  yc = 5+fm.getAscent();
	  g.drawString("Click here then point at Z-Plane; type", 10, yc );
	  yc = 5+2*(fm.getAscent() + fm.getDescent());
	  g.drawString("Z, P, or X to add a Zero or Pole, or remove one.", 10, yc );
	  yc = 5+(int)(3.3*(fm.getAscent() + fm.getDescent()));
	  g.drawString("Click here then type L to load data; F to filter.", 10, yc );
	  yc = 5+(int)(4.5*(fm.getAscent() + fm.getDescent()));
	  g.drawString("Click here, type H for some help.", 10, yc );
  }
  

  
  /**
   * Draws light-yellow bars from the axis up to each clipped amplitude, then a black polyline
   * through the bar tops.
   */
  void drawSpect( Graphics g ) {
	  spectmax = getSpectClip( spect, (float) .05 );
	  // A zero level, for example an all-zero spectrum, or an overflowed level would give a
	  // useless scale, so nothing is drawn.
	  if( spectmax <= (float) 0. || spectmax > (float) 1.e30 ) return;
	  int i,x1,y1,x2,y2;
	  // Example: a clip level of 2 gives yfact = 220/2 = 110 pixels per unit amplitude.
	  float yfact = (float) zpht/spectmax;
	  for( int j=0;j < zpwid;j++ ) {
		x1 = i = j;
		y1 = (int) ((spect[i]>spectmax?spectmax:spect[i])*yfact);
		g.setColor(ltyellow);
		g.drawLine( zpx0+x1, zpy0, zpx0+x1, zpy0-y1 );
		// The last column has no right neighbour, so only its bar is drawn.
		if( j==zpwid-1 ) break;
		x2 = i+1;
		y2 = (int) ((spect[i+1]>spectmax?spectmax:spect[i+1])*yfact);
		g.setColor(black);
		g.drawLine( zpx0+x1, zpy0-y1, zpx0+x2, zpy0-y2 );	
	  }
	  // The bars paint over the lower border and axes, so the frame is drawn again.
	  g.setColor(black);
	  g.drawRect( zpx0, zpy0-zpht, zpwid, zpht );
	  g.drawLine( zpx0+1, zpy0, zpx0+1, zpy0-zpht );
	  g.drawLine( zpx0, zpy0-1, zpx0+zpwid, zpy0-1 );
  }
    
	     
	  	     
  /**
   * Same scaling as drawSpect, but against its own clip level, as a blue line with no fill; it is
   * drawn after the filter spectrum so it stays visible.
   */
  void drawDataSpect( Graphics g ) {
	  dataspectmax = getSpectClip( dataspect, (float) .05 );
	  if( dataspectmax <= (float) 0. || dataspectmax > (float) 1.e30 ) return;
	  int i,x1,y1,x2,y2;
	  float yfact = (float) zpht/dataspectmax;
	  for( int j=0;j < zpwid;j++ ) {
		x1 = i = j;
		y1 = (int) ((dataspect[i]>dataspectmax?dataspectmax:dataspect[i])*yfact);
		if( j==zpwid-1 ) break;
		x2 = i+1;
		y2 = (int) ((dataspect[i+1]>dataspectmax?dataspectmax:dataspect[i+1])*yfact);
		g.setColor( blue );
		g.drawLine( zpx0+x1, zpy0-y1, zpx0+x2, zpy0-y2 );	
		// A second copy one pixel higher makes the data curve two pixels thick.
		g.drawLine( zpx0+x1, zpy0-y1-1, zpx0+x2, zpy0-y2-1 );	
	  }
  }
	  
	  
	  
  /**
   * Picks a display ceiling that lets at least a clip fraction of samples reach half of it, so a
   * few spikes do not flatten the curve. Example, clip .05 and 400 samples: one spike of 100 with
   * the rest at 1 halves the level from 100 until 0.78 lets all 400 through, then returns 1.5625.
   */
  float getSpectClip( float[] s, float clip ) {
	  float max = (float) 0.;
	  for( int i=0;i < s.length;i++ ) if( s[i] > max ) max = s[i]; 
	  // Caps the starting level so the repeated halving works on finite values.
	  if( max > (float)1.e20 ) max = (float)1.e20;
	  
	  int nbigmax;
	  float nextmax = max;
	  int nback = 0;
	  do {
		   nbigmax = 0;
		   for( int i=0;i < s.length;i++ ) if( s[i] > nextmax/(float)2. ) ++nbigmax;
		   nextmax /= (float)2.;
		  ++nback;
	  } while( nbigmax< (int)(clip*s.length) && nback< 10 );
	  // Undoes the final halving, so the result is the level whose half was first exceeded by
	  // enough samples. An all-zero input runs 10 passes and returns 0.
	  max = nextmax*(float)2.; 
	  return max;
  }
	     
	    
  
  
  /**
   * getNyq runs before the coefficients are built, so fnyq and the data spectrum match the
   * currently selected frame before anything is drawn.
   */
  void computeSpect() {
	  zeroSpect();
	  getNyq();
	  getFrameList();
	  filtnum = filtden = null;
	  filtnum = getPoly( zeroes );
	  filtden = getPoly( poles );
	  // Fills all zpwid columns of spect with |N|/|D| along the upper unit circle.
	  spectrum(filtnum.length,filtnum,filtden.length,filtden,spect.length,spect);
	  // Filters the unit impulse, so trace holds the first nt samples of N(z)/D(z).
	  ratfil( filtnum.length, filtnum, filtden.length, filtden, nt, impulse, trace );
  }
   
  
  
  /**
   * Computes filt = (x * data)/y over nt samples. It first convolves data with the numerator x and
   * keeps the first nt outputs, then divides by y recursively: filt[i] = (filt[i] - sum over j >=
   * 1 of y[j]*filt[i-j]) / y[0]. data and filt must each hold at least nt values.
   */
  static void ratfil( int lenx, float[] x, int leny, float[] y, int nt, 
		              float[] data, float[] filt ) {
 
	 // Room for the full convolution; only the first nt values are copied out.
	 float[] fx = new float[lenx+leny+nt];
	 int i,j;
	 for( j=0; j<lenx; j++ )
	   for( i=0; i<nt; i++ )
	      fx[i+j] = fx[i+j] + data[i]*x[j]; 

	 // copy result into our array here, but we only want part of this:
	 for( i=0; i<nt; i++ ) filt[i]=fx[i]; 
	 // getPoly always sets y[0] to 1, so this multiplier is 1 for coefficients built here.
	 float denom = (float) 1./y[0]; 
	 // Early samples have fewer than leny-1 past outputs, so the i-j >= 0 check skips the missing
	 // terms.
	 for( i=0; i<leny-1; i++ ) { 
	   for( j=1; j<leny; j++ ) 
	      if(i-j>=0) filt[i] -=  y[j]*filt[i-j]; 
	    filt[i] *= denom;
	 }
	 // From leny-1 on, every denominator term has a past output available. With an empty pole
	 // list, leny is 1 and filt stays the plain convolution.
	 for( i=leny-1; i<nt; i++ ) { 
	   for( j=1; j<leny; j++ )   
		  filt[i] -= y[j]*filt[i-j];
	    filt[i] *= denom;	
	 }
  }
   
    	     
  /**
   * For ns frequencies from 0 to pi, evaluates numerator and denominator at z = e^(i om) in Horner
   * form, from the highest coefficient down, and stores sqrt(|N|^2/|D|^2).
   */
  void spectrum( int nx, float[] x, int ny, float[] y, 
		  		 int ns, float[] mag ) {
	  Complex cz = new Complex();
	  Complex num = new Complex();
	  Complex den = new Complex();
	  Complex cz2 = new Complex();
	  Complex ccz = new Complex();

	  for( int i=0; i<ns; i++ ) {
		// Divides by ns-1 so that i = 0 gives omega 0 and i = ns-1 gives exactly pi; with ns = 400
		// the step is pi/399.
		double om = (Math.PI)*i/(ns-1);
		cz.re = (float) Math.cos(om);
		cz.im = (float) Math.sin(om);
		// Horner starts from the last coefficient; each step multiplies the running value by z and
		// adds the next lower coefficient.
		num.re = x[nx-1];  
		num.im = (float) 0.;
		int j;
		for( j=nx-2; j>=0; j--) { 
			cz2.mul(num,cz); 
			ccz.re = x[j];  
			ccz.im = (float) 0.;
			num.add( cz2, ccz );
		}
		den.re = y[ny-1];  
		den.im = (float) 0.;
		for( j=ny-2; j>=0; j--) { 
			cz2.mul(den,cz); 
			ccz.re = y[j];  
			ccz.im = (float) 0.;
			den.add( cz2, ccz );
		}
		// Multiplying by the conjugate leaves |num|^2 in the real part.
		ccz.mul(num,new Complex(num.re,-num.im));
		float numpow = ccz.re;
		cz2.mul(den,new Complex(den.re,-den.im));
		// The 1e-30 keeps a zero denominator power from dividing by zero.
		mag[i] = (float) Math.sqrt(  (double) (numpow/(cz2.re + (float) 1.e-30)) );
	  }
  }
    
	       
  
  // Make ARMA polynomial from roots
  float[] getPoly( Vector roots ) {
	  // Multiplies one factor per real root, or per conjugate pair, so that poly[0] stays 1. A
	  // real root r contributes 1 - z/r, for example r = 1 gives [1, -1]. A pair contributes a
	  // second-order factor with real coefficients.
	  float[] factor = new float[3];
	  // conv is scratch space for convlv; poly gets one coefficient per root plus the leading 1.
	  float[] conv = new float[3 + roots.size()];
	  float[] poly = new float[1 + roots.size()];
	  poly[0] = (float) 1.;
	  // conlen is the current polynomial length; it always equals 1 plus the roots consumed so
	  // far.
	  int conlen = 1;
	  int i;
	  Complex cc = new Complex();
	  Complex cc2 = new Complex();
	  Complex cc3 = new Complex();
	  
	  for( i=0; i<roots.size(); i++ ) {
		Complex root = (Complex) roots.elementAt(i);
		// real root: first-order factor; otherwise second-order factor for the conjugate pair
		if( isNotPair( root ) ) { 
			  factor[0] = (float) 1.; 
			  factor[1] = (float) -1./root.re;
			  factor[2] = (float) 0.;
			  convlv( conlen, poly, 2, factor, poly, conv );
			  conlen += 1;	
		} else { 
			// The middle term comes from the sum of the reciprocals of the root and its conjugate.
			// The last term is the reciprocal of their product, so the pair yields real
			// coefficients.
			factor[0] = (float) 1.; 
			Complex cc0 = new Complex( root.re, -root.im ); 
			cc.div(one,cc0);
			cc2.div(one,root);
			cc3.add(cc,cc2);
			factor[1] = -cc3.re;
			cc.mul(cc0,root);
			cc2.div(one,cc);
			factor[2] = cc2.re;
			convlv( conlen, poly, 3, factor, poly, conv );
			conlen += 2;
			// Skips the conjugate entry, which the second-order factor already covers.
			++i;
		}    
	  }
	  conv = null;
	  factor = null;
	  return poly;
  }
  
  
  
 
  
  // pared down version to handle only what we need....
  void convlv(int n, float[] data, int m, float[] respns, float[] ans, float[] cc ) { 
	   
	// Refuses any output longer than either destination; in that case the arrays are left
	// unchanged.
	if( n + m - 1 > ans.length || n + m - 1 > cc.length ) {
		System.out.println("Zplane: convlv() cc or space allocation failure, no convolution.");
		return;
	}
	    
	// The full result is built in cc before being copied, so ans may be the same array as data, as
	// in getPoly.
	for( int i=0; i<n + m - 1; i++) cc[i] = (float) 0.;
	for( int i=0; i<n; i++) 
		for( int j=0; j<m; j++ ) 
			cc[i+j] += data[i]*respns[j];
	
	for( int i=0; i<n + m - 1; i++) ans[i] = cc[i];
  }

  
  
  
  /**
   * Prints both coefficient arrays from the last computeSpect, each value through
   * Viewmat.getSignif with 6.
   */
  void printFilts() {
	  System.out.print("Numerator len="+filtnum.length+":" );
	  for( int i=0;i<filtnum.length;i++ ) System.out.print(" " +
			  Viewmat.getSignif(""+filtnum[i],6));
	  System.out.println("");
	  System.out.print("Denominator len="+filtden.length+":" );
	  for( int i=0;i<filtden.length;i++ ) System.out.print(" " +
			  Viewmat.getSignif(""+filtden[i],6));
	  System.out.println("");
  }


  
  // Zero out spectrum
  void zeroSpect() {
	 for( int i=0; i<spect.length; ++i ) spect[i] = (float) 0.;
  }

  
  
  // Compute fnyq, frequency Nyquist, df incremental frequency
  void getNyq() {
	  // With no data, the defaults stay and the frame counters reset to 0.
	  if( vmf == null || vmf.vm==null ) {
		  frameindex = nframes = 0;
		  return;
	  }
	  int previndex = frameindex;
	  ViewmatFrame savevmf = vmf;
	  // The choice selection decides which frame of the framelist is current.
	  frameindex = datach.getSelectedIndex();
	  if( frameindex < ViewmatFrame.framelist.size() ) {
		   vmf = (ViewmatFrame) ViewmatFrame.framelist.elementAt(frameindex);
	  } else {
		  // A selection past the end of the list is clamped to its last frame, and the choice is
		  // moved to match.
		  frameindex = ViewmatFrame.framelist.size()-1;
		  vmf = (ViewmatFrame) ViewmatFrame.framelist.elementAt(frameindex);
		  datach.select( frameindex );		  
	  }
	  // The data spectrum is recomputed only when the current frame changed, either through a new
	  // index or a different frame object.
	  if( frameindex != previndex || vmf != savevmf ) redoDataSpect();    
	  if( nframes != ViewmatFrame.framelist.size() ) redoDataCh( datach );
	  nframes = ViewmatFrame.framelist.size();
	  float dt;
	  if( vmf.vm.fvol==null )
	    dt =vmf.vm.fp.DElem;
	  else
	    dt =vmf.vm.fvol.DElem;
	  // DElem is taken as the sample interval: dt = 0.002 gives fnyq = 250 Hz and df = 0.625.
	  fnyq = 1./dt/2.;
	  df = fnyq/zpwid;
  }
  
  
  
  /**
   * Rebuilds the choice menu only when the number of frames differs from the last count.
   */
  void getFrameList() {
	  if( vmf == null ) return;
	  if( ViewmatFrame.framelist.size() == nframes ) return;
	  nframes = ViewmatFrame.framelist.size();
	  redoDataCh( datach );
  }
  
  
  
  /**
   * Draws a "Z" or "P" centred on each root position.
   */
  void drawPZs( Graphics g ) {
	  Complex pz;
	  int x,y;
	  Font font;
	  font = new Font("Palatino", Font.PLAIN, 14);
	  FontMetrics fm = g.getFontMetrics(font);
	  g.setFont(font);
	  g.setColor( black );
	
	  for( int i=0; i<zeroes.size(); i++ ) {
		pz = (Complex) zeroes.elementAt(i); 
		x = getXfromZ( pz );
		y = getYfromZ( pz );
		// Lower conjugates have omega < 0 and therefore negative x, so only the upper member of
		// each pair and real roots appear.
		if( x >= 0 && x <= zpwid && y >= -30 && y <= zpht ) 
		   g.drawString("Z",zpx0+x-fm.stringWidth("Z")/2,
						 zpy0-y+(fm.getAscent()/2) );
		} 
	  for( int i=0; i<poles.size(); i++ ) {
		pz = (Complex) poles.elementAt(i);
		x = getXfromZ( pz );
		y = getYfromZ( pz );
		if( x >= 0 && x <= zpwid && y >= -30 && y <= zpht ) 
		   g.drawString("P",zpx0+x-fm.stringWidth("P")/2,
						 zpy0-y+(fm.getAscent()/2) );
	  } 
  }

    
  // Draw trace of impulse response of filter
  void drawTrace( Graphics g ) {
	 // Scales the impulse response to its largest absolute sample, so the peak reaches traceht =
	 // 60 pixels.
	 float max = (float) 0.;
	 float amp;
	 for( int i=0;i < trace.length;i++ ) {
		amp = trace[i];
		if( amp < (float) 0.) amp = -amp;
		if( amp > max ) max = amp;
	 }
	 tracemax = max;
	 if( tracemax <= (float) 0. || tracemax > (float) 1.e30 ) return;
	 // Sample spacing in pixels: 170/34 = 5.
	 float xfact = (float) tracewid/(float) trace.length;
	 float yfact = (float) traceht/tracemax;
	 // Under 2 pixels per sample the half-width pulses could not be drawn, so the plot is skipped.
	 if( xfact < (float) 2. || yfact <= (float) 0. ) return;
	 g.setColor(black);
	 for( int i=0;i < trace.length;i++ ) {
		// Each sample becomes a pulse half a sample wide: up from the axis, across, back down,
		// then along the axis to the next sample.
		g.drawLine(tracex0+(int)(i*xfact), tracey0, 
				     tracex0+(int)(i*xfact), tracey0-(int)(trace[i]*yfact) );
		g.drawLine(tracex0+(int)(i*xfact), tracey0-(int)(trace[i]*yfact), 
				     tracex0+(int)((i+(float) .5)*xfact), tracey0-(int)(trace[i]*yfact) );
		g.drawLine(tracex0+(int)((i+(float) .5)*xfact), tracey0-(int)(trace[i]*yfact), 
	 		     tracex0+(int)((i+(float) .5)*xfact), tracey0 );
		g.drawLine(tracex0+(int)((i+(float) .5)*xfact), tracey0, 
	 		     tracex0+(int)((i+1)*xfact), tracey0 );
	}
  }

 
  // Add a PZ root: convert (x,y) to Complex and add it to ZPlane
  void addPZ( int x, int y, boolean ispole ) {
	  // The new root goes at the end of its list. A complex root also gets its conjugate directly
	  // after it, which keeps the pair layout that getPoly expects.
	  Complex pz = new Complex(getZfromXY(x,y));
	  if( ispole ) {
		   poles.addElement( new Complex(pz) );
		   // Roots that isNotPair treats as real are stored once.
		   if( isNotPair( pz ) ) return;
		   poles.addElement( new Complex(pz.re,-pz.im) ); 		  
	  } else {
		   zeroes.addElement( new Complex(pz) );
		   if( isNotPair( pz ) ) return;
		   zeroes.addElement( new Complex(pz.re,-pz.im) );		  
	  }     
  }
  
  
  
  
  /**
   * Sets nearind and nearispole to the closest zero or pole within near pixels of (x,y), or to -1
   * and false when there is none.
   */
  void setNearPZ( int x, int y ) {
	  double pdist,zdist;
	  pdist = zdist = -1.;
	  int zind,pind;
	  zind = pind = -1;
	  Complex zero = null;
	  Complex pole = null;
	  zind = findNear(zeroes,x,y);
	  pind = findNear(poles,x,y);
      if( zind>-1 ) {
    	  zero = (Complex) zeroes.elementAt(zind);
    	  zdist = getDist( zero,x,y );
      }
      if( pind>-1 ) {
    	  pole = (Complex) poles.elementAt(pind);
    	  pdist = getDist( pole,x,y );
      }
      if( zdist==-1. && pind==-1 ) {
    	  nearind = -1;
    	  nearispole = false;
      } else if( pind==-1 ) {
    	  nearind = zind;
    	  nearispole = false;
      } else if( zind==-1 ) {
    	  nearind = pind;
    	  nearispole = true;
      } else if( zdist < pdist ) {
    	  nearind = zind;
    	  nearispole = false;	  
      } else if( pdist < zdist ) {
    	  nearind = pind;
    	  nearispole = true;
      } else if( pind > zind ) { 			// if equally near, prefer the higher index
    	  nearind = pind;
    	  nearispole = true;
      } else {
    	  nearind = zind; 
    	  nearispole = false;
      }
  }
  
  
  
  // Delete nearest PZ
  void deleteNearPZ( int x, int y ) {
	  // Uses the same choice rule as setNearPZ, but deletes the chosen root at once.
	  double pdist,zdist;
	  pdist = zdist = -1.;
	  int zind,pind;
	  zind = pind = -1;
	  Complex zero = null;
	  Complex pole = null;
	  zind = findNear(zeroes,x,y);
	  pind = findNear(poles,x,y);
      if( zind>-1 ) {
    	  zero = (Complex) zeroes.elementAt(zind);
    	  zdist = getDist( zero,x,y );
      }
      if( pind>-1 ) {
    	  pole = (Complex) poles.elementAt(pind);
    	  pdist = getDist( pole,x,y );
      }
      if( zdist==-1. && pind==-1 ) return;
      if( pind == -1  )
        deletePZAt( zeroes, zind );
      else if( zind==-1 )
          deletePZAt( poles, pind );      
      else if( zdist < pdist ) 
    	  deletePZAt( zeroes, zind );
      else if( pdist < zdist ) 
    	  deletePZAt( poles, pind );   
      else if( pind > zind )    			// if equally near, prefer the higher index
    	  deletePZAt( poles, pind );
      else
    	  deletePZAt( zeroes, zind );          
  }
  
  
  // Remove root (and its conjugate), never leaving the filter without roots
  void deletePZAt( Vector list, int i ) {
  	// These checks look at both lists and refuse to remove the last remaining root or pair. For
  	// example, with one zero and no poles, nothing is deleted.
  	if( zeroes.size() < 2 && poles.size()==0 ) return;
  	if( poles.size() < 2 && zeroes.size()==0 ) return;
  	if( zeroes.size() < 3 && poles.size()==0 )
  		if( !isNotPair((Complex ) zeroes.elementAt(0) ) ) return;
  	if( poles.size() < 3 && zeroes.size()==0 )
  		if( !isNotPair((Complex ) poles.elementAt(0) ) ) return;  	
    // The partner at i+1 is removed first; removing i first would shift the partner into slot i.
    if( !isNotPair((Complex ) list.elementAt(i) ) ) 
        list.removeElementAt( i + 1 );
    list.removeElementAt( i );
  }
  

    
  // Find distance between complex point and given PZ point (x,y) 
  double getDist( Complex c, int x, int y ) {
	  // Distance in Z-plane pixels, because the root is first mapped back through getXfromZ and
	  // getYfromZ.
	  int cx,cy;
	  cx = getXfromZ( c );
	  cy = getYfromZ( c );
	  double dx = cx - x;
	  double dy = cy - y;
	  return Math.sqrt(dx*dx + dy*dy);	  
  }
    


  // Find nearest PZ of vector list to (x,y)
  int findNear( Vector vlist, int x, int y ) {
	  double dist = -1.;
	  int j = -1;
	  // Scanning from the end and replacing only on a strictly smaller distance makes ties go to
	  // the higher index.
	  for( int i=vlist.size()-1; i>=0; --i ) { 
		Complex z = (Complex) vlist.elementAt(i);
		// Lower conjugates are skipped, so the returned index always points at a real root or at
		// the first member of a pair.
		if( getOmegafromZ( z ) < 0. ) continue;
		double td = getDist(z,x,y);
		if( td > near ) continue;
		if( dist == -1 ) {
			j = i;
			dist = td;
		} else if( td < dist ) {
		  	j = i;
	   	    dist = td;  	  		
		}
	  }
      return j;
  } 

  
  
  
  /* The plot shows omega = [0 -> Nyquist] i.e. [0 -> +Pi] rad/samp horizontally
   * and rho = 1/|z| vertically on a nonlinear scale. */
  
  
  // True if the root lies on the real axis (omega near 0 or pi),
  // so it has no separate complex conjugate
  boolean isNotPair( Complex c ) {           
	  // The tolerance is one pixel column, pi/400: a root within that angle of 0 or pi counts as
	  // real.
	  double pi = Math.PI;
	  double omf = getOmegafromZ( c ) - pi; 
	  if ( Math.abs( getOmegafromZ(c) ) < pi/zpwid || 
	       Math.abs( omf ) < pi/zpwid  )  return true;
	  else return false;
  }
  
  
  /**
   * Lists each real root and the first member of each pair as "re+iim" inside parentheses; the
   * title of the filtered frame uses this text.
   */
  String ZstoString( Vector roots ) {
	  String vstr = "(";
	  Complex c = null;
	  for( int i=0; i<roots.size(); i++ ){
		  c = (Complex) roots.elementAt(i);
		  if( i > 0 ) vstr = vstr + ",";
		  vstr = vstr + Viewmat.getSignif(""+c.re,6)+"+i"+
	  						  			 Viewmat.getSignif(""+c.im,6);
		  if( isNotPair( c ) ) continue;
		  ++i;
	  }
	  vstr += ")";
	  return vstr;
  }
   
  
  
  
  // Return string describing root in Z plane as rho, omega (and f Hz)
  String getZString( Complex c ) {
	  // The frequency is omega/pi*fnyq: omega = pi/2 with fnyq = 250 gives 125 Hz.
	  return Viewmat.getSignif(""+c.re,6) +" + i"+
	  Viewmat.getSignif(""+c.im,6) +" omega=" + Viewmat.getSignif(""+getOmegafromZ(c),6) +
	  " rho=" + Viewmat.getSignif(""+getRhofromZ(c),6) + " f=" +
	  Viewmat.getSignif(""+getOmegafromZ(c)/Math.PI*fnyq,6) + " Hz";
  }
  
  
  /**
   * atan2 gives an angle in -pi..pi, so roots below the real axis have negative omega.
   */
  static double getOmegafromZ( Complex c ) {
	  return Math.atan2( c.im, c.re );
  }
  

  /**
   * Example: z = i has omega pi/2, so x = 400*0.5 = 200.
   */
  static int getXfromZ( Complex c ) {
	  return (int) ((double)zpwid*getOmegafromZ(c)/Math.PI);
  }
  

  
  /**
   * rho is 1/|z|, so points on the unit circle have rho 1 and points outside it have rho below 1.
   */
  static double getRhofromZ( Complex c ) {
	  return 1./Math.sqrt( (double)(c.im*c.im) + c.re*c.re );
  }
 
  
  
  /**
   * Maps rho through y = (ln rho/(ln rho - 1))^(1/3) scaled by zpht. |z| = 1 gives 0; |z| = e
   * gives (0.5)^(1/3)*220, about 174.
   */
  static int getYfromZ( Complex c ) { 	
	  double rho = getRhofromZ(c);
	  double y = Math.log( rho );
	  // Java's Math.pow returns NaN for a negative base with exponent 1/3, and the int cast of NaN
	  // is 0.
	  y =  Math.pow( y/(y-1.), 1./3. );
	  return (int) ((double)zpht * y);		
  }

  
  
  
  // Get Z  value 
  static Complex getZfromXY( int x, int y ) { 	
	  // The result is polar: magnitude 1/rho at angle omega.
	  Complex c = new Complex( 0., 0. );
	  double rho = getRhofromY( y );
	  // getRhofromY signals heights at or above the box top with a negative value, and those map
	  // to the origin.
	  if( rho <= 0. ) return c; 
	  double omega = getOmegafromX( x );
	  c.re = (float) (1./rho*Math.cos( omega ));
	  c.im = (float) (1./rho*Math.sin( omega ));
	  return c;		
  }
  

  
  static double getOmegafromX( int x ) { 	
	  // x = zpwid gives exactly pi.
	  double omega = Math.PI*x/(double) zpwid;  // Nyquist for x=zpwid exactly
	  // Snaps to 0 or pi within one column; for integer x this covers the two ends, which makes
	  // those roots real.
	  if( Math.abs( omega ) < Math.PI/zpwid ) omega = 0.; 
	  else if( Math.abs( omega - Math.PI ) < Math.PI/zpwid ) 
		                                     omega = Math.PI; 
	  return omega;
  }
  
 
 
  
  /**
   * Inverts getYfromZ: with t = yf cubed, rho = exp(-t/(1-t)). y = 110 gives t = 0.125 and rho
   * about 0.867, so |z| is about 1.154. Since rho never exceeds 1, placed roots lie on or outside
   * the unit circle.
   */
  static double getRhofromY( int y ) {	
	  double yf = (double) y/(double) zpht; 
	  // yf = 1, the top edge, would divide by zero, so it is rejected together with negative
	  // heights.
	  if( yf >= 1. || yf < 0. ) return -1.e-20;  
	  else        return Math.exp(
			      -1.*(yf*yf*yf)/(1.-yf*yf*yf) );
  }
	

  
  
  /**
   * The canvas reports a fixed 670 by 300 size for layout.
   */
  public Dimension getMinimumSize() {
    return fvsize; 
  }
	     
	    
  
  public Dimension getPreferredSize() {
	return getMinimumSize(); 
  }
	    
	 
      
  /**
   * Accepts 10 pixels past each side of the box; fixX then clamps those points to the frequency
   * ends.
   */
  boolean isXoffZPlane( int x ) {
	  if( x < zpx0-10 || x >= zpx0+zpwid+10 ) return true;
	  else return false;
  }

  
  
  /**
   * Accepts 30 pixels below the axis, which fixY then clamps to height 0, the unit circle.
   */
  boolean isYoffZPlane( int y ) {
	  if( y < zpy0-zpht || y >= zpy0+30 ) return true;
	  else return false;
  }
  
  
 
  // Converts canvas x to Z-plane x, clamped to [0,zpwid]
  int fixX( int x ) {
	  // Example: canvas x 444 becomes 200, omega pi/2.
	  x -= zpx0;
	  if( x < 0 ) x = 0;
	  else if( x >= zpwid ) x= zpwid;
	  return x;
  }

  
  
  // Converts canvas y to Z-plane height above the axis, at least 0
  int fixY( int y ) {
      // Example: canvas y 140 becomes height 110.
      y = zpy0 - y;
      if( y < 0 ) y = 0;
      return y;
  }
  
  
  /**
   * Keys carry no pointer position, so keyPressed uses the last mouse position stored here.
   */
  void setLastXY( int x, int y ) {
	 lastx = x;
	 lasty = y;  
  }
  
  
  
  /*--------------------- MouseListener interface methods --------------- */ 

	 
  public void mouseClicked( MouseEvent evt ) {  }  		 
	  
	  
  
  /**
   * Chooses the root that a following drag will move. dragging is cleared so that a click with no
   * motion counts as an add or delete on release.
   */
  public void mousePressed( MouseEvent evt ) { 
	  int x = evt.getX();
	  int y = evt.getY();
	  setLastXY( x, y );
	  // A press off the plane cancels any pick, so a drag started there moves nothing.
	  if( isXoffZPlane(x) || isYoffZPlane(y) ) { nearind = -1; return; }
	  setNearPZ( fixX( x ), fixY( y ) );
	  dragging = false;
  }
	    
    
 
  /**
   * A drag ends on release; otherwise the click's modifiers choose what to do.
   */
  public void mouseReleased( MouseEvent evt ) {
	  int x = evt.getX();
	  int y = evt.getY();
	  setLastXY( x, y );
	  if( isXoffZPlane(x) || isYoffZPlane(y) ) return;
	  x = fixX( x );
	  y = fixY( y );
	  // The root was already moved during the drag, so this only repaints and clears the pick.
	  if( dragging ) { 
		dragging = false;
		repaint();
		nearind = -1;
		nearispole = false;
		return;
	  }
	  // Alt places a pole, Shift deletes the nearest root, and a plain click places a zero.
	  if( evt.isAltDown() ) addPZ( x, y, true );
	  else if( evt.isShiftDown() ) deleteNearPZ( x, y );
	  else addPZ( x, y, false );         
	  repaint();
  }  
  
  
  
  public void mouseEntered( MouseEvent evt ) {  }  	
  
  public void mouseExited( MouseEvent evt ) {  } 
  
  
 
  /*----------------------- MouseMotionListener interface methods ---------------- */   
  
  public void mouseDragged( MouseEvent evt ) {
	  // Moves the picked root by adding a copy at the pointer and deleting the old one. The info
	  // label shows the pointer's coordinates throughout.
	  int x = evt.getX();
	  int y = evt.getY();
	  setLastXY( x, y );
	  if( isXoffZPlane(x) || isYoffZPlane(y) ) return;
	  x = fixX( x );
	  y = fixY( y );
	  // Refreshes fnyq so the frequency in the readout matches the current data frame.
	  getNyq();
	  info.setText( getZString(getZfromXY( x, y )) );
	  dragging = true;
	  if( nearind > -1 ) {
		  // Adding before deleting means deletePZAt's last-root guards see the new copy, so even
		  // the only root can be dragged.
		  addPZ(x,y,nearispole);
		  if( nearispole ) {
			  deletePZAt( poles, nearind );
			  // The moved root is now at the end of its list; for a pair the last entry is the
			  // conjugate, so the index steps back to the first member.
			  nearind = poles.size()-1;
			  nearPZ = (Complex) poles.elementAt(nearind);
			  // if the last entry is the lower conjugate, point at its upper partner
			  if( nearPZ.im < (float) 0. ) {
				--nearind;
				nearPZ = (Complex) poles.elementAt(nearind);
			  }
		  } else {
			  deletePZAt( zeroes, nearind );
			  nearind = zeroes.size()-1;
			  nearPZ = (Complex) zeroes.elementAt(nearind);
			  // if the last entry is the lower conjugate, point at its upper partner
			  if( nearPZ.im < (float) 0. ) {
				  --nearind;
				  nearPZ = (Complex) zeroes.elementAt(nearind);
			  }
		  }
	  }
	  repaint();
  }
  
  
  
  /**
   * Shows the complex value, omega, rho and frequency under the pointer while the mouse moves.
   */
  public void mouseMoved( MouseEvent evt ) {
	  int x = evt.getX();
	  int y = evt.getY();
	  setLastXY( x, y );
	  if( isXoffZPlane(x) || isYoffZPlane(y) ) return;
	  x = fixX( x );
	  y = fixY( y );
	  getNyq();
	  info.setText( getZString(getZfromXY( x, y )) );
  }
     

  /*----------------------- KeyListener interface methods ---------------- */   
 
  public void keyTyped(KeyEvent evt) {
  } 
  

   
  /**
   * Ignores all keys but Z, P, X, L, O, F, F1, H and Help. The data and help keys work anywhere,
   * and the root keys act at the last mouse position.
   */
  public void keyPressed(KeyEvent evt) {
	   int k = evt.getKeyCode();
	   if( k != KeyEvent.VK_Z && k != KeyEvent.VK_P && k != KeyEvent.VK_X &&
		   k != KeyEvent.VK_L && k != KeyEvent.VK_O && k != KeyEvent.VK_F &&
		   k != KeyEvent.VK_F1 && k != KeyEvent.VK_H &&  k != KeyEvent.VK_HELP )  {
			   return;
	   }
	   // Loading happens only while no data frame is current.
	   if( k == KeyEvent.VK_L ) {    
		   if( vmf == null ) loadJRGPack();
	   } else if( k == KeyEvent.VK_O ) {
		   if( vmf == null ) openBinaryFile();
	   } else if( k == KeyEvent.VK_F ) {
		   // Brings the frame selection and Nyquist frequency up to date, then filters the current
		   // frame into a new one.
		   getNyq();
		   redoDataCh( datach );
		   filterFltPlane();
	   } else if( k == KeyEvent.VK_F1 || k == KeyEvent.VK_H || k == KeyEvent.VK_HELP ) {
		   printHelp();	   
	   }
	   // root editing keys need the pointer on the Z plane
	   if( isXoffZPlane(lastx) || isYoffZPlane(lasty) ) return;
	   if( k == KeyEvent.VK_Z ) {
			  addPZ( fixX( lastx ), fixY( lasty ), false );
			  repaint(); 
	   } else if( k == KeyEvent.VK_P ) {
			  addPZ( fixX( lastx ), fixY( lasty ), true );
			  repaint();
	   } else if( k == KeyEvent.VK_X )  {
			  deleteNearPZ( fixX( lastx ), fixY( lasty ) );
			  repaint();
	   }
  }  
  
  
  
  public void keyReleased(KeyEvent evt) {
  }

  
  /*----------------------- ItemListener interface methods ---------------- */   
  
  public void itemStateChanged(ItemEvent i_evt) {  
  } 
  
  
  
  /*----------------------- Data Load  ---------------- */   
  
  // Currently loads a blank test plane
  void loadJRGPack() {
	  // Creates a 100x100 plane through getFltPlane.
	  getFltPlane();
  }
  
  
  
  // Currently loads a blank test plane
  void openBinaryFile() {
	  getFltPlane();
  }
  
  
  
  
  /**
   * Makes a new frame from a 100x100 FltPlane, makes it current, rebuilds the choice menu and
   * recomputes the data spectrum.
   */
  void getFltPlane() {
	 vmf = new FltPlane(100,100).getNewFrame("100x100 Zero Plane",
			                          false,(float) 1.,RgCtab.vagray,false,(float) 1.);
	 redoDataCh(datach);
	 redoDataSpect();		
  }
  
  
  
  // Filters every trace of the current data with the pole-zero filter
  // and shows the result in a new frame.
  void filterFltPlane() {
	  // Filters a copy, so the source frame's samples stay as they are. Each of the vecs traces is
	  // ne contiguous samples starting at vec[i*ne].
	  if( vmf==null || vmf.vm==null ) return;
	  float[] buf = null;
	  float[] out = null;
	  FltPlane fp = null;
	  FltVol fv = null;
   	  getNyq();
	  filtnum = filtden = null;
	  // The coefficients are rebuilt here too, so filtering uses the roots as they are now, even
	  // without a repaint in between.
	  filtnum = getPoly( zeroes );
	  filtden = getPoly( poles );		
	  int vecs,ne;
	  // A frame without a volume uses its plane; otherwise the volume is copied.
	  if( vmf.vm.fvol==null ) {
		  vecs = vmf.vm.fp.vecs;
		  ne = vmf.vm.fp.ne;
		  fp = new FltPlane( vmf.vm.fp );
	  } else {
		  vecs = vmf.vm.fvol.vecs; 
		  ne = vmf.vm.fvol.ne;
		  fv = new FltVol( vmf.vm.fvol );
	  }
	  buf = new float[ne];
	  out = new float[ne];
	  for( int i = 0;i < vecs;++i ) {   
		 if( vmf.vm.fvol==null ) 
			 for( int j = 0;j < ne;++j ) 
				 buf[j] = fp.vec[i*ne+j];
		 else
			 for( int j = 0;j < ne;++j ) 
				buf[j] = fv.vec[i*ne+j];
		 // Each output trace has the same length as its input: ratfil's nt is ne.
		 ratfil(filtnum.length,filtnum,filtden.length,filtden,ne,buf,out);
		 if( vmf.vm.fvol==null )
			 for( int j = 0;j < ne;++j ) 
				 fp.vec[i*ne+j] = out[j]; 
		 else
			 for( int j = 0;j < ne;++j )  
				 fv.vec[i*ne+j] = out[j]; 
	  }
	  // The new title records the source title and the roots, as zeroes over poles.
	  String nuTitle = new String( vmf.vm.title + " + ZPlane Filter "+ 
			                      ZstoString(zeroes) + "/" + ZstoString(poles) );
	  if( vmf.vm.fvol==null ) {
		   fp.AmpUnits = "ZPlane Filtered " + fp.AmpUnits;
		   // Shown in a new frame with the source's display settings; the newest frame in the
		   // framelist then gets the source's zoom.
		   fp.viewinFrame( vmf.props.props, vmf.fd.getDirectory(), nuTitle,
		                   vmf.vm.rowsdown,vmf.vm.ve,vmf.vm.ctab,
		                   vmf.vm.positive,vmf.vm.clip); 	
		   ((ViewmatFrame) ViewmatFrame.framelist.lastElement()).vm.cvs.zoom( vmf.vm.fzoom );	
	  } else {
		   fv.AmpUnits = "ZPlane Filtered " + fv.AmpUnits;
		   fv.viewinFrame( vmf.props.props, vmf.fd.getDirectory(), nuTitle,
						   vmf.vm.rowsdown,vmf.vm.ve,vmf.vm.ctab,
						   vmf.vm.positive,vmf.vm.clip); 	
		   ((ViewmatFrame) ViewmatFrame.framelist.lastElement()).vm.cvs.zoom( vmf.vm.fzoom );
  	  }    
	  // Adds the new frame to the choice menu.
	  redoDataCh(datach); 	
  }  
  
  
  
  // Called when either the data, or the spectrum, appears/disappears/or changes
  void redoDataSpect() {
	    FltPlane fp;
	  	if( vmf == null ) return;
	  	if( vmf.vm.fvol==null )
			  fp = vmf.vm.fp;
		else 
			  fp = vmf.vm.fvol;
	    int vecs = fp.vecs;
	  	int ne = fp.ne;
	  	System.out.print("Recomputing data spectrum for "+vecs+" traces of "+ne+" samples...");
	  	FltVec vec = fp.getSumPowerSpectrum();
	  	int nf = vec.vec.length;	
	  	int ndf = dataspect.length;
	    int i,j,i1a,i1b,i1,nfilt;
	    float counter;
	    
	    // more spectrum elements (nf) than zplane points (ndf): smooth while resampling
	  	if( nf > ndf ) {
	  		// The half-width of the averaging window is about half the decimation ratio, forced
	  		// odd. For example, nf = 2000 gives 2000/400/2 + 0.5 = 3, so each column averages 7
	  		// samples; nf = 1024 gives 1, so it averages 3.
	  		nfilt = (int)( (double) nf/(double)ndf/2. + .5 );
	  		if( nfilt%2 == 0 ) ++nfilt;
	  		if( nfilt < 1 ) nfilt = 1;
	  		for( i=0;i < ndf;i++ ) {
	  		   dataspect[i] = (float) 0;
	  		   // Centre sample for column i is floor(nf*i/ndf); the window is clamped at both ends
	  		   // of the spectrum.
	  		   i1 = (int)( (double) nf*(double)i/(double)ndf );
	  		   i1a = i1-nfilt;
	  		   i1b = i1+nfilt;
	  		   if( i1a < 0 ) i1a = 0;
	  	   	   if( i1b > nf-1 ) i1b = nf-1;
	  	   	   counter = (float) 0.;
	  		   for( j=i1a;j <= i1b;j++ ) {
	  			  dataspect[i] += vec.vec[j];
	  			  counter += (float) 1.;
	  		   }
	  		   if( counter > (float) 0. ) dataspect[i] /= counter;
	  		   // Power becomes amplitude so it can share units with the filter's amplitude
	  		   // spectrum.
	  		   dataspect[i] = (float) Math.sqrt( (double) dataspect[i] );
	  		}
	  	} else if( nf < ndf ) {
	  		for( i=0;i < ndf;i++ ) {
	  			// With fewer spectrum points than columns, each column repeats the nearest lower
	  			// sample.
	  			j = (int)( (double) nf*(double) i/(double) ndf );
	  			dataspect[i] = vec.vec[j];
	  			dataspect[i] = (float) Math.sqrt( (double) dataspect[i] );	  			
	  		}
	  	} else {
	  		for( i=0;i < ndf;i++ ) {
	  			dataspect[i] = vec.vec[i];
		  		dataspect[i] = (float) Math.sqrt( (double) dataspect[i] );
	  		}
	  	}
  	  	repaint();
  	  	System.out.println(" done.");
  }
  
  
  
  /**
   * Shows the help text in a notice tied to the current frame if there is one; otherwise it prints
   * the text to standard output.
   */
  void printHelp() {
	  String helpstr = new String(
	  version + "\n" + 
	  "Based on Zplane by Kim Example, Stanford Univ., 1992\n\n" +
	  "In this new version, point at the Z-plane field to see the complex coordinates," +
	  "\nomega, and rho of the place you are pointing at. "+ 
	  "To place a Zero, point where\n" +
	  "you want the zero to be and click the mouse. To place a Pole, hold down the\n"+
	  "Option key when you click. To remove a Pole or Zero, point at the root you\n"+
	  "want to remove, hold down the Shift key, and click the mouse on it. You can\n"+
	  "also point and type the Z or P key to place Zeroes and Poles, and point and\n"+
	  "type the X key to remove them. Drag roots by holding down the\n" +
	  "mouse button.\n" +
	  "To put a root exactly on an axis, you can point just outside the axis.\n" + 
	  "Open a data set by pressing the O or L keys to Open a binary RG,\n" +
	  "Float, SEG-Y, or SAC file; or Load a JRG Pack.\n"+   
	  "Convolve the current filter with each trace by pressing the F key.\n" +
	  "Type the H, F1, or Help key to see this message."
	  );
	  if( vmf != null ) {
 	  	  new ViewmatNotice( vmf, "About ZPlane", helpstr ).show();
	  } else {
		  System.out.println(helpstr); 
		  System.out.println("\n");
	  }
  }
 
  
  

  /**
   * The choice is filled at once, so it shows the no-data entry before any data is loaded.
   */
  Choice makeDataCh() {
	   Choice c = new Choice();
	   redoDataCh( c );
	   return c;
	}

  /**
   * Rebuilds the items from the framelist titles while keeping the current selection index. An
   * index past the end is clamped to the last frame, which then becomes vmf.
   */
  void redoDataCh( Choice c ) {
	 	if( c == null ) return;
	    // The index is read before removeAll, which would otherwise discard the selection.
	    frameindex = c.getSelectedIndex();
	    c.removeAll();
	    if( vmf != null )
			for( int i=0; i<ViewmatFrame.framelist.size(); i++ )
			   c.add( ((ViewmatFrame) ViewmatFrame.framelist.elementAt(i)).getTitle() );
	    else
	    	c.add( "Data WIndow: "+
	    			"No Data Loaded, Press O or L."+
	    			"                                            ");	
	    // With no data, only the placeholder item exists, so the counters reset to 0.
	    if( vmf==null) { frameindex = nframes = 0; return; }	
	    if( frameindex < ViewmatFrame.framelist.size() ) 
	  	   vmf = (ViewmatFrame) ViewmatFrame.framelist.elementAt( frameindex );   
	    if( frameindex < ViewmatFrame.framelist.size() ) 
	    	c.select( frameindex );   
	    else {
	    	frameindex = ViewmatFrame.framelist.size()-1;
	    	vmf = (ViewmatFrame) ViewmatFrame.framelist.elementAt(frameindex);
	  	    c.select( frameindex );
	    }
	    // Records the list size, so getNyq and getFrameList do not rebuild the menu again until a
	    // frame is added or removed.
	    nframes = ViewmatFrame.framelist.size();
  }
     
      
} // end of class ZPlane
