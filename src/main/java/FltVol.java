/*
 * Holds a three-axis float volume in one flat array, vec, ordered plane by plane, then vector by
 * vector, so element (pl, v, e) sits at pl*nv*ne + v*ne + e, and adds plane units, origin and step
 * to the element and vector ones it inherits. makeMethodsMenu lists the method names. handleMethod
 * matches the chosen name, has a static *Panel method fill a ViewmatAction dialog and shows it,
 * then calls the matching do* method, which parses the dialog fields with fallbacks and calls a
 * worker. The worker either changes this volume in place or returns a new FltVol or FltPlane,
 * which a MethodRun shows from a new thread. CMPStack's static fields carry the last accepted
 * stack parameters from one dialog to the next.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

/**
 * A volume of float data: planes of vectors of elements, with units,
 * origin and increment for each dimension, and the methods offered on
 * each plane from the Viewmat methods menu.
 * @see FltPlane
 */
public class FltVol extends FltPlane {
	/**
	 * Headers throughout this class are indexed pl*nv + v, one per vector of each plane, matching
	 * the vector order in vec.
	 */
	public int nv, planes;
	public String PlaneUnits;
	/**
	 * Plane pl has the coordinate Plane0 + pl*DPlane; windowof, mirror and dostackHitsVol shift
	 * Plane0 or change the sign or size of DPlane so that the coordinates stay tied to the planes
	 * they describe.
	 */
	public float Plane0;
	public float DPlane;

	/**
	 * Created by viewinFrame; the plane scrollbar sb has fvc as its adjustment listener, and sbl0
	 * shows the plane index next to it.
	 */
	Scrollbar sb;
	Label sbl0;

	FltVolCanvas fvc;

	/**
	 * Each item label must equal, character for character, a branch string in handleMethod,
	 * because dispatch uses String.equals; a label with no matching branch would still open a
	 * dialog, holding only the run button, and no method would run.
	 */
	public static Menu makeMethodsMenu() {
		Menu methods = new Menu("On Each Plane",true);
		methods.add(new MenuItem("cmpstack"));
		methods.add(new MenuItem("cvstack"));
		methods.add(new MenuItem("cutTime"));
		methods.add(new MenuItem("decimate"));
		methods.add(new MenuItem("dipfil"));
		methods.add(new MenuItem("flatten"));
		methods.add(new MenuItem("hann"));
		methods.add(new MenuItem("makevels"));
		methods.add(new MenuItem("mirror"));
		methods.add(new MenuItem("pad"));
		methods.add(new MenuItem("reduceT"));
		methods.add(new MenuItem("shade"));
		methods.add(new MenuItem("slantPlanes"));
		methods.add(new MenuItem("smooth"));
		methods.add(new MenuItem("sort"));
		methods.add(new MenuItem("stackHits"));
		methods.add(new MenuItem("vspect"));
		methods.add(new MenuItem("vspectSum"));
		methods.add(new MenuItem("window"));
		methods.add(new MenuItem("windowPlane"));
		methods.add(new MenuItem("xcorInterf"));
		return methods;
	}

	/**
	 * Runs in two phases on the calling thread: it builds and shows the dialog for the method,
	 * then, if p.done is set, runs the method and either redraws this frame or starts a MethodRun
	 * for a new window. The inPlace argument is only a request, since many branches force it to
	 * false and sort forces it to true.
	 */
	public static void handleMethod(ViewmatFrame f, boolean inPlace,
		String method) {
		f.setCursor(Frame.WAIT_CURSOR);
		// True for methods whose worker builds its own result object; for those, no MethodRun copy
		// of the current volume is made before the method runs, and the branch creates mr from the
		// result.
		boolean makenewwin = false;
		// Used for the new window, or for the renamed frame when the method ran in place, e.g.
		// "shot3 + smooth".
		String title = f.vm.title+" + "+method;
		ViewmatAction p = new ViewmatAction(f);
		p.beginPanel();
		// Each branch below only builds the dialog fields; the matching run branch further down
		// reads them back, so the two if-chains must stay in step for every method name.
		if (method.equals("cmpstack")) {
			inPlace = false;	makenewwin = true;
			cmpstackPanel(p, f, inPlace, method,2);
		}
		else if (method.equals("cvstack")) {
			inPlace = false;	makenewwin = true;
			cmpstackPanel(p, f, inPlace, method,0);
		}
		else if (method.equals("cutTime")) {
			inPlace = false;	makenewwin = true;
			cutTimePanel(p, f, inPlace, method);
		}
		else if (method.equals("decimate")) {
			inPlace = false;	makenewwin = true;
			decimatePanel(p, f, inPlace, method);
		}
		else if (method.equals("dipfil")) {
			dipfilPanel(p, f, inPlace, method);
		}
		else if (method.equals("flatten")) {
			inPlace = false;	makenewwin = true;
			flattenPanel(p, f, inPlace, method);
		}
		else if (method.equals("hann")) {
			hannPanel(p, f, inPlace, method);
		}
		else if (method.equals("makevels")) {
			inPlace = false;	makenewwin = true;
			cmpstackPanel(p, f, inPlace, method,1);
		}
		else if (method.equals("mirror")) {
			mirrorPanel(p, f, inPlace, method);
		}
		else if (method.equals("pad")) {
			inPlace = false;	makenewwin = true;
			padPanel(p, f, inPlace, method);
		}
		else if (method.equals("reduceT")) {
			inPlace = false;	makenewwin = true;
			reduceTPanel(p, f, inPlace, method);
		}
		else if (method.equals("shade")) {
			shadePanel(p, f, inPlace, method);
		}
		else if (method.equals("slantPlanes")) {
			// makenewwin stays false here, so a MethodRun copy of the volume is made before the
			// run, and the slant result is then copied into that copy's arrays.
			inPlace = false;
			slantPlanesPanel(p, f, inPlace, method);
		}
		else if (method.equals("smooth")) {
			smoothPanel(p, f, inPlace, method);
		}
		else if (method.equals("sort")) {
			// Sorting reorders traces and headers of the shown volume directly, so any in-place
			// request from the caller is overridden.
			inPlace = true;
			sortPanel(p, f, inPlace, method);
		}
		else if (method.equals("stackHits")) {
			inPlace = false;	makenewwin = true;
			stackHitsPanel(p, f, inPlace, method);
		}
		else if (method.equals("vspect") || method.equals("vspectSum")) {
			// The vspect methods need a class named ReMi that can be loaded at run time; when
			// Class.forName fails, an error is shown, the dialog is disposed and the cursor reset
			// before anything is displayed, and no data is touched.
			String class_="ReMi";
			Class aclass=null;
			try {aclass=Class.forName(class_);}
			catch (ClassNotFoundException e) {aclass=null;}
			if (aclass==null) {
				f.Errout(class_+" not licensed to this system.\n"+
					"Please contact Northwind Seismic at sales@northwind.example\n"+
					"for licensing information.");
				p.dispose();
				f.setCursor(Frame.DEFAULT_CURSOR);
				return;
			}
			inPlace = false;	makenewwin = true;
			ReMi.vspectPlanePanel(p, f, inPlace, method);
		}
		else if (method.equals("window")) {
			inPlace = false;	makenewwin = true;
			windowPanel(p, f, inPlace, method);
		}
		else if (method.equals("windowPlane")) {
			inPlace = false;	makenewwin = true;
			windowPlanePanel(p, f, inPlace, method);
		}
		else if (method.equals("xcorInterf")) {
			xcorInterfPanel(p, f, inPlace, method);
		}
		// The title is set after the branch has run, so it reflects the inPlace value the branch
		// forced, not the caller's request.
		if (inPlace)	p.setTitle(method + " on "+f.getTitle()+" in-place");
		else	p.setTitle(method + " on "+f.getTitle()+" to new window");
		// The run button carries the method name and reports to the dialog p as its action
		// listener.
		Button m = new Button(method);
		p.pp.add(m);	m.addActionListener(p);
		p.finishPanel();
		f.setCursor(Frame.DEFAULT_CURSOR);
		p.center();	p.show();
		// p.done is read as soon as p.show() returns; when it is false the dialog is discarded and
		// neither the data nor the display changes.
		if (p.done == false) {
			p.dispose();
			return;
		}
		f.setCursor(Frame.WAIT_CURSOR);
		FltVol newdata = null;
		FltPlane fp;
		FltVol fv;
		MethodRun mr = null;
		// Picks the data the in-place style methods work on: the shown volume for notice-only or
		// in-place runs, otherwise a fresh MethodRun copy when the branch does not build its own
		// result. For makenewwin methods newdata stays null, and those branches use f.vm.fvol
		// instead.
		if (p.noticeonly==true)	newdata=f.vm.fvol;
		else if (inPlace==true) newdata=f.vm.fvol;
		else if (makenewwin==false) {
			mr=new MethodRun(
				f.props.props, f.vm.fvol, f.fd.getDirectory(), title, 
				f.vm.rowsdown, f.vm.ve, f.vm.ctab, f.vm.positive, f.vm.clip);
			newdata=mr.fvol;
		}
		// Every new-window branch below passes the shown frame's display settings to MethodRun,
		// then changes only the fields that suit its result, such as clip or the colour table.
		if (method.equals("cmpstack")) {
			fv = f.vm.fvol.docmpstack(p,2);
			mr=new MethodRun(
				f.props.props, fv, f.fd.getDirectory(), title, 
				f.vm.rowsdown, f.vm.ve, f.vm.ctab, f.vm.positive, f.vm.clip);
			// The clip is reset to three times the RMS amplitude of the stacked result, because
			// the input clip level need not fit summed amplitudes.
			mr.clip=3.0f*fv.rms();
			fv=null;
		}
		else if (method.equals("cvstack")) {
			fv = f.vm.fvol.docmpstack(p,0);
			mr=new MethodRun(
				f.props.props, fv, f.fd.getDirectory(), title, 
				f.vm.rowsdown, f.vm.ve, f.vm.ctab, f.vm.positive, f.vm.clip);
			mr.clip=3.0f*fv.rms();
			fv=null;
		}
		else if (method.equals("cutTime")) {
			fv = f.vm.fvol.docutTimeVol(p);
			mr=new MethodRun(
				f.props.props, fv, f.fd.getDirectory(), title, 
				f.vm.rowsdown, f.vm.ve, f.vm.ctab, f.vm.positive, f.vm.clip);
			fv=null;
		}
		else if (method.equals("decimate")) {
			fv = f.vm.fvol.dodecimateVol(p);
			mr=new MethodRun(
				f.props.props, fv, f.fd.getDirectory(), title, 
				f.vm.rowsdown, f.vm.ve, f.vm.ctab, f.vm.positive, f.vm.clip);
			fv=null;
		}
		else if (method.equals("dipfil")) {
			newdata.dodipfil(p);
		}
		else if (method.equals("flatten")) {
			// ch0 and ch1 indices are passed straight through as the axis and operation codes of
			// flatten, so the order of the choice items in flattenPanel fixes their meaning.
			fp=f.vm.fvol.flatten(p.ch0.getSelectedIndex(),
				p.ch1.getSelectedIndex());
			mr=new MethodRun(
				f.props.props, fp, f.fd.getDirectory(), title, 
				f.vm.rowsdown, f.vm.ve, f.vm.ctab, f.vm.positive, f.vm.clip);
			fp=null;
		}
		else if (method.equals("hann")) {
			newdata.dohann(p);
		}
		else if (method.equals("makevels")) {
			fv = f.vm.fvol.docmpstack(p,1);
			mr=new MethodRun(
				f.props.props, fv, f.fd.getDirectory(), title, 
				f.vm.rowsdown, f.vm.ve, f.vm.ctab, f.vm.positive, f.vm.clip);
			// Velocity output is shown with a positive-only yglobe colour table clipped at its
			// largest value, so the full velocity range maps onto the colours.
			mr.clip=fv.max();
			mr.positive=true;	mr.ctab=RgCtab.yglobe;
			fv=null;
		}
		else if (method.equals("mirror")) {
			newdata.domirror(p);
		}
		else if (method.equals("pad")) {
			mr=new MethodRun(
				f.props.props, f.vm.fvol.dopadVol(p), f.fd.getDirectory(), title,
				f.vm.rowsdown, f.vm.ve, f.vm.ctab, f.vm.positive, f.vm.clip);
		}
		else if (method.equals("reduceT")) {
			mr=new MethodRun(
				f.props.props,
				f.vm.fvol.doreduceTPlanes(p), f.fd.getDirectory(), title,
				f.vm.rowsdown, f.vm.ve, f.vm.ctab, f.vm.positive, f.vm.clip);
		}
		else if (method.equals("shade")) {
			newdata.doshade(p);
			// In place, every plane's Viewmat in f.vms is switched to a positive gray table; for a
			// new window only mr is changed, and mr exists here because shade does not set
			// makenewwin.
			if (inPlace) for (int i=0; i<f.vms.length; i++) {f.vms[i].positive=true;	f.vms[i].ctab=RgCtab.gray;}
			else {mr.positive=true;	mr.ctab=RgCtab.gray;}
		}
		else if (method.equals("slantPlanes")) {
			// The slant result has a different shape, so the copy's vec is replaced by an array of
			// the result's length before copyvals takes over its dimensions, units and headers and
			// copyvec is called with it.
			FltVol outslant=newdata.doslantPlanes(p);
			newdata.vec=new float[outslant.vec.length];
			newdata.copyvals(outslant);
			newdata.copyvec(outslant);
			outslant=null;
		}
		else if (method.equals("smooth")) {
			newdata.dosmooth(p);
		}
		else if (method.equals("sort")) {
			newdata.dosort(p);
		}
		else if (method.equals("stackHits")) {
			fv = f.vm.fvol.dostackHitsVol(p);
			// A null result means dostackHitsVol has already reported the pick problem, so the
			// dialog is discarded and nothing is shown.
			if (fv==null) {
				p.dispose();
				f.setCursor(Frame.DEFAULT_CURSOR);
				return;
			}
			mr=new MethodRun(
				f.props.props, fv, f.fd.getDirectory(), title,
				f.vm.rowsdown, f.vm.ve, f.vm.ctab, f.vm.positive, f.vm.clip);
			fv=null;
		}
		else if (method.equals("vspectSum")) {
			fp=ReMi.dovspectSum(f.vm.fvol,p);
			mr=new MethodRun(
				f.props.props, fp, f.fd.getDirectory(), title,
				f.vm.rowsdown, f.vm.ve, f.vm.ctab, f.vm.positive, f.vm.clip);
			mr.clip=fp.max();
			// Vertical exaggeration comes from the result's shape: for 1000 elements across 100
			// vectors, 2.5*1000/100/4.2 gives about 5.95.
			mr.ve=(float)2.5*fp.ne/fp.vecs/4.2f;
			fp=null;
			mr.rowsdown=false;
			mr.positive=true;	mr.ctab=RgCtab.yglobe;
		}
		else if (method.equals("vspect")) {
			FltVol outvspect=ReMi.dovspectPlanes(f.vm.fvol,p);
			mr=new MethodRun(
				f.props.props, outvspect, f.fd.getDirectory(), title,
				f.vm.rowsdown, f.vm.ve, f.vm.ctab, f.vm.positive, f.vm.clip);
			mr.clip=outvspect.max();
			// Same rule as vspectSum, but with the per-plane vector count nv: for 1000 elements
			// and 50 vectors per plane, 2.5*1000/50/4.2 gives about 11.9.
			mr.ve=(float)2.5*outvspect.ne/outvspect.nv/4.2f;
			outvspect=null;
			mr.rowsdown=false;
			mr.positive=true;	mr.ctab=RgCtab.yglobe;
		}
		else if (method.equals("window")) {
			fv = f.vm.fvol.dowindowVol(p);
			mr=new MethodRun(
				f.props.props, fv, f.fd.getDirectory(), title,
				f.vm.rowsdown, f.vm.ve, f.vm.ctab, f.vm.positive, f.vm.clip);
			fv=null;
		}
		else if (method.equals("windowPlane")) {
			fp = f.vm.fvol.dowindowPlane(p);
			mr=new MethodRun(
				f.props.props, fp, f.fd.getDirectory(), title,
				f.vm.rowsdown, f.vm.ve, f.vm.ctab, f.vm.positive, f.vm.clip);
			fp=null;
		}
		else if (method.equals("xcorInterf")) {
			newdata.doxcorInterf(p);
		}
		// A notice-only run keeps whatever it has reported and leaves the display as it is, so no
		// redraw or new window follows.
		if (p.noticeonly==true) {
			p.dispose();
			f.setCursor(Frame.DEFAULT_CURSOR);
			return;
		}
		p.dispose();
		// After an in-place change, the frame and its props, picks and geometry windows are
		// retitled, every plane's scale and image are redrawn from the changed volume, and the
		// props panel and zoom are reapplied.
		if (inPlace) {
			f.setTitle(title);
			f.props.setTitle(title+" Properties");
			f.picks.setTitle(title+" Picks");
			f.geom.setTitle(title+" Geometry");
			f.vm.titletf.setText(title);
			f.vm.cvs.vmat.title=new String(title);
			f.vm.fvol.replotinFrame(f);
			f.vm.resetPropsPanel(f.props, f.props.pp);
			f.vm.setParameters(f.props,f.props.pp);
			f.vm.cvs.zoom(f.vm.fzoom);
		}
		else new Thread(mr).start();
		f.setCursor(Frame.DEFAULT_CURSOR);
	}

	// mode: 0 constant-velocity stacks, 1 velocities from picks, 2 CMP stack
	static void cmpstackPanel(ViewmatAction p, ViewmatFrame f, boolean inPlace, String method, int mode) {
		// The fields created here are read back by name in docmpstack under the same conditions:
		// tf1 to tf4 only without geometry and outside mode 1, tf12 outside mode 1, tf13 in mode
		// 0, picks otherwise, and tf14 and tf15 outside mode 2.
		p.height=450;
		// The CMPStack made here only supplies geomexists and the default pick text for the
		// dialog; docmpstack builds its own instance for the run.
		CMPStack cmp=new CMPStack(f.vm.fvol);
		// The help text shows the current static CMPStack values, which are the values last
		// accepted by docmpstack.
		p.expl= new TextArea(method + " of "+f.getTitle()+(inPlace?" in-place\n":" in new window\n")+
			"The "+method+" method on class FltVol data\n"+
			(mode==1?"obtains interpolated pick velocities\nor Dix interval velocities"
				:"obtains a common-midpoint stacked section")+
			(mode==0?".\n":"for a range of constant NMO velocities.\n")+
			"Parameters below:\n"+
			"dt="+CMPStack.dt+": time between samples, s\n"+
			(mode==1?"":
				"If traces are labeled with headers, they are\n"+
				"used in calculating 3-d midpoints and offsets;\n"+
				"otherwise supply the following 2-d geometry:\n"+
				"    off0="+CMPStack.off0+": offset of first trace, m\n"+
				"    doff="+CMPStack.doff+": offset interval between traces, m\n"+
				"    s0="+CMPStack.s0+": source x-coord of first record, m\n"+
				"    ds="+CMPStack.ds+": source x-coord increment between records, m\n")+
			"ntau="+CMPStack.ntau+": number of time points for stack (dtau = dt)\n"+
			"tau0="+CMPStack.tau0+": initial stack time, s\n"+
			"VP0="+CMPStack.VP0+" : the stacked section will be formed from\n"+
			"    common midpoints close to a line originating from\n"+
			"    station number VP0, if headers, or from the\n"+
			"    source location of the record at index VP0,\n"+
			"    if no headers.\n"+
			"mangle="+CMPStack.mangle+" : bearing of the midpoint line, degrees\n"+
			"    clockwise from north (the y axis);\n"+
			"    if no headers then this should be 90 or 270.\n"+
			"m0="+CMPStack.m0+": distance from VP0 of first midpoint stack trace, m\n"+
			"nm="+CMPStack.nm+": number of midpoint stack traces to compute\n"+
			"dm="+CMPStack.dm+": distance between midpoint stack traces, m\n"+
			(mode==1?"":
				"arc=dm: midpoint locations will be binned for summing\n"+
				"    into the stacked trace, in sectoral bins\n"+
				"    centered about the midpoints on the stacking\n"+
				"    line, dm long and arc wide.\n")+
			(mode==0?"v0="+CMPStack.v0+": initial constant stacking velocity, m/s\n":"")+
			(mode==2?"":
				"nv="+CMPStack.nv+": number of constant velocities to output\n"+
				"dv="+CMPStack.dv+": velocity increment, m/s"),5,35);
		p.pp.add(p.expl);
		p.lab0 = new Label(" dt (sec):");
		p.pp.add(p.lab0);
		p.tf0=new TextField(""+CMPStack.dt,6);
		p.pp.add(p.tf0);
		if (mode!=1) {
			// With geometry headers, offsets and midpoints come from the headers, so only a label
			// with the offsets is shown instead of the four 2-D geometry fields.
			if (cmp.geomexists) {
				p.lab1 = new Label(" Labeled Traces:");
				p.pp.add(p.lab1);
				p.lab2 = new Label(f.vm.fvol.getOffsets());
				p.pp.add(p.lab2);
			} else {
				p.lab1 = new Label(" off0, m:");
				p.pp.add(p.lab1);
				p.tf1=new TextField(""+CMPStack.off0,6);
				p.pp.add(p.tf1);
				p.lab2 = new Label(" doff, m:");
				p.pp.add(p.lab2);
				p.tf2=new TextField(""+CMPStack.doff,4);
				p.pp.add(p.tf2);
				p.lab3 = new Label(" s0, m:");
				p.pp.add(p.lab3);
				p.tf3=new TextField(""+CMPStack.s0,8);
				p.pp.add(p.tf3);
				p.lab4 = new Label(" ds, m:");
				p.pp.add(p.lab4);
				p.tf4=new TextField(""+CMPStack.ds,4);
				p.pp.add(p.tf4);
			}
		}
		p.lab5 = new Label(" ntau:");
		p.pp.add(p.lab5);
		p.tf5=new TextField(""+CMPStack.ntau,4);
		p.pp.add(p.tf5);
		p.lab6 = new Label(" tau0, s:");
		p.pp.add(p.lab6);
		p.tf6=new TextField(""+CMPStack.tau0,4);
		p.pp.add(p.tf6);
		// With headers, VP0 is a station number and the label adds its projected distance, cut to
		// four significant figures by Viewmat.getSignif; without headers it is a record index.
		if (cmp.geomexists)
			p.lab7 = new Label(" VP0 (VP"+CMPStack.VP0+" "
				+Viewmat.getSignif(""+CMPStack.VP0projdist,4)+" m from proj origin):");
		else	p.lab7 = new Label(" VP0 (irec):");
		p.pp.add(p.lab7);
		p.tf7=new TextField(""+CMPStack.VP0,4);
		p.pp.add(p.tf7);
		p.lab8 = new Label(" mangle, deg:");
		p.pp.add(p.lab8);
		p.tf8=new TextField(Viewmat.getSignif(""+CMPStack.mangle,4),6);
		p.pp.add(p.tf8);
		p.lab9 = new Label(" m0, m:");
		p.pp.add(p.lab9);
		p.tf9=new TextField(""+CMPStack.m0,4);
		p.pp.add(p.tf9);
		p.lab10 = new Label(" nm:");
		p.pp.add(p.lab10);
		p.tf10=new TextField(""+CMPStack.nm,4);
		p.pp.add(p.tf10);
		p.lab11 = new Label(" dm, m:");
		p.pp.add(p.lab11);
		p.tf11=new TextField(""+CMPStack.dm,4);
		p.pp.add(p.tf11);
		// Selecting index 1 here, Dix interval velocities, sets cmp.dixvel in docmpstack; index 0
		// leaves it false.
		if (mode==1) {
			p.lab12 = new Label("Calculate:");
			p.pp.add(p.lab12);
			p.ch0 = new Choice();
			p.ch0.add("Interpolated NMO Velocities");
			p.ch0.add("Dix Interval Velocities");
			p.pp.add(p.ch0);
			p.ch0.select(0);
		} else {
			p.lab12 = new Label(" arc, m:");
			p.pp.add(p.lab12);
			p.tf12=new TextField(""+CMPStack.arc,4);
			p.pp.add(p.tf12);
		}
		if (mode==0) {
			p.lab13 = new Label(" v0, m/s:");
			p.pp.add(p.lab13);
			p.tf13=new TextField(""+CMPStack.v0,6);
			p.pp.add(p.tf13);
		} else {
			p.lab13 = new Label("Velocity Pick Text:");
			p.pp.add(p.lab13);
			p.picks=new TextArea(cmp.picktext,5,35);
			p.pp.add(p.picks);
		}
		if (mode!=2) {
			p.lab14 = new Label(" nv:");
			p.pp.add(p.lab14);
			p.tf14=new TextField(""+CMPStack.nv,3);
			p.pp.add(p.tf14);
			p.lab15 = new Label(" dv, m/s:");
			p.pp.add(p.lab15);
			p.tf15=new TextField(""+CMPStack.dv,6);
			p.pp.add(p.tf15);
		}
	}

	/**
	 * Reads each dialog field, falls back to the current static CMPStack value when the text does
	 * not parse or fails its range check, and writes the accepted value back into that static
	 * field before running. The next dialog therefore starts from the last values used.
	 */
	public FltVol docmpstack(ViewmatAction p, int mode) {
		CMPStack cmp=new CMPStack(this);
		boolean notfound=false;
		float dt;
		try {dt = Float.valueOf(p.tf0.getText()).floatValue();}
		catch (NumberFormatException e) {dt=CMPStack.dt;}
		// dt has no range check, so any parsable value, including zero or a negative one, is
		// stored and used.
		CMPStack.dt=dt;
		if (mode!=1 && !cmp.geomexists) {
			float off0;
			try {off0 = Float.valueOf(p.tf1.getText()).floatValue();}
			catch (NumberFormatException e) {off0=CMPStack.off0;}
			CMPStack.off0=off0;
			float doff;
			try {doff = Float.valueOf(p.tf2.getText()).floatValue();}
			catch (NumberFormatException e) {doff=CMPStack.doff;}
			CMPStack.doff=doff;
			float s0;
			try {s0 = Float.valueOf(p.tf3.getText()).floatValue();}
			catch (NumberFormatException e) {s0=CMPStack.s0;}
			CMPStack.s0=s0;
			float ds;
			try {ds = Float.valueOf(p.tf4.getText()).floatValue();}
			catch (NumberFormatException e) {ds=CMPStack.ds;}
			CMPStack.ds=ds;
		}
		int ntau;
		try {ntau = Integer.valueOf(p.tf5.getText()).intValue();}
		catch (NumberFormatException e) {ntau=CMPStack.ntau;}
		// Nonpositive counts are rejected in the same way as unparsable text, here and for nm,
		// nvel, dm, arc and v0.
		if (ntau<=0) ntau=CMPStack.ntau;
		CMPStack.ntau=ntau;
		float tau0;
		try {tau0 = Float.valueOf(p.tf6.getText()).floatValue();}
		catch (NumberFormatException e) {tau0=CMPStack.tau0;}
		CMPStack.tau0=tau0;
		int vp0;
		try {vp0 = Integer.valueOf(p.tf7.getText()).intValue();}
		catch (NumberFormatException e) {vp0=CMPStack.VP0;}
		if (vp0<0) vp0=CMPStack.VP0;
		// Without headers VP0 is a record index clamped to the last plane: with 24 planes, an
		// entry of 30 becomes 23. With headers it must equal some header's svp or gvp, otherwise
		// the previous VP0 is kept and reported.
		if (!cmp.geomexists && vp0>=getNMembofDim(2)) vp0=getNMembofDim(2)-1;
		else if (cmp.geomexists) {
			notfound=true;
			for (int h=0; h<cmp.headers.length; h++) {
				if (cmp.headers[h].svp==vp0 || cmp.headers[h].gvp==vp0) {
					notfound=false;
					break;
				}
			}
			if (notfound) {
				Errout("VP0="+vp0+" not found as svp or gvp\n"
					+"within geometry headers; using VP0="+CMPStack.VP0);
				vp0=CMPStack.VP0;
			}
		}
		CMPStack.VP0=vp0;
		float mangle;
		try {mangle = Float.valueOf(p.tf8.getText()).floatValue();}
		catch (NumberFormatException e) {mangle=CMPStack.mangle;}
		// The bearing must lie within plus or minus 360 degrees, and it also falls back to the
		// previous value whenever VP0 was not found, keeping the two consistent.
		if (mangle<-360.f || mangle>360.f || notfound) mangle=CMPStack.mangle;
		CMPStack.mangle=mangle;
		float m0;
		try {m0 = Float.valueOf(p.tf9.getText()).floatValue();}
		catch (NumberFormatException e) {m0=CMPStack.m0;}
		CMPStack.m0=m0;
		int nm;
		try {nm = Integer.valueOf(p.tf10.getText()).intValue();}
		catch (NumberFormatException e) {nm=CMPStack.nm;}
		if (nm<=0) nm=CMPStack.nm;
		CMPStack.nm=nm;
		float dm;
		try {dm = Float.valueOf(p.tf11.getText()).floatValue();}
		catch (NumberFormatException e) {dm=CMPStack.dm;}
		if (dm<=0.f) dm=CMPStack.dm;
		CMPStack.dm=dm;
		if (mode==1) {
			if (p.ch0.getSelectedIndex()==1)	cmp.dixvel=true;
			else	cmp.dixvel=false;
		} else {
			float arc;
			try {arc = Float.valueOf(p.tf12.getText()).floatValue();}
			catch (NumberFormatException e) {arc=CMPStack.arc;}
			if (arc<=0.f) arc=CMPStack.arc;
			CMPStack.arc=arc;
		}
		if (mode==0) {
			float v0;
			try {v0 = Float.valueOf(p.tf13.getText()).floatValue();}
			catch (NumberFormatException e) {v0=CMPStack.v0;}
			if (v0<=0.f) v0=CMPStack.v0;
			CMPStack.v0=v0;
		} else {
			cmp.picktext=p.picks.getText();
		}
		if (mode!=2) {
			int nvel;
			try {nvel = Integer.valueOf(p.tf14.getText()).intValue();}
			catch (NumberFormatException e) {nvel=CMPStack.nv;}
			if (nvel<=0) nvel=CMPStack.nv;
			CMPStack.nv=nvel;
			float dv;
			try {dv = Float.valueOf(p.tf15.getText()).floatValue();}
			catch (NumberFormatException e) {dv=CMPStack.dv;}
			// Only zero is rejected for dv, so a negative increment, giving descending velocities,
			// is accepted.
			if (dv==0.f) dv=CMPStack.dv;
			CMPStack.dv=dv;
		}
		// Mode 1 makes velocities from the picks, mode 2 makes a CMP stack, and any other mode, 0
		// from handleMethod, makes constant-velocity stacks.
		if (mode==1)	return cmp.makevels();
		if (mode==2)	return cmp.cmpstack();
		return cmp.cvstack();
	}

	// swaps vectors and elements within each plane
	public FltVol demultPlanes() {
		// The result has ne vectors of nv elements per plane, and the element and vector units,
		// origins and steps are swapped along with the data, so each axis keeps its labels.
		Notice("demult: demultiplexing "+planes+" planes of "+nv+" vectors of "+ne
			+" elements to new volume with "+ne+" vectors of "+nv+" elements per plane... ");
		FltVol demult=new FltVol(planes,ne,nv);
		demult.AmpUnits=new String(AmpUnits);
		demult.ElemUnits=new String(VecUnits);
		demult.VecUnits=new String(ElemUnits);
		demult.PlaneUnits=new String(PlaneUnits);
		demult.Amp0=Amp0;
		demult.AmpFac=AmpFac;
		demult.Elem0=Vec0;
		demult.DElem=DVec;
		demult.Vec0=Elem0;
		demult.DVec=DElem;
		demult.Plane0=Plane0;
		demult.DPlane=DPlane;
		demult.f=f;
		// Output (pl, v, e) reads input (pl, e, v); with 3 vectors of 4 elements, output vector 2
		// element 1 comes from vec[pl*12 + 1*4 + 2].
		for (int pl=0; pl<demult.planes; pl++)
		for (int v=0; v<demult.nv; v++)
		for (int e=0; e<demult.ne; e++)
			demult.vec[pl*demult.nv*demult.ne+v*demult.ne+e]=vec[pl*nv*ne+e*ne+v];
		Noticeln("done.");
		return demult;
	}

	static void dipfilPanel(ViewmatAction p, ViewmatFrame f, boolean inPlace, String method) {
		// The default dip cut of one sample per trace divided by the plot's vertical exaggeration
		// corresponds to 45 degrees on screen, as the help text says; the frequency defaults to
		// 0.1 cycles per sample.
		float dipcut =  (float)1.0/f.vm.ve, freqcut = (float)0.1;
		boolean passdips=false;
		p.expl= new TextArea(method + " of "+f.getTitle()+(inPlace?" in-place\n":" in new window\n")+
			"\n"+
			"The "+method+" method on class FltVol data\n"+
			"irreversibly dip-filters across the vectors\n"+
			"of each plane in the volume separately,\n"+
			"with Dave Hale's x-t domain method. Since it\n"+
			"requires evenly spaced traces it ignores any trace headers.\n"+
			"Parameters below:\n"+
			"Dip Cut dip-cutoff (3db point) in samples/trace (pos. float).\n"+
			"   (default is at 45 degrees based on vertical "+
				"exaggeration of plot.)\n"+
			"Frequency is frequency in cycles/sample at which "+
				"a dip of rho is attenuated by 3db (Nyquist = .5) (pos. float).\n"+
			"    (This value should be the dominate frequency of "+
				"the phases most needing filtering, estimated from the data.)\n"+
			"High-dip reject is the default; check Reject Low Dip "+
				"for the reverse effect.",5,35);
		p.pp.add(p.expl);
		p.lab0 = new Label("Dip Cut (samples/trace, pos. float):");
		p.pp.add(p.lab0);
		p.tf0=new TextField(""+dipcut,8);
		p.pp.add(p.tf0);
		p.lab1 = new Label("Dom. Freq. (cycles/sample, >0, <0.5):");
		p.pp.add(p.lab1);
		p.tf1=new TextField(""+freqcut,8);
		p.pp.add(p.tf1);
		p.cb0 = new Checkbox("Reject Low Dip?");
		p.pp.add(p.cb0);
		p.cb0.setState(passdips);
		p.lab2 = new Label("(Reject high dips if not checked.)");
		p.pp.add(p.lab2);
	}

	/**
	 * Reduces the volume along one axis into a FltPlane: flatdim 0 collapses elements, 1 collapses
	 * vectors, and any other value collapses planes. op selects the reduction in flattenOp, and
	 * the surviving axes keep their units, origins and steps in order.
	 */
	public FltPlane flatten(int flatdim, int op) {
		int ne=getNMembofDim(0);
		int nv=getNMembofDim(1);
		int planes=getNMembofDim(2);
		FltPlane flat;
		int dim=flatdim, nreduce=0;
		// Collapsing elements leaves one vector per plane whose elements run over the old vectors,
		// so old axis 1 becomes new axis 0 and old axis 2 becomes new axis 1.
		if (dim==0) {
			nreduce=ne;
			flat=new FltPlane(planes,nv);
			flat.setUnitsofDim(0,getUnitsofDim(1));
			flat.setUnit0ofDim(0,getUnit0ofDim(1));
			flat.setDUnitofDim(0,getDUnitofDim(1));
			flat.setUnitsofDim(1,getUnitsofDim(2));
			flat.setUnit0ofDim(1,getUnit0ofDim(2));
			flat.setDUnitofDim(1,getDUnitofDim(2));
		} else if (dim==1) {
			nreduce=nv;
			flat=new FltPlane(planes,ne);
			flat.setUnitsofDim(0,getUnitsofDim(0));
			flat.setUnit0ofDim(0,getUnit0ofDim(0));
			flat.setDUnitofDim(0,getDUnitofDim(0));
			flat.setUnitsofDim(1,getUnitsofDim(2));
			flat.setUnit0ofDim(1,getUnit0ofDim(2));
			flat.setDUnitofDim(1,getDUnitofDim(2));
		} else {
			dim=2;
			nreduce=planes;
			flat=new FltPlane(nv,ne);
			flat.setUnitsofDim(0,getUnitsofDim(0));
			flat.setUnit0ofDim(0,getUnit0ofDim(0));
			flat.setDUnitofDim(0,getDUnitofDim(0));
			flat.setUnitsofDim(1,getUnitsofDim(1));
			flat.setUnit0ofDim(1,getUnit0ofDim(1));
			flat.setDUnitofDim(1,getDUnitofDim(1));
		}
		if (op==5)	flat.setAmpUnits("RMS of "+getAmpUnits());
		else if (op==4)	flat.setAmpUnits("Standard Deviation of "+getAmpUnits());
		else if (op==3)	flat.setAmpUnits("Minimized "+getAmpUnits());
		else if (op==2)	flat.setAmpUnits("Maximized "+getAmpUnits());
		else if (op==1)	flat.setAmpUnits("Averaged "+getAmpUnits());
		else	flat.setAmpUnits("Stacked "+getAmpUnits());
		flat.setAmp0(getAmp0());
		flat.setAmpFac(getAmpFac());

		float[] outvec=flat.vec;
		float[] vec=this.vec;
		// One buffer of the length of the collapsed axis is refilled for every output sample and
		// handed to flattenOp.
		float[] x=new float[nreduce];
		int v;

		if (dim==0) {
			// Output index p*nv + v takes the reduction of the ne elements of vector v on plane p;
			// the loops below do the same for the other axes with their own strides.
			for (int p=0; p<planes; p++)	for (v=0; v<nv; v++) {
				for (int e=0; e<ne; e++)	x[e]=vec[p*nv*ne+v*ne+e];
				outvec[p*nv+v]= flattenOp(x,op);
			}
		} else if (dim==1) {
			for (int p=0; p<planes; p++)	for (v=0; v<ne; v++) {
				for (int e=0; e<nv; e++)	x[e]=vec[p*nv*ne+e*ne+v];
				outvec[p*ne+v]= flattenOp(x,op);
			}
		} else {
			for (int e=0; e<nv; e++)	for (v=0; v<ne; v++) {
				for (int p=0; p<planes; p++)	x[p]=vec[p*nv*ne+e*ne+v];
				outvec[e*ne+v]= flattenOp(x,op);
			}
		}
		x=null;
		// Headers follow the surviving traces: the first vector's header of each plane when
		// elements or vectors are collapsed, and the first plane's headers when planes are
		// collapsed.
		if (headers!=null) if (dim==0) {
			flat.headers= new RgHead[planes];
			for (int p=0; p<planes; p++)
				flat.headers[p]=new RgHead(headers[p*nv+0]);
		} else if (dim==1) {
			flat.headers= new RgHead[planes];
			for (int p=0; p<planes; p++) {
				flat.headers[p] =new RgHead(headers[p*nv+0]);
			}
		} else {
			flat.headers= new RgHead[nv];
			for (v=0; v<nv; v++) {
				flat.headers[v] =new RgHead(headers[0*nv+v]);
			}
		}
		return flat;
	}

	/**
	 * Returns 0 for an empty array; otherwise, for {1, 2, 3}: sum 6, average 2, max 3, min 1,
	 * standard deviation sqrt(2/3) or about 0.816, RMS sqrt(14/3) or about 2.16. Any op outside 1
	 * to 5 gives the plain sum.
	 */
	static float flattenOp(float x[], int op) {
//			[0]sum .. [1]average .. [2]max .. [3]min .. [4]std dev .. [5]RMS
		int nv=x.length;
		if (nv < 1)	return (float)0.0;
		int i;
		float sum, sqsum,v;
		sqsum=sum=0;
		v=x[0];
		if (op==5) {for (i=0; i<nv; i++)	sum+=x[i]*x[i];	v=(float)Math.sqrt(sum/nv);}
		else if (op==4) {
			for (i=0; i<nv; i++)	{sum+=x[i];}
			v=sum/nv;
			for (i=0; i<nv; i++) {
				sqsum+=(x[i]-v)*(x[i]-v);
			}
			// Divides by the count, not by count minus one, so this is the population standard
			// deviation.
			v=(float)Math.sqrt(sqsum/nv);
		}
		else if (op==3) {for (i=1; i<nv; i++)	if (x[i] < v) v=x[i];}
		else if (op==2) {for (i=1; i<nv; i++)	if (x[i] > v) v=x[i];}
		else {for (i=0; i<nv; i++)	sum+=x[i];	v=sum;}
		// The average reuses the sum from the last branch and divides it here.
		if (op==1)	v/=nv;
		return v;
	}

	static void flattenPanel(ViewmatAction p, ViewmatFrame f, boolean inPlace, String method) {
		p.expl= new TextArea(method + " of "+f.getTitle()+
			" in new window\n"+
			"(Cannot be done in-place.)\n"+
			"The "+method+" method on class FltVol data\n"+
			"sums or finds a mode along one of the,\n"+
			"volume axes, flattening or stacking the\n"+
			"volume into a new FltPlane data object.\n"+
			"If trace headers are present they are also windowed.",5,35);
		p.pp.add(p.expl);
		p.lab0 = new Label("Axis Direction to Reduce:");
		p.pp.add(p.lab0);
		p.ch0 = new Choice();
		p.ch0.add("Flatten Elements");
		p.ch0.add("Flatten Vectors (Horiz. Stack)");
		p.ch0.add("Flatten Planes (Vert. Stack)");
		p.pp.add(p.ch0);
		// Plane stacking, index 2, is preselected, and the operation defaults to index 0, plain
		// sum.
		p.ch0.select(2);
		p.lab1 = new Label("Reduction Operation:");
		p.pp.add(p.lab1);
		p.ch1 = new Choice();
		p.ch1.add("Sum or Stack");
		p.ch1.add("Sum and then Average");
		p.ch1.add("Find Signed Maximum");
		p.ch1.add("Find Signed Minimum");
		p.ch1.add("Compute Standard Deviation");
		p.ch1.add("Compute RMS Average");
		p.pp.add(p.ch1);
		p.ch1.select(0);
	}

	/**
	 * Multiplies the outer parts of every trace of each plane, or of every plane, by a
	 * raised-cosine weight 0.5+endlevel+(0.5-endlevel)*cos(a), which runs from 2*endlevel at the
	 * edge to 1 toward the middle. Fewer than four traces or planes is reported and leaves the
	 * data unchanged.
	 */
	public void hannVol(float fraction, float endlevel, boolean accrtraces) {
		int ne=this.ne;
		int nv=this.nv;
		int planes=this.planes;
		double a;
		if (accrtraces && nv<4) {
			Errout("hann: NVecs="+nv+" is < 4, cannot taper.");
			return;
		} else if (!accrtraces && planes<4) {
			Errout("hann: NPlanes="+planes+" is < 4, cannot taper.");
			return;
		}
		Notice("FltPlane.hann: "+(100*fraction)+"% tapering across "+(accrtraces?"traces":"planes")+" with "+(100*endlevel)+"% raised cosine... ");
		if (accrtraces) {	for (int p=0; p<planes; p++) {		for (int e=0; e<ne; e++) {
				// Example with fraction 1, endlevel 0.05 and 11 vectors: the first loop covers v 0
				// to 4, where v=0 gives a=-pi and weight 0.1, and v=4 gives a=-0.2*pi and weight
				// about 0.914.
				for (int v=0; v<(int)(fraction*nv/2.); v++) {
					a=v*2.*Math.PI/(fraction*(nv-1))-Math.PI;
					vec[p*nv*ne+v*ne+e]*=(float)(0.5+endlevel+(0.5-endlevel)*Math.cos(a));
				}
				// Continuing the example, this loop starts at v=5 with a=0 and weight 1, and
				// reaches weight 0.1 again at v=10, so the two ends taper symmetrically.
				for (int v=(int)(nv-fraction*nv/2.); v<nv; v++) {
					a=(v-(int)((1.f-fraction)*nv))*2.*Math.PI/(fraction*(nv-1))-Math.PI;
					vec[p*nv*ne+v*ne+e]*=(float)(0.5+endlevel+(0.5-endlevel)*Math.cos(a));
				}
		} } } else { for (int v=0; v<nv; v++) {	for (int e=0; e<ne; e++) {
				// The same weights are applied across planes, stepping p with the vector and
				// element fixed.
				for (int p=0; p<(int)(fraction*planes/2.); p++) {
					a=p*2.*Math.PI/(fraction*(planes-1))-Math.PI;
					vec[p*nv*ne+v*ne+e]*=(float)(0.5+endlevel+(0.5-endlevel)*Math.cos(a));
				}
				for (int p=(int)(planes-fraction*planes/2.); p<planes; p++) {
					a=(p-(int)((1.f-fraction)*planes))*2.*Math.PI/(fraction*(planes-1))-Math.PI;
					vec[p*nv*ne+v*ne+e]*=(float)(0.5+endlevel+(0.5-endlevel)*Math.cos(a));
				}
		} } } 
		Noticeln("done.");
	}

	/**
	 * Full-width taper across planes with a 0.05 rise, while hannPanel preselects tapering across
	 * traces.
	 */
	public void hann() {this.hannVol(1.f,5.e-2f,false);}
	
	static void hannPanel(ViewmatAction p, ViewmatFrame f, boolean inPlace, String method) {
		p.expl= new TextArea(method + " of "+f.getTitle()+(inPlace?" in-place\n":" in new window\n")+
			"\n"+
			"The "+method+" method on class FltVol data\n"+
			"tapers the element amplitudes of the side\n"+
			"planes, or across the side traces of each plane, by\n"+
			"applying a raised cosine Hanning window.\n"+
			"To taper the elements along each trace, use\n"+
			"FltPlane.hann from the Methods->On Each Vector menu.",5,35);
		p.pp.add(p.expl);
		p.lab0 = new Label("Taper Portion (float, >0.0, <=1.0):");
		p.pp.add(p.lab0);
		p.tf0=new TextField("1.0",4);
		p.pp.add(p.tf0);
		p.lab1 = new Label("Rise (float, >=0.0, <0.5):");
		p.pp.add(p.lab1);
		p.tf1=new TextField("0.05",4);
		p.pp.add(p.tf1);
		p.cb0 = new Checkbox("Taper Across Traces?");
		p.pp.add(p.cb0);
		p.cb0.setState(true);
		p.lab2 = new Label("(Taper across planes if not checked.)");
		p.pp.add(p.lab2);
	}
	
	/**
	 * Each entry is checked for parsing and range before any change; a bad portion or rise is
	 * reported and the volume is left as it was.
	 */
	public void dohann(ViewmatAction p) {
		float taper = (float)1.0,endtaper = (float)5.e-2;
		try {taper = Float.valueOf(p.tf0.getText()).floatValue();}
		catch (NumberFormatException e) {
			Errout("hann: Cannot taper with portion of " 
				+p.tf0.getText()+" - must be a positive float <= 1.0.");
			return;
		}
		if (taper<=0.f || taper>(float)1.0) {
			Errout("hann: Cannot taper with portion of " 
				+p.tf0.getText()+" - must be a positive float <= 1.0.");
			return;
		}
		try {endtaper = Float.valueOf(p.tf1.getText()).floatValue();}
		catch (NumberFormatException e) {
			Errout("hann: Cannot taper with rise of " 
				+p.tf1.getText()+" - must be a positive float < 0.5.");
			return;
		}
		if (endtaper<0.f || endtaper>=(float).5) {
			Errout("hann: Cannot taper with rise of " 
				+p.tf1.getText()+" - must be a positive float < 0.5.");
			return;
		}
		hannVol(taper,endtaper,p.cb0.getState());
	}
	
	/**
	 * Mirrors the full vector range of every plane.
	 */
	public void mirror() {this.mirror(false);}

	public void mirror(boolean usePlanes) {
		this.mirror(usePlanes,0,nv-1);
	}

	/**
	 * Reverses the planes when usePlanes is set, ignoring v0 and v1; otherwise it reverses vectors
	 * v0 to v1 in every plane. Headers move with their traces in both cases.
	 */
	public void mirror(boolean usePlanes, int v0, int v1) {
		float x[]=new float[ne];
		RgHead the=new RgHead();
		if (usePlanes) {
			Notice("FltVol.mirror: reversing the order of "+planes+" planes of "+nv+" vectors of "+ne+" elements... ");
			// Swapping plane p with planes-p-1 for p below planes/2 leaves the middle plane of an
			// odd count in place.
			for (int p=0; p<planes/2; p++) {
				for (int v=0; v<nv; v++) {
					for (int e=0; e<ne; e++)
						x[e]=vec[p*ne*nv+v*ne+e];
					for (int e=0; e<ne; e++) {
						vec[p*ne*nv+v*ne+e]=
							vec[(planes-p-1)*ne*nv+v*ne+e];
					}
					for (int e=0; e<ne; e++) {
						vec[(planes-p-1)*ne*nv+v*ne+e]=x[e];
					}
					if (headers!=null) {
						the.copy(headers[p*nv+v]);
						headers[p*nv+v].copy(
							headers[(planes-p-1)*nv+v]);
						headers[(planes-p-1)*nv+v].copy(the);
					}
				}
			}
			// The axis is flipped so that coordinates stay with the moved planes: 5 planes with
			// Plane0 0 and DPlane 2 become Plane0 8 and DPlane -2.
			setUnit0ofDim(2, getUnit0ofDim(2)
				+(planes-1)*getDUnitofDim(2));
			setDUnitofDim(2, -getDUnitofDim(2));
		} else {
			// The range is ordered and clamped to the existing vectors before vv, the number of
			// reversed vectors, is computed.
			if (v0 > v1) {	int vi=v1;	v1=v0;	v0=vi;	}
			if (v0 < 0)	v0=0;
			if (v1 > nv-1)	v1=nv-1;
			int vv= v1-v0+1;
			Notice("FltVol.mirror: reversing the order of "+vv+" vectors within "+nv+" of "+ne+" elements in "+planes+" planes... ");
			for (int p=0; p<planes; p++) {
				// Vector v swaps with v1-(v-v0); for v0 2 and v1 6 the pairs are (2,6) and (3,5),
				// and 4 stays in place.
				for (int v=v0; v<v0+vv/2; v++) {
					for (int e=0; e<ne; e++)
						x[e]=vec[p*ne*nv+v*ne+e];
					for (int e=0; e<ne; e++) {
						vec[p*ne*nv+v*ne+e]=
							vec[p*ne*nv+(v1-(v-v0))*ne+e];
					}
					for (int e=0; e<ne; e++)
						vec[p*ne*nv+(v1-(v-v0))*ne+e]=
							x[e];
				}
				for (int v=v0; headers!=null
					&& v<v0+vv/2; v++) {
					the.copy(headers[p*nv+v]);
					headers[p*nv+v].copy(
						headers[p*nv+(v1-(v-v0))]);
					headers[p*nv+(v1-(v-v0))].copy(the);
				}
			}
			// Only a reversal of every vector flips the vector axis; a partial reversal keeps Vec0
			// and DVec, so the reversed traces keep the coordinates of their new positions.
			if (vv==nv) {
				setUnit0ofDim(1, getUnit0ofDim(1)
					+(nv-1)*getDUnitofDim(1));
				setDUnitofDim(1, -getDUnitofDim(1));
			}
		}
		Noticeln("done.");
		x=null;	the=null;
	}
	
	static void mirrorPanel(ViewmatAction p, ViewmatFrame f, boolean inPlace, String method) {
		p.expl= new TextArea(method + " of "+f.getTitle()+(inPlace?" in-place\n":" in new window\n")+
			"\n"+
			"The "+method+" method on class FltVol data\n"+
			"mirror-images each plane by reversing the\n"+
			"vector order of each plane; or by reversing\n"+
			"the order of the planes. A range of vector\n"+
			"indices (first vector has index 0) can optionally\n"+
			"limit the area of reversal, only if vectors are\n"+
			"being mirrored. If present, header order\n"+
			"is reversed as well.",5,35);
		p.pp.add(p.expl);
		int deflt1=f.vm.fvol.nv-1;
		p.lab0 = new Label("Vector Reversal Range: Index");
		p.pp.add(p.lab0);
		p.tf0=new TextField("0",4);
		p.pp.add(p.tf0);
		p.lab1 = new Label("to");
		p.pp.add(p.lab1);
		p.tf1=new TextField(""+deflt1,4);
		p.pp.add(p.tf1);
		p.cb0 = new Checkbox("Reverse All Planes (not vectors)?");
		p.pp.add(p.cb0);
		p.cb0.setState(false);
	}

	/**
	 * Reads the vector count from f.vm.fvol, orders and clamps the two indices, then calls mirror
	 * with the checkbox state; unparsable text falls back to the full range.
	 */
	public void domirror(ViewmatAction p) {
		int nv=f.vm.fvol.nv;
		int deflt0=0,deflt1=nv-1;
		int v0=deflt0,v1=deflt1;
		try {v0 = Integer.valueOf(p.tf0.getText()).intValue();}
		catch (NumberFormatException e) {v0=deflt0;}
		try {v1 = Integer.valueOf(p.tf1.getText()).intValue();}
		catch (NumberFormatException e) {v1=deflt1;}
		if (v0 > v1) {int vi=v1;v1=v0;v0=vi;}
		if (v0 < 0)	v0=0;
		if (v1 > nv-1)	v1=nv-1;
		mirror(p.cb0.getState(),v0,v1);
	}
	
	static void shadePanel(ViewmatAction p, ViewmatFrame f, boolean inPlace, String method) {
		float sunazi = (float)315.,sunheight = (float)45.;
		float dx,dy;
		// Dx and Dy follow the screen orientation: with rows down, vectors run across the screen
		// and elements down it, otherwise the reverse.
		if (f.vm.rowsdown==true) {
			dx=f.vm.fvol.getDUnitofDim(1);
			dy=f.vm.fvol.getDUnitofDim(0);
		} else {
			dx=f.vm.fvol.getDUnitofDim(0);
			dy=f.vm.fvol.getDUnitofDim(1);
		}
		// A zero step becomes 1 and a negative one is made positive, so the defaults offered are
		// always positive spacings.
		if (dx==0.f)	dx=(float)1.0;
		if (dy==0.f)	dy=(float)1.0;
		if (dx<0.f)	dx=-dx;
		if (dy<0.f)	dy=-dy;
		p.expl= new TextArea(method + " of "+f.getTitle()+(inPlace?" in-place\n":" in new window\n")+
			"\n"+
			"The "+method+" method on class FltVol data\n"+
			"converts each plane in the volume separately\n"+
			"into a shaded-relief map. It assumes the data\n"+
			"values have the same units as the sample and\n"+
			"vector spacings (usually height and lengths).\n"+
			"Parameters below:\n"+
			"Sun Azimuth sun direction in degrees clockwise\n"+
			"   from north- up the height of the screen, 0=N,\n"+
			"   90=E, 180=S, 270=W (float)\n"+
			"Sun Height is sun elevation in degrees above\n"+
			"   the horizon, 0-90 (pos. float).\n"+
			"Dx and Dy are the horizontal and vertical sample\n "+
			"   spacings as seen on the screen.",5,35);
		p.pp.add(p.expl);
		p.lab0 = new Label("Sun Azimuth (degrees, float):");
		p.pp.add(p.lab0);
		p.tf0=new TextField(""+sunazi,5);
		p.pp.add(p.tf0);
		p.lab1 = new Label("Sun Height (degrees, >0, <90):");
		p.pp.add(p.lab1);
		p.tf1=new TextField(""+sunheight,4);
		p.pp.add(p.tf1);
		p.lab2 = new Label("Dx (pos. float):");
		p.pp.add(p.lab2);
		p.tf2=new TextField(""+dx,5);
		p.pp.add(p.tf2);
		p.lab3 = new Label("Dy (pos. float):");
		p.pp.add(p.lab3);
		p.tf3=new TextField(""+dy,5);
		p.pp.add(p.tf3);
	}

	/**
	 * Computes a slant stack for each plane into a new volume of np slowness vectors by ntau
	 * intercept-time samples. Each input trace is shifted earlier by slowness times offset and
	 * added in, using linear interpolation between neighbouring samples.
	 */
	public FltVol slantPlanes(float t0, float dt, float x0, float dx,
		float tau0, int ntau, float p0, int np, float dp, boolean scale) {
		int ne=this.ne, nv=this.nv, planes=this.planes;
		float ft0= t0;
		if (headers==null) {
			Noticeln("slantPlanes: slantstacking "+planes
				+" planes of "+nv+" vectors of "+ne+" elements each with"
				+" t0="+t0+" dt="+dt+" x0="+x0+" dx="+dx
				+" tau0="+tau0+" ntau="+ntau
				+" p0="+p0+" np="+np+" dp="+dp
				+" scale="+scale+"... ");
		} else {
			Noticeln("slantPlanes: slantstacking "+planes
				+" planes of "
				+nv+"  labeled traces of "+ne+" samples each with "
				+"t0="+t0+" dt="+dt+" "+getOffsets()+" tau0="+tau0+" ntau="+ntau
				+" p0="+p0+" np="+np+" dp="+dp
				+" scale="+scale+"... ");
		}
		// The intercept window starts at sample tau0/dt and is ntau samples long; input samples
		// are mapped to output samples at the same dt.
		int tau0smpl= (int)(tau0/dt);
		float[] curvrms=new float[np];
		FltVol vrms = new FltVol(planes, np, ntau);
		int[] nonzero=null;
		if (scale)	nonzero=new int[np*ntau];
		for (int j=0; j<np; j++)	curvrms[j]=p0+j*dp;
		for (int pl=0; pl<planes; pl++) {
			int offt=pl*np*ntau;
			int nz=0;
			// The count of contributions per output cell is reset for every plane, because the
			// division below uses each plane's own counts.
			for (int i=0; scale && i<np*ntau; i++)	nonzero[i]=0;
			for (int v=0; v<nv; v++) {
				float dv;
				// Offset is x0 + v*dx without headers, or the header's off value, so labeled
				// traces may be unevenly spaced.
				if (headers==null)	dv=x0+v*dx;
				else	dv=(float)headers[pl*nv+v].off;
				int offe=pl*nv*ne+v*this.ne;
				for (int j=0; j<np; j++) {
					// Example: dt 0.004, slowness 0.001 and offset 10 give a shift o of 0.01 s,
					// which splits into smpl 2 whole samples and fsmpl 0.5, so each output sample
					// blends two neighbouring input samples equally.
					float o=curvrms[j]*dv;
					int smpl=(int)( o/dt );
					float fsmpl=(o-smpl*dt)/dt;
					// t is the output sample that input element 0 lands on; traces whose whole
					// span misses the window from tau0smpl to tau0smpl+ntau are skipped.
					int t=(int)(ft0/dt)-smpl;
					if (t+ne<=tau0smpl||t>=tau0smpl+ntau)	continue;
					int te, e, tr;
					// When the trace starts inside the window, the sum starts at output t-tau0smpl
					// from element 0; otherwise it starts at output 0 from element tau0smpl-t.
					// Either way tr stops one element short, so the read of e+1 stays inside the
					// vector.
					if (t >= tau0smpl) {
						te=offt+j*ntau+t-tau0smpl;
						if (scale)	nz=j*ntau+t-tau0smpl;
						e=0;
						if (tau0smpl+ntau >=t+ne)
							tr=ne-1;
						else	tr=tau0smpl+ntau-t-1;
					} else {
						te=offt+j*ntau;
						if (scale)	nz=j*ntau;
						e=tau0smpl-t;
						if (tau0smpl+ntau >=t+ne)
							tr=ne-(tau0smpl-t)-1;
						else	tr=ntau-1;
					}
					if (scale) {
						for (int tn= 0; tn<tr; tn++) {
							vrms.vec[te]+=
							vec[offe+e]*(1.0f-fsmpl)+
							vec[offe+e+1]*fsmpl;
							nonzero[nz]++;
							te++;	nz++;	e++;
						}
					} else {
						for (int tn= 0; tn<tr; tn++) {
							vrms.vec[te]+=
							vec[offe+e]*(1.0f-fsmpl)+
							vec[offe+e+1]*fsmpl;
							te++;	e++;
						}
					}
				}
			}
			// With scaling, each cell that got more than one contribution is divided by its count,
			// turning the sum into an average; cells with one or no contribution are unchanged.
			if (scale) {
				int t=offt;
				for (int i=0; i<np*ntau; i++) {
					if (nonzero[i]>1)	vrms.vec[t]/=(float)nonzero[i];
					t++;
				}
			}
			Noticeln("slantstacked plane "+(pl+1)+" of "+planes+".");
		} // plane loop
		nonzero=null;
		vrms.setUnitsofDim(0,"Intercept Time, s");
		vrms.setUnit0ofDim(0,tau0);
		vrms.setDUnitofDim(0,dt);
		vrms.setUnitsofDim(1,"Slowness, sec/meter");
		vrms.setUnit0ofDim(1,p0);
		vrms.setDUnitofDim(1,dp);
		vrms.setAmpUnits("Slantstacked "+getAmpUnits());
		Noticeln("slantPlanes Done.");
		return vrms;
	}

	static void slantPlanesPanel(ViewmatAction p, ViewmatFrame f, boolean inPlace, String method) {
		float t0f=f.vm.fvol.getUnit0ofDim(0);
		float dtf=f.vm.fvol.getDUnitofDim(0);
		float xf=f.vm.fvol.getUnit0ofDim(1);
		float dxf=f.vm.fvol.getDUnitofDim(1);
		int ntf=f.vm.fvol.ne,npf=f.vm.fvol.nv;
		// The default slowness step spreads 0.01 s/m over the default number of slownesses, which
		// equals the number of vectors.
		float  dpf=(float)0.01/npf;
		float tau0=t0f, p0=(float)0.;
		p.expl= new TextArea(method + " of "+f.getTitle()+(inPlace?" in-place\n":" in new window\n")+
			"The "+method+" method on class FltVol data\n"+
			"computes the slantstack (or p-tau transform)\n"+
			"across the vectors of each plane.\n"+
			"Parameters below:\n"+
			"t0=0: data start time, s\n"+
			"dt=0.004: time between samples, s\n"+
			"If traces are labeled with headers, the offset is used;\n"+
			"otherwise supply the following:\n"+
			"    x0=0: distance of first vector, m\n"+
			"    dx=1: distance between vectors, m\n"+
			"ntau=nt: number of elements in intercept time for stack\n"+
			"dtau=dt\n"+
			"tau0=0: initial intercept time\n"+
			"np=nx: number of slowness vectors\n"+
			"p0=0: first p slowness, s/m\n"+
			"dp=0.01/np: slowness interval, s/m\n"+
			"scale=false: no scaling applied to slantstack\n"+
			"   true: apply scaling by averaging values summed\n"+
			"   into slantstack",5,35);
		p.pp.add(p.expl);
		p.lab0 = new Label("t0 (sec):");
		p.pp.add(p.lab0);
		p.tf0=new TextField(""+t0f,4);
		p.pp.add(p.tf0);
		p.lab1 = new Label("dt (sec):");
		p.pp.add(p.lab1);
		p.tf1=new TextField(""+dtf,6);
		p.pp.add(p.tf1);
		// The x0 and dx fields exist only when the volume has no headers; doslantPlanes reads them
		// under the matching condition.
		if (f.vm.fvol.headers==null) {
			p.lab2 = new Label("x0 (meter):");
			p.pp.add(p.lab2);
			p.tf2=new TextField(""+xf,4);
			p.pp.add(p.tf2);
			p.lab3 = new Label("dx (meter):");
			p.pp.add(p.lab3);
			p.tf3=new TextField(""+dxf,4);
			p.pp.add(p.tf3);
		} else {
			p.lab2 = new Label("Labeled Traces:");
			p.pp.add(p.lab2);
			p.lab3 = new Label(f.vm.fvol.getOffsets());
			p.pp.add(p.lab3);
		}
		p.lab4 = new Label("tau0 (sec):");
		p.pp.add(p.lab4);
		p.tf4=new TextField(""+tau0,4);
		p.pp.add(p.tf4);
		p.lab5 = new Label("p0 (s/m):");
		p.pp.add(p.lab5);
		p.tf5=new TextField(""+p0,6);
		p.pp.add(p.tf5);
		p.lab6 = new Label("dp (s/m):");
		p.pp.add(p.lab6);
		p.tf6=new TextField(""+dpf,6);
		p.pp.add(p.tf6);
		p.lab7 = new Label("ntau (+int):");
		p.pp.add(p.lab7);
		p.tf7=new TextField(""+ntf,4);
		p.pp.add(p.tf7);

		p.lab8 = new Label("np (+int):");
		p.pp.add(p.lab8);
		p.tf8=new TextField(""+npf,4);
		p.pp.add(p.tf8);
		p.cb0=new Checkbox("scale?");
		p.pp.add(p.cb0);
		p.cb0.setState(false);
	}
		
	/**
	 * Defaults come from the shown volume's axes; a negative dt is made positive, nonpositive ntau
	 * or np falls back to the input sizes, and x0 and dx are read only for volumes without
	 * headers.
	 */
	public FltVol doslantPlanes(ViewmatAction p) {
		float t0f=f.vm.fvol.getUnit0ofDim(0);
		float dtf=f.vm.fvol.getDUnitofDim(0);
		float xf=f.vm.fvol.getUnit0ofDim(1);
		float dxf=f.vm.fvol.getDUnitofDim(1);
		int ntf=f.vm.fvol.ne,npf=f.vm.fvol.nv;
		float  dpf=(float)0.01/npf;
		float t0 =t0f,dt=dtf,x0 = xf,dx=dxf,tau0=t0f, p0=(float)0.,dp=dpf;
		int ntau=ntf, np=npf;
		try {t0 = Float.valueOf(p.tf0.getText()).floatValue();}
		catch (NumberFormatException e) {t0 = t0f;}
		try {dt = Float.valueOf(p.tf1.getText()).floatValue();}
		catch (NumberFormatException e) {dt = dtf;}
		if (dt < 0.f) dt=-dt;
		if (headers==null) {
			try {x0 = Float.valueOf(p.tf2.getText()).floatValue();}
			catch (NumberFormatException e) {x0 = xf;}
			try {dx = Float.valueOf(p.tf3.getText()).floatValue();}
			catch (NumberFormatException e) {dx = dxf;}
		}
		try {tau0 = Float.valueOf(p.tf4.getText()).floatValue();}
		catch (NumberFormatException e) {tau0 = t0f;}
		try {p0 = Float.valueOf(p.tf5.getText()).floatValue();}
		catch (NumberFormatException e) {p0 = (float)0.;}
		try {dp = Float.valueOf(p.tf6.getText()).floatValue();}
		catch (NumberFormatException e) {dp = dpf;}
		try {ntau = Integer.valueOf(p.tf7.getText()).intValue();}
		catch (NumberFormatException e) {ntau = ntf;}
		if (ntau<=0) ntau=ntf;
		try {np = Integer.valueOf(p.tf8.getText()).intValue();}
		catch (NumberFormatException e) {np = f.vm.fvol.nv;}
		if (np<=0) np=npf;
		return slantPlanes(t0,dt,x0,dx,tau0,ntau,p0,np,dp,p.cb0.getState());
	}
	
	static void smoothPanel(ViewmatAction p, ViewmatFrame f, boolean inPlace, String method) {
		int vv = 1,tt = 11,norm = 2;
			
		p.expl= new TextArea(method + " of "+f.getTitle()+(inPlace?" in-place\n":" in new window\n")+
			"The "+method+" method on class FltVol data\n"+
			"smooths the amplitudes in each plane using\n"+
			"an averaging kernel of adjustable size.\n"+
			"Parameters are:\n"+
			"xw=1:\twidth of averaging kernel across vectors,\n"+
			"\twill be made odd\n"+
			"tw=11\twidth of averaging kernel across elements\n"+
			"\twill be made odd\n"+
			"norm=2\t\t2: uses L-2 norm (average)\n"+
			"\t1: uses L-1 norm (median)\n"+
			"\t0: uses a faster scheme that often\n"+
			"\t\tfinds the median.",5,35);
		p.pp.add(p.expl);
		p.lab0 = new Label("Kernel Vector Width (+ odd int):");
		p.pp.add(p.lab0);
		p.tf0=new TextField(""+vv,4);
		p.pp.add(p.tf0);
		p.lab1 = new Label("Kernel Element Length (+ odd int):");
		p.pp.add(p.lab1);
		p.tf1=new TextField(""+tt,4);
		p.pp.add(p.tf1);
		p.lab2 = new Label("Smoothing Operator:");
		p.pp.add(p.lab2);
		p.ch0 = new Choice();
		p.ch0.add("Fast Approx. Median");
		p.ch0.add("L-1 Norm (Median)");
		p.ch0.add("L-2 Norm (Average)");
		p.ch0.add("Standard Deviation of Average");
		p.ch0.add("RMS");
		p.pp.add(p.ch0);
		// Index 2, the L-2 average, is preselected; the choice order runs from index 0, the fast
		// approximate median, up to RMS.
		p.ch0.select(norm);
	}

	/**
	 * Sorts traces and their headers by one of 11 header bases, numbered 0 to 10 in the order of
	 * sortPanel's choice. It stops with a message if there are no headers or the basis is out of
	 * range.
	 */
	public void sort(int sortheader, boolean singlevolume) {
		if (headers==null) {
			Errout("This FltPlane has no headers, sort aborted.");
			return;
		}
		else if (sortheader<0||sortheader>10) {
			Errout("Sort: basis="+sortheader+" not between 0 and 10, aborted.");
			return;
		}
		Notice("Sorting "+vecs+" traces of "+ne+" elements each"
			+(singlevolume?", across planes,":"")+" by basis "
			+sortheader+" ...");
		// One header and one float array of ne elements are allocated once and handed to every
		// quickSort call, here and for each plane below.
		RgHead tmp=new RgHead();
		float[] xv=new float[ne];
		// Across the volume, all vecs traces form one range; otherwise each plane's traces from
		// p*nv to p*nv+nv-1 are sorted separately, so traces never leave their plane.
		if (singlevolume)	quickSort(0,vecs-1,sortheader,tmp,xv);
		else	for (int p=0; p<planes; p++)
			quickSort(p*nv,p*nv+nv-1, sortheader, tmp, xv);
		tmp=null;	xv=null;
		Noticeln(" Done.");
	}

	static void sortPanel(ViewmatAction p, ViewmatFrame f, boolean inPlace, String method) {
		p.expl= new TextArea(method + " of "+f.getTitle()+"\n"+
			"Always in-place.\n"+
			"The "+method+" method on class FltPlane data\n"+
			"will sort traces and headers in each plane\n"+
			"according to the selected header value.\n"+
			"Sorting can optionally cross all planes.",5,35);
		p.pp.add(p.expl);
		// the offset range...
		p.lab2 = new Label(f.vm.fvol.getOffsets());
		RgHead[] headers= f.vm.fvol.headers;
		if (headers==null) {
			p.lab0 = new Label("This FltVol has no headers.");
			p.pp.add(p.lab0);
			// Without headers the panel holds only a message, and ch0 and cb0 are never created;
			// dosort returns at once in that case, so they are not read.
			return;
		}
		RgHead h=new RgHead(headers[0]);
		p.lab0 = new Label("Sort Traces by:");
		p.pp.add(p.lab0);
		p.ch0 = new Choice();
		p.ch0.add("Midpoint");
		p.ch0.add("Field Record Number");
		p.ch0.add("Source Location Number");
		p.ch0.add("Receiver Location Number");
		p.ch0.add("Source X-Coordinate");
		p.ch0.add("Source Y-Coordinate");
		p.ch0.add("Source Z-Coordinate");
		p.ch0.add("Receiver X-Coordinate");
		p.ch0.add("Receiver Y-Coordinate");
		p.ch0.add("Receiver Z-Coordinate");
		p.ch0.add("Offset");
		p.pp.add(p.ch0);
		p.ch0.select(0);
		p.lab1 = new Label("Present Offset Range:");
		p.pp.add(p.lab1);
		p.pp.add(p.lab2);
		p.cb0=new Checkbox("Sort Across Planes?");
		p.pp.add(p.cb0);
		p.cb0.setState(false);
	}

	public void dosort(ViewmatAction p) {
		if (headers==null)	return;
		int basis = p.ch0.getSelectedIndex();
		this.sort(basis,p.cb0.getState());
	}
	
	/**
	 * Shows the volume with no stored properties, through the full overload below.
	 */
	public void viewinFrame(String title, boolean rowsdown, float ve, 
		RgRGB[] ctab, boolean positive, float clip) {
		this.viewinFrame((Properties)null,title,rowsdown,ve,
			ctab,positive,clip);
	}

	/**
	 * Builds one Viewmat per plane from a shared FltPlane refilled with that plane's values, opens
	 * one ViewmatFrame on the first, and adds a plane scrollbar, an Animate button and a canvas
	 * that switches between the planes. Given props, it records the display settings in them and
	 * applies them.
	 */
	public void viewinFrame(Properties props, String title, boolean rowsdown, float ve, 
		RgRGB[] ctab, boolean positive, float clip) {
		Noticeln("viewinFrame: displaying "+vec.length+"-element volume of "+planes+" planes in new frame... ");
		FltPlane fv=new FltPlane(nv,ne);
		fv.setNoticeOn(false);
		Image[] image=new Image[planes];
		Viewmat[] vm=new Viewmat[planes];
		ViewmatFrame f=null;
		// Notices are switched off while the planes are built, so per-plane messages from windowof
		// do not fill the output; they are switched back on after the loop.
		this.setNoticeOn(false);
		for (int p=0; p<planes; p++) {
			fv.windowof(this, p,0,1,0,1);
			vm[p]=new Viewmat(this, p, fv, title, rowsdown, ve, ctab, positive, clip);
			// The frame is created with the first Viewmat, and every Viewmat, including the first,
			// builds its scale against that same frame.
			if (p==0)	f=new ViewmatFrame(title,vm[0]);
			vm[p].makeScale(f);
		}
		f.props = new ViewmatProps(f,vm);
		f.picks = new ViewmatPicks(f,vm);
		f.geom = new ViewmatGeom(f,vm);
		f.vms=vm;	// store pointers to all the Viewmat objects.
		for (int i=0; i< planes; i++) {
			f.vms[i]=vm[i];
			vm[i].f=f;
		}
		this.setNoticeOn(true);

		ScrollPane sp=new ScrollPane();
		FltVolPanel panel=new FltVolPanel(vm,f);
		panel.setSize(vm[0].cw, vm[0].ch+40);
		fvc= new FltVolCanvas(vm, image, panel);
		Color gray=new Color(220,220,220);
		fvc.setBackground(gray);
		fvc.setSize(vm[0].cw, vm[0].ch);
		sb = new FltVolScrollbar(vm);
		sb.addAdjustmentListener(fvc);
		sbl0 = new Label("Plane Index: "+0+"     "+vm[0].sb0, Label.RIGHT);
		Label l1 = new Label(""+vm[0].sbf,Label.LEFT);
		Button animate= new Button("Animate");
		animate.addActionListener(fvc);
		panel.add(sbl0);
		panel.add(sb);
		panel.add(l1);
		panel.add(animate);
		panel.add(fvc,"South");

		sp.setSize(vm[0].fw,vm[0].fh);
		sp.add(panel);	sp.doLayout();
		f.setSize(vm[0].fw,vm[0].fh);
		f.setBackground(gray);
		f.add(sp);
		vm[0].f=f;
		vm[0].sp=sp;
		f.setNextLocation();
		f.show();
		// The local f shadows the field until here; only now does this volume point to its new
		// frame, which the directory overloads below rely on.
		this.f= f;
		if (props!=null) {
			// The given properties replace the frame's own, with title, orientation, exaggeration,
			// positive and clip overwritten by the arguments before they are applied.
			f.props.props=props;
			f.props.props.put("title",title);
			f.props.props.put("sense",""+rowsdown);
			f.props.props.put("ve",""+ve);
			f.props.props.put("positive",""+positive);
			f.props.props.put("clip",""+clip);
			// initialize viewer parameters from the properties...
			(f.props.vm).applyParameters(f.props,f.props.pp);
			f.vm.cvs.zoom(f.vm.fzoom);
		}
		Noticeln("viewinFrame done.");
	}
	
	public void viewinFrame(String basedirectory, String title, boolean rowsdown, float ve, 
		RgRGB[] ctab, boolean positive, float clip) {
		this.viewinFrame(title,rowsdown,ve,ctab,positive,clip);
		// Runs after viewinFrame has set this.f, so the directory goes to the frame just opened.
		this.f.fd.setDirectory(basedirectory);
	}

	public void viewinFrame(Properties props, String basedirectory, String title, boolean rowsdown, float ve, 
		RgRGB[] ctab, boolean positive, float clip) {
		this.viewinFrame(props,title,rowsdown,ve,ctab,positive,clip);
		this.f.fd.setDirectory(basedirectory);
	}
	
	/**
	 * Copies this volume's plane units, origin and step into every plane's Viewmat in the frame
	 * and rebuilds each scale before the image is redrawn, so changes such as mirror's flipped
	 * plane axis show on the scales.
	 */
	public void replotinFrame(ViewmatFrame f) {
		Noticeln("replotinFrame: redisplaying "+vec.length+"-element volume of "+planes+" planes... ");
		for (int p=0; p<planes; p++) {
			f.vm.cvs.vmats[p].PlaneUnits=new String(getUnitsofDim(2));
			f.vm.cvs.vmats[p].Plane0=getUnit0ofDim(2);
			f.vm.cvs.vmats[p].DPlane=getDUnitofDim(2);
			f.vm.cvs.vmats[p].makeScale(f);
		}
		f.vm.cvs.redoImage();
		this.f= f;
		Noticeln("replotinFrame done.");
	}

	/**
	 * No bounds checks: pl, v and e must lie within planes, nv and ne, or a different element or
	 * none is addressed.
	 */
	public void setElem(int pl, int v, int e, float elem) {
		vec[pl*nv*ne+v*ne+e]=elem;
	}
	
	public float getElem(int pl, int v, int e) {
		return vec[pl*nv*ne+v*ne+e];
	}
	
	/**
	 * Copies a FltPlane into plane pl through its getElem(v,e); a plane with fewer than nv*ne
	 * values is reported and nothing is copied.
	 */
	public void copyPlane(int pl, FltPlane p) {
		Notice("copyPlane: copying "+ne+" elements in "+nv+" vectors into plane at index "+pl+" of volume... ");
		if (p.vec.length < nv*ne) {
			Noticeln("Aborted.");
			Errout("FltPlane has only "+p.vec.length+" elements in all vectors; need "+(nv*ne)+" elements for a plane of this FltVol.");
			return;
		}
		for (int v=0; v<nv; v++) for (int e=0; e<ne; e++)
			setElem(pl,v,e, p.getElem(v,e));
		Noticeln("done.");
	}
	
	/**
	 * Fills this volume, whose sizes are already set, from p by start index and stride on each
	 * axis. Callers must choose these so that every source index falls inside p, as dowindowVol
	 * and decimateVol do by clamping.
	 */
	public void windowof(FltVol p, int pi0, int pinc, int vi0, int vinc,
		int ei0, int einc) {
		Notice("windowof: windowing "+ne+" elements, "+nv+" vectors,"+
			" and "+planes+" planes from volume, with p0="+pi0+" dp="+pinc+ 
			" v0="+vi0+" dv="+vinc+ 
			" e0="+ei0+" de="+einc+"... ");
		for (int pl=0; pl<planes; pl++)
		for (int v=0; v<nv; v++)
		for (int e=0; e<ne; e++)	
			this.vec[pl*nv*ne+v*ne+e]= 
				p.vec[p.nv*p.ne*(pi0+pl*pinc)
					+p.ne*(vi0+v*vinc)
					+(ei0+e*einc)];
		this.AmpUnits=new String(p.AmpUnits);
		this.Amp0=p.Amp0;
		this.AmpFac=p.AmpFac;
		this.ElemUnits=new String(p.ElemUnits);
		// Origins shift by the start index and steps scale by the stride: Elem0 0, DElem 0.004,
		// ei0 10 and einc 2 give Elem0 0.04 and DElem 0.008.
		this.Elem0=p.Elem0+p.DElem*ei0;
		this.DElem=p.DElem*einc;
		this.VecUnits=new String(p.VecUnits);
		this.Vec0=p.Vec0+p.DVec*vi0;
		this.DVec=p.DVec*vinc;
		this.PlaneUnits=new String(p.PlaneUnits);
		this.Plane0=p.Plane0+p.DPlane*pi0;
		this.DPlane=p.DPlane*pinc;
		this.f=p.f;
		// Each copied trace gets a copy of the header of its source plane and vector, so headers
		// stay paired with the windowed data.
		if (p.headers!=null) {
			headers= new RgHead[vecs];
			for (int pl=0; pl<planes; pl++)
				for (int v=0; v<nv; v++) {
				headers[pl*nv+v]= 
					new RgHead(p.headers[p.nv*(pi0+pl*pinc)
						+(vi0+v*vinc)]);
			}
		}
		this.geogr=p.geogr;
		Noticeln("done.");
	}

	static void windowPanel(ViewmatAction p, ViewmatFrame f, boolean inPlace, String method) {
		int neval = f.vm.fvol.ne,nvval = f.vm.fvol.nv,npval = f.vm.fvol.planes;
		int aneval = neval;
		int deflt0 = 0,deflt1 = 1, npw=npval,nvw=nvval;
			
		p.expl= new TextArea(method + " of "+f.getTitle()+(inPlace?" in-place\n":" in new window\n")+
			"The "+method+" method on class FltVol data\n"+
			"windows out and/or decimates planes, vectors and elements.\n"+
			"The windowPlane method will create a FltPlane object from "+
				"a single plane selected from a FltVol\n"+
			"Parameters below:\n"+
			"   p0=0\t\tindex of the first plane to be copied\n"+
			"   np=all\tthe number of planes to be copied\n"+
			"   dp=1\t\tincrement between input planes\n"+
			"   v0=0\t\tindex of the first vector in each plane to be copied\n"+
			"   nv=all\tthe number of vectors to be copied\n"+
			"   dv=1\t\tincrement between input vectors\n"+
			"   e0=0\t\tindex of the first element of each vector to be copied\n"+
			"   ne=all\tthe number of elements from each vector to be copied\n"+
			"   de=1\t\tincrement between input elements",5,35);
		p.pp.add(p.expl);

		// Fields tf6 to tf8 hold the plane window, tf0 to tf2 the vectors and tf3 to tf5 the
		// elements; dowindowVol reads them with the same mapping.
		p.lab6 = new Label("p0 (+integer):");
		p.pp.add(p.lab6);
		p.tf6=new TextField(""+deflt0,4);
		p.pp.add(p.tf6);
		p.lab7 = new Label("np (+integer):");
		p.pp.add(p.lab7);
		p.tf7=new TextField(""+npw,4);
		p.pp.add(p.tf7);
		p.lab8 = new Label("dp (+integer):");
		p.pp.add(p.lab8);
		p.tf8=new TextField(""+deflt1,4);
		p.pp.add(p.tf8);
		
		p.lab0 = new Label("v0 (+integer):");
		p.pp.add(p.lab0);
		p.tf0=new TextField(""+deflt0,4);
		p.pp.add(p.tf0);
		p.lab1 = new Label("nv (+integer):");
		p.pp.add(p.lab1);
		p.tf1=new TextField(""+nvw,4);
		p.pp.add(p.tf1);
		p.lab2 = new Label("dv (+integer):");
		p.pp.add(p.lab2);
		p.tf2=new TextField(""+deflt1,4);
		p.pp.add(p.tf2);

		p.lab3 = new Label("e0 (+integer):");
		p.pp.add(p.lab3);
		p.tf3=new TextField(""+deflt0,4);
		p.pp.add(p.tf3);
		p.lab4 = new Label("ne (+integer):");
		p.pp.add(p.lab4);
		p.tf4=new TextField(""+aneval,4);
		p.pp.add(p.tf4);
		p.lab5 = new Label("de (+integer):");
		p.pp.add(p.lab5);
		p.tf5=new TextField(""+deflt1,4);
		p.pp.add(p.tf5);
	}

	/**
	 * Sizes come from f.vm.fvol. Each start outside the axis becomes 0, each count outside 1 to
	 * the axis size becomes the full size, and each stride outside 1 to the axis size becomes 1;
	 * counts are then cut so that the last index fits.
	 */
	public FltVol dowindowVol(ViewmatAction p) {
		int ne = f.vm.fvol.ne,nv = f.vm.fvol.nv,np = f.vm.fvol.planes;
		int deflt0= 0,deflt1 = 1, defltp0=0;
		int pi0=defltp0,pn=np,pinc=deflt1,vi0=deflt0,vn=nv,vinc=deflt1,ei0=deflt0,en=ne,einc=deflt1;
		try {pi0 = Integer.valueOf(p.tf6.getText()).intValue();}
		catch (NumberFormatException e) {pi0=defltp0;}
		if (pi0<0||pi0>=np) pi0=defltp0;
		try {pn = Integer.valueOf(p.tf7.getText()).intValue();}
		catch (NumberFormatException e) {pn=np;}
		if (pn<=0||pn>np) pn=np;
		try {pinc = Integer.valueOf(p.tf8.getText()).intValue();}
		catch (NumberFormatException e) {pinc=deflt1;}
		if (pinc<=0||pinc>np) pinc=deflt1;

		try {vi0 = Integer.valueOf(p.tf0.getText()).intValue();}
		catch (NumberFormatException e) {vi0=deflt0;}
		if (vi0<0||vi0>=nv) vi0=deflt0;
		try {vn = Integer.valueOf(p.tf1.getText()).intValue();}
		catch (NumberFormatException e) {vn=nv;}
		if (vn<=0||vn>nv) vn=nv;
		try {vinc = Integer.valueOf(p.tf2.getText()).intValue();}
		catch (NumberFormatException e) {vinc=deflt1;}
		if (vinc<=0||vinc>nv) vinc=deflt1;

		try {ei0 = Integer.valueOf(p.tf3.getText()).intValue();}
		catch (NumberFormatException e) {ei0=deflt0;}
		if (ei0<0||ei0>=ne) ei0=deflt0;
		try {en = Integer.valueOf(p.tf4.getText()).intValue();}
		catch (NumberFormatException e) {en=ne;}
		if (en<=0||en>ne) en=ne;
		try {einc = Integer.valueOf(p.tf5.getText()).intValue();}
		catch (NumberFormatException e) {einc=deflt1;}
		if (einc<=0||einc>ne) einc=deflt1;
		// Example: 100 elements, e0 10, ne 100 and de 2 need index 208, so en becomes (100-10)/2 =
		// 45, covering elements 10 to 98.
		if (pi0+pn*pinc > np) pn=(np-pi0)/pinc;
		if (vi0+vn*vinc > nv) vn=(nv-vi0)/vinc;
		if (ei0+en*einc > ne) en=(ne-ei0)/einc;
		FltVol storevol=new FltVol(pn,vn,en);
		storevol.windowof(this,pi0,pinc,vi0,vinc,ei0,einc);
		return storevol;
	}
	
	static void windowPlanePanel(ViewmatAction p, ViewmatFrame f, boolean inPlace, String method) {
		int neval = f.vm.fvol.ne,nvval = f.vm.fvol.nv;
		int deflt0 = 0,deflt1 = 1;
			
		p.expl= new TextArea(method + " of "+f.getTitle()+(inPlace?" in-place\n":" in new window\n")+
			"The "+method+" method on class FltVol data\n"+
			"extracts a single FltPlane obect plane from a FltVol, and\n"+
			"windows out and/or decimates vectors and elements.\n"+
			"The Methods->On Each Plane->window method will \n"+
			"window and/or decimate planes from a FltVol\n"+
			"Parameters below:\n"+
			"   p0=0\t\tindex of the plane to be copied\n"+
			"   v0=0\t\tindex of the first vector in the plane to be copied\n"+
			"   nv=all\tthe number of vectors to be copied\n"+
			"   dv=1\t\tincrement between input vectors\n"+
			"   e0=0\t\tindex of the first element of each vector to be copied\n"+
			"   ne=all\tthe number of elements from each vector to be copied\n"+
			"   de=1\t\tincrement between input elements",5,35);
		p.pp.add(p.expl);

		// Uses the same field mapping as windowPanel, without count and stride fields for planes.
		p.lab6 = new Label("Plane Index p0 (+integer):");
		p.pp.add(p.lab6);
		p.tf6=new TextField(""+deflt0,4);
		p.pp.add(p.tf6);
		p.lab0 = new Label("v0 (+integer):");
		p.pp.add(p.lab0);
		p.tf0=new TextField(""+deflt0,4);
		p.pp.add(p.tf0);
		p.lab1 = new Label("nv (+integer):");
		p.pp.add(p.lab1);
		p.tf1=new TextField(""+nvval,4);
		p.pp.add(p.tf1);
		p.lab2 = new Label("dv (+integer):");
		p.pp.add(p.lab2);
		p.tf2=new TextField(""+deflt1,4);
		p.pp.add(p.tf2);

		p.lab3 = new Label("e0 (+integer):");
		p.pp.add(p.lab3);
		p.tf3=new TextField(""+deflt0,4);
		p.pp.add(p.tf3);
		p.lab4 = new Label("ne (+integer):");
		p.pp.add(p.lab4);
		p.tf4=new TextField(""+neval,4);
		p.pp.add(p.tf4);
		p.lab5 = new Label("de (+integer):");
		p.pp.add(p.lab5);
		p.tf5=new TextField(""+deflt1,4);
		p.pp.add(p.tf5);
	}

	static void decimatePanel(ViewmatAction p, ViewmatFrame f, boolean inPlace, String method) {
		int deflt1 = 1;
			
		p.expl= new TextArea(method + " of "+f.getTitle()+(inPlace?" in-place\n":" in new window\n")+
			"The "+method+" method on class FltVol data\n"+
			"decimates planes, vectors, and/or elements\n"+
			"after smoothing across elements and vectors only.\n"+
			"Parameters below:\n"+
			"   dp=1\t\tincrement between input planes\n"+
			"   dv=1\t\tincrement between input vectors\n"+
			"   de=1\t\tincrement between input elements",5,35);
		p.pp.add(p.expl);

		// tf0 is the vector stride, tf1 the element stride and tf2 the plane stride, as
		// dodecimateVol reads them.
		p.lab0 = new Label("Vector Decimation dv (+integer):");
		p.pp.add(p.lab0);
		p.tf0=new TextField(""+deflt1,4);
		p.pp.add(p.tf0);
		p.lab1 = new Label("Element Decimation de (+integer):");
		p.pp.add(p.lab1);
		p.tf1=new TextField(""+deflt1,4);
		p.pp.add(p.tf1);
		p.lab2 = new Label("Plane Decimation dp (+integer):");
		p.pp.add(p.lab2);
		p.tf2=new TextField(""+deflt1,4);
		p.pp.add(p.tf2);
	}

	/**
	 * Uses the clamping rules of dowindowVol, picks the single plane pi0, and passes the vector
	 * and element window to FltPlane.windowof.
	 */
	public FltPlane dowindowPlane(ViewmatAction p) {
		int ne = f.vm.fvol.ne,nv = f.vm.fvol.nv,np = f.vm.fvol.planes;
		int deflt0= 0,deflt1 = 1, defltp0=0;
		int pi0=defltp0,vi0=deflt0,vn=nv,vinc=deflt1,ei0=deflt0,en=ne,einc=deflt1;
		try {pi0 = Integer.valueOf(p.tf6.getText()).intValue();}
		catch (NumberFormatException e) {pi0=defltp0;}
		if (pi0<0||pi0>=np) pi0=defltp0;
		try {vi0 = Integer.valueOf(p.tf0.getText()).intValue();}
		catch (NumberFormatException e) {vi0=deflt0;}
		if (vi0<0||vi0>=nv) vi0=deflt0;
		try {vn = Integer.valueOf(p.tf1.getText()).intValue();}
		catch (NumberFormatException e) {vn=nv;}
		if (vn<=0||vn>nv) vn=nv;
		try {vinc = Integer.valueOf(p.tf2.getText()).intValue();}
		catch (NumberFormatException e) {vinc=deflt1;}
		if (vinc<=0||vinc>nv) vinc=deflt1;

		try {ei0 = Integer.valueOf(p.tf3.getText()).intValue();}
		catch (NumberFormatException e) {ei0=deflt0;}
		if (ei0<0||ei0>=ne) ei0=deflt0;
		try {en = Integer.valueOf(p.tf4.getText()).intValue();}
		catch (NumberFormatException e) {en=ne;}
		if (en<=0||en>ne) en=ne;
		try {einc = Integer.valueOf(p.tf5.getText()).intValue();}
		catch (NumberFormatException e) {einc=deflt1;}
		if (einc<=0||einc>ne) einc=deflt1;
		if (vi0+vn*vinc > nv) {vn=(nv-vi0)/vinc;}
		if (ei0+en*einc > ne) {en=(ne-ei0)/einc;}
		FltPlane storevol=new FltPlane(vn,en);
		storevol.windowof(this,pi0,vi0,vinc,ei0,einc);
		return storevol;
	}

	/**
	 * Cuts every trace to a time window by start time and length. The start is held at or after
	 * the first sample time, the length is made positive and at least one step, and the window is
	 * cut to the samples that remain.
	 */
	public FltVol docutTimeVol(ViewmatAction p) {
		int planes=this.planes, ne=this.ne, nv=this.nv;
		float zet=f.vm.fvol.getDUnitofDim(0);
		float zet0=f.vm.fvol.getUnit0ofDim(0);
		float taperlength = (float)ne*zet,taper = zet0;
			
		try {taper = Float.valueOf(p.tf0.getText()).floatValue();}
		catch (NumberFormatException e) {taper=zet0;}
		if (taper<zet0) taper=zet0;
		try {taperlength = Float.valueOf(p.tf1.getText()).floatValue();}
		catch (NumberFormatException e) {taperlength=ne*zet;}
		if (taperlength<0.) taperlength=-taperlength;
		if (taperlength<zet) taperlength=zet;

		// Example: first sample time 0, step 0.5, start 20 and length 100 give tapsmpl 40 and
		// newsmpls 200; with 220 samples 40+200 overruns, so newsmpls becomes 180.
		int tapsmpl=(int)( (taper-zet0)/zet );
		if (tapsmpl >= ne)	tapsmpl=0;
		int newsmpls=(int)( (taperlength)/zet );
		if (tapsmpl+newsmpls> ne)	newsmpls=ne-tapsmpl;
		FltVol storevol=new FltVol(planes,nv,newsmpls);
		storevol.windowof(this,0,1,0,1,tapsmpl,1);
		return storevol;
	}
	
	/**
	 * Returns a copy of this volume with padsamp extra samples after each trace; the original
	 * samples keep their positions, and the added tail samples are not written here.
	 */
	public FltVol padVol(int padsamp) {
		int planes=this.planes, nv=this.nv;
		int newne=ne+padsamp;
		FltVol createdvol=new FltVol(planes,nv,newne);
		// copyvals also copies this volume's ne, so the next line has to restore newne, or the
		// copy loop below would use the wrong stride.
		createdvol.copyvals(this);
		createdvol.ne=newne;
		for (int pl=0; pl<planes; pl++)
		for (int v=0; v<nv; v++)
		for (int e=0; e<ne; e++)
			createdvol.vec[pl*nv*newne+v*newne+e]=vec[pl*nv*ne+v*ne+e];
		return createdvol;
	}

	public FltVol dopadVol(ViewmatAction p) {
		int padsamp = 0;
		try {padsamp = Integer.valueOf(p.tf0.getText()).intValue();}
		catch (NumberFormatException e) {padsamp=0;}
		// A nonpositive or unparsable count becomes 0, which yields a copy of the same length.
		if (padsamp<=0||padsamp>1.e10f) padsamp=0;
		return padVol(padsamp);
	}

	/**
	 * Cuts, from every vector of each picked plane, the same number of samples after each picked
	 * sample and sums them into one output plane per picked plane. Picks on a plane must all lie
	 * on one vector, and a problem is reported with a null return.
	 */
	public FltVol dostackHitsVol(ViewmatAction p) {
		int planes=this.planes,nv=this.nv,ne=this.ne;
		float tstep=getDUnitofDim(0);
		String timeunits=getUnitsofDim(0);
		int hits=ViewmatPicks.getNPicked(this);
		// The pick text of all planes is joined into one string and parsed, so every pick carries
		// its own plane, vector and sample index.
		String picktext= new String(f.picks.planetext[0]);
		for (int pl=1; pl<f.picks.planetext.length; pl++)
			picktext+=f.picks.planetext[pl];
		Vector loadpicks=ViewmatPicks.parsePicks(picktext);
		int[] firsthit=new int[planes];
		// mark unpicked planes
		for (int pl=0; pl<planes; pl++)	firsthit[pl]=-1;
		// Picks outside the volume are skipped; a second picked vector on a plane that already has
		// one sets hits above planes, which the checks below report as an error.
		for (int k=0; k< loadpicks.size(); k++) {
			PickData point=(PickData)loadpicks.elementAt(k);
			if (point.isamp<0||point.isamp>=ne||point.ivec<0||point.ivec>=nv
				||point.iplane<0||point.iplane>=planes) continue;
			if (firsthit[point.iplane]==-1) firsthit[point.iplane]=point.ivec;
			else if (point.ivec!=firsthit[point.iplane]) {
				hits=planes+1;	// signal an error and stop
				break;
			}
		}
		System.out.println("Picked vector on each plane: "+Arrays.toString(firsthit));
// find the minimum remaining time
		int[] firstshot=new int[planes];
		for (int pl=0; pl<planes; pl++) firstshot[pl]=ne;
		// The record length is the distance to the next later pick on the same plane or to the end
		// of the trace, whichever is shorter. Example: 1000 samples and picks at 100 and 400 give
		// min(900, 300) = 300.
		for (int k=0; hits<=planes&&k<loadpicks.size(); k++) {
			PickData point=(PickData)loadpicks.elementAt(k);
			if (point.isamp<0||point.isamp>=ne||point.ivec<0||point.ivec>=nv
				||point.iplane<0||point.iplane>=planes) continue;
			if (ne-point.isamp < firstshot[point.iplane])
				firstshot[point.iplane]=ne-point.isamp;	// for a start
// shorten to the next later pick on the same plane
			for (int kp=0; kp<loadpicks.size(); kp++) {
				if (kp==k) continue;
				PickData pointp=(PickData)loadpicks.elementAt(kp);
				if (pointp.isamp<0||pointp.isamp>=ne||pointp.ivec<0||
					pointp.ivec>=nv||pointp.iplane<0||pointp.iplane>=planes) continue;
				else if (point.iplane!=pointp.iplane) continue;
				else if (pointp.isamp>point.isamp 
					&& pointp.isamp-point.isamp<firstshot[point.iplane] )
						firstshot[point.iplane]=pointp.isamp-point.isamp;
			}
		}
		// One length serves all planes; unpicked planes keep the full trace length ne and so never
		// shorten it.
		int minshots=firstshot[0];
		for (int pl=1; pl<planes; pl++)
			if (firstshot[pl]<minshots)	minshots=firstshot[pl];
		if (hits<1)	{Errout("stackHits: No traces are picked; \nmake picks of hit times on one\nzero-offset trace per record plane.\n");	return null;}
		else if (hits>planes) {
			Errout("stackHits: "+hits+" traces are picked; pick at "
				+"most\n"+planes+", or"+" one trace for each plane. "
				+"\n"+"Make picks of hit times on one\nzero-offset "
				+"trace per record plane.\n");
			return null;
		}
		float tmin=minshots*tstep;
		Notice( "stackHitsVol: cutting out records "
			+minshots+" samples ("+tmin+" "+timeunits+") long after each pick,\n"
			+"\tand summing them to create "+hits+" stacked hammer shot records...");
		int shot=0;
		// firsthit is reused: it now maps each picked plane to its output plane number in order,
		// and unpicked planes stay at -1 and are skipped.
		for (int pl=0; pl<planes; pl++) {
			if (firsthit[pl]==-1)	continue;
			firsthit[pl] =shot++;	// output plane index of each picked plane
		}
		int firstplane=shot;
		for (int pl=0; pl<planes; pl++) if (firsthit[pl]>-1) {firstplane=pl; break;}
		FltVol vstack= new FltVol(hits,nv,minshots);
		vstack.setNoticeOn(false);
		if (headers==null) vstack.headers=null;
		else {
			vstack.headers=new RgHead[vstack.vecs];
			for (int hd=0; hd<vstack.headers.length; hd++)
				vstack.headers[hd]=null;
		}
		// Every pick adds its window of minshots samples, from all vectors of its plane, into that
		// plane's output plane, so several picks on one plane stack into one record; each output
		// trace keeps the first header copied into it.
		for (int k=0; hits<=planes&&k<loadpicks.size(); k++) {
			PickData point=(PickData)loadpicks.elementAt(k);
			if (point.isamp<0||point.isamp>=ne||point.ivec<0||point.
				ivec>=nv||point.iplane<0||point.iplane>=planes) continue;
			for (int v=0; firsthit[point.iplane]>=0 && v<nv; v++) {
				for (int e=0; e<minshots; e++)
					vstack.vec[firsthit[point.iplane]*nv*minshots+v*minshots+e]+=vec[point.iplane*nv*ne+v*ne+point.isamp+e];
				if (vstack.headers!=null && vstack.headers[ firsthit[point.iplane]*nv+v ]==null)
					vstack.headers[ firsthit[point.iplane]*nv+v]=
						new RgHead(headers[ point.iplane*nv+v ]);
			} 
		}
		vstack.copyunits(this);
		vstack.geogr=geogr;
		// Output time starts at 0 at the pick, and the plane axis starts at the coordinate of the
		// first picked plane.
		vstack.Elem0=0; // 0 tmin, right on the first-break pick times
		vstack.PlaneUnits=new String(PlaneUnits);
		vstack.Plane0=Plane0+firstplane*DPlane;
		vstack.DPlane=DPlane;
		Noticeln( " done.");
		return vstack;
	}
	
	static void reduceTPanel(ViewmatAction p, ViewmatFrame f, boolean inPlace, String method) {
		int neval = f.vm.fvol.ne;
		float zet=f.vm.fvol.getDUnitofDim(0);
		float zet0=f.vm.fvol.getUnit0ofDim(0);
		String zeunits=f.vm.fvol.getUnitsofDim(0);
		float taperlength = (float)neval*zet;
			
		p.expl= new TextArea(method + " of "+f.getTitle()+
			(inPlace?" in-place\n":" in new window\n")+
			"The "+method+" method on class FltVol data\n"+
			"cuts each trace on each plane down to a reduced\n"+
			"time t=off/v using the reduction velocity v,\n"+
			"and length you specify. The true starting\n"+
			"time of each trace is not saved.",5,35);
		p.pp.add(p.expl);

		p.lab0 = new Label("Traces Start at Intercept Time:");
		p.pp.add(p.lab0);
		p.tf0=new TextField(""+zet0,8);
		p.pp.add(p.tf0);
		p.lab1 = new Label("Trace Length:");
		p.pp.add(p.lab1);
		p.tf1=new TextField(""+taperlength,8);
		p.pp.add(p.tf1);
		p.lab2 = new Label("Reduction Velocity, km/s:");
		p.pp.add(p.lab2);
		// The reduction velocity defaults to 7.8 km/s, the same fallback doreduceTPlanes uses.
		p.tf2=new TextField("7.8",4);
		p.pp.add(p.tf2);
		p.lab3 = new Label("(Trace Units are "+zeunits+")");
		p.pp.add(p.lab3);
	}
	
	/**
	 * Cuts each trace to a window that starts at the chosen time plus offset/velocity, so with the
	 * velocity in km/s and the offset in metres the shift is offset/velocity/1000 seconds. The
	 * output length is capped at ten times the input length.
	 */
	public FltVol doreduceTPlanes(ViewmatAction p) {
		int neval = f.vm.fvol.ne,nvval = f.vm.fvol.nv;
		float zet=f.vm.fvol.getDUnitofDim(0);
		float zet0=f.vm.fvol.getUnit0ofDim(0);
		float taperlength = (float)neval*zet,taper = zet0,reduction=(float)7.8;
			
		try {taper = Float.valueOf(p.tf0.getText()).floatValue();}
		catch (NumberFormatException e) {taper=zet0;}
		try {taperlength = Float.valueOf(p.tf1.getText()).floatValue();}
		catch (NumberFormatException e) {taperlength=neval*zet;}
		if (taperlength<0.) taperlength=-taperlength;
		if (taperlength<zet) taperlength=zet;
		int maxdiff = neval*10; // don't let time cut be longer than 10x original
		// samples to keep...
		int newsmpls=(int)( (taperlength)/zet );
		if (newsmpls>maxdiff)	newsmpls=maxdiff;
		try {reduction = Float.valueOf(p.tf2.getText()).floatValue();}
		catch (NumberFormatException e) {reduction=(float)7.8;}
		// Zero or a very large velocity falls back to 7.8, so the division below never uses zero.
		if (reduction==0.f||reduction>1.e10f) reduction=(float)7.8;
		// apply the reduction velocity...
		FltVol reduced=new FltVol(planes,nvval,newsmpls);
		reduced.copyunits(this);
		reduced.copyheaders(this);
		reduced.Elem0=taper;
		reduced.ElemUnits=new String(ElemUnits+" Reduced: T - Offset/"
			+reduction+" km/s");
		reduced.setNoticeOn(false);
		float vt;
		for (int pl=0; pl<planes; pl++) {
			for (int v=0; v<nvval; v++) {
				// Without headers the vector coordinate Vec0 + v*DVec stands in for the offset.
				if (headers==null)	vt=Vec0+v*DVec;
				else	vt=(float)headers[pl*nvval+v].off; // offset in meters
				// Example: start equal to the first sample time, step 0.25 and offset 7800 m at
				// 7.8 km/s shift by 1 s, so the window starts at sample 4.
				int sm=(int)( ((taper-zet0)+(vt/reduction)/1000.f )/zet);
				for (int e=0; e<newsmpls; e++) {
					// Output samples before the input start or past its end are not written, so
					// traces near the edges keep unfilled parts.
					if (sm+e<0) continue;
					else if (sm+e>=ne)	break;
					reduced.vec[pl*reduced.nv*reduced.ne+v*reduced.ne+e]
						=this.vec[pl*nv*ne+v*ne+sm+e];
				}
			}
		}
		return reduced;
	}

	/**
	 * Parses the three strides; an unparsable or out-of-range stride becomes 1, and the work is
	 * done in decimateVol.
	 */
	public FltVol dodecimateVol(ViewmatAction p) {
		int ne = f.vm.fvol.ne, nv = f.vm.fvol.nv, np = f.vm.fvol.planes;
		int deflt1 = 1;
		int pinc=deflt1,vinc=deflt1,einc=deflt1;
		try {vinc = Integer.valueOf(p.tf0.getText()).intValue();}
		catch (NumberFormatException e) {
			vinc=deflt1;
		}
		if (vinc<=0 || vinc> nv) vinc=deflt1;
		try {einc = Integer.valueOf(p.tf1.getText()).intValue();}
		catch (NumberFormatException e) {
			einc=deflt1;
		}
		if (einc<=0 || einc> ne) einc=deflt1;
		try {pinc = Integer.valueOf(p.tf2.getText()).intValue();}
		catch (NumberFormatException e) {
			pinc=deflt1;
		}
		if (pinc<=0 || pinc> np) pinc=deflt1;
		return decimateVol(pinc, vinc, einc);
	}

	/**
	 * Sizes come from f.vm.fvol; an invalid stride returns an unchanged copy. Otherwise vectors
	 * and elements are smoothed with odd kernels at least as long as their strides, and every
	 * stride-th plane, vector and element is kept.
	 */
	public FltVol decimateVol(int deltap, int deltav, int deltat) {
		int aneval = f.vm.fvol.ne, anv = f.vm.fvol.nv, anp = f.vm.fvol.planes;
		int ne = aneval, nv = anv, np = anp;
		if (deltat<1 || deltat>ne || deltav<1 ||deltav>nv || deltap<1 || deltap>np) {
			Noticeln("FltVol.decimateVol: dp="+deltap+", dv="+deltav+", de="+deltat+" but all must be >0 and <(np, nv, ne)=("+np+", "+nv+", "+ne+"), aborting to return copy volume.");
			return new FltVol(this);
		}
		Noticeln("Decimating with dp="+deltap+", dv="+deltav+", de="+deltat+" ... ");
		int pi0=0,vi0=0,ei0=0;
		// Any stride above 1 triggers these lines, so each count becomes size/stride: 101 elements
		// at stride 2 give 50.
		if (pi0+np*deltap > np) np=(np-pi0)/deltap;
		if (vi0+nv*deltav > nv) nv=(nv-vi0)/deltav;
		if (ei0+ne*deltat > ne) ne=(ne-ei0)/deltat;
		// smoothing kernel lengths, made odd
		int smoothv=deltav, smootht=deltat;
		// Even strides get the next odd kernel length, so a stride of 2 smooths over 3 and a
		// stride of 4 over 5.
		if (smoothv%2==0)	smoothv++;
		if (smootht%2==0)	smootht++;
		FltVol storevol=null,fv3=new FltVol(np,nv,ne);
		if (smoothv>1 || smootht>1) {
			// Smoothing runs on a copy, so this volume is unchanged, and it uses the third
			// argument 2, the value smoothPanel preselects; planes are never smoothed, only
			// windowed.
			FltVol fv2=new FltVol(this);
			fv2.smooth(smoothv, smootht, 2);
			fv3.windowof(fv2,pi0,deltap,vi0,deltav,ei0,deltat);
			fv2=null;
			fv3.setAmpUnits(getAmpUnits());
		} else {
			fv3.windowof(this,pi0,deltap,vi0,deltav,ei0,deltat);
		}
		storevol=fv3;
		Noticeln("decimateVol done.");
		return storevol;
	}
	
	static void xcorInterfPanel(ViewmatAction p, ViewmatFrame f, boolean inPlace, String method) {
		int nveval = f.vm.fvol.nv;
		p.expl= new TextArea(method + " of "+f.getTitle()+(inPlace?" in-place\n":" in new window\n")+
			"\n"+
			"The "+method+" method on class FltVol data\n"+
			"cross-correlates each trace of each plane\n"+
			"against the single traces at the designated\n"+
			"index for each plane.",5,35);

		p.pp.add(p.expl);
		p.lab0 = new Label("Trace Index (0-"+(nveval-1)+"):");
		p.pp.add(p.lab0);
		p.tf0=new TextField("0",4);
		p.pp.add(p.tf0);
	}
	
	/**
	 * Clamps the entered index into 0 to nv-1 before correlating; unparsable text uses trace 0.
	 */
	public void doxcorInterf(ViewmatAction p) {
		int nveval = nv,deflti=0;
		int pd=deflti;
		try {pd = Integer.valueOf(p.tf0.getText()).intValue();}
		catch (NumberFormatException e) {
			pd=deflti;
		}
		if (pd<0) 	pd=0;
		if (pd>nveval-1) pd=nveval-1;
		xcorInterf(pd);
	}

	/**
	 * Replaces every trace of each plane by its cross-correlation with that plane's trace at
	 * index. With headers, each trace then gets the reference trace's receiver as its source, and
	 * its offset is recalculated.
	 */
	public void xcorInterf(int index) {
		int nveval = nv;
		if (index<0||index>=nveval) {
			Noticeln("FltVol.xcorInterf: cannot correlate against trace at index "+index+", must be 0-"+(nveval-1)+" ... ");
			return;
		}
		Noticeln("Cross-correlating "+vecs+" vectors of "+ne+" elements each against trace at index "+index+" of each plane... ");
		int pl,p,v;
		FltPlane fv2=new FltPlane(1,ne);
		fv2.setNoticeOn(false);
		for (pl=0; pl<this.planes; pl++) {
			// The reference trace is copied into fv2 before any trace of the plane is changed, so
			// overwriting the reference trace itself during the loop does not alter what later
			// traces are correlated against.
			fv2.windowof(this, pl,index,1, 0,1);
			for (v=0; v<this.nv; v++) {
				xcor(pl*this.nv*ne+v*ne, ne, fv2,0,fv2.ne);
				p=pl*this.nv+v;
				// Progress is reported for the first two traces and every twentieth trace,
				// counting across planes.
				if (p==0||p==1||(p+1)%20==0) {
					Noticeln("\ttrace "+(p+1)+" of "+vecs+" done.");
				}
			}
		}
		this.setAmpUnits("Cross-correlated "+this.AmpUnits);
		fv2=null;
		Noticeln("XcorInterf done.");
		if (headers==null) return;
// the selected trace's receiver becomes the source of all traces in its plane
		for (pl=0; pl<this.planes; pl++)
		for (v=0; v<nveval; v++) {
			// Only source fields are written and the reference header's receiver fields are left
			// as they are, so later traces still read the same receiver after the reference
			// trace's own header is changed.
			this.headers[pl*nveval+v].svp=this.headers[pl*nveval+index].gvp;
			this.headers[pl*nveval+v].sx=this.headers[pl*nveval+index].gx;
			this.headers[pl*nveval+v].sy=this.headers[pl*nveval+index].gy;
			this.headers[pl*nveval+v].sz=this.headers[pl*nveval+index].gz;
			this.headers[pl*nveval+v].off =
				this.headers[pl*nveval+v].calcOffset(this.geogr);
			this.headers[pl*nveval+v].allset=true;
		}
	}
	
	/**
	 * Gives the parent planes*nv vectors of ne elements and sets default plane units "Plane",
	 * origin 0 and step 1.
	 */
	FltVol( int planes, int nv, int ne){
		super(planes*nv, ne);NDims=3;
		this.nv= nv;
		this.planes = planes;
		PlaneUnits=new String("Plane");
		Plane0=(float)0.0;
		DPlane=(float)1.0;
		fvc=null;
	}
	
	/**
	 * Takes the values through the parent constructor with loadvec and copies the shape, plane
	 * axis, units, frame and headers from m; no display canvas is attached.
	 */
	FltVol( FltVol m, float[] loadvec) {
		super(m, loadvec);
		NDims=m.NDims;
		nv= m.nv;
		planes = m.planes;
		PlaneUnits=new String(m.PlaneUnits);
		Plane0=m.Plane0;
		DPlane=m.DPlane;
		copyunits(m);
		fpviewmat=m.fpviewmat;
		f=m.f;
		noticeon=m.noticeon;
		copyheaders(m);
		fvc=null;
	}

	/**
	 * Copies m's values into a new array of the same length, so changes to the copy do not reach
	 * m; smooth in decimateVol relies on this.
	 */
	FltVol( FltVol m) {
		super(m.vecs, m.ne);
		System.arraycopy(m.vec, 0, vec, 0, m.vec.length);
		NDims=m.NDims;
		nv= m.nv;
		planes = m.planes;
		PlaneUnits=new String(m.PlaneUnits);
		Plane0=m.Plane0;
		DPlane=m.DPlane;
		copyunits(m);
		fpviewmat=m.fpviewmat;
		f=m.f;
		noticeon=m.noticeon;
		copyheaders(m);
		fvc=null;
	}

	/**
	 * Copies shape, axes, units, frame and headers but not vec, so a caller that changes the shape
	 * must size vec itself, as padVol and the slantPlanes branch do.
	 */
	public void copyvals(FltVol m) {
		NDims=m.NDims;
		ne=m.ne;	nv= m.nv;
		vecs=m.vecs;	planes=m.planes;
		PlaneUnits=new String(m.PlaneUnits);
		Plane0=m.Plane0;
		DPlane=m.DPlane;
		copyunits(m);
		fpviewmat=m.fpviewmat;
		f=m.f;
		noticeon=m.noticeon;
		copyheaders(m);
		fvc=null;
	}
	
	/**
	 * Takes units, frame and geography from a plane; headers are copied only when their count
	 * equals this volume's vecs, otherwise they are cleared so they cannot be out of step with the
	 * traces.
	 */
	public void copyvals(FltPlane m) {
		copyunits(m);
		fvc=null;
		f=m.f;
		noticeon=m.noticeon;
		if (m.headers==null||m.headers.length!=vecs) headers=null;
		else {headers=new RgHead[m.headers.length];
			for (int i=0; i<m.headers.length; i++)
				headers[i]=new RgHead(m.headers[i]);
		}
		geogr=m.geogr;
	}

	/**
	 * Axes 0, 1 and 2 give ne, nv and planes; higher axes give 1 when NDims is 3, and negative
	 * axes give 0.
	 */
	public int getNMembofDim(int dim) {
		if (dim==0)	return ne;
		if (dim==1)	return nv;
		if (dim==2)	return planes;
		if (dim>=NDims)	return 1;
		return 0;
	}

	/**
	 * Axes other than 0 to 2 give empty units, origin 0 and step 1 in the getters below, and the
	 * setters ignore them.
	 */
	public String getUnitsofDim(int dim) {
		if (dim==0)	return ElemUnits;
		if (dim==1)	return VecUnits;
		if (dim==2)	return PlaneUnits;
		return "";
	}
	
	public void setUnitsofDim(int dim, String str) {
		if (dim==0)	ElemUnits= new String(str);
		else if (dim==1)	VecUnits= new String(str);
		else if (dim==2)	PlaneUnits= new String(str);
	}
	
	public float getUnit0ofDim(int dim) {
		if (dim==0)	return Elem0;
		if (dim==1)	return Vec0;
		if (dim==2)	return Plane0;
		return (float)0;
	}
	
	public void setUnit0ofDim(int dim, float ufl0) {
		if (dim==0)	Elem0=ufl0;
		else if (dim==1)	Vec0=ufl0;
		else if (dim==2)	Plane0=ufl0;
	}
	
	public float getDUnitofDim(int dim) {
		if (dim==0)	return DElem;
		if (dim==1)	return DVec;
		if (dim==2)	return DPlane;
		return 1.f;
	}
	
	public void setDUnitofDim(int dim, float dufl) {
		if (dim==0)	DElem=dufl;
		else if (dim==1)	DVec=dufl;
		else if (dim==2)	DPlane=dufl;
	}
}
