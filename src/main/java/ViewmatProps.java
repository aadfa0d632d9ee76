/*
 * Runs a properties window in which a Viewmat, or an array of them, builds its own parameter
 * controls onto one panel, while menu items and buttons apply, reset or cancel the edits. Every
 * command passes through actionPerformed, which first reloads vm and vms from the owning frame so
 * it acts on the view the frame now shows. Applying pushes the panel values into the view or
 * views, replots in the frame at the zoom it had, then rebuilds the panel from the new values.
 * Parameter files pass through one java.util.Properties object per window, which loading fills
 * before vm applies it and saving writes out.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ViewmatProps extends Frame implements ActionListener,
	ItemListener {
    /**
     * View whose makePropsPanel built the controls; reassigned from the frame on every action.
     */
    Viewmat vm;
    /**
     * Set only when several views are edited together, with vm then being its first element.
     */
    Viewmat[] vms;
    Properties props;
    ViewmatFrame f;
    Panel pp;

    public void actionPerformed(ActionEvent e) {
	// Taken from the frame before dispatch, so commands follow the frame's current views rather
	// than those given at construction.
	vm = f.vm;
	vms = f.vms;

	String action = e.getActionCommand();

	/* Check for any button press or menu selection. */
	if (action.equals("Apply Changes")) {
	    applyChanges();
	} else if (action.equals("Cancel")) {
	    // Cancel does what Reset Values does and then hides the window.
	    vm.resetPropsPanel(this, pp);	// undo any changes
	    vm.setParameters(this, pp);		// make vm changes active
	    this.setVisible(false);
	} else if (action.equals("Reset Values")) {
	    vm.resetPropsPanel(this, pp);		// undo any changes
	    vm.setParameters(this, pp);		// make vm changes active

	} else if (action.equals("Close Properties Window")) {
	    this.setVisible(false);
	} else if (action.equals("Open Parameter File...")) {
	    openProperties();
	} else if (action.equals("Save Parameter File...")) {
	    saveProperties();
	} else if (action.equals("Exit Java")) {
	    System.exit(0);
	}
    }

    /**
     * Replaces the text in vm.vetf by its reciprocal, e.g. 2.0 becomes 0.5; text that does not
     * parse, or zero, is replaced by vm.ve before inverting, so zero is never divided by.
     */
    public void itemStateChanged(ItemEvent ie) {
	float vel;

	try {
	    vel = Float.valueOf(vm.vetf.getText()).floatValue();
	} catch (NumberFormatException ee) {
	    vel = vm.ve;
	}
	if (vel == 0.0f)	// avoid infinities
	    vel = vm.ve;
	vm.vetf.setText("" + 1.0f / vel);
    }


    public void applyChanges() {

	/* first parse changes since last apply */

	setCursor(Frame.WAIT_CURSOR); // put on wait cursor while replotting
	f.setCursor(Frame.WAIT_CURSOR);
	// Zoom is read before the replot so the new plot can be returned to the same magnification.
	float gf = f.vm.fzoom;
	System.gc(); // clean up resources before doing replot


	if (f.vms == null) {

	    // Single view: only f.vm takes the panel values and is replotted.
	    f.vm.applyPropsPanel(this, pp);

	    /* replot in frame */
	    f.vm.fp.replotinFrame(f);
	    f.vm.cvs.zoom(gf);

	    // Titles are reset because applying the panel can change the view's title.
	    setTitle(f.vm.title + " Properties"); // reset frame titles
	    f.setTitle(f.vm.title);
	    f.picks.setTitle(f.vm.title + " Picks");
	    f.geom.setTitle(f.vm.title + " Geometry");

	} else {
	    // Every view takes the panel values and zoom, but only the first one replots, through its
	    // volume.
	    for (int i = 0; i < f.vms.length; i++) {

		f.vms[i].applyPropsPanel(this, pp);
		f.vms[i].zoom(gf);
	    }

	    /* replot in frame */
	    f.vms[0].fvol.replotinFrame(f);
	    f.vms[0].cvs.zoom(gf);
	    setTitle(f.vms[0].title + " Properties"); // reset frame titles
	    f.setTitle(f.vms[0].title);
	}

	// The same pair of calls Cancel uses, here showing the values just applied.
	f.vm.resetPropsPanel(this, pp);
	f.vm.setParameters(this, pp);

	// Runs after the frame titles are reset.
	f.redoWindowMenu();

	setCursor(Frame.DEFAULT_CURSOR);
	f.setCursor(Frame.DEFAULT_CURSOR);
    }

    public void openProperties() {
	// The frame's one FileDialog serves both load and save, so mode, title and file are set each
	// time.
	f.fd.setMode(FileDialog.LOAD);
	f.fd.setTitle("Read Viewmat Parameter File...");
	String file = "viewmat.par";
	f.fd.setFile(file);
	f.centerComp(f.fd);
	f.fd.show();
	// FileDialog gives a null file when the user cancels.
	if (f.fd.getFile() == null)
	    return;
	openPropsFile(f.fd.getDirectory() + f.fd.getFile());
    }


    /**
     * Loads into this window's props, then has vm apply them.
     */
    public void openPropsFile(String filename) {
	openPropsFile(f, filename, props);
	vm.applyParameters(this, pp);
    }

    /* do i/o but don't apply anything */
    public static void openPropsFile(ViewmatFrame ff, String filename,
	    Properties p) {
	FileInputStream fis = null;
	BufferedInputStream bis = null;

	try {
	    fis = new FileInputStream(filename);
	} catch (FileNotFoundException e) {
	    ff.Errout("Can't find parameter file " + filename);
	    return;
	}

	bis = new BufferedInputStream(fis);

	try {
	    p.load(bis);
	} catch (IOException e) {
	    ff.Errout("Can't read parameter file " + filename);
	    try { fis.close(); } catch (IOException e2) {}
	    return;
	}

	try {
	    fis.close();
	} catch (IOException e) {
	    ff.Errout("Can't close parameter file " + filename + " after loading.");
	}
    }

    public void saveProperties() {
	f.fd.setMode(FileDialog.SAVE);
	f.fd.setTitle("Save Viewmat Parameter File...");
	String file = ViewmatFrame.titleforfile(getTitle()) + ".par";
	f.fd.setFile(file);
	f.centerComp(f.fd);
	f.fd.show();
	if (f.fd.getFile() == null) return;
	savePropsFile(f.fd.getDirectory() + f.fd.getFile());
    }

    /**
     * Reports through the volume when the current view has one, otherwise through its plane.
     */
    void Errout(String msg) {
        if (f.vm.fvol == null)
            f.vm.fp.Errout(msg);
        else
            f.vm.fvol.Errout(msg);
    }

    public void savePropsFile(String filename) {
	FileOutputStream fos = null;
	BufferedOutputStream bos = null;

	try {
	    fos = new FileOutputStream(filename);
	} catch (IOException e) {
	    Errout("Can't create parameter file " + filename + " due to: "
		    + e.toString());
	    return;
	}

	bos = new BufferedOutputStream(fos);

	props.save(bos, getTitle() + " Parameters");

	try {
	    // The buffer must be flushed before the underlying stream is closed, or the tail of the
	    // file would be lost.
	    bos.flush();
	    fos.close();
	} catch (IOException e) {
	    Errout("Can't write parameter file " + filename + " due to: "+
		    e.toString());
	    try { fos.close(); } catch (IOException e2) {}
	    return;
	}
    }

    ViewmatProps(ViewmatFrame ff, Viewmat v) {

	super(ff.getTitle() + " Properties");

	f = ff;
	vm = v;
	vms = null;
	props = new Properties();

	// Fields are set first because makePanel asks vm to build the controls.
	setMenuBar(makeMenuBar(this));

	makePanel();

        addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent e) {
                                setVisible(false);
                        }
        });
    }

    /**
     * vv must hold at least one view, since its first element becomes vm.
     */
    ViewmatProps(ViewmatFrame ff, Viewmat[] vv) {

	super(ff.getTitle() + " Properties");

	f = ff;
	vm = vv[0];
	vms = vv;
	props = new Properties();

	setMenuBar(makeMenuBar(this));

	makePanel();

        addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent e) {
                                setVisible(false);
                        }
        });
    }

    /**
     * ff receives every menu command, and each item's label is the command string it sends.
     */
    public MenuBar makeMenuBar(ViewmatProps ff) {

	MenuBar mb = new MenuBar();

	/* File menu */
	Menu m;

	m = new Menu("File", true);
	m.add(new MenuItem("Close Properties Window",
		    new MenuShortcut('W')));
	m.add(new MenuItem("-"));

	m.add(new MenuItem("Open Parameter File...",
		    new MenuShortcut('O')));

	m.add(new MenuItem("Save Parameter File...",
		    new MenuShortcut('S')));

	m.add(new MenuItem("-"));
	m.add(new MenuItem("Exit Java", new MenuShortcut('Q')));

	mb.add(m);
	// A listener on the menu hears all of its items.
	m.addActionListener(ff);
	/* end of File menu */

	/* Edit menu */

	m = new Menu("Edit", true);
	m.add(new MenuItem("Reset Values", new MenuShortcut('Z')));
	m.add(new MenuItem("-"));
	m.add(new MenuItem("Apply Changes",
		    new MenuShortcut('A')));

	mb.add(m);
	m.addActionListener(ff);
	/* end of Edit menu */

	return mb;
    }


    void makePanel() {
	/* make panel full of controls for setting parameters */

	setVisible(false);
	Color gr = new Color(220, 220, 220);
	setBackground(gr);
	setTitle(f.getTitle() + " Properties");
	pp = new Panel(new FlowLayout());
	pp.setSize(450,350);
	pp.setBackground(gr);

	// The view adds its controls first, so the three buttons below follow them in FlowLayout
	// order.
	vm.makePropsPanel(this, pp);

	Button ok, c, reset;

	ok = new Button("Apply Changes");
	pp.add(ok);
	ok.addActionListener(this);

	c = new Button("Cancel");
	pp.add(c);
	c.addActionListener(this);

	reset = new Button("Reset Values");
	reset.addActionListener(this);
	pp.add(reset);

	pp.validate();
	setSize(450, 350);
	add(pp);

        addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent e) {
                                setVisible(false);
                        }
        });
    }
}
