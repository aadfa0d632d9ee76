/*
 * Builds one data window and its menu bar, then sends the File, Properties and Picks items and the
 * Window items to actionPerformed, and the Methods submenus to FltVec.handleMethod or
 * FltVol.handleMethod together with the In Place state. The static framelist and nextlocation are
 * shared by all frames, and each constructor or close rebuilds the Window menu of every frame. The
 * props, picks and geom fields must be set before their menu items are chosen, since
 * actionPerformed uses them without a null check. Reading and writing files go through a modal
 * file dialogue, then a ViewmatAction dialogue, and end in a new window, an in-place replot or a
 * writer thread.
 */
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.Vector;

/**
 * The Viewmat window: a plane or a volume with its File, Methods,
 * Properties, Picks and Window menus. Every open frame is in framelist.
 */
public class ViewmatFrame extends Frame implements ActionListener {
	/**
	 * Frames are listed in construction order. Window menu item i stands for element i, and
	 * actionPerformed relies on that.
	 */
	public static Vector framelist = new Vector();
	/**
	 * Counts frames placed by setNextLocation, which uses it to cascade them.
	 */
	static int nextlocation = 0;

	public Viewmat vm;		// the plane shown, or plane 0 of a volume
	public Viewmat[] vms;		// every plane of a volume, or null
	public ViewmatProps props;
	public ViewmatPicks picks;
	public ViewmatGeom geom;
	public FileDialog fd;
	public String path;
	Menu windowmenu;

	ViewmatFrame(String title, Viewmat vm) {
		super(title);
		this.vm = vm;
		// The back link lets the Viewmat reach its frame.
		vm.f = this;
		vms = null;
		fd = new FileDialog(this);
		path = null;

		MenuBar mb = new MenuBar();
		Menu m = new Menu("File", true);
		m.add(new MenuItem("Open Binary File...", new MenuShortcut('O')));
		m.add(new MenuItem("Create Binary File..."));
		m.add(new MenuItem("Append Binary File..."));
		m.add(new MenuItem("PostScript File...", new MenuShortcut('P')));
		m.add(new MenuItem("-"));
		m.add(new MenuItem("Close", new MenuShortcut('W')));
		m.add(new MenuItem("Exit", new MenuShortcut('Q')));
		listen(m, this);
		mb.add(m);

		m = new Menu("Methods", true);
		// The checkbox sits on vm, so the method handlers and openBinaryFile read the same state.
		vm.inplace = new CheckboxMenuItem("In Place", false);
		m.add(vm.inplace);
		Menu sub = FltVec.makeMethodsMenu();
		listen(sub, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FltVec.handleMethod(ViewmatFrame.this, ViewmatFrame.this.vm.inplace.getState(), e.getActionCommand());
			}
		});
		m.add(sub);
		// The volume methods are offered only when vm holds a volume.
		if (vm.fvol != null) {
			sub = FltVol.makeMethodsMenu();
			listen(sub, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					FltVol.handleMethod(ViewmatFrame.this, ViewmatFrame.this.vm.inplace.getState(), e.getActionCommand());
				}
			});
			m.add(sub);
		}
		mb.add(m);

		m = new Menu("Properties", true);
		m.add(new MenuItem("Properties...", new MenuShortcut('E')));
		m.add(new MenuItem("Geometry..."));
		m.add(new MenuItem("Zoom In", new MenuShortcut('I')));
		m.add(new MenuItem("Zoom Out"));
		listen(m, this);
		mb.add(m);

		m = new Menu("Picks", true);
		m.add(new MenuItem("Picks..."));
		m.add(new MenuItem("Clear Picks"));
		listen(m, this);
		mb.add(m);

		windowmenu = new Menu("Window", true);
		mb.add(windowmenu);
		setMenuBar(mb);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		// The frame is added before the rebuild so that it shows in every Window menu, its own
		// included.
		framelist.addElement(this);
		redoWindowMenu();
	}

	/**
	 * Only items already in the menu get the listener, so items added later stay unwired.
	 */
	static void listen(Menu m, ActionListener l) {
		for (int i = 0; i < m.getItemCount(); i++)
			m.getItem(i).addActionListener(l);
	}

	/**
	 * Returns the volume when there is one, otherwise the plane.
	 */
	FltPlane data() {
		return (vm.fvol == null) ? vm.fp : vm.fvol;
	}

	public void actionPerformed(ActionEvent e) {
		// Window items are matched by source before any command, since a frame title could equal a
		// command label such as "Close".
		for (int i = 0; i < windowmenu.getItemCount(); i++)
			if (e.getSource() == windowmenu.getItem(i)) { // a frame of the Window menu
				((Frame) framelist.elementAt(i)).toFront();
				return;
			}
		String cmd = e.getActionCommand();
		if (cmd.equals("Open Binary File...")) {
			openBinaryFile();
		} else if (cmd.equals("Create Binary File...")) {
			writeBinaryFile(false);
		} else if (cmd.equals("Append Binary File...")) {
			writeBinaryFile(true);
		} else if (cmd.equals("PostScript File...")) {
			if (getFile(FileDialog.SAVE, "Write PostScript File...", titleforfile(getTitle()) + ".ps") == null)
				return;
			// Only the plane on view is printed. For a volume, its Viewmat and index are passed.
			int p = vm.cvs.plane;
			new Thread(vms == null ? new createPSFileRun(vm, path)
				: new createPSFileRun(vms[p], path, p)).start();
		} else if (cmd.equals("Close")) {
			close();
		} else if (cmd.equals("Exit")) {
			System.exit(0);
		} else if (cmd.equals("Properties...")) {
			props.setVisible(true);
			props.toFront();
		} else if (cmd.equals("Geometry...")) {
			geom.showHeaders();
		} else if (cmd.equals("Zoom In")) {
			// Zooming doubles or halves the zoom factor, for example 1.0 to 2.0 and back.
			vm.cvs.zoom(vm.fzoom*2.0f);
		} else if (cmd.equals("Zoom Out")) {
			vm.cvs.zoom(vm.fzoom/2.0f);
		} else if (cmd.equals("Picks...")) {
			picks.setVisible(true);
			picks.toFront();
		} else if (cmd.equals("Clear Picks")) {
			picks.clear();
		}
	}

	// path of the file chosen in the file dialogue, or null if cancelled
	String getFile(int mode, String title, String name) {
		fd.setMode(mode);
		fd.setTitle(title);
		fd.setFile(name);
		centerComp(fd);
		// The dialogue is modal, so this waits for the user; getFile() is null on cancel.
		fd.show();
		if (fd.getFile() == null) return null;
		// The chosen path stays in the field, and callers read it from there.
		path = fd.getDirectory() + fd.getFile();
		return path;
	}

	void openBinaryFile() {
		if (getFile(FileDialog.LOAD, "Open Binary File...", "") == null)
			return;
		ViewmatAction pd = new ViewmatAction(this);
		pd.makeReadBinary(path);
		pd.center();
		pd.show();
		pd.dispose();
		// done is false when the read dialogue was dismissed without reading.
		if (!pd.done) return;
		FltPlane data = readBinaryFile(pd);
		if (data == null) return;
		String title = fd.getFile();
		// Data is replaced in place only when In Place is checked, the window shows a single plane
		// and the file gave a plane; the data is copied and every title of this window is changed.
		if (vm.inplace.getState() && vm.fvol == null && !(data instanceof FltVol)) {
			vm.fp.vec = data.vec;
			vm.fp.copyvals(data);
			vm.title = title;
			vm.titletf.setText(title);
			setTitle(title);
			props.setTitle(title + " Properties");
			picks.setTitle(title + " Picks");
			geom.setTitle(title + " Geometry");
			vm.fp.replotinFrame(this);
			vm.cvs.zoom(vm.fzoom);
			redoWindowMenu();
		} else {
			// The properties are cloned so that the new window's settings are independent of this
			// one.
			data.viewinFrame((Properties) props.props.clone(), fd.getDirectory(), title,
				vm.rowsdown, vm.ve, vm.ctab, false, -1.0f);
		}
	}

	/** Reads the file chosen in the open dialogue into a plane, or a
	 * volume of more than one plane; null if it cannot be read. */
	FltPlane readBinaryFile(ViewmatAction pd) {
		RgFileHead fh = pd.fhd;
		// For the SAC types the sizes come from the file header: for example, ntrace 120 with iv3
		// 3 gives iv2 40; integer division drops any remainder.
		if (pd.readtype == 12 || pd.readtype == 13) { // SAC
			fh = pd.checkReadBinary(path);
			pd.iv1 = fh.nt;
			pd.iv2 = fh.ntrace/pd.iv3;
		}
		if (pd.iv1 < 1 || pd.iv2 < 1 || pd.iv3 < 1) {
			Errout("Cannot read " + pd.iv3 + " planes of " + pd.iv2 + " vectors of "
				+ pd.iv1 + " elements from file " + path);
			return null;
		}
		// More than one plane gives a volume; otherwise the data is a single plane.
		FltPlane data = (pd.iv3 > 1) ? new FltVol(pd.iv3, pd.iv2, pd.iv1) : new FltPlane(pd.iv2, pd.iv1);
		data.f = this;
		if (pd.readtype == 1) { // SEG-Y, scanned by the dialogue
			long[] addresses = new long[pd.sfhd.addresses.size()];
			for (int i = 0; i < addresses.length; i++)
				addresses[i] = ((Long) pd.sfhd.addresses.elementAt(i)).longValue();
			// Traces beyond the headers the scan found get blank headers, with allset false.
			data.headers = new RgHead[data.vecs];
			for (int i = 0; i < data.vecs; i++)
				data.headers[i] = (i < pd.sfhd.headers.size()) ?
					new RgHead((RgHead) pd.sfhd.headers.elementAt(i)) : new RgHead();
			data.geogr = pd.geogr;
			data.setUnitsofDim(0, "Time, sec");
			data.setUnit0ofDim(0, pd.sfhd.fhd.starttime);
			data.setDUnitofDim(0, pd.sfhd.fhd.dt);
			data.setUnitsofDim(1, "Trace Sequence");
			data.setUnitsofDim(2, "Record Index");
			data.readSEGYFile(path, addresses, pd.samptype);
		} else if (pd.readtype == 2) {
			data.readRGFile(path, pd.oldrg);
		} else if (pd.readtype == 12 || pd.readtype == 13) {
			if (pd.iv3 > 1)
				SACTraceHead.readSACFiletoFV((FltVol) data, path, fh, 0, pd.readtype == 13);
			else
				SACTraceHead.readSACFiletoFP(data, path, fh, pd.readtype == 13);
		} else {
			data.readBinaryFile(path, pd.iv0, pd.readtype);
		}
		return data;
	}

	void writeBinaryFile(boolean append) {
		if (append ? getFile(FileDialog.LOAD, "Append to Binary File...", "") == null
			: getFile(FileDialog.SAVE, "Create Binary File...", titleforfile(getTitle()) + ".rg") == null)
			return;
		ViewmatAction pd = new ViewmatAction(this);
		pd.makeWriteBinary(path, append);
		pd.center();
		pd.show();
		pd.dispose();
		// A negative readtype also ends the write without writing anything.
		if (!pd.done || pd.readtype < 0) return;
		FltPlane data = data();
		data.geogr = pd.geogr;
		// The file is written on its own thread, so the window stays responsive.
		new Thread(append ?
			new appendBinaryFileRun(data, pd.readtype, pd.samptype, pd.oldrg, path)
			: new createBinaryFileRun(data, pd.readtype, pd.samptype, pd.oldrg, path)).start();
	}

	void close() {
		// The frame is removed before the rebuild so that it leaves every other Window menu.
		framelist.removeElement(this);
		if (props != null) props.dispose();
		if (picks != null) picks.dispose();
		if (geom != null) geom.dispose();
		dispose();
		redoWindowMenu();
	}

	/** A title usable as a file name. */
	public static String titleforfile(String title) {
		return title.trim().replaceAll("[^A-Za-z0-9._-]+", "_");
	}

	public void Errout(String msg) {
		System.out.println();
		System.out.println(msg);
		System.out.println();
		new ViewmatNotice(this, "Error on " + getTitle(), msg).show();
	}

	/** Centre a window over this frame. */
	public void centerComp(Component c) {
		Point p = getLocation();
		Dimension fs = getSize(), cs = c.getSize();
		// For example, a 400x200 dialogue over an 800x600 frame at (100,100) goes to (300,300).
		p.translate((fs.width - cs.width)/2, (fs.height - cs.height)/2);
		adjustScreenLocation(c, p);
	}

	/** Place a window at p, kept on the screen. */
	public void adjustScreenLocation(Component c, Point p) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize(), cs = c.getSize();
		// A window larger than the screen is pinned at 0.
		c.setLocation(Math.max(0, Math.min(p.x, screen.width - cs.width)),
			Math.max(0, Math.min(p.y, screen.height - cs.height)));
	}

	/** The Window menu of every frame lists every frame. */
	public void redoWindowMenu() {
		// Each menu is rebuilt from scratch, so n frames cost n×n menu items.
		for (int k = 0; k < framelist.size(); k++) {
			ViewmatFrame frame = (ViewmatFrame) framelist.elementAt(k);
			frame.windowmenu.removeAll();
			for (int i = 0; i < framelist.size(); i++) {
				MenuItem item = new MenuItem(((Frame) framelist.elementAt(i)).getTitle());
				item.addActionListener(frame);
				frame.windowmenu.add(item);
			}
		}
	}

	/** New frames cascade down the screen. */
	public void setNextLocation() {
		// Ten steps of 30 pixels, then a 200-pixel shift right, repeating after 40 frames: for
		// example, number 13 goes to (290,90).
		setLocation(30*(nextlocation%10) + 200*(nextlocation/10%4), 30*(nextlocation%10));
		nextlocation++;
		resetLocation();
	}

	/** Keep the frame on the screen after it is resized. */
	public void resetLocation() {
		adjustScreenLocation(this, getLocation());
	}
}
