/*
 * A modal AWT dialog that gathers the settings needed to read a binary data file (SEG-Y, RG, SAC
 * or raw numeric formats) or to create or append one from the frame's current plane or volume.
 * makeReadBinary or makeWriteBinary builds the controls into a fresh panel between beginPanel and
 * finishPanel, and itemStateChanged then enables only the controls that apply to the chosen file
 * type. Pressing a button reaches actionPerformed, which calls prepReadBinary or prepWriteBinary
 * and hides the dialog. Those methods parse the text fields and any file header into fields rather
 * than return values: readtype, iv0 to iv3, firstrec/lastrec, samptype, geogr and the header
 * objects. A readtype of -1 marks an append that was refused.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ViewmatAction extends Dialog implements ActionListener, ItemListener {
	/**
	 * Owning frame; it supplies the shared file dialog, error output, cursor changes and screen
	 * positioning used below.
	 */
	ViewmatFrame f;
	FltPlane fp;		// the full plane, a copy from ViewmatFrame
	FltVol fvol;		// the full volume, a copy from ViewmatFrame
	/**
	 * Panel holding every control; beginPanel replaces it each time a dialog is built.
	 */
	Panel pp;
	boolean done;		// did we actually do anything yet?
	boolean noticeonly;
	boolean oldrg;     // use old version of RG file header without srcx etc
	boolean geogr;		// lat,lon values are degrees
	TextArea expl;
	TextArea picks;
    Button checkhead, getfile;
    Checkbox cb0,cb1,cb2,cb3,cb4,rgtype,geogrcb;
    Choice bintype, ch0,ch1,ch2,ch3,ch4;
    Label lab0,lab1,lab2,lab3,lab4,lab5,lab6,lab7,lab8,lab9,lab10,lab11,lab12,lab13,lab14,lab15;
    TextField tf0,tf1,tf2,tf3,tf4,tf5,tf6,tf7,tf8,tf9,tf10,tf11,tf12,tf13,tf14,tf15;
    Label namelab, skiplab, nelab, nvlab, nplab;
    TextField nametf, skiptf, netf, nvtf, nptf;
    String path;
    /**
     * readtype is the bintype index. After the prep methods, iv0 is bytes to skip, iv1 elements
     * per vector (samples per trace), iv2 vectors per plane (traces), and iv3 planes, or the SEG-Y
     * record count after a scan.
     */
    int readtype, iv0, iv1, iv2, iv3, iv4,iv5,iv6,iv7,iv8;
    float fv0, fv1, fv2, fv3, fv4, fv6, fv7, fv8;
    /**
     * beginPanel and finishPanel size the dialog with the height left from before; the make
     * methods then set and apply the final height (200 to write, 500 to read).
     */
    int height;
    Choice samptypech;	// IEEE/IBM/int sample type
    Checkbox tapeheadcb, swabheadcb;
    TextField firstrectf, lastrectf;
    Label samptypelab, firstreclab, lastreclab;
    int samptype;	// IEEE/IBM float
    /**
     * -1 leaves that end of the range open, so -1 and -1 together scan the whole file.
     */
    int firstrec, lastrec;  // range of SEG-Y records to read, or -1 to ignore
    boolean tapehead, swabhead;
    SEGYFileHead sfhd;
    RgFileHead fhd;

	//------------------------------ ActionListener Methods --------------
    public void actionPerformed(ActionEvent evt) {
    	// Dispatch is on the button label, so these strings must match the labels given to the
    	// Buttons exactly.
    	String cmd = evt.getActionCommand();
    	if (cmd.equals("Cancel")) {
    		setVisible(false);
    		// done is false after Cancel.
    		done = false;
    	}
    	else if (cmd.equals("Create Binary File")) {
    		prepWriteBinary(false);
		done = true;
    		setVisible(false);
        }
    	else if (cmd.equals("Append Binary File")) {
    		prepWriteBinary(true);
		done = true;
    		setVisible(false);
	}
    	else if (cmd.equals("Read Binary File")) {
    		prepReadBinary();
		done = true;
    		setVisible(false);
        }
        else if (cmd.equals("Get File...")) {
	    // Reuses the frame's single FileDialog; show blocks until the user picks a file or
	    // cancels.
	    f.fd.setMode(FileDialog.LOAD);
    	    f.fd.setTitle("Get Binary File...");
	    f.fd.setFile(nametf.getText());
            f.centerComp(f.fd);
	    f.fd.show();    // displays the file dialog and waits
	    // A null file name means the user cancelled, so the path and done are left as they were.
	    if (f.fd.getFile() == null) return;	// cancelled by user
            f.path = f.fd.getDirectory()+f.fd.getFile();
        nametf.setText(f.path);
		done = false;
		}
        else if (cmd.equals("Check Header")) {
			// The dialog stays open after a header check, so the user can still change settings
			// before reading.
			FltPlane.checkHeader(this);
    		done = false;
		}
	else {
		// Any other command also closes the dialog but counts as done.
		setVisible(false);
		done = true;
	}
    }

    /**
     * The order of add calls fixes the indexes tested elsewhere. Index 0 is Intel float, 1 is
     * SEG-Y and 2 is RG in both lists. When reading, 32-bit IEEE float is 11, SAC is 12 and 13,
     * and IBM float is 15. The write list has only four entries, with IEEE float at 3, so checks
     * for 12 or 13 can match only a read dialog.
     */
    public Choice makeBintype(boolean forReading) {
	Choice bintype = new Choice();
        bintype.add("32-Bit Intel Float");
        bintype.add("SEG-Y");
        bintype.add("RG");
	if (forReading) {
            bintype.add("32-Bit Int");
            bintype.add("32-Bit Intel Int");
            bintype.add("16-Bit Int");
            bintype.add("16-Bit Intel Int");
            bintype.add("8-Bit Int");
            bintype.add("Plain Ascii Text");
            bintype.add("16-Bit Unsigned");
            bintype.add("8-Bit Unsigned");
	}
            bintype.add("32-Bit IEEE Float");
	if (forReading) {
            bintype.add("SAC (IEEE)");
            bintype.add("SAC (Intel)");
            bintype.add("64-Bit Intel Double");
            bintype.add("IBM Float");
	}
	return bintype;
    }

	// ItemListener: enable the controls that apply to the selected file type
    public void itemStateChanged(ItemEvent evt) {
	// The null checks are needed because the write dialog never creates the skip, size or
	// record-range controls, and the read dialog never creates geogrcb; rgtype and samptypech
	// exist in both.
	if (bintype.getSelectedIndex() == 1) {	// SEG-Y
		if (skiplab != null) {
			skiplab.setEnabled(false);
			skiptf.setEnabled(false);
		}
		if (nelab != null) {
			// For SEG-Y the sizes come from scanning the file, so the size fields are disabled.
			nelab.setEnabled(false);
			netf.setEnabled(false);
			nvlab.setEnabled(false);
			nvtf.setEnabled(false);
			nplab.setEnabled(false);
			nptf.setEnabled(false);
		}
		rgtype.setEnabled(false);
		samptypech.setEnabled(true);
		samptypelab.setEnabled(true);
		if (tapeheadcb != null) {
			tapeheadcb.setEnabled(true);
			firstrectf.setEnabled(true);
			lastrectf.setEnabled(true);
			firstreclab.setEnabled(true);
			lastreclab.setEnabled(true);
		}
		if (geogrcb != null)
			geogrcb.setEnabled(true);
	} else if (bintype.getSelectedIndex() == 2) {	// RG
		if (skiplab != null) {
			skiplab.setEnabled(false);
			skiptf.setEnabled(false);
			// The RG header fixes the data layout, so the skip count is reset to 0. The plane
			// count stays editable because prepReadBinary divides the header's trace count by it.
			skiptf.setText("0");
		}
		if (nelab != null) {
			nelab.setEnabled(false);
			netf.setEnabled(false);
			nvlab.setEnabled(false);
			nvtf.setEnabled(false);
			nplab.setEnabled(true);	// it is important to have planes!
			nptf.setEnabled(true);
		}
		rgtype.setEnabled(true);
		samptypech.setEnabled(false);
		samptypelab.setEnabled(false);
		if (tapeheadcb != null) {
			tapeheadcb.setEnabled(false);
			firstrectf.setEnabled(false);
			lastrectf.setEnabled(false);
			firstreclab.setEnabled(false);
			lastreclab.setEnabled(false);
		}
		if (geogrcb != null)
			geogrcb.setEnabled(false);
	} else if (bintype.getSelectedIndex() == 12 || bintype.getSelectedIndex() == 13) {	// SAC
		if (skiplab != null) {
			skiplab.setEnabled(false);
			skiptf.setEnabled(false);
			skiptf.setText("0");
		}
		if (nelab != null) {
			nelab.setEnabled(false);
			netf.setEnabled(false);
			nvlab.setEnabled(false);
			nvtf.setEnabled(false);
			nplab.setEnabled(true);	// it is important to have planes!
			nptf.setEnabled(true);
		}
		rgtype.setEnabled(false);
		samptypech.setEnabled(false);
		samptypelab.setEnabled(false);
		if (tapeheadcb != null) {
			tapeheadcb.setEnabled(false);
			firstrectf.setEnabled(false);
			lastrectf.setEnabled(false);
			firstreclab.setEnabled(false);
			lastreclab.setEnabled(false);
		}
		if (geogrcb != null)
			geogrcb.setEnabled(false);
	} else {	// any other
		if (skiplab != null) {
			skiplab.setEnabled(true);
			skiptf.setEnabled(true);
			skiptf.setText("0");
		}
		if (nelab != null) {
			nelab.setEnabled(true);
			netf.setEnabled(true);
			nvlab.setEnabled(true);
			nvtf.setEnabled(true);
			nplab.setEnabled(true);
			nptf.setEnabled(true);
		}
		rgtype.setEnabled(false);
		samptypech.setEnabled(false);
		samptypelab.setEnabled(false);
		if (tapeheadcb != null) {
			tapeheadcb.setEnabled(false);
			firstrectf.setEnabled(false);
			lastrectf.setEnabled(false);
			firstreclab.setEnabled(false);
			lastreclab.setEnabled(false);
		}
		if (geogrcb != null)
			geogrcb.setEnabled(false);
	}
    }

    /**
     * Keeps references to the frame's current plane and volume; a null fvol means a single plane
     * is shown and fp is used instead. The control fields start null so that itemStateChanged can
     * tell which dialog built them. geogr defaults from whichever data object is present.
     */
    ViewmatAction(ViewmatFrame f) {
		// dialog owned by the frame; made modal in beginPanel
	super(f);
    	this.f = f;
    	fp = f.vm.fp;
	fvol = f.vm.fvol;
    	done = false;	// flag that we did something
    	noticeonly = false;
	namelab = null;
	skiplab = null;
	nelab = null;
	nvlab = null;
	nplab = null;
	nametf = null;
	skiptf = null;
	netf = null;
	nvtf = null;
	nptf = null;
	samptypech = null;
	tapeheadcb = null;
	swabheadcb = null;
	firstrectf = null;
	lastrectf = null;
	samptypelab = null;
	firstreclab = null;
	lastreclab = null;
	geogrcb = null;
	if (fvol == null) {
		geogr = f.vm.fp.geogr;
	} else {
		geogr = f.vm.fvol.geogr;
	}
	sfhd = null;
	fhd = null;
	height = 300;
    }

    public void prepWriteBinary(boolean append) {
	// Set up params for writing a file -- don't waste time
	// with the "getFile" dialog, since we already
	// know the file name
	readtype = bintype.getSelectedIndex();
	// geogrcb exists only in the write dialog, so prepWriteBinary must follow makeWriteBinary. For
	// writing, the tape header is always assumed and header swapping is off.
	oldrg = rgtype.getState();
	tapehead = true;
	swabhead = false;
	samptype = samptypech.getSelectedIndex();
	geogr = geogrcb.getState();
	// Only an append needs checking: the existing file's trace length must equal the current
	// data's ne (the volume's if there is one). For example, a file with nt=1000 and data with
	// ne=500 gives an error, and readtype becomes -1 so the write is refused. Creating a file
	// keeps the chosen readtype.
	if (readtype == 2 && append) { // RG, with oddities
		OldRGFileHead ofhd = new OldRGFileHead();
		fhd = new RgFileHead();
		iv0 = 0;
		if (oldrg) {
			ofhd.readOldRGFileHead(path);
			fhd.copyOldRGFileHead(ofhd);
		} else {
			fhd.readRgFileHead(path);
		}
		if (fhd.isValid()) {
			int nminpl;
			if (fvol != null) {
				nminpl = fvol.ne;
			} else {
				nminpl = fp.ne;
			}
			if (nminpl != fhd.nt) {
			    f.Errout("RG file "+path+"\nhas "+fhd.nt+
			    	" samples per trace; cannot append"+
				"\nthe current data, which has "+nminpl+
				" samples per trace.");
			    readtype = -1;
			}
		} else {
			f.Errout("File "+path+"\ndoes not appear to have an RG file header:\n"+fhd+
				"\nCannot append RG traces.");
		    readtype = -1;
		}
	} else if (readtype == 1 && append) { // SEG-Y
		sfhd = new SEGYFileHead();
		// Passing -1,-1 scans every record; the append is allowed only if the header is valid and
		// at least one record was found.
		iv3 = sfhd.scanSEGYFile(path, tapehead, swabhead, -1,-1, samptype, f);
		if (sfhd.isValid() && iv3 > 0) {
			int nminpl;
			if (fvol != null) {
				nminpl = fvol.ne;
			} else {
				nminpl = fp.ne;
			}
			if (nminpl != sfhd.getnt()) {
			    f.Errout("SEG-Y file "+path+"\nhas "+sfhd.getnt()+
			    	" samples per trace; cannot append"+
				"\nthe current data, which has "+nminpl+
				" samples per trace.");
			    readtype = -1;
			}
		} else {
			f.Errout("File "+path+
				"\ndoes not appear to be a SEG-Y file with a reel header,"+
				"\ncannot append SEG-Y traces.");
		    readtype = -1;
		}
	}
    } 

    public void prepReadBinary() {
	// Set up params for reading a file -- don't waste time
	// with the "getFile" dialog for reading, since we already
	// know the file name
	readtype = bintype.getSelectedIndex();
	oldrg = rgtype.getState();
	// A blank, non-numeric or negative skip count becomes 0.
	try {
	    iv0 = Integer.valueOf(skiptf.getText()).intValue();
	} catch (NumberFormatException e) {
	    iv0 = 0;
	}
	if (iv0 < 0)  iv0 = 0;

	// Each size starts at -1. If its field is blank, non-numeric or not positive, it falls back to
	// the current data's size in that dimension; for example, "abc" in the planes field becomes
	// getNMembofDim(2).
	int menu_ne = -1;
	int menu_nv = -1;
	int menu_np = -1;
	try {
	    menu_ne = Integer.valueOf(netf.getText()).intValue();
	} catch (NumberFormatException e) {
	}
	if (menu_ne <= 0) {
		if (fvol == null) {
	    		menu_ne = fp.getNMembofDim(0);
		} else {
	    		menu_ne = fvol.getNMembofDim(0);
		}
	}

	try {
	    menu_nv = Integer.valueOf(nvtf.getText()).intValue();
	} catch (NumberFormatException e) {
	}
	if (menu_nv <= 0) {
		if (fvol == null) {
	    		menu_nv = fp.getNMembofDim(1);
		} else {
	    		menu_nv = fvol.getNMembofDim(1);
		}
	}

	try {
	    menu_np = Integer.valueOf(nptf.getText()).intValue();
	} catch (NumberFormatException e) {
	}
	if (menu_np <= 0) {
		if (fvol == null) {
	    		menu_np = fp.getNMembofDim(2);
		} else {
	    		menu_np = fvol.getNMembofDim(2);
		}
	}

	iv1 = menu_ne;
	iv2 = menu_nv;
	iv3 = menu_np;

	// For RG, header values override the sizes typed in and the skip is forced to 0. iv2 uses
	// integer division, so 1000 traces in 3 planes gives 333 vectors per plane and the remaining
	// trace is dropped. An invalid header zeroes all three sizes.
	if (readtype == 2) {	// RG, in which case give some starting info
		OldRGFileHead ofhd = new OldRGFileHead();
		fhd = new RgFileHead();
		iv0 = 0;
		if (oldrg) {
			ofhd.readOldRGFileHead(path);
			fhd.copyOldRGFileHead(ofhd);
		} else {
			fhd.readRgFileHead(path);
		}
		if (fhd.isValid()) {
			iv1 = fhd.nt;
			iv2 = fhd.ntrace/iv3;	// don't fret if not even
		} else {
			f.Errout("File "+path+"\ndoes not appear to have an RG file header:\n"+fhd);
			iv1 = 0;
			iv2 = 0;
			iv3 = 0;
		}
	} else if (readtype == 1) {	// SEG-Y, with oddities
		tapehead = tapeheadcb.getState();
		swabhead = false;
		samptype = samptypech.getSelectedIndex();
		// "all" (any case), blank, non-numeric or negative input leaves that end open as -1.
		if (firstrectf.getText().equalsIgnoreCase("all")) {
			firstrec = -1;
		} else {
			try {
				firstrec =
				    Integer.valueOf(firstrectf.getText()).intValue();
			} catch (NumberFormatException e) {
				firstrec = -1;
			}
			if (firstrec < 0)
				firstrec = -1;
		}
		if (lastrectf.getText().equalsIgnoreCase("all")) {
			lastrec = -1;
		} else {
			try {
				lastrec = Integer.valueOf(lastrectf.getText()).intValue();
			} catch (NumberFormatException e) {
				lastrec = -1;
			}
			if (lastrec < 0)
				lastrec = -1;
		}
		// A reversed range is swapped, so first 50 and last 10 reads records 10 through 50.
		if (firstrec > -1 && lastrec > -1 && firstrec > lastrec) {
			int i = firstrec;
			firstrec = lastrec;
			lastrec = i;
		}
		sfhd = new SEGYFileHead();
		iv0 = 0;
		// The scan returns the number of records found, which becomes iv3; iv1 and iv2 are taken
		// from the header only when it is valid and at least one record was found.
		iv3 = sfhd.scanSEGYFile(path,
				tapehead, swabhead, firstrec,lastrec, samptype, f);
		if (sfhd.isValid() && iv3 > 0) {
			iv1 = sfhd.getnt();
			iv2 = sfhd.ntrace;
			geogr = sfhd.geogr;	// or dflt
		}
// Prints a diagnostic summary to standard output after each SEG-Y scan.
System.out.println("prepReadBinary: "+iv3+" records with "+
	"nx="+iv2+" nt="+iv1);
		// The message depends on which ends of the range were set, so the user sees which record
		// numbers were missing. Every failure path zeroes iv1 to iv3.
		if (!sfhd.isValid() || iv3 <= 0) {
			if (firstrec < 0 && lastrec < 0) {
				f.Errout("File "+path+"\ndoes not appear to be a SEG-Y file:\n"+sfhd);
				f.Errout("SEG-Y binary reel header for "+iv3+" records: "+
						sfhd.toString());
			} else if (firstrec < 0 && lastrec > -1) {
				f.Errout("File "+path+"\ndoes not appear to be a SEG-Y file,\n"+
					"or does not include record numbers <= "+lastrec+":\n"+sfhd);
				f.Errout("SEG-Y binary reel header for "+iv3+" records: "+
						sfhd.toString());
			} else if (firstrec > -1 && lastrec < 0) {
				f.Errout("File "+path+"\ndoes not appear to be a SEG-Y file,\n"+
					"or does not include record numbers >= "+firstrec+":\n"+sfhd);
				f.Errout("SEG-Y binary reel header for "+iv3+" records: "+
						sfhd.toString());
			} else {
				f.Errout("File "+path+"\ndoes not appear to be a SEG-Y file,\n"+
					"or does not include record numbers "+firstrec+
					" through "+lastrec+":\n"+sfhd);
				f.Errout("SEG-Y binary reel header for "+iv3+" records: "+
						sfhd.toString());
			}
			iv1 = 0;
			iv2 = 0;
			iv3 = 0;
		}
	}
	return;
    } 

    /**
     * Reads only the header of fname so it can be shown without loading data. The result is a new
     * RgFileHead in every case; for raw types it is returned empty.
     */
    public RgFileHead checkReadBinary(String fname) {
	// Set up to check (some limited) aspects of a binary file
        // Return RG file header
	int i;

	// file type
	readtype = bintype.getSelectedIndex();
	oldrg = rgtype.getState();
	fhd = new RgFileHead();

	if (readtype == 2) {	// RG
		OldRGFileHead ofhd = new OldRGFileHead();
		if (oldrg) {
			ofhd.readOldRGFileHead(fname);
			fhd.copyOldRGFileHead(ofhd);
		} else {
			fhd.readRgFileHead(fname);
		}
	} else if (readtype == 1) {	// SEG-Y
		f.setCursor(Frame.WAIT_CURSOR);
		tapehead = tapeheadcb.getState();
		swabhead = false;
		samptype = samptypech.getSelectedIndex();
		// Parses the record range in the same way as prepReadBinary, including the swap of a
		// reversed range.
		if (firstrectf.getText().equalsIgnoreCase("all")) {
			firstrec = -1;
		} else {
			try {
				firstrec =
				    Integer.valueOf(firstrectf.getText()).intValue();
			} catch (NumberFormatException e) {
				firstrec = -1;
			}
			if (firstrec < 0)
				firstrec = -1;
		}
		if (lastrectf.getText().equalsIgnoreCase("all")) {
			lastrec = -1;
		} else {
			try {
				lastrec = Integer.valueOf(lastrectf.getText()).intValue();
			} catch (NumberFormatException e) {
				lastrec = -1;
			}
			if (lastrec < 0)
				lastrec = -1;
		}
		if (firstrec > -1 && lastrec > -1 && firstrec > lastrec) {
			i = firstrec;
			firstrec = lastrec;
			lastrec = i;
		}
		sfhd = new SEGYFileHead();
		iv0 = 0;
		// The wait cursor is shown around the scan, which can be slow on large files. The SEG-Y
		// header is converted into an RgFileHead so all types return the same kind of header.
		iv3 = sfhd.scanSEGYFile(fname,
				tapehead, swabhead, firstrec, lastrec, samptype, f);
		fhd = new RgFileHead(sfhd.fhd);
		geogr = sfhd.geogr;	// as read from file or dflt
		f.setCursor(Frame.DEFAULT_CURSOR);
	} else if (readtype == 12 || readtype == 13) {
		f.setCursor(Frame.WAIT_CURSOR);
		iv0 = 0;
		// iv3 is not read from the planes field here. It holds the value left by an earlier prep
		// or SEG-Y scan, or 0 if there was none; with 1 or fewer, every trace goes into one plane.
		fhd = SACTraceHead.scanSACFile(fname, iv3, (readtype == 13));
		if (iv3 > 1) {
			iv2 = fhd.ntrace/iv3;	// don't fret if not even
		} else {
			iv2 = fhd.ntrace;
		}
		f.setCursor(Frame.DEFAULT_CURSOR);
	}
	return fhd;
    } 

    void makeWriteBinary(String fname, boolean append) {
    	// Keeps its own copy of the file name; prepWriteBinary reads its header from path when
    	// appending.
    	path = new String(fname);
	beginPanel();
	if (append) {
		this.setTitle("Appending to Binary File "+fname+" ...");
	} else {
		this.setTitle("Creating Binary File "+fname+" ...");
	}
	Label lab = new Label("Binary File Type:");
	pp.add(lab);
	bintype = makeBintype(false);
	pp.add(bintype);
	// This next IS "RG" ... the default for writing.
	bintype.select(2);
	bintype.addItemListener(this);
        samptypelab = new Label("Trace Data Type:");
	pp.add(samptypelab);
        samptypech = new Choice();
        samptypech.add("IEEE/Java Float");
        samptypech.add("IBM Float");
        samptypech.add("32-bit Integer");
	pp.add(samptypech);
	// Sample type applies only to SEG-Y, which is why it is disabled below while RG is the
	// default.
	samptypech.select(0);		// IEEE float
    	geogrcb = new Checkbox("Coords will be lat/lon degrees.");
    	pp.add(geogrcb);
	if (fvol == null) {
    		geogrcb.setState(fp.geogr);
	} else {
    		geogrcb.setState(fvol.geogr);
	}
    	rgtype = new Checkbox("Old RG headers without source coords.");
    	pp.add(rgtype);
    	rgtype.setState(false);
	Button rr;
	if (append) {
		rr = new Button("Append Binary File");
	} else {
		rr = new Button("Create Binary File");
	}
	pp.add(rr);
	rr.addActionListener(this);

	finishPanel();
	height = 200;
	setSize(350,height);
        samptypech.setEnabled(false);
	rgtype.setEnabled(true);
    }

    /**
     * Builds the read dialog with SEG-Y selected. The last lines disable the same controls that
     * itemStateChanged disables for SEG-Y, because the initial selection sends no event.
     */
    void makeReadBinary(String fname) {
    	path = new String(fname);
	beginPanel();
	setTitle("Open Binary File...");
	// The note follows the frame's In Place setting: data replaces the current window only when In
	// Place is checked and no volume is open.
	expl = new TextArea(
		"Binary file "+fname+"\n"+
		(f.vm.inplace.getState() && f.vm.fvol == null ?
		 "will replace the current data (if one Plane)\n"+f.getTitle()+"\n"
		 : "will open in a new window\n")+
		"(controlled by Methods->In Place).\n"
		,3,35);
	pp.add(expl);
	Label lab = new Label("Binary File Type:");
	pp.add(lab);
	bintype = makeBintype(true);
	pp.add(bintype);
	// This next IS "SEG-Y" ... try to be useful here.
	bintype.select(1);
	bintype.addItemListener(this);
        firstreclab = new Label("First Field Record No. to Read:");
	pp.add(firstreclab);
        firstrectf = new TextField("",4);
	pp.add(firstrectf);
        lastreclab = new Label("Last:");
	pp.add(lastreclab);
        lastrectf = new TextField("",4);
	pp.add(lastrectf);
	tapeheadcb = new Checkbox("3600-byte Reel Header Block Present");
	pp.add(tapeheadcb);
	// By default a 3600-byte reel header is assumed to come before the traces.
	tapeheadcb.setState(true);	// 3600-byte header present
        samptypelab = new Label("Trace Data Type:");
	pp.add(samptypelab);
        samptypech = new Choice();
        samptypech.add("IEEE/Java Float");
        samptypech.add("IBM Float");
        samptypech.add("32-bit Integer");
        samptypech.add("16-bit Integer");
        samptypech.add("32-bit Int w/ Gain");
        samptypech.add("32-bit Intel Float");
	pp.add(samptypech);
	samptypech.select(0);		// IEEE float by default
	skiplab = new Label("Bytes to Skip:");
	pp.add(skiplab);
	skiptf = new TextField("0",8);
	pp.add(skiptf);
	nelab = new Label("Elements per Vector:");
	pp.add(nelab);
	if (fvol == null) {
		netf = new TextField(""+fp.getNMembofDim(0),5);
	} else {
		netf = new TextField(""+fvol.getNMembofDim(0),5);
	}
	pp.add(netf);
	nvlab = new Label("Vectors per Plane:");
	pp.add(nvlab);
	if (fvol == null) {
		nvtf = new TextField(""+fp.getNMembofDim(1),5);
	} else {
		nvtf = new TextField(""+fvol.getNMembofDim(1),5);
	}
	pp.add(nvtf);
	nplab = new Label("Number of Planes:");
	pp.add(nplab);
	// With no volume there is a single plane, so the default plane count is 1 rather than the
	// plane's third dimension.
	if (fvol == null) {
		nptf = new TextField("1",5);
	} else {
		nptf = new TextField(""+fvol.getNMembofDim(2),5);
	}
	pp.add(nptf);
    	rgtype = new Checkbox("Old RG headers without source coords.");
    	pp.add(rgtype);
    	rgtype.setState(false);
	checkhead = new Button("Check Header");
	pp.add(checkhead);
	checkhead.addActionListener(this);
	Button rr = new Button("Read Binary File");
	pp.add(rr);
	rr.addActionListener(this);

	finishPanel();
	height = 500;
	setSize(350,height);
	skiplab.setEnabled(false);
	skiptf.setEnabled(false);
	if (nelab != null) {
		nelab.setEnabled(false);
		netf.setEnabled(false);
		nvlab.setEnabled(false);
		nvtf.setEnabled(false);
		nplab.setEnabled(false);
		nptf.setEnabled(false);
	}
	rgtype.setEnabled(false);
    }

    /**
     * Modal, so showing the dialog blocks the caller until it is hidden. The dialog is hidden
     * first so it can be rebuilt while not on screen.
     */
    void beginPanel() {
	setVisible(false);
	this.setModal(true);		// control up when shown
	pp = new Panel(new FlowLayout());
	pp.setSize(350,height);
    }

    /**
     * Adds Cancel as the last control, then installs the panel and a close handler. Closing the
     * window only hides the dialog; done is not changed.
     */
    void finishPanel() {
	Button dd;
	dd = new Button("Cancel");
	pp.add(dd);
	dd.addActionListener(this);

	// this next makes sure the panel is actually the size we want:
	pp.validate();
	this.setSize(350,height);

	this.add(pp);
    	this.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			setVisible(false);	// hide the dialog
		}});
    }

	/**
	 * Centres the dialog over the frame, shifted 40 pixels right, and passes the point to the
	 * frame's adjustScreenLocation. For example, a frame at (100,100) sized 800x600 and a dialog
	 * sized 350x500 give (100+225+40, 100+50) = (365,150).
	 */
	void center() {	// position actions menu
		Point p = f.getLocation();

		Dimension wsiz = f.getSize();
		Dimension asiz = getSize();

		p.translate((wsiz.width-asiz.width)/2+40, (wsiz.height-asiz.height)/2);
		f.adjustScreenLocation(this, p);
	}
}
