/*
 * FltVec keeps a one-dimensional float array with amplitude and element-axis metadata (units,
 * offset Amp0, factor AmpFac, origin Elem0, spacing DElem) and applies element-wise operations to
 * it, such as absolute value, clipping, logarithms, tapering, AGC and correlation. handleMethod
 * runs the interactive path in two passes over the same method name. The first pass has a xxxPanel
 * method add widgets to a ViewmatAction dialog. Once the dialog is confirmed, the second pass
 * picks a target (the current data, a wrapper sharing its array, or a new MethodRun), and the
 * matching doXxx method reads its parameters back from those widgets and calls the plain
 * operation. Static helpers decode little-endian and IBM numbers, and readBinaryFile,
 * readASCIIFile, createBinaryFile and appendBinaryFile move the array to and from files. Progress
 * goes through Notice/Noticeln, gated by noticeon; errors go through Errout, which also pops up a
 * notice when the frame f is set.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/*
 * Class   : FltVec
 *
 * Purpose : A generic 1-D float array class
 */

public class FltVec  implements RGData, RGNotice
{
	
	/**
	 * Takes the raw IEEE bits and reverses their byte order, so that writing the int big-endian
	 * puts the float on disk in little-endian order. Zero skips the swap because its reversal is
	 * zero anyway. Example: 1.0f has bits 0x3F800000 and returns 0x0000803F.
	 */
	public static int floatToIntBitsIntel (float value) {
		int i = Float.floatToIntBits(value);
		if (i != 0) {
			// Each mask pulls out one byte and the shift moves it to the mirrored slot: the low
			// byte goes to the top, the top byte goes to the bottom.
			i = 
				((i >>> 0) & 0x000000ff) << 24 | 
				((i >>> 8) & 0x000000ff) << 16 | 
				((i >>> 16) & 0x000000ff) << 8 | 
				((i >>> 24) & 0x000000ff);
		}
		return i;
	}	
	// get a 32-bit float of IBM type format from a DataInputStream
	public static float readIBMFloat(DataInputStream dis)
	throws IOException {
		// The four bytes are read as one big-endian int, and SEGYTraceHead.intBitsIBMToFloat turns
		// those bits into a Java float.
		return SEGYTraceHead.intBitsIBMToFloat(dis.readInt());
	}
	
	// get a 32-bit float of little-endian IEEE format from a DataInputStream
	public static float readIntelFloat(DataInputStream dis)
	throws IOException {
		int b1, b2, b3, b4;
		b1 = dis.readUnsignedByte();
		b2 = dis.readUnsignedByte();
		b3 = dis.readUnsignedByte();
		b4 = dis.readUnsignedByte();
		// The bytes arrive least significant first, so b1 is the low byte. Adding works like OR
		// here because the shifted fields never overlap. Example: bytes 00 00 80 3F give
		// 0x3F800000, which is 1.0f.
		return Float.intBitsToFloat((b4 << 24) + (b3 << 16) + (b2 << 8) + b1);
	}
	
	// get a 64-bit float of little-endian IEEE format from a DataInputStream
	public static float readIntelDouble(DataInputStream dis)
	throws IOException {
		// The bytes are held in longs because shifts of an int are taken modulo 32, so b8 << 56 on
		// an int would land in the wrong place.
		long b1, b2, b3, b4, b5, b6, b7, b8;
		b1 = dis.readUnsignedByte();
		b2 = dis.readUnsignedByte();
		b3 = dis.readUnsignedByte();
		b4 = dis.readUnsignedByte();
		b5 = dis.readUnsignedByte();
		b6 = dis.readUnsignedByte();
		b7 = dis.readUnsignedByte();
		b8 = dis.readUnsignedByte();
		// The 64-bit value is assembled little-endian and then narrowed to float. Values beyond
		// float range become infinity, and the extra precision is dropped.
		return (float) Double.longBitsToDouble((b8 << 56) + (b7 << 48) + (b6 << 40) + (b5 << 32) + 
		(b4 << 24) + (b3 << 16) + (b2 << 8) + b1);
	}
	
	// get a 32-bit int of little-endian format from a DataInputStream
	public static int readIntelInt(DataInputStream dis)
	throws IOException {
		int b1, b2, b3, b4;
		b1 = dis.readUnsignedByte();
		b2 = dis.readUnsignedByte();
		b3 = dis.readUnsignedByte();
		b4 = dis.readUnsignedByte();
		// Shifting b4 into the top byte sets the sign bit whenever that byte is 0x80 or more, so
		// bytes FF FF FF FF give -1, not 4294967295.
		return (b4 << 24) | ((b3 << 16) + (b2 << 8) + b1);
	}
	// get a 32-bit float of little-endian IEEE format from a RandomAccessFile
	public static float readRAFIntelFloat(RandomAccessFile raf)
	throws IOException, EOFException {
		// Same decoding as readIntelFloat, but from a RandomAccessFile. Each call advances the
		// file pointer by four bytes and throws EOFException if fewer than four bytes remain.
		int b1, b2, b3, b4;
		b1 = raf.readUnsignedByte();
		b2 = raf.readUnsignedByte();
		b3 = raf.readUnsignedByte();
		b4 = raf.readUnsignedByte();
		return Float.intBitsToFloat((b4 << 24) + (b3 << 16) + (b2 << 8) + b1);
	}
	
	// get a 32-bit int of little-endian format from a RandomAccessFile
	public static int readRAFIntelInt(RandomAccessFile raf)
	throws IOException, EOFException {
		// Little-endian int from a RandomAccessFile, with the same sign behaviour as readIntelInt.
		int b1, b2, b3, b4;
		b1 = raf.readUnsignedByte();
		b2 = raf.readUnsignedByte();
		b3 = raf.readUnsignedByte();
		b4 = raf.readUnsignedByte();
		return (b4 << 24) | ((b3 << 16) + (b2 << 8) + b1);
	}
	
	
	/**
	 * The constructors set this to 1, except the copy constructor, which copies it from its
	 * source. getNMembofDim treats any dimension index at or beyond NDims as having one member.
	 */
	public int NDims;
	public String AmpUnits;
	/**
	 * Amplitude offset and scale metadata. Several operations rewrite them: exp, log, sqrt and
	 * square reset them to 0 and 1, ctr stores the removed mean in Amp0, and neg flips the sign of
	 * AmpFac.
	 */
	public float Amp0, AmpFac;
	public String ElemUnits;
	/**
	 * Origin and spacing of the element axis. windowof derives new values from the source: Elem0 =
	 * source Elem0 + source DElem * E0, and DElem = source DElem * DE.
	 */
	public float Elem0, DElem;
	/**
	 * The samples themselves. The two-argument constructor can make several FltVec objects share
	 * one array, so in-place writes through one show up in the others.
	 */
	public float[] vec;
	/**
	 * Frame that Errout uses for its popup notice; when it is null, errors go to the console only.
	 */
	public ViewmatFrame f;
	/**
	 * Gates Notice and Noticeln output only; Errout prints regardless of this flag.
	 */
	public boolean noticeon;
	
	/**
	 * Each item label must match, character for character, a string that handleMethod compares
	 * against in both of its dispatch chains. A new operation needs a menu item, a panel branch
	 * and a dispatch branch. The second Menu argument makes a tear-off menu.
	 */
	public static Menu makeMethodsMenu () {
		Menu m;
		
		// ------------------------------------------------------
		// methods that alter the current data set:
		// ------------------------------------------------------
		m = new Menu("On Whole Data Set", true);
		m.add(new MenuItem("absval"));
		m.add(new MenuItem("add"));
		m.add(new MenuItem("addc"));
		m.add(new MenuItem("clip"));
		m.add(new MenuItem("ctr"));
		m.add(new MenuItem("cull"));
		m.add(new MenuItem("dot"));
		m.add(new MenuItem("exp"));
		m.add(new MenuItem("hann"));
		m.add(new MenuItem("inv"));
		m.add(new MenuItem("log"));
		m.add(new MenuItem("modulo"));
		m.add(new MenuItem("mult"));
		m.add(new MenuItem("multc"));
		m.add(new MenuItem("neg"));
		m.add(new MenuItem("sqrt"));
		m.add(new MenuItem("square"));
		return m;
	}
	
	
	//---------------------------------------------------------------
	public static void handleMethod (ViewmatFrame vmf, boolean modinplace, String methtext)
	{
		// Two passes over methtext. The first builds the dialog, and the second runs the operation
		// only if pd.done is true after show returns. The target depends on two things:
		// pd.noticeonly means the current data object is used directly and nothing is stored, and
		// modinplace chooses between a wrapper over the displayed array and a new MethodRun whose
		// data receives the result. fvol being null means a plane is displayed; otherwise a volume
		// is.
		ViewmatAction pd;
		FltVec vec1 = null;
		MethodRun mrun = null;
		FltVec dobj = null;
		String newtitle;
		
		// The wait cursor covers panel construction; it is put back to the default just before the
		// dialog is shown, and set again while the operation runs.
		vmf.setCursor(Frame.WAIT_CURSOR);
		// Example: a window titled "shot.flt" running "neg" gives "shot.flt + neg", which later
		// becomes the new title.
		newtitle = vmf.vm.title + " + " + methtext;
		pd = new ViewmatAction(vmf);
		
		// beginPanel() positions elements vertically:
		pd.beginPanel();
		
		// This chain only adds widgets and explanatory text to pd; no data changes here. A
		// methtext matching no branch still gets a dialog with just the action button.
		if ( methtext.equals("absval") ) {
			FltVec.absvalPanel(pd, vmf, modinplace, methtext);
		} else if ( methtext.equals("add") ) {
			FltVec.addPanel(pd, vmf, modinplace, methtext);
		} else if ( methtext.equals("addc") ) {
			FltVec.addcPanel(pd, vmf, modinplace, methtext);
		} else if ( methtext.equals("clip") ) {
			FltVec.clipPanel(pd, vmf, modinplace, methtext);
		} else if ( methtext.equals("ctr") ) {
			FltVec.ctrPanel(pd, vmf, modinplace, methtext);
		} else if ( methtext.equals("cull") ) {
			FltVec.cullPanel(pd, vmf, modinplace, methtext);
		} else if ( methtext.equals("dot") ) {
			FltVec.dotPanel(pd, vmf, modinplace, methtext);
		} else if ( methtext.equals("exp") ) {
			FltVec.expPanel(pd, vmf, modinplace, methtext);				
		} else if ( methtext.equals("hann") ) {
			FltVec.hannPanel(pd, vmf, modinplace, methtext);				
		} else if ( methtext.equals("inv") ) {
			FltVec.invPanel(pd, vmf, modinplace, methtext);				
		} else if ( methtext.equals("log") ) {
			FltVec.logPanel(pd, vmf, modinplace, methtext);				
		} else if ( methtext.equals("modulo") ) {
			FltVec.moduloPanel(pd, vmf, modinplace, methtext);				
		} else if ( methtext.equals("mult") ) {
			FltVec.multPanel(pd, vmf, modinplace, methtext);				
		} else if ( methtext.equals("multc") ) {
			FltVec.multcPanel(pd, vmf, modinplace, methtext);				
		} else if ( methtext.equals("neg") ) {
			FltVec.negPanel(pd, vmf, modinplace, methtext);				
		} else if ( methtext.equals("sqrt") ) {
			FltVec.sqrtPanel(pd, vmf, modinplace, methtext);				
		} else if ( methtext.equals("square") ) {
			FltVec.squarePanel(pd, vmf, modinplace, methtext);				
		}
		
		// The title tells the user whether the result replaces the current data or goes to a new
		// window.
		if(modinplace)
			pd.setTitle(methtext + " on " + vmf.getTitle() + " in-place");
		else
			pd.setTitle(methtext + " on " + vmf.getTitle() + " to new window");
		
    		// The action button carries the method name as its label, and pd is its listener.
    		Button action = new Button(methtext);
    		pd.pp.add(action);
    		action.addActionListener(pd);
		
		// finishPanel() places the action button just before the Cancel
		// button:
		pd.finishPanel();
		
		vmf.setCursor(Frame.DEFAULT_CURSOR);
		pd.center();
		pd.show();
		// A cancelled dialog leaves the data untouched; nothing after this point runs.
		if ( pd.done == false ) {
			pd.dispose();
			return;
		}
		vmf.setCursor(Frame.WAIT_CURSOR);
		// Only dotPanel sets noticeonly. In that case the operation just reports a value, so it
		// runs on the displayed object itself and vec1 stays null.
		if ( pd.noticeonly ) {
			if ( vmf.vm.fvol == null )
				dobj = vmf.vm.fp;
			else
				dobj = vmf.vm.fvol;
		} else { // vec1 receives the result
			// In-place: vec1 is the displayed object, and dobj is a new FltVec over the very same
			// array, so element changes land directly in the displayed data. Only metadata changes
			// on dobj need copying back later.
			if ( modinplace ) { 
				// work on a wrapper sharing the existing data array:
				if ( vmf.vm.fvol == null ) {
					vec1 = vmf.vm.fp;
					dobj = new FltVec(vmf.vm.fp, vmf.vm.fp.vec);
				} else {
					vec1 = vmf.vm.fvol;
					dobj = new FltVec(vmf.vm.fvol, vmf.vm.fvol.vec);
				}
			} else { // make a new method
				// New window: the MethodRun is built from the current data and its fp or fvol
				// becomes the target. dobj wraps that target's array, so the operation writes into
				// the new run's data.
				if ( vmf.vm.fvol == null ) {
					mrun = new MethodRun(vmf.props.props, vmf.vm.fp, 
					vmf.fd.getDirectory(), newtitle, vmf.vm.rowsdown,
					vmf.vm.ve, vmf.vm.ctab, vmf.vm.positive, vmf.vm.clip);
					vec1 = mrun.fp;
					dobj = new FltVec(mrun.fp, mrun.fp.vec);
				} else {
					mrun = new MethodRun(vmf.props.props, vmf.vm.fvol, 
					vmf.fd.getDirectory(), newtitle, vmf.vm.rowsdown,
					vmf.vm.ve, vmf.vm.ctab, vmf.vm.positive, vmf.vm.clip);
					vec1 = mrun.fvol;
					dobj = new FltVec(mrun.fvol, mrun.fvol.vec);
				}
			}
		}

		// dispatch method as needed:
		if ( methtext.equals("absval") ) {		
			// The doXxx methods read their parameters from widgets the first chain created, which
			// is why pd is disposed only after this chain has run.
			dobj.absval();
		} else if ( methtext.equals("add") ) {		
			dobj.doadd(pd);
		} else if ( methtext.equals("addc") ) {		
			dobj.doaddc(pd);
		} else if ( methtext.equals("clip") ) {		
			dobj.doclip(pd);
		} else if ( methtext.equals("ctr") ) {		
			dobj.ctr();
		} else if ( methtext.equals("cull") ) {		
			dobj.docull(pd);
		} else if ( methtext.equals("dot") ) {		
			dobj.dodot(pd);
		} else if ( methtext.equals("exp") ) {		
			dobj.exp();				
		} else if ( methtext.equals("hann") ) {		
			dobj.dohann(pd);				
		} else if ( methtext.equals("inv") ) {		
			dobj.inv();
		} else if ( methtext.equals("log") ) {		
			dobj.log();				
		} else if ( methtext.equals("modulo") ) {		
			dobj.domodulo(pd);				
		} else if ( methtext.equals("mult") ) {		
			dobj.domult(pd);				
		} else if ( methtext.equals("multc") ) {		
			dobj.domultc(pd);				
		} else if ( methtext.equals("neg") ) {		
			dobj.neg();				
		} else if ( methtext.equals("sqrt") ) {		
			dobj.dosqrt(pd);				
		} else if ( methtext.equals("square") ) {		
			dobj.dosquare(pd);				
		}

		// The notice-only path returns before copyvals because vec1 is null there.
		if ( pd.noticeonly ) {
			pd.dispose();
			vmf.setCursor(Frame.DEFAULT_CURSOR);
			return;
		}
		// After disposal, copyvals moves dobj's metadata (units, Amp0, AmpFac, axis values) into
		// vec1. The array needs no copy because vec1 already shares it with dobj.
		pd.dispose();

		// Finally put or create data into/in specified location:
		vec1.copyvals(dobj);
		if ( modinplace ) { // mod current set
			// The new title is pushed to the frame, the properties window, the title field and the
			// canvas so that all of them agree.
			vmf.setTitle(newtitle);
			vmf.props.setTitle(newtitle + " Properties");
			vmf.vm.titletf.setText(newtitle);
			vmf.vm.cvs.vmat.title = new String(newtitle);

			// replot new in frame:
			if ( vmf.vm.fvol == null ) {
				// The displayed plane or volume is redrawn from its changed array, and the canvas
				// is then zoomed by the frame's current zoom.
				vmf.vm.fp.replotinFrame(vmf);
			} else {
				vmf.vm.fvol.replotinFrame(vmf);
			}
			// zoom canvas in frame to enlarge
			vmf.vm.cvs.zoom(vmf.vm.fzoom);
		} else // make a new method
			// MethodRun mrun has been created and initialized with
			// either FltPlane fp or FltVol fvol:
			(new Thread(mrun)).start();
		// For a new window, the MethodRun thread started above does the rest. This method only
		// restores the cursor.
		vmf.setCursor(Frame.DEFAULT_CURSOR);
	}
	
	//-------------------------------------------------------

	
	// The default omits the dimension fields, reading a file
	// the size of the current data set.
	static void setupReadBinaryFile (ViewmatAction pd, ViewmatFrame vmf, 
		boolean modinplace, String methtext)
	{
		// Defaults to equalsize, so no dimension fields are shown and the file must match the size
		// of the current data.
		FltVec.setupReadBinaryFile(pd, vmf, modinplace, methtext, true);
	}

	static void setupReadBinaryFile (ViewmatAction pd, ViewmatFrame vmf, 
		boolean modinplace, String methtext, boolean equalsize)
	{
		
		// If viewing a volume, read in plane or volume; either should be
		// equal size
		if ( vmf.vm.fvol == null ) {
			// The label states the current dimensions so the user knows what size of file is
			// expected.
			pd.lab1 =
				new Label("(" + vmf.vm.fp.getNMembofDim(0) + "-element by " +  
					vmf.vm.fp.getNMembofDim(1) + "-vector Plane):");
			// The default file name depends on whether a plane or a volume is displayed.
			pd.nametf = new TextField("plane.flt", 16);
		} else {
			pd.lab1 =
				new Label("(" + vmf.vm.fvol.getNMembofDim(0) + "-elem. by " +
					vmf.vm.fvol.getNMembofDim(1) + "-vec. by " +
					vmf.vm.fvol.getNMembofDim(2) + "-plane Volume):");
			pd.nametf = new TextField("volume.flt", 16);
		}

		Label l;
		l = new Label("Binary File Type:");
		pd.pp.add(l);
		// Index 1 is preselected; readEqualFile treats readtype 1 as SEG-Y, so the two must stay
		// in step.
		pd.bintype = pd.makeBintype(true);
		pd.pp.add(pd.bintype);
		// SEG-Y
		pd.bintype.select(1);
		pd.bintype.addItemListener(pd);
		
		// Record range fields start empty; readEqualFile reads pd.firstrec and pd.lastrec, where a
		// negative value means a bound was not given.
		pd.firstreclab = new Label("First Field Record No. to Read:");
		pd.pp.add(pd.firstreclab);
		pd.firstrectf = new TextField("", 4);
		pd.pp.add(pd.firstrectf);
		pd.lastreclab = new Label("Last:");
		pd.pp.add(pd.lastreclab);
		pd.lastrectf = new TextField("", 4);
		pd.pp.add(pd.lastrectf);
		
		// The reel-header checkbox starts checked, matching the SEG-Y default.
		pd.tapeheadcb = 
		new Checkbox("3600-byte Reel Header Block Present");
		pd.pp.add(pd.tapeheadcb);
		pd.tapeheadcb.setState(true);
		
		pd.samptypelab = new Label("Trace Data Type:");
		pd.pp.add(pd.samptypelab);
		// The order of these items fixes their selection indices: 0 is IEEE float and 5 is Intel
		// float.
		pd.samptypech = new Choice();
		pd.samptypech.add("IEEE/Java Float");
		pd.samptypech.add("IBM Float");
		pd.samptypech.add("32-bit Integer");
		pd.samptypech.add("16-bit Integer");
		pd.samptypech.add("32-bit Int w/ Gain");
		pd.samptypech.add("32-bit Intel Float");
		
		pd.pp.add(pd.samptypech);
		// IEEE/Java Float
		pd.samptypech.select(0);
		
		
		// Widgets are added in display order, so moving an add call moves that row in the dialog.
		pd.getfile = new Button("Get File...");
		pd.pp.add(pd.lab1);
		pd.namelab = new Label("Binary File Name:");
		pd.pp.add(pd.namelab);
		pd.pp.add(pd.getfile);
		pd.getfile.addActionListener(pd);
		pd.pp.add(pd.nametf);
		pd.skiplab = new Label("Bytes to Skip:");
		pd.pp.add(pd.skiplab);
		pd.skiptf = new TextField("0", 8);
		pd.pp.add(pd.skiptf);

		// The dimension fields exist only when sizes may differ. readEqualFile with testequal
		// false parses them, and when equalsize is true these widget fields stay unset.
		if ( !equalsize ) { // ask for the data dimensions
			pd.nelab = new Label("Elements per Vector:");
			pd.pp.add(pd.nelab);
		
			// If viewing a volume, set vector dimension and number
			// of planes from existing; caller can change defaults:
			if ( vmf.vm.fvol == null ) {
				pd.netf = new TextField("" + vmf.vm.fp.getNMembofDim(0), 5);
			} else {
				pd.netf = new TextField("" + vmf.vm.fvol.getNMembofDim(0), 5);
			}
			pd.pp.add(pd.netf);
		
			pd.nvlab = new Label("Vectors per Plane:");
			pd.pp.add(pd.nvlab);
		
			if ( vmf.vm.fvol == null ) {
				pd.nvtf = new TextField("" + vmf.vm.fp.getNMembofDim(1), 5);
			} else {
				pd.nvtf = new TextField("" + vmf.vm.fvol.getNMembofDim(1), 5);
			}
			pd.pp.add(pd.nvtf);
		
			pd.nplab = new Label("Number of Planes:");
			pd.pp.add(pd.nplab);
			if ( vmf.vm.fvol == null ) {
				// A displayed plane counts as one plane.
				pd.nptf = new TextField("1", 5);
			} else {
				pd.nptf = new TextField("" + vmf.vm.fvol.getNMembofDim(2), 5);
			}
			pd.pp.add(pd.nptf);
		}
		pd.rgtype = 
		new Checkbox("Old RG headers without source coords.");
		pd.pp.add(pd.rgtype);
		pd.rgtype.setState(true);
		pd.rgtype.setEnabled(false);
		
		// The dialog is taller when the three dimension rows are present.
		if ( equalsize )
			pd.height = 500;
		else
			pd.height = 550;
		pd.setSize(300, pd.height);


		// The skip and dimension widgets start disabled, as does the RG checkbox below.
		pd.skiplab.setEnabled(false);
		pd.skiptf.setEnabled(false);
		// The null check is needed because the dimension widgets are created only when equalsize
		// is false.
		if(pd.nelab != null)
		{
			pd.nelab.setEnabled(false);
			pd.netf.setEnabled(false);
			pd.nvlab.setEnabled(false);
			pd.nvtf.setEnabled(false);
			pd.nplab.setEnabled(false);
			pd.nptf.setEnabled(false);
		}
		pd.rgtype.setEnabled(false);
	}
	
	public FltPlane readEqualFile (ViewmatAction pd)
{
		// The size check is on, so a header-bearing file whose sample count differs from
		// vec.length is rejected.
		return readEqualFile ( pd, true );
	}

	//-------------------------------------------------------
	// Reads the file selected in the dialogue into a new FltPlane;
	// with testequal set, its size must match the current data.
	public FltPlane readEqualFile (ViewmatAction pd, boolean testequal)
	{
		
		// Branches on the chosen type index: 1 is SEG-Y, 2 is RG, 12 and 13 are SAC, and every
		// other index is a raw binary layout handed to readBinaryFile as its intype. Any rejection
		// reports through Errout and returns null, which doadd, domult and dodot treat as failure.
		RgFileHead fh;
		FltPlane fp;
		
		pd.readtype = pd.bintype.getSelectedIndex();
		String fname = pd.nametf.getText();
		int i = 0;
		// checkReadBinary inspects the file and returns a header summary. The trace addresses and
		// headers are then taken from pd.sfhd, which is read only after that call.
		if ( pd.readtype == 1 ) { // SEG-Y
			fh = pd.checkReadBinary(pd.nametf.getText());
			if ( !fh.isValid() ) {
				// The error message depends on which record bounds were given; a negative bound
				// means none was entered.
				if ( (pd.firstrec < 0 )  && (pd.lastrec < 0 ) )
				{
					Errout("File " + fname + 
						"\ndoes not appear to be a SEG-Y file:\n" + fh);
					return null;
				}
				if ( (pd.firstrec < 0 )  && (pd.lastrec > -1) )
				{
					Errout("File " + fname + 
						"\ndoes not appear to be a SEG-Y file,\n" +
							"or does not include record numbers <= " + pd.lastrec +":\n" + fh); 
					return null;
				}
				if ( (pd.firstrec > -1 )  && (pd.lastrec < 0) )
				{
					Errout("File " + fname + 
						"\ndoes not appear to be a SEG-Y file,\n" +
							"or does not include record numbers >= " + pd.firstrec +":\n" + fh); 
					return null;
				}
				Errout("File " + fname + 
						"\ndoes not appear to be a SEG-Y file,\n" +
							"or does not include record numbers " + pd.firstrec + " through " + pd.lastrec +":\n" + fh); 
					return null;
			}
			// One file offset per selected trace, later passed to readSEGYFile.
			long[] segya = new long[pd.sfhd.addresses.size()];
			
			if ( testequal )
			{
				// The total sample count is traces times samples per trace. Example: 48 traces of
				// 1000 samples give 48000, which must equal vec.length.
				int npu = fh.ntrace * fh.nt;
				if ( vec.length != npu ) {
					Errout("Selected records in SEG-Y file " + pd.nametf.getText() + 
						"\nhave " + npu + " samples total but " +
						"current data has " + vec.length +
						",\ncannot use the records as a size equivalent.");
					return null;
				}
			}
			
			for ( i = 0; i < segya.length; i++ )
			{
				// The stored offsets are Long objects and are unboxed here.
				segya[i] = ((Long) pd.sfhd.addresses.elementAt(i)).longValue();
			}
			
			RgHead[] hds = new RgHead[pd.sfhd.headers.size()];
			
			for ( i = 0; i < hds.length; i++ )
			{
				// Each stored header is passed to the RgHead constructor, and the resulting array
				// is attached to the new plane before its samples are read.
				hds[i] = new RgHead((RgHead) pd.sfhd.headers.elementAt(i));
			}
			
			// only ntrace * nt samples are used as the FltVec size
			fp = new FltPlane(fh.ntrace, fh.nt);
			fp.headers = hds;
			
			fp.readSEGYFile(fname, segya, pd.samptype);
		} else if ( pd.readtype == 2 ) { // RG
			// The old-RG choice comes from the checkbox and is also passed to readRGFile.
			pd.oldrg = pd.rgtype.getState();
			fh = pd.checkReadBinary(pd.nametf.getText());
			if ( !fh.isValid() ) {
				Errout("File " + pd.nametf.getText() + 
					"\ndoes not appear to have an RG file header:\n" + fh);
				return null;
			}
			if ( testequal )
			{
				int npu = fh.ntrace * fh.nt;
				if ( vec.length != npu ) {
					Errout("RG file " + pd.nametf.getText() + 
						"\nhas " + npu + " samples total but " +
						"current data has " + vec.length +
						",\ncannot use the file as a size equivalent.");
					return null;
				}
			}
			
			// only ntrace * nt samples are used as the FltVec size
			fp = new FltPlane(fh.ntrace, fh.nt);
			fp.readRGFile(pd.nametf.getText(), pd.oldrg);
		} else if ( (pd.readtype == 12) ||
		(pd.readtype == 13) ) { // SAC; 13 has the MSB header
			// SAC files: type 13 passes true to readSACFiletoFP to select the alternate header
			// byte order.
			fh = pd.checkReadBinary(pd.nametf.getText());
			if ( !fh.isValid() ) {
				Errout("File " + pd.nametf.getText() + 
					"\ndoes not appear to have a SAC trace header:\n" + fh);
				return null;
			}
			if ( testequal )
			{
				int npu = fh.ntrace * fh.nt;
				if ( vec.length != npu ) {
					Errout("SAC file " + pd.nametf.getText() + 
						"\nhas " + npu + " samples total but " +
						"current data has " + vec.length +
						",\ncannot use the file as a size equivalent.");
					return null;
				}
			}
			
			fp = new FltPlane(fh.ntrace, fh.nt);
			SACTraceHead.readSACFiletoFP(fp, pd.nametf.getText(), 
			fh, (pd.readtype == 13));
		} else // binary file with no header
		{
			// An unparsable or negative skip count falls back to zero.
			int skipbytes;
			try {
				skipbytes = Integer.valueOf(pd.skiptf.getText()).intValue();
			} catch (NumberFormatException nfe) {
				skipbytes = 0;
			}
			if ( skipbytes < 0 ) {
				skipbytes = 0;
			}
			// With the size test on, the plane is sized planes*vectors by elements, so its total
			// equals the current length. For a bare FltVec, dimensions 1 and 2 report 1, giving a
			// 1 by vec.length plane.
			if ( testequal ) {
				fp = 
					new FltPlane(getNMembofDim(2) * getNMembofDim(1), 
						getNMembofDim(0));
			} else {
				// Each dimension field falls back to the current data's size when it is unparsable
				// or not positive.
				int n1;
				try {
					n1 = 
					Integer.valueOf(pd.netf.getText()).intValue();
				} catch (NumberFormatException nfe) {
					n1 = getNMembofDim(0);
				}
				if ( n1 <= 0 ) {
					n1 = getNMembofDim(0);
				}
				int n2;
				try {
					n2 = 
					Integer.valueOf(pd.nvtf.getText()).intValue();
				} catch (NumberFormatException nfe) {
					n2 = getNMembofDim(1);
				}
				if ( n2 <= 0 ) {
					n2 = getNMembofDim(1);
				}
				int n3;
				try {
					n3 = Integer.valueOf(pd.nptf.getText()).intValue();
				} catch (NumberFormatException nfe) {
					n3 = getNMembofDim(2);
				}
				if ( n3 <= 0 ) {
					n3 = getNMembofDim(2);
				}
				// The parsed sizes are stored in pd.iv1..iv3 as well as being used to build the
				// plane.
				pd.iv1 = n1; pd.iv2 = n2; pd.iv3 = n3;
				fp = 
					new FltPlane(pd.iv3 * pd.iv2, pd.iv1);
			}
			// readtype doubles as readBinaryFile's intype, so the type list's indices must match
			// the codes in readBinaryFile's switch.
			fp.readBinaryFile(pd.nametf.getText(), skipbytes, pd.readtype);
		}
			return fp;
	}
	
	
	//------------------------------------------------------------
	public void absval () {
		// Replaces each element with its magnitude; the metadata is left as it was.
		float tmp, res;
		
		Notice("absval: taking absolute value of " + vec.length + " elements... ");
		for ( int i = 0; i < vec.length; i++ ) {
			tmp = vec[i];
			// NaN is the only float not equal to itself, so this test turns NaN into 0.
			if(tmp != tmp) tmp = 0.0f;
			res = tmp < 0.0 ? -tmp : tmp;
			vec[i] = res;
		}
		Noticeln("done.");
	}
	/**
	 * Explanation text only; absval takes no parameters.
	 */
	static void absvalPanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext) {
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"computes the absolute value" + "of each element's amplitude." 
		, 5, 35);
		pd.pp.add(pd.expl);
	}
	

	//------------------------------------------------------------
	public void add (FltVec fp2) {
		
		// On a length mismatch the error is reported and neither vec nor Amp0 changes.
		if ( vec.length != fp2.vec.length ) {
			Errout("add: cannot add FltVec with length " + fp2.vec.length +
				" to existing FltVec of length " + vec.length);
			return;
		}
		Notice("add: adding two arrays of " + vec.length + " elements... ");
		for ( int i = 0; i < vec.length; i++ ) {
			vec[i] = vec[i] + fp2.vec[i];
		}
		// The offsets add along with the samples.
		Amp0 = Amp0 + fp2.Amp0;
		Noticeln("done.");
	}
	/**
	 * Reuses the file widgets with equalsize true, so doadd can read a file the same size as the
	 * current data.
	 */
	static void addPanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext)
	{
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"adds corresponding elements of the\n" +
			"selected file to the current data." 
		, 5, 35);
		pd.pp.add(pd.expl);
		
		FltVec.setupReadBinaryFile(pd, vmf, modinplace, methtext);
	}
	
	/**
	 * readEqualFile checks the size for header formats and builds raw-binary planes at the current
	 * size; add checks the length once more.
	 */
	public void doadd (ViewmatAction pd)
	{
		FltPlane fp2;
		fp2 = readEqualFile ( pd );
		if ( fp2 == null )
		{
			Errout("Could not add the selected file to the current data.");
			return;
		}
		add(fp2);
		fp2 = null;
	}
	
	
	//-------------------------------------------------------
	public void addc (float constval) {
		
		// Adds the same constant to every element.
		Notice("addc: adding constant " + constval + " to " + vec.length + " elements... ");
		for ( int i = 0; i < vec.length; i++ ) {
			vec[i] = vec[i] + constval;
		}
		Amp0 = Amp0 - constval;
		Noticeln("done.");
	}
	/**
	 * The double value is narrowed to float before use.
	 */
	public void addc (double constvald) {
		addc((float) constvald);
	}
	static void addcPanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext)
	{
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"adds the constant float value below\n" +
			"to each element's amplitude." 
		, 5, 35);
		pd.pp.add(pd.expl);
		
		// The constant field defaults to 0.0, which adds nothing.
		pd.lab0 = 
			new Label("Const. Value (can be negative):");
		pd.pp.add(pd.lab0);
		pd.tf0 = new TextField("0.0", 8);
		pd.pp.add(pd.tf0);
	}
	
	/**
	 * A value that does not parse aborts before any element changes.
	 */
	public void doaddc (ViewmatAction pd)
	{
		float valfromdialog = 0.0f;
		float constval;
		try {
			valfromdialog =
				Float.valueOf(pd.tf0.getText()).floatValue();
		}
		catch (NumberFormatException we) {
			Errout("Cannot add entered value of " + pd.tf0.getText());
			return;
		}
		constval = valfromdialog;
		
		addc(constval);
	}
	
	
	
	//-------------------------------------------------------
	public void t2gain (
		int i1, 
		int nt, 
		float g1, 
		float dg)
	{
		// Multiplies nt samples starting at i1 by g*g, where g starts at g1 and grows by dg per
		// sample. Example: g1=1 and dg=0.5 give factors 1, 2.25 and 4. i1+nt must not exceed
		// vec.length.
		int it;
		float g;
		
		for (it=i1,g=g1; it<i1+nt; it++, g+=dg)
			vec[it] *= g*g;
	}
	
	//-------------------------------------------------------
	// agc(int i1, int nt, int ntab, boolean soft, int ntdet, float qdet){
	// automatic gain control
	// i1 = index of first time sample
	// nt = number of time samples
	// ntab = number of samples in AGC window
	// soft = true: use soft detector, false: use hard detector
	// ntdet = length of detection window
	// qdet = detection threshold in percent of rms
	//          if soft detector
	//          qdet=0: rescale each agc window
	//          as soon as the signal is turned off
	//          qdet>0: create detection window ntdet samples in front of the agc window.
	//                  If the signal is turned off for the entire detection window, rescale
	//                  the signal. qdet is in percent of the rms value in the detection  window
	//                  qdet=100,200,... : try to save good signal
	//                  qdet=1,2,...10,20,...: try to compress noise only.
	public void agc (
		int i1, 
		int nt, 
		int ntab, boolean soft, int ntdet, float qdet){
		
		// The window is capped at nt. tmp holds the nt output samples indexed relative to i1
		// (itab), and arraycopy writes them back at the end. The divisor is the sum of absolute
		// values over the window. Example: a window 1,-2,3,-2 sums to 8, so a sample of 3 becomes
		// 0.375.
		int intab = ntab > nt ? nt : ntab;
		float[] tmp = new float[nt];
		int itnew = i1;
		int itab = 0;
		
		float trms=0.0f;
		
		int it;
		
		if (soft) {	
			itnew = agcdetects(i1, nt, ntab, soft, ntdet, qdet, tmp);
			itab = itnew - i1;
			// With the soft detector, a -1 start means no start was found, and vec is left
			// unchanged. Slots of tmp before the detected start stay at the zeros agcdetects
			// wrote, so those samples become 0 after the copy back.
			if (itnew < 0) return;
		}
		
		// sum of absolute values over the first agc window
		for (it=itnew; it < itnew+intab && it < vec.length; it++)
			if (vec[it] > 0.0f) {
				trms += vec[it];
			} else {
				trms -= vec[it];
			}
		
		// on a zero sum, retry from the detected start
		if (trms == 0.0f) {	
			itnew = agcdetects(i1, nt, ntab, soft, ntdet, qdet, tmp);
			itab = itnew - i1;
			if (itnew < 0) return;
			trms = 0.0f;
			for (it=itnew; it < itnew+intab && it < vec.length; it++)
				if (vec[it] > 0.0f) {
					trms += vec[it];
				} else {
					trms -= vec[it];
				}
		}
		// A window that is still all zeros leaves vec unchanged, avoiding a division by zero.
		if (trms == 0.0f) return;
		
		// scale the first half window
		for (it=itnew; it < itnew+intab/2; it++,itab++)
			tmp[itab] = vec[it]/trms;
		
		// now run through the middle of vec with a sliding window
		int itot = itnew+intab-1;
		// Sliding sum: each step adds the magnitude at the leading index itot and removes the one
		// at the trailing index itin, and both advance by one.
		int itin = itnew;
		float trmsold = trms;
		float trms2;
		
		for (; it < i1+nt-intab/2; it++,itab++) {
			if (vec[itot] > 0.0f) {
				trms2 = trms + vec[itot++];
			} else {
				trms2 = trms - vec[itot++];
			}
			
			if (vec[itin] > 0.0f) {
				trms = trms2 - vec[itin++];
			} else {
				trms = trms2 + vec[itin++];
			}
			
			// When the sliding sum hits zero, the last nonzero sum is kept as the divisor.
			if (trms != 0.0f) trmsold = trms;
			tmp[itab] = vec[it]/trmsold;
		}
		
		
		// The final half window keeps the last divisor rather than shrinking the window.
		for (; it < i1+nt; it++) {
			tmp[itab++] = vec[it]/trmsold;
		}
		
		// agc'ed samples from tmp back to vec
		System.arraycopy(tmp, 0, vec, i1, nt);
		//free local array
		tmp = null;
	}
	
	// detection sub for soft detector
	// find location where agc should start; returns -1 if none
	public int agcdetects(int i1, int nt, int ntab, boolean soft,
		int ntdet, float qdet, float[] idet){
		
		// Also clears idet, the caller's scratch array, over nt slots.
		int it;
		
		for (it=0; it < nt; it++) {
			idet[it] = 0.0f;
		}
		
		// sum of absolute values over the first detection window
		float tdet = 0.0f;
		for (it=i1; it < i1+ntdet && it < vec.length; it++)
			if (vec[it] > 0.0f) {
				tdet += vec[it];
			} else {
				tdet -= vec[it];
			}
		
		// ib0 tracks the centre of the detection window, which ends no later than ibend.
		int ib0 = i1 + ntdet/2;
		int ibend = i1 + nt - ntdet/2;
		int itin = i1;
		int itot = i1 + ntdet;
		
		float tdet2 = tdet;
		// slide the detection window until its sum exceeds qdet times the first one
		for (; tdet2 <= tdet*qdet && ib0 < ibend; itin++,itot++,ib0++) {
			if (vec[itot] > 0.0f) {
				tdet2 += vec[itot];
			} else {
				tdet2 -= vec[itot];
			}
			if (vec[itin] > 0.0f) {
				tdet2 -= vec[itin];
			} else {
				tdet2 += vec[itin];
			}
		}
		// Returns the window centre only if the loop stopped before reaching the end and the sum
		// is nonzero; otherwise it returns -1.
		if (ib0 != ibend && tdet2 != 0.0f) {
			return ib0;
		} else {
			return -1;
		}
	}
	
	
	/**
	 * The limits may be given in either order, so clip(5, -5) clips to the range -5..5. NaN
	 * compares false both ways and is left as is.
	 */
	public void clip (float clp1, float clp2) {
		
		float clip1 = clp1, clip2 = clp2;
		float tmp;
		
		if ( clip1 > clip2 ) {
			tmp = clip1;
			clip1 = clip2;
			clip2 = tmp;
		}
		Notice("clip: clipping " + vec.length + " elements to between " + clip1 + " and " + clip2 + "... ");
		for ( int i = 0; i < vec.length; i++ ) {
			tmp = vec[i];
			if ( tmp > clip2 ) {
				vec[i] = clip2;
			} else {
				if ( tmp < clip1 ) {
					vec[i] = clip1;
				}
			}
		}
		Noticeln("done.");
	}
	public void clip (double clipd1, double clipd2) {
		clip((float) clipd1, (float) clipd2);
	}
	/**
	 * The defaults are smin() and max(). max() is the largest magnitude, so data from -7 to 3
	 * gives defaults of -7 and 7.
	 */
	static void clipPanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext)
	{
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"irreversibly replaces amplitudes less than the\n" +
			"first limit below with with the limit, and\n" +
			"those above the second limit below with that\n" + 
			"limit. (Default limits that appear below are the\n" +
			"signed minimum and maximum.) Plots can be\n" +
			"clipped temoprarily using the Clip value in\n" + 
			"the Edit->Plot Parameters dialogue." 
		, 5, 35);
		pd.pp.add(pd.expl);
		
		pd.lab0 = 
			new Label("Low Clip (positive or negative):");
		pd.lab1 = 
			new Label("High Clip (positive or negative):");
		if ( vmf.vm.fvol == null ) {
			pd.tf0 = new TextField("" + vmf.vm.fp.smin(), 8);
			pd.tf1 = new TextField("" + vmf.vm.fp.max(), 8);
		} else {
			pd.tf0 = new TextField("" + vmf.vm.fvol.smin(), 8);
			pd.tf1 = new TextField("" + vmf.vm.fvol.max(), 8);
		}
		pd.pp.add(pd.lab0);
		pd.pp.add(pd.tf0);
		pd.pp.add(pd.lab1);
		pd.pp.add(pd.tf1);
	}
	
	/**
	 * Both limits are parsed before any change; if either fails to parse, the data stays
	 * untouched.
	 */
	public void doclip (ViewmatAction pd)
	{
		
		float clip1 = Float.MAX_VALUE;
		float clip2 = Float.MAX_VALUE;
		try {
			clip1 =
				Float.valueOf(pd.tf0.getText()).floatValue();
		}
		catch (NumberFormatException we) {
			Errout("Cannot clip with entered low of " + pd.tf0.getText());
			return;
		}
		try {
			clip2 =
				Float.valueOf(pd.tf1.getText()).floatValue();
		}
		catch (NumberFormatException we) {
			Errout("Cannot clip with entered high of " + pd.tf1.getText());
			return;
		}
		
		clip(clip1, clip2);
	}
	
	//------------------------------------------------------------
	public void ctr () {
		// The mean is summed in float. For an empty vec it is 0/0, which is NaN, and Amp0 becomes
		// NaN.
		float avg, avgsum = 0;
		
		Notice("FltVec.ctr: removing average ");
		
		for ( int i = 0; i < vec.length; i++ )
		{
			avgsum += vec[i];
		}
		avg = avgsum/vec.length;
		Notice("of " + avg + " from " + vec.length + " elements... ");
		
		for ( int i = 0; i < vec.length; i++ )
		{
			vec[i] -= avg;
		}
		// Amp0 is replaced by the removed mean, not added to it.
		Amp0 = avg;
		Noticeln("done.");
	}
	public void demean () { // synonym for ctr()
		ctr();
	}
	static void ctrPanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext) {
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"subtracts the data set's arithmetic mean\n" +
			"from each element's amplitude." 
		, 5, 35);
		pd.pp.add(pd.expl);
	}
	
	//------------------------------------------------------------
	public void cull (float cull) {
		
		// An element is zeroed unless its magnitude is strictly below cull. NaN fails that test
		// and is zeroed too. With the default Float.MAX_VALUE, only infinities, NaN and values of
		// exactly MAX_VALUE are zeroed.
		float tmp=0.0f;
		int count = 0;
		Notice("cull: zeroing values larger than " + cull + " from " + vec.length + " elements... ");
		for ( int i = 0; i < vec.length; i++ ) {
			tmp = vec[i];
			// NaN fails the comparison and is zeroed too
			if( !((tmp < 0.0 ? -tmp : tmp) < cull) )
			{
				vec[i] = 0.0f;
				count ++;
			}
		}
		// The count goes through Errout, so a popup appears whenever f is set.
		if(count > 0) Errout("cull: " + count + " elements over " + cull + " found");
		Noticeln("done.");
		tmp = 0.0f;
	}
	public void cull () {
		cull(Float.MAX_VALUE);
	}
	static void cullPanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext) {
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"replaces positive or negative amplitudes greater\n" + 
			"than or equal to the limit below with zero.\n" +
			"Values of NaN and Inf are also zeroed." 
		, 5, 35);
		pd.pp.add(pd.expl);
		
		pd.lab0 = 
			new Label("Cull Limit Value (positive):");
		pd.pp.add(pd.lab0);
		pd.tf0 = new TextField(""+Float.MAX_VALUE, 8);
		pd.pp.add(pd.tf0);
	}
	
	public void docull (ViewmatAction pd)
	{
		
		float cull = Float.MAX_VALUE;
		try {
			cull =
				Float.valueOf(pd.tf0.getText()).floatValue();
		}
		catch (NumberFormatException we) {
			Errout("Cannot cull with entered limit of " + pd.tf0.getText());
			return;
		}
		
		cull(cull);
	}
	
	//------------------------------------------------------------
	public double dot (FltVec fp2) {
		
		// The sum is accumulated in double. fp2.vec must have at least vec.length elements; any
		// extra elements are ignored.
		double dotsum = 0.0d;
		Notice("dot: finding product of two arrays of " + vec.length + " elements... ");
		for ( int i = 0; i < vec.length; i++ ) {
			dotsum = dotsum + vec[i]*fp2.vec[i];
		}
		Noticeln("done.");
		return dotsum;
	}
	static void dotPanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext)
	{
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"finds the dot product value of the\n" +
			"selected file against the current data." 
		, 5, 35);
		pd.pp.add(pd.expl);
		
		FltVec.setupReadBinaryFile(pd, vmf, modinplace, methtext);
		// Setting noticeonly makes handleMethod run dodot on the displayed data and store nothing.
		pd.noticeonly = true;
	}
	
	public void dodot (ViewmatAction pd)
	{
		FltPlane fp2;
		fp2 = readEqualFile ( pd );
		if ( fp2 == null )
		{
			Errout("Could not dot-product the selected file against the current data.");
			return;
		}
		// The product is shown in a notice on the dialog's frame; the data stays unchanged.
		new ViewmatNotice( pd.f, pd.f.getTitle() + " dot " + pd.nametf.getText(),
			"" + vec.length +
				"-element dot product = " + dot(fp2)).show();
			fp2 = null;
	}
	
	
	
	//------------------------------------------------------------
	public void hann (float portion, float rise) {
		
		double arg;
		int i, tailbegin;
		int tlen;
		int length = vec.length;
		
		// Fewer than four elements are rejected, and nothing changes.
		if ( length < 4 ) {
			Errout("hann: NElem=" + length + " is < 4, cannot taper.");
			return;
		}
		
		Notice("FltVec.hann: " + 
			(portion*100.0f) + "% tapering with " + (rise*100.0f) + "% raised cosine... ");
		// The head taper covers portion*length/2 samples. There the cosine argument climbs from
		// -pi toward 0, so the factor rises from 2*rise to nearly 1. Example: length 101, portion
		// 1.0 and rise 0.05 give tlen 50 and arg = i*2pi/100 - pi; i=0 gives 0.1 and i=25 gives
		// 0.55.
		tlen = (int) ((portion * length)/2.0f); 
		for ( i = 0; i < tlen; i++ ) {
			arg = (i * 2.0*Math.PI / (portion * (length - 1)) - Math.PI);
			vec[i] *= (float)(0.5 + rise + (0.5 - rise) * Math.cos(arg));
		}
		
		// Subtracting (1-portion)*length makes the tail's argument continue from near 0 up toward
		// pi. In the portion 1.0, length 101 example the tail runs from 50 to 100, and i=100 gives
		// arg=pi and a factor of 0.1.
		tlen = (int) ((1-portion)*length);
		for ( i = (int) (length - portion * length / 2.0); i < length; i++ ) {
			tailbegin = i - tlen;
			arg = (tailbegin * 2.0*Math.PI / (portion * (length - 1)) - Math.PI);
			vec[i] *= (float)(0.5 + rise + (0.5 - rise) * Math.cos(arg));
		}
		Noticeln("done.");
	}
	/**
	 * Defaults to a full-length taper with a 0.05 rise.
	 */
	public void hann () {
		hann(1.0f, 0.05f);
	}
	static void hannPanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext) {
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"tapers the element amplitudes at the ends by\n" +
			"applying a raised cosine Hanning window." 
		, 5, 35);
		pd.pp.add(pd.expl);
		
		pd.lab0 = 
			new Label("Taper Portion (float, >0.0, <=1.0):");
		pd.pp.add(pd.lab0);
		pd.tf0 = new TextField("1.0", 4);
		pd.pp.add(pd.tf0);
		pd.lab1 = 
			new Label("Rise (float, >=0.0, <0.5):");
		pd.pp.add(pd.lab1);
		pd.tf1 = new TextField("0.05", 4);
		pd.pp.add(pd.tf1);
	}
	
	/**
	 * The portion must lie in (0, 1] and the rise in [0, 0.5); out-of-range or unparsable input
	 * aborts before the data changes.
	 */
	public void dohann (ViewmatAction pd)
	{
		float portion = 1.0f;
		float rise = .05f;
		float valfromdialog = 0.0f;
		
		try {
			valfromdialog =
				Float.valueOf(pd.tf0.getText()).floatValue();
		}
		catch (NumberFormatException we) {
			Errout("hann: Cannot taper with portion of " + pd.tf0.getText()
				+ " - must be a positive float <= 1.0.");
			return;
		}
		if ( (valfromdialog <= 0.0) || (valfromdialog > 1.0) ) {
			Errout("hann: Cannot taper with portion of " + pd.tf0.getText()
				+ " - must be a positive float <= 1.0.");
			return;
		}
		portion = valfromdialog;
		
		try {
			valfromdialog =
				Float.valueOf(pd.tf1.getText()).floatValue();
		}
		catch (NumberFormatException we) {
			Errout("hann: Cannot taper with rise of " + pd.tf1.getText()
				+ " - must be a positive float < 0.5.");
			return;
		}
		if ( (valfromdialog < 0.0) || (valfromdialog >= .5) ) {
			Errout("hann: Cannot taper with rise of " + pd.tf1.getText()
				+ " - must be a positive float < 0.5.");
			return;
		}
		rise = valfromdialog;
		
		
		hann(portion, rise);
	}
	
	
	
	
	//------------------------------------------------------------
	public void inv () {
		// Zero, including -0.0, stays 0 instead of becoming infinity; infinities become 0 through
		// 1/tmp.
		float tmp;
		Notice("FltVec.inv: inverting amplitudes of " + vec.length + " elements... ");
		for ( int i = 0; i < vec.length; i++ ) {
			tmp = vec[i];
			if ( tmp == 0.0 )
			{
				vec[i] = 0.0f;
			} else {
				vec[i] = 1.0f/tmp;
			}
		}
		AmpUnits = new String("Inverse " + AmpUnits);
		Noticeln("done.");
	}
	static void invPanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext) {
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"inverts (divides 1.0 by) each element's amplitude." 
		, 5, 35);
		pd.pp.add(pd.expl);
	}
	
	
	
	//---------------------------------------------------------
	public void exp () {	
		// cinv is ln 10, so exp(x*ln 10) equals 10^x. Example: 2 becomes 100.
		double extmp, cinv = Math.log(10.0f);
		float tmp;
		
		Notice("FltVec.exp: taking 10 to the power of " + vec.length + " elements... ");
		for ( int i = 0; i < vec.length; i++ ) {
			tmp = vec[i];
			extmp = Math.exp(tmp * cinv);
			vec[i] = (float) extmp;
		}
		Amp0 = 0.0f;
		AmpFac = 1.0f;
		AmpUnits = new String("10 exp " + AmpUnits);
		Noticeln("done.");
	}
	static void expPanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext) {
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"finds the exponential, base 10, of each element's amplitude." 
		, 5, 35);
		pd.pp.add(pd.expl);
	}
	
	
	
	//------------------------------------------------------------
	public void log () {	
		// log10 is computed as ln(x)/ln(10); 1000 becomes 3. Zero and negative values become 0,
		// while NaN passes through Math.log unchanged.
		double logtmp, cinv = Math.log(10.0f);
		float tmp;
		
		Notice("FltVec.log: taking log10 of " + vec.length + " elements... ");
		for ( int i = 0; i < vec.length; i++ ) {
			tmp = vec[i];
			if ( tmp <= 0.0 )
			{
				vec[i] = 0.0f;
			} else {
				logtmp = Math.log(tmp);
				vec[i] = (float) (logtmp / cinv);
			}
		}
		Amp0 = 0.0f;
		AmpFac = 1.0f;
		AmpUnits = new String("Log10 " + AmpUnits);
		Noticeln("done.");
	}
	static void logPanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext) {
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"finds the log, base 10, of each element's amplitude.\n" + 
			"Negative and zero amplitudes become zero."
		, 5, 35);
		pd.pp.add(pd.expl);
	}
	
	
	//---------------------------------------------------------
	public void modulo (float modby) {
		// n is the quotient truncated toward zero, so the result keeps the sign of the input.
		// Example: -7.5 modulo 2 gives n=-3 and -7.5 - (-6) = -1.5. A NaN element gives n=0 and is
		// left as is.
		float tmp;
		
		if ( modby <= 0.0f )
		{
			Errout("FltVec.modulo: can't find modulo " + modby + 
				", must supply positive float value.");
			return;
		}
		Notice("FltVec.modulo: finding modulo " + modby + " of " + vec.length + " elements... ");
		for ( int i = 0; i < vec.length; i++ ) {
			tmp = vec[i];
			if(tmp != tmp) tmp = 0.0f;
			int n = (int)(tmp/modby);
			float nl = ((float) n)*modby;
			vec[i] = vec[i] - nl;
		}
		Amp0 = 0.0f;
		AmpUnits = new String(AmpUnits + " Modulo " + modby);
		Noticeln("done.");
	}
	public void modulo (double modbyd) {
		modulo((float) modbyd);
	}
	static void moduloPanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext) {
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"produces the modulo, relative to a positive\n" + 
			"float value, of each element's amplitude." 
		, 5, 35);
		pd.pp.add(pd.expl);
		
		pd.lab0 = 
			new Label("Modulo by (pos. float):");
		pd.pp.add(pd.lab0);
		pd.tf0 = new TextField("1.0", 8);
		pd.pp.add(pd.tf0);
	}
	
	/**
	 * Zero is rejected and a negative entry is made positive, so modulo only ever receives a
	 * positive value from here.
	 */
	public void domodulo (ViewmatAction pd)
	{
		float moduloby = 1.0f;
		try {
			moduloby =
				Float.valueOf(pd.tf0.getText()).floatValue();
		}
		catch (NumberFormatException we) {
			Errout("modulo: Cannot find modulo by entered value of " + pd.tf0.getText()
				+ " - must be a positive float number.");
			return;
		}
		if ( moduloby == 0.0 )
		{
			Errout("modulo: Cannot find modulo by entered value of " + pd.tf0.getText()
				+ " - must be a positive float number.");
			return;
		}
		if ( moduloby < 0.0 ) moduloby = -moduloby;
		
		modulo(moduloby);
	}
	
	
	
	//---------------------------------------------------------
	public void mult (FltVec fp2) {
		
		// On a length mismatch neither vec nor the metadata changes; otherwise the factors
		// multiply and the units are joined with "times".
		if ( vec.length != fp2.vec.length ) {
			Errout("mult: cannot multiply FltVec with length " + fp2.vec.length +
				" by existing FltVec of length " + vec.length);
			return;
		}
		Notice("mult: multiplying two arrays of " + vec.length + " elements... ");
		for ( int i = 0; i < vec.length; i++ ) {
			vec[i] = vec[i]*fp2.vec[i];
		}
		AmpFac = AmpFac*fp2.AmpFac;
		AmpUnits = new String(AmpUnits + " times " + fp2.AmpUnits);
		Noticeln("done.");
	}
	
	static void multPanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext)
	{
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"multiplies corresponding elements of the\n" +
			"selected file by the current data." 
		, 5, 35);
		pd.pp.add(pd.expl);
		
		FltVec.setupReadBinaryFile(pd, vmf, modinplace, methtext);
	}
	
	public void domult (ViewmatAction pd)
	{
		FltPlane fp2;
		fp2 = readEqualFile ( pd );
		if ( fp2 == null )
		{
			Errout("Could not multiply the selected file against the current data.");
			return;
		}
		mult(fp2);
		fp2 = null;
	}
	
	
	
	//---------------------------------------------------------
	public void multc (float multconst) {
		
		// Scales every element by the constant and updates AmpFac by dividing it by the constant.
		Notice("addc: multiplying constant " + multconst + " against " + vec.length + " elements... ");
		for ( int i = 0; i < vec.length; i++ ) {
			vec[i] = vec[i]*multconst;
		}
		AmpFac = AmpFac/multconst;
		Noticeln("done.");
	}
	/**
	 * The double value is narrowed to float before use.
	 */
	public void multc (double multcd) {
		multc((float)multcd);
	}
	static void multcPanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext)
	{
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"multiplies the constant float value below\n" +
			"against each element's amplitude." 
		, 5, 35);
		pd.pp.add(pd.expl);
		
		pd.lab0 = new Label("Const. Value (can be negative):");
		pd.pp.add(pd.lab0);
		pd.tf0 = new TextField("1.0", 8);
		pd.pp.add(pd.tf0);
	}
	
	
	public void domultc (ViewmatAction pd)
	{
		float multc = 1.0f;
		try {
			multc =
				Float.valueOf(pd.tf0.getText()).floatValue();
		}
		catch (NumberFormatException we) {
			Errout("multc: Cannot multiply by entered value of " + pd.tf0.getText() + " - must be a float number.");
			return;
		}
		
		multc(multc);
	}
	
	
	
	//---------------------------------------------------------
	public void neg () {
		// Negates every element, resets Amp0 and flips the sign of AmpFac.
		Notice("FltVec.neg: negating amplitudes of " + vec.length + " elements... ");
		for ( int i = 0; i < vec.length; i++ ) {
			vec[i] = vec[i]*(-1.0f);
		}
		Amp0 = 0.0f;
		AmpFac = AmpFac*(-1.0f);
		Noticeln("done.");
	}
	
	static void negPanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext) {
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"negates (multiplies by -1.0) each element's amplitude." 
		, 5, 35);
		pd.pp.add(pd.expl);
	}
	
	//---------------------------------------------------------
	// Find the Ith smallest absolute value among the first NE
	// elements of PLANE, after the Numerical Recipes routine SELECT.
	public static float quant (int I, float[] PLANE , int NE)
	{
		return Claerbout_quant(I, PLANE, NE);
	}	
	
	public static float BJL_quant (int ip, float[] a, int na)
	{
		// sort a copy of the absolute values
		float[] u = new float[na];
		// Only the magnitudes in the new array u are passed to BJL_QuickSort.sort, so a keeps its
		// order and signs; element ip of u is returned.
		for ( int iu = 0; iu < na; iu++ )
			u[iu] = (a[iu] < 0.0f) ? -a[iu] : a[iu]; 
		float res = (float) 0.0;
		BJL_QuickSort.sort(u);
		res = u[ip];
		u = null;
		return res;
	}	
	
	// partitions PLANE in place
	public static float Claerbout_quant (int I, float[] PLANE , int NE)
	{
		
		// local variables:
		int L,RIGHT;
		float A,SWAP;
		int II, LL;
		
		L=0;
		RIGHT=NE-1;
		while (L < RIGHT) {
			A=(PLANE[I] < 0.0f) ? -PLANE[I] : PLANE[I];
			II=L;
			LL=RIGHT;
			while (II <= LL) {
				while ((PLANE[II] < 0.0f) ?
					(-PLANE[II] < A) : (PLANE[II] < A)) {
					II=II+1;
				}
				while ((PLANE[LL] < 0.0f) ?
					(-PLANE[LL] > A) : (PLANE[LL] > A)) {
					LL=LL-1;
				}
				if (II <= LL) {
					SWAP=PLANE[II];
					PLANE[II]=PLANE[LL];
					PLANE[LL]=SWAP;
					II=II+1;
					LL=LL-1;
				}
			}
			// The bracket moves right when the left part ends before I, and left when the right
			// part starts after I; both can happen in one pass.
			if (LL < I) {
				L=II;
			}
			if (II > I) {
				RIGHT=LL;
			}
		}
		return ((PLANE[I] < 0.0f) ? -PLANE[I] : PLANE[I]);
	}
	
	//------------------------------------------------------------
	public void sqrt (boolean keepneg) {
		// With keepneg, -9 becomes -3; without it, negative values become 0. NaN passes through
		// Math.sqrt unchanged.
		float tmp;
		Notice("FltVec.sqrt: square root of " + vec.length + " elements... ");
		for ( int i = 0; i < vec.length; i++ ) {
			tmp = vec[i];
			if ( tmp < 0.0f && keepneg )
			{
				vec[i] = -(float) Math.sqrt(-tmp);
			} else if ( tmp < 0.0f ) {
				vec[i] = 0.0f;
			} else {
				vec[i] = (float) Math.sqrt(tmp);
			}
		}
		Amp0 = 0.0f;
		AmpFac = 1.0f;
		AmpUnits = new String("Square Root of " + AmpUnits);
		Noticeln("done.");
	}
	public void sqrt () {
		sqrt(false);
	}
	static void sqrtPanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext) {
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"finds the square root of each element's amplitude.\n" +
			"Negative amplitudes may be preserved by negating\n" + 
			"after finding the square root of the absolute value,\n" +
			"else zero is rendered."
		, 5, 35);
		pd.pp.add(pd.expl);
		pd.cb0 = new Checkbox("Preserve negative values?");
		pd.pp.add(pd.cb0);
		pd.cb0.setState(false);
	}
	
	/**
	 * Reads the checkbox that sqrtPanel created.
	 */
	public void dosqrt (ViewmatAction pd) { sqrt(pd.cb0.getState()); }
	
	//---------------------------------------------------------
	public void square (boolean keepneg) {
		// The square is taken first and then negated if needed, so with keepneg -4 becomes -16.
		float tmp;
		Notice("FltVec.square: squaring " + vec.length + " elements... ");
		for ( int i = 0; i < vec.length; i++ ) {
			tmp = vec[i];
			vec[i] *= tmp;
			if ( tmp < 0.0f && keepneg )
			{
				vec[i] = -vec[i];
			}
		}
		Amp0 = 0.0f;
		AmpFac = 1.0f;
		AmpUnits = new String("Squared " + AmpUnits);
		Noticeln("done.");
	}
	public void square () {
		square(false);
	}
	static void squarePanel (ViewmatAction pd, ViewmatFrame vmf, boolean modinplace, 
		String methtext) {
		pd.expl = new TextArea(
			methtext + " of " + vmf.getTitle() + (modinplace ? " in-place\n" : " in new window\n") + "\n" + 
			"The " + methtext + " method on class FltVec data\n" +
			"finds the square of each element's amplitude.\n" +
			"Negative amplitudes may be preserved by negating after squaring."
		, 5, 35);
		pd.pp.add(pd.expl);
		pd.cb0 = new Checkbox("Preserve negative values?");
		pd.pp.add(pd.cb0);
		pd.cb0.setState(false);
	}
	
	public void dosquare (ViewmatAction pd) { 
		// Reads the checkbox that squarePanel created.
		square(pd.cb0.getState()); }

	//---------------------------------------------------------
	/**   cross-correlation - match data to pattern
	 **
	 **       T1    index to start cross-correlation
	 **       NT    number of samples to correlate
	 **       T2    index of pattern in FPL4
	 **       KW    width (samples) of patch
	 **/
	//---------------------------------------------------------
	public void xcor (
		int T1, 
		int NT, 
		FltVec FPL4, 
		int T2, 
		int KW)
	{
		// The loop runs upward and vec[I] is rewritten only after its original value is used, so
		// each sum still sees original samples at I+K. Result: vec[I] = sum over K of original
		// vec[I+K]*FPL4.vec[T2+K], with the patch cut off at T1+NT. T2+KW-1 must lie inside
		// FPL4.vec.
		for ( int I = T1; I < T1+NT; I++ )
		{
			vec[I]  = vec[I] * FPL4.vec[T2];
			for (int K = 1; K < KW && I + K < T1 + NT; K++ )
			{
				vec[I] += vec[I + K] * FPL4.vec[T2 + K];
			}
		}
	}
	//---------------------------------------------------------
	// autocorrelation of KW samples starting at T1, in place
	public void autocor (
		int T1, 
		int KW)
	{
		// local vars
		int K,I;
		// lvec keeps the original samples because vec is overwritten lag by lag. Example: samples
		// 1, 2, 3 become 14, 8, 3 for lags 0, 1, 2.
		float[] lvec = 
			new float[KW];
		
		for (int i = 0; i < KW; i++)
			lvec[i] = vec[T1+i];
		for ( I = 0; I < KW; I++ )
		{
			vec[T1+I] = lvec[I] * lvec[0];
			for (K = 1; K < KW && I + K < KW; K++ )
			{
				vec[T1+I] += lvec[I + K] * lvec[K];
			}
		}
		lvec = null;
	}
	
	//-------------------------------------------------------------
	public void makeIntImage(int intArray[], RgRGB rgbcolor[],
	boolean positive, float inclip) {
		// Maps each amplitude to a colour index from 0 to 255 and packs that colour as an opaque
		// ARGB int. rgbcolor needs 256 entries and intArray at least vec.length slots.
		int i;
		float ftmp, fac, clip;
		int itmp;
		float pshift;

		//
		//         Method to create the array from which to
		//         create the RG image.
		//         Copies an FltVec vec into an int intArray
		//         representing the color at the slot  using
		//         the user-selectable colortable colortab.
		//	   	positive=true:  Scale from 0 to max
		//                     or from 0 to clip
		//                 false:  Scale from -max to max
		//                     or from -clip to clip
		//
		// Setup:
		clip = inclip;
		// A negative clip means the largest magnitude from max() is used.
		if (clip < 0) {
			clip = max();
		}
		// In positive mode values scale from 0 to clip. Otherwise they are shifted by clip and
		// scaled over 2*clip. Example: with clip 10, -10 maps to index 0, 0 maps to 128 and 10
		// maps to 255.
		if (positive) {
			pshift = 0.0f;
			fac = clip;
		} else {
			pshift = clip;
			fac = 2.0f * clip;
		}
		// An all-zero data set with no clip would give fac 0; forcing fac to 1 avoids dividing by
		// zero.
		if (fac == 0) {
			fac = 1.0f;
		}

		for (i = 0; i < vec.length; i++) {
			ftmp = vec[i];
			if (ftmp != ftmp) ftmp = 0.0f; // test for NaN
			ftmp = ftmp + pshift;
			// Values at or below the bottom of the range map to index 0; values above the top are
			// clamped to 255.
			if (ftmp > 0) {
				itmp = 1 + (int) (254.0f * ftmp / fac);
			} else {
				itmp = 0;
			}
			if (itmp > 255) {
				itmp = 255;
			} else if (itmp < 0) {
				itmp = 0;
			}
			intArray[i] = (0xff000000)
			| (rgbcolor[itmp].R << 16)
			| (rgbcolor[itmp].G << 8)
			| (rgbcolor[itmp].B);
		}
		
	}

	//------------------------------------------------------------------	
	public float max () {
		// Returns the largest magnitude, not the largest signed value, with NaN counted as 0. An
		// empty vec returns 0.
		float maxval = 0.0f;
		
		float tmp = 0.0f;
		Notice("max: finding maximum value of " + vec.length + " elements... ");
		for ( int i = 0; i < vec.length; i++ )
		{
			tmp = vec[i];
		if(tmp != tmp) tmp = 0.0f;
		if ( tmp < 0.0 ) tmp = -tmp;
		if ( tmp > maxval )
		{
			maxval = tmp;
		}
		}
		Noticeln("done.");
		return maxval;
	}
	/**
	 * Smallest magnitude, starting from vec[0], so an empty vec throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public float min () {
		float minval = 0.0f;
		
		float tmp = 0.0f;
		Notice("min: finding minimum absolute value of " + vec.length + " elements... ");
		minval = vec[0];
		if ( minval < 0.0 ) minval = -minval;
		for ( int i = 1; i < vec.length; i++ )
		{
			tmp = vec[i];
		if(tmp != tmp) tmp = 0.0f;
		if ( tmp < 0.0 ) tmp = -tmp;
		if ( tmp < minval )
		{
			minval = tmp;
		}
		}
		Noticeln("done.");
		return minval;
	}
	/**
	 * Signed minimum, used by clipPanel for its default low limit; an empty vec throws because
	 * vec[0] is read first.
	 */
	public float smin () {
		float minval = 0.0f;
		
		float tmp = 0.0f;
		Notice("smin: finding minimum signed value of " + vec.length + " elements... ");
		minval = vec[0];
		for ( int i = 1; i < vec.length; i++ )
		{
			tmp = vec[i];
		if(tmp != tmp) tmp = 0.0f;
		if ( tmp < minval )
		{
			minval = tmp;
		}
		}
		Noticeln("done.");
		return minval;
	}
	
	/**
	 * The mean square is accumulated in float with NaN counted as 0. Example: 3 and 4 give
	 * sqrt(12.5), about 3.536. An empty vec gives 0/0, so the result is NaN.
	 */
	public float rms () {
		float rowsqr, magavg = 0.0f;
		
		float tmp = 0.0f;
		Notice("rms: finding root-mean-squared value of " + vec.length + " elements... ");
		rowsqr = 0.0f;
		for ( int i = 0; i < vec.length; i++ )
		{
			tmp = vec[i];
		if(tmp != tmp) { tmp = 0.0f;}
		rowsqr += tmp * tmp;
		}
		magavg = rowsqr/vec.length;
		
		Noticeln("done.");
		tmp = 0.0f; rowsqr = 0.0f;
		return (float) Math.sqrt((double)magavg);
	}
	//------------------------------------------------------------------	
	
	//---------------------------------------------------------
	public void readBinaryFile (String fname, int skipbytes) {
		// intype 0 falls through to the default case: little-endian 32-bit float.
		readBinaryFile(fname, skipbytes, 0);
	}
	//---------------------------------------------------------
	public void readBinaryFile (String fname, int skipbytes, int intype) {
		// The switch only picks the progress text. The read itself branches on the same codes: 3/4
		// are 32-bit int big/little-endian, 5/6 are 16-bit int big/little-endian, 7 is signed
		// byte, 8 is ASCII, 9 is unsigned 16-bit, 10 is unsigned byte, 11 is big-endian IEEE
		// float, 14 is Intel double, 15 is IBM float, and anything else is Intel float.
		FileInputStream fin = null;
		BufferedInputStream bfin;
		DataInputStream dis;
		String typetext = null;
		
		switch (intype) {
			case 3: 
			typetext = " 32-bit integer"; break;
			case 4:
			typetext = " 32-bit Intel integer"; break;
			case 5:
			typetext = " 16-bit integer"; break;
			case 6:
			typetext = " 16-bit Intel integer"; break;
			case 7:
			typetext = " 8-bit integer"; break;
			case 8:
			typetext = " plain ascii text"; break;
			case 9:
			typetext = " 16-bit unsigned int"; break;
			case 10:
			typetext = " 8-bit unsigned int"; break;
			case 11: 
			typetext = " 32-bit IEEE float"; break;
			case 14: 
			typetext = " 64-bit Intel double"; break;
			case 15:
			typetext = " 32-bit IBM float"; break;
			default: typetext = " 32-bit Intel float";
		}
		Notice("readBinaryFile: reading " + vec.length + typetext + " " +
			 "readtype=" + intype + " elements " +  
			"from file " + fname + " after skipping " + skipbytes +
			" bytes... " );

		// The ASCII path reports its own progress and skips the stream setup below.
		if ( intype == 8 ) { // ascii
			readASCIIFile(fname, skipbytes);
			return;
		}
		
		try {
			fin = new FileInputStream(fname);
		}
		catch (FileNotFoundException e) {
			Errout(e.toString());
			return;
		}
		bfin = new BufferedInputStream(fin);
		dis = new DataInputStream(bfin);
		
		// DataInputStream.skipBytes can skip fewer bytes than asked without raising an error, for
		// example near the end of the file.
		if ( skipbytes > 0 ) // may be placeholder buffer at bof
		{
			try {
				dis.skipBytes(skipbytes);
			} catch (IOException e)
			{
				Errout("Could not seek " + skipbytes +
					" bytes into file " + fname);
				try { fin.close(); } catch (IOException e2) {}
				return;
			}
		}
		
		// A failed read stops the loop and closes the file. Elements read before the failure keep
		// their new values; the rest keep their old ones.
		if ( intype == 3 ) { // 32-bit integer
			for (int i = 0; i < vec.length; i++ )
			{
				try {
					vec[i] = (float) dis.readInt();
				}
				catch (IOException e) {
					Errout("Could not read " +
						4*vec.length + " bytes from file " + fname);
					try { fin.close(); } catch (IOException e2) {}
					return;
				}
			}
		} else if ( intype == 4 ) { // 32-bit Intel integer
			for (int i = 0; i < vec.length; i++ )
			{
				try {
					vec[i] = (float) FltVec.readIntelInt(dis);
				}
				catch (IOException e) {
					Errout("Could not read " +
						4*vec.length + " bytes from file " + fname);
					try { fin.close(); } catch (IOException e2) {}
					return;
				}
			}
		}
		else if ( intype == 5 ) { // 16-bit integer
			for (int i = 0; i < vec.length; i++ ) {
				try {
					vec[i] = (float) dis.readShort();
				}
				catch (IOException e) {
					Errout("Could not read " + 
						(4*vec.length/2) + " bytes from file " + fname);
					try { fin.close(); } catch (IOException e2) {}
					return;
				}
			}
		}
		else if ( intype == 6 ) { // 16-bit Intel integer
			byte bt1, bt2;
			for (int i = 0; i < vec.length; i++ ) {
				try {
					bt1 = dis.readByte();
					bt2 = dis.readByte();
					// bt2 stays signed and carries the sign, while bt1 is masked to 0..255.
					// Example: bytes FE FF give -256 + 254 = -2.
					vec[i] = (float) ((bt2<<8) + (bt1 & 0xff));
				}
				catch (IOException e) {
					Errout("Could not read " + 
						(4*vec.length/2) + " bytes from file " + fname);
					try { fin.close(); } catch (IOException e2) {}
					return;
				}
			}
		}
		else if ( intype == 7 ) { // 8-bit integer
			for (int i = 0; i < vec.length; i++ )
			{
				try {
					vec[i] = (float) dis.readByte();
				}
				catch (IOException e) {
					Errout("Could not read " +
						vec.length + " bytes from file " + fname);
					try { fin.close(); } catch (IOException e2) {}
					return;
				}
			}
		}
		
		else if ( intype == 9 ) { // 16-bit unsigned
			for (int i = 0; i < vec.length; i++ )
			{
				try {
					vec[i] = (float) dis.readUnsignedShort();
				}
				catch (IOException e) {
					Errout("Could not read " +
						(4*vec.length/2) + " bytes from file " + fname);
					try { fin.close(); } catch (IOException e2) {}
					return;
				}
			}
		}
		else if ( intype == 10 ) { // 8-bit unsigned
			for (int i = 0; i < vec.length; i++ )
			{
				try {
					vec[i] = (float) dis.readUnsignedByte();
				}
				catch (IOException e) {
					Errout("Could not read " +
						vec.length + " bytes from file " + fname);
					try { fin.close(); } catch (IOException e2) {}
					return;
				}
			}
		}
		
		else if ( intype == 11 ) { // 32-bit IEEE float
			for (int i = 0; i < vec.length; i++ )
			{
				try {
					// readFloat reads big-endian IEEE, which is the layout createBinaryFile and
					// appendBinaryFile write.
					vec[i] = dis.readFloat();
				}
				catch (IOException e) {
					Errout("Could not read " +
						4*vec.length + " bytes from file " + fname);
					try { fin.close(); } catch (IOException e2) {}
					return;
				}
			}
		}
		else if ( intype == 14 ) { // 64-bit Intel double
			for (int i = 0; i < vec.length; i++ )
			{
				try {
					vec[i] = FltVec.readIntelDouble(dis);
				}
				catch (IOException e) {
					Errout("Could not read " +
						8*vec.length + " bytes from file " + fname);
					try { fin.close(); } catch (IOException e2) {}
					return;
				}
			}
		}
		else if ( intype == 15 ) { // 32-bit IBM float
			for (int i = 0; i < vec.length; i++ )
			{
				try {
					vec[i] = FltVec.readIBMFloat(dis);
				}
				catch (IOException e) {
					Errout("Could not read " +
						8*vec.length + " bytes from file " + fname);
					try { fin.close(); } catch (IOException e2) {}
					return;
				}
			}
		} else { // 32-bit Intel float
			for (int i = 0; i < vec.length; i++ )
			{
				try {
					vec[i] = FltVec.readIntelFloat(dis);
				}
				catch (IOException e) {
					Errout("Could not read " +
						4*vec.length + " bytes from file " + fname);
					try { fin.close(); } catch (IOException e2) {}
					return;
				}
			}
		}
		// Closing fin releases the file; the buffered and data streams wrap it and hold no output.
		try {
			fin.close();
		}
		catch (IOException e) {
			Errout(e.toString());
			return;
		}
		Noticeln("done.");
	}
	//---------------------------------------------------------
	public void createBinaryFile (String fname)
	{
		// Writes every element as a 4-byte big-endian IEEE float. FileOutputStream replaces any
		// existing file, and readBinaryFile with intype 11 reads the result back.
		FileOutputStream fos = null;
		BufferedOutputStream bfos;
		DataOutputStream dos;
		
		Notice("createBinaryFile: writing " + vec.length + 
			" elements to file " + fname + "... " );
		
		try {
			fos = new FileOutputStream(fname);
		}
		catch (IOException e) {
			Errout("Can't create file " + fname);
			Errout(e.toString());
			return;
		}
		bfos = new BufferedOutputStream(fos);
		dos = new DataOutputStream(bfos);
		
		for (int i = 0; i < vec.length; i++ )
		{
			try {
				dos.writeFloat(vec[i]);
			}
			catch (IOException e) {
				Errout("Could not write " +
					4*vec.length + " bytes to file " + fname);
				try { fos.close(); } catch (IOException e2) {}
				return;
			}
		}
		// The data and buffered streams are flushed first, because closing fos alone would drop
		// bytes still sitting in the buffer.
		try {
			dos.flush();
			bfos.flush();
			fos.close();
		}
		catch (IOException e) {
			Errout(e.toString());
			try { fos.close(); } catch (IOException e2) {}
			return;
		}
		Noticeln("done.");
	}
	
	//---------------------------------------------------------
	public void appendBinaryFile (String fname) {
		// Opening with "rw" creates the file if it is missing, and the seek places the write after
		// any existing data, so repeated calls lay vectors back to back in the same big-endian
		// float layout.
		RandomAccessFile raf = null;
		DataOutputStream dos;
		ByteArrayOutputStream baos;
				
		Notice("appendBinaryFile: appending " + vec.length + 
			" elements to file " + fname + "... " );
		
		try {
			raf = new RandomAccessFile(fname, "rw");
			raf.seek(raf.length());
		}
		catch (Exception e) {
			Errout("Could not seek end of file " + fname);
			Errout(e.toString());
			if ( raf != null ) try { raf.close(); } catch (IOException e2) {}
			return;
		}
		// The floats are encoded in memory first so the file gets a single write of vec.length*4
		// bytes.
		baos = new ByteArrayOutputStream(vec.length*4) ;
		dos = new DataOutputStream(baos);
		
		try {
			for (int i = 0; i < vec.length; i++ )
			{
				dos.writeFloat(vec[i]);
			}
			dos.flush();
		}
		catch (IOException e) {
			Errout("Could not buffer " +
				4*vec.length + " bytes prior to writing file " + fname);
			Errout(e.toString());
			return;
		}
		try {
			raf.write(baos.toByteArray(), 0, vec.length*4);
			raf.close();
			}
		catch (Exception e) {
			Errout("Could not append " +
				4*vec.length + " bytes to file " + fname);
			Errout(e.toString());
			try { raf.close(); } catch (IOException e2) {}
			return;
		}
		Noticeln("done.");
	}
	
	//--------------------------------------------------------
	// int            readASCIIFile (String fname, long skipchars)
	//--
	//--------------------------------------------------------
	public int readASCIIFile (String fname, long skipchars)
	{
		// Reads whitespace-separated numbers across any number of lines after skipping skipchars
		// characters. Non-numeric tokens are skipped, and reading stops once vec is full, ignoring
		// the rest. Returns the count filled, or -1 if the file is not found; elements past that
		// count keep their old values.
		BufferedReader datain;    // input file with data
		FileReader fdatain;       // input file with data
		String buffer = "";       // a buffer for the string being input
		StringTokenizer st;       // will split the buffer into floats
		int i = 0;
		
		try
		{ fdatain = new FileReader(fname); }
		catch (FileNotFoundException e)
		{
			Noticeln("Can't find ascii data file " + fname);
			return (-1);
		}
	
		Noticeln("readASCIIFile: reading " + 
			vec.length + " data values from ascii file\n\t" 
				+ fname + " ...");
		try 
		{
			datain = new BufferedReader(fdatain);
			if ( skipchars > 0 )
			{
				datain.skip(skipchars);
			}
			
			i = 0;
			// The loop ends either when vec is full or when readLine returns null at the end of
			// the file.
			while ( i < vec.length && buffer != null )
			{
				buffer = datain.readLine();
				if (buffer != null)
				{
					st = new StringTokenizer(buffer);
					while(st.hasMoreTokens() && i < vec.length ) {
						try {
							vec[i] = (Float.valueOf(st.nextToken()).floatValue()) ;
							i++;
						}
						catch (NumberFormatException nfe) {
							// non-numeric token: skip it
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			Noticeln("Can't read geometry file " + fname +
				"; found " + i + " data values.");
			try { fdatain.close(); } catch (IOException e2) {}
			return i;
		}
		// A short read is reported and returns the smaller count rather than failing.
		if ( i != vec.length )
		{
			Noticeln("Expected " + vec.length + " but read " + 
				i + " data values from ascii file\n\t" 
					+ fname);
			try { fdatain.close(); } catch (IOException e2) {}
			return i;
		}
		try 
		{
			datain.close();
			fdatain.close();
		}
		catch (IOException e)
		{
			Noticeln("Can't close ascii data file " + 
				fname + " after reading.");
		}
		Noticeln("Done.");
		return(i);
	}// END FUNCTION: readASCIIFile
	
	//---------------------------------------------------------
	public void writeASCII (OutputStream out)
	{
		// One value per line in Java's float text form. The stream is flushed but not closed, so
		// the caller keeps ownership of out.
		PrintStream dos = new PrintStream(out);
		Noticeln("writeASCII: writing " + vec.length + " elements to ascii output... " );
		
		for (int i = 0; i < vec.length; i++ )
		{
			dos.println("" + vec[i]);
		}
		dos.flush();
		Noticeln("done.");
	}
	
	//---------------------------------------------------------
	public void setElem (int i, float elval)
	{
		vec[i] = elval;
	}
	
	//---------------------------------------------------------
	public float getElem (int i)
	{
		return vec[i];
	}
	
	//------------------------------------------------------------
	public void windowof (FltVec fp2, int E0, int DE)
	{
		// Copies vec.length samples from fp2 at E0, E0+DE, E0+2DE and so on. Example: E0=10 and
		// DE=2 read 10, 12, 14; if fp2 has Elem0 0 and DElem 0.5, the result gets Elem0 5 and
		// DElem 1. The last index must lie inside fp2.vec.
		Notice("windowof: windowing " + vec.length + 
			" elements from array of " + fp2.vec.length +
			", e0=" + E0 + " de=" + DE + "... " );
		for ( int i = 0; i < vec.length; i++ ) 
		{
			vec[i] = fp2.vec[E0+ i*DE];
		}
		AmpUnits = new String(fp2.AmpUnits);
		Amp0 = fp2.Amp0;
		AmpFac = fp2.AmpFac;
		ElemUnits = new String(fp2.ElemUnits);
		Elem0 = fp2.Elem0 + fp2.DElem * E0;
		DElem = fp2.DElem * DE;
		Noticeln("done.");
	}
	
	//------------------------------------------------------------
	public void windowof (FltPlane fp2, 
		int I2, int E0, int DE)
	{
		Notice("windowof: windowing " + vec.length + 
			" elements from vector " + I2 + ", of " + fp2.ne +
			"elements, from plane with e0=" + E0 + " de=" + DE + "... " );
		for ( int i = 0; i < vec.length; i++ ) 
		{
			// Vector I2 of the plane starts at ne*I2. Example: ne=1000 and I2=3 start at 3000.
			vec[i] = fp2.vec[fp2.ne * I2 + (E0+ i*DE)];
		}
		AmpUnits = new String(fp2.AmpUnits);
		Amp0 = fp2.Amp0;
		AmpFac = fp2.AmpFac;
		ElemUnits = new String(fp2.ElemUnits);
		Elem0 = fp2.Elem0 + fp2.DElem * E0;
		DElem = fp2.DElem * DE;
		Noticeln("done.");
	}
	
	//------------------------------------------------------------
	/**   tile output
	 **  copies vec to selected slot in fp2.
	 **   I2    index (=0..fp2 vectors - 1) of target vector
	 **   E0    element of the target vector to start at
	 **   DE    spacing (=1..) between entries 
	 **/
	//------------------------------------------------------------
	public void tileto (FltPlane fp2, int I2, int E0, int DE)
	{
		Notice("tileto: copying " + vec.length + 
			" elements into vector " + I2 + ", of " + fp2.ne +
			"elements, to plane with e0=" + E0 + " de=" + DE + "... " );
		for ( int i = 0; i < vec.length; i++ ) 
		{
			// The reverse of windowof: samples are scattered into fp2's vector I2 at stride DE,
			// and fp2's metadata is left unchanged.
			fp2.vec[fp2.ne * I2 + (E0+ i*DE)] = vec[i];
		}
		Noticeln("done.");
	}
	
	//------------------------------------------------------------
	public void windowof (FltVol fv2, int I3, int I2, int E0, int DE)
	{
		Notice("windowof: windowing " + vec.length + 
			" elements from vector " + I2 + ", of " + fv2.ne +
			" elements, from plane " + I3 + 
			" of volume, with e0=" + E0 + " de=" + DE + "... " );
		for ( int i = 0; i < vec.length; i++ ) 
		{
			// Plane I3 starts at nv*ne*I3, and vector I2 within it at ne*I2 more.
			vec[i] = fv2.vec[fv2.nv * fv2.ne * I3 + 
				fv2.ne * I2 + (E0+ i*DE)];
		}
		AmpUnits = new String(fv2.AmpUnits);
		Amp0 = fv2.Amp0;
		AmpFac = fv2.AmpFac;
		ElemUnits = new String(fv2.ElemUnits);
		Elem0 = fv2.Elem0 + fv2.DElem * E0;
		DElem = fv2.DElem * DE;
		Noticeln("done.");
	}
	
	//------------------------------------------------------------
	//------------------------------------------------------------
	FltVec (int n)
	{
		// Default metadata: offset 0, factor 1, unit spacing from origin 0, notices on, and no
		// frame, so errors go to the console only.
		vec = new float[n];
		NDims = 1;
		AmpUnits = new String("Amplitude");
		ElemUnits = new String("Element");
		Amp0 = 0.0f;
		AmpFac = 1.0f;
		Elem0 = 0.0f;
		DElem = 1.0f;
		f = null;
		noticeon = true;
	}
	FltVec (FltVec fp2)
	{
		// This copy constructor gives the new object its own copy of the samples.
		vec = new float[fp2.vec.length];
		System.arraycopy(fp2.vec, 0, vec, 0, fp2.vec.length);
		NDims = fp2.NDims;
		AmpUnits = new String(fp2.AmpUnits);
		ElemUnits = new String(fp2.ElemUnits);
		Amp0 = fp2.Amp0;
		AmpFac = fp2.AmpFac;
		Elem0 = fp2.Elem0;
		DElem = fp2.DElem;
		f = fp2.f;
		noticeon = fp2.noticeon;
	}
	FltVec (FltVec fp2, float[] vec)
	{
		// Shares the caller's array instead of copying it, which handleMethod relies on so that
		// operations write straight into the wrapped data. NDims is forced to 1, and the metadata
		// is taken from fp2.
		this.vec = vec;
		NDims = 1;
		AmpUnits = fp2.AmpUnits;
		ElemUnits = fp2.ElemUnits;
		Amp0 = fp2.Amp0;
		AmpFac = fp2.AmpFac;
		Elem0 = fp2.Elem0;
		DElem = fp2.DElem;
		f = fp2.f;
		noticeon = fp2.noticeon;
	}
	public void copyvals (FltVec fp2)
	{
		// Copies metadata only, never vec; handleMethod uses it after the operation because the
		// array is already shared.
		NDims = fp2.NDims;
		AmpUnits = new String(fp2.AmpUnits);
		ElemUnits = new String(fp2.ElemUnits);
		Amp0 = fp2.Amp0;
		AmpFac = fp2.AmpFac;
		Elem0 = fp2.Elem0;
		DElem = fp2.DElem;
		f = fp2.f;
		noticeon = fp2.noticeon;
	}
	public void copyvec (FltVec fp2)
	{
		// Copies fp2.vec.length samples into the existing array, which must be at least that long.
		System.arraycopy(fp2.vec, 0, vec, 0, fp2.vec.length);
	}
	//-----------------------------------------------------------
	// Interface RGData
	//-----------------------------------------------------------
	@Override
	public int getNDims ()
	{
		return NDims;
	}
	@Override
	public int getNMembofDim (int ndim)
	{
		// Dimension 0 is the array length. Indices at or beyond NDims report 1, so for a plain
		// FltVec every index of 1 or more reports 1. Negative indices, and indices between 1 and
		// NDims-1, report 0.
		if ( ndim == 0 )
		{
			return vec.length;
		} else if ( ndim >= NDims ) {
			return 1;
		} else {
			return 0;
		}
	}
	@Override
	public String getAmpUnits ()
	{
		return AmpUnits;
	}
	@Override
	public void setAmpUnits (String newunits)
	{
		AmpUnits = new String(newunits);
	}
	public float getAmp0 ()
	{
		return Amp0;
	}
	public void setAmp0 (float A0)
	{
		Amp0 = A0;
	}
	public float getAmpFac ()
	{
		return AmpFac;
	}
	public void setAmpFac (float AFac)
	{
		AmpFac = AFac;
	}
	@Override
	public String getUnitsofDim (int ndim)
	{
		// Only dimension 0 has units; any other index gives an empty string.
		if ( ndim == 0 )
		{
			return ElemUnits;
		} else {
			return "";
		}
	}
	@Override
	public void setUnitsofDim (int ndim, String newunits)
	{
		if ( ndim == 0 )
		{
			ElemUnits = new String(newunits);
		}
	}
	public float getUnit0ofDim (int ndim)
	{
		// Dimensions other than 0 report origin 0 and, in getDUnitofDim, spacing 1.
		if ( ndim == 0 )
		{
			return Elem0;
		} else {
			return 0.0f;
		}
	}
	public void setUnit0ofDim (int ndim, float U0)
	{
		if ( ndim == 0 )
		{
			Elem0 = U0;
		}
	}
	public float getDUnitofDim (int ndim)
	{
		if ( ndim == 0 )
		{
			return DElem;
		} else {
			return 1.0f;
		}
	}
	public void setDUnitofDim (int ndim, float DU)
	{
		if ( ndim == 0 )
		{
			DElem = DU;
		}
	}
	//-----------------------------------------------------------
	// End interface RGData
	//-----------------------------------------------------------
	
	
	//-----------------------------------------------------------
	// Interface RGNotice
	//-----------------------------------------------------------
	@Override
	public void Errout (String err)
	{
		// Errors always print, with blank lines around them, whatever noticeon says.
		System.out.println();
		System.out.println(err);
		System.out.println();
		System.out.flush();
		if ( f != null )
		{
			new ViewmatNotice( f, "Error on " + f.getTitle(),
				err).show();
		}
	}
	@Override
	public void Noticeln (String note)
	{
		// Noticeln ends the line that Notice started, so messages read as "...elements... done.".
		if ( noticeon ) {
			System.out.println(note);
			System.out.flush();
		}
	}
	@Override
	public void Notice (String note)
	{
		// Printed without a newline so that the matching Noticeln can finish the same line.
		if ( noticeon ) {
			System.out.print(note);
			System.out.flush();
		}
	}
	public void setNoticeOn (boolean ison)
	{
		// Turns Notice and Noticeln output on or off; Errout is not affected.
		noticeon = ison;
	}
	//-----------------------------------------------------------
	// End interface RGNotice
	//-----------------------------------------------------------
	
} // end class FltVec
