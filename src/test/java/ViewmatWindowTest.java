/*
 * Opens planes and volumes in Viewmat frames and drives them through menus, method dialogues, and
 * mouse and key events. It then checks the data, the frame list, titles, colour tables, picks,
 * PostScript output, property files and notices that result. Each test has a time limit, and
 * closeWindows closes every frame after each test, so frame counts are read at the start of a test
 * and compared later. Dialogues are answered from a helper thread started by Gui.answer, and tests
 * whose result opens a new frame poll framelist until it grows.
 */
import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Viewmat window, under Xvfb: menus, methods, picks, PostScript, properties, notices. */
public class ViewmatWindowTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeWindows() {
		Gui.closeAll();
	}

	static FltPlane plane() {
		FltPlane p = new FltPlane(20, 30);
		// Each vector of 30 samples holds -10 to 19, so values of both signs are present.
		for (int i = 0; i < p.vec.length; i++) p.vec[i] = i % 30 - 10;
		return p;
	}

	static FltVol volume() {
		FltVol v = FltPlaneTest.traces(3, 4, 30);
		// Notices are on here, unlike in the FltPlaneTest fixture.
		v.setNoticeOn(true);
		return v;
	}

	@Test(timeout = 30000)
	public void planeAndVolumeOpenFramesWithTheirMenus() {
		int before = ViewmatFrame.framelist.size();
		plane().viewinFrame("a plane", true, 1.0f, RgCtab.rwb, false, -1.0f);
		ViewmatFrame f = Gui.last();
		assertEquals(before + 1, ViewmatFrame.framelist.size());
		assertTrue(f.isShowing());
		assertEquals("File", f.getMenuBar().getMenu(0).getLabel());
		assertEquals("Methods", f.getMenuBar().getMenu(1).getLabel());
		assertNotNull(Gui.item(f, "neg"));
		assertNull(Gui.item(f, "cmpstack"));	// no plane methods for planes

		volume().viewinFrame("a volume", true, 1.0f, RgCtab.rwb, false, -1.0f);
		ViewmatFrame g = Gui.last();
		// One Viewmat for each of the volume's 3 planes.
		assertEquals(3, g.vms.length);
		int w = g.vm.imw;
		Gui.choose(Gui.item(g, "Zoom In"));	// every plane, not only plane 0
		assertTrue(g.vm.imw > w);
		for (Viewmat v : g.vms) assertEquals(g.vm.imw, v.imw);
		assertNotNull(Gui.item(g, "cmpstack"));
		// Menu 4 lists one item per open frame.
		Menu window = g.getMenuBar().getMenu(4);
		assertEquals("Window", window.getLabel());
		assertEquals(ViewmatFrame.framelist.size(), window.getItemCount());
		// The two new frames take the list positions after the count taken at the start.
		assertEquals("a plane", f.windowmenu.getItem(before).getLabel());
		assertEquals("a volume", f.windowmenu.getItem(before + 1).getLabel());
		g.close();
		assertFalse(ViewmatFrame.framelist.contains(g));
		// After the close, the first frame's window menu shrinks with the list.
		assertEquals(ViewmatFrame.framelist.size(), f.windowmenu.getItemCount());
	}

	@Test(timeout = 30000)
	public void negInPlaceFromTheMethodsMenuChangesTheData() throws Exception {
		FltPlane p = plane();
		p.viewinFrame("neg me", false, 1.0f, RgCtab.rwb, false, -1.0f);
		ViewmatFrame f = Gui.last();
		float first = p.vec[1];
		int frames = ViewmatFrame.framelist.size();
		// With in place set, neg changes p itself and opens no new frame.
		f.vm.inplace.setState(true);
		// Started before the item is chosen, so it is already polling when the dialogue appears;
		// join waits until the dialogue has closed.
		Thread t = Gui.answer("neg", pd -> {});
		Gui.choose(Gui.item(f, "neg"));
		t.join();
		assertEquals(-first, f.vm.fp.vec[1], 0f);
		assertSame(p, f.vm.fp);
		assertEquals(frames, ViewmatFrame.framelist.size());
		// The method name is appended to the title.
		assertEquals("neg me + neg", f.getTitle());
	}

	@Test(timeout = 30000)
	public void windowMethodOpensTheResultInANewFrame() throws Exception {
		FltVol v = volume();
		v.viewinFrame("vol", true, 1.0f, RgCtab.rwb, false, -1.0f);
		ViewmatFrame f = Gui.last();
		int frames = ViewmatFrame.framelist.size();
		Thread t = Gui.answer("window", pd -> {
			pd.tf7.setText("2");	// np
			pd.tf1.setText("2");	// nv
			pd.tf4.setText("10");	// ne
		});
		Gui.choose(Gui.item(f, "window"));
		t.join();
		// Up to 300 waits of 50 ms for the result frame to be added.
		for (int k = 0; k < 300 && ViewmatFrame.framelist.size() == frames; k++) Gui.sleep(50);
		ViewmatFrame g = Gui.last();
		assertNotSame(f, g);
		assertEquals("vol + window", g.getTitle());
		FltVol w = g.vm.fvol;
		assertEquals(2, w.planes);
		assertEquals(2, w.nv);
		assertEquals(10, w.ne);
		// Plane 1, vector 1, element 9 keeps its indices in the window, so the window starts at
		// the first plane, vector and element.
		assertEquals(v.getElem(1, 1, 9), w.getElem(1, 1, 9), 0f);
		FltVol d = v.decimateVol(1, 1, 3);	// elements only, smoothed first
		// Output element 1 is the mean of input elements 2, 3 and 4, centred on element 1 * 3.
		assertEquals((v.getElem(1, 1, 2) + v.getElem(1, 1, 3) + v.getElem(1, 1, 4)) / 3, d.getElem(1, 1, 1), 1e-5f);
	}

	@Test(timeout = 30000)
	public void shadeIsGrayOnAPositiveScaleInANewWindowOrEveryPlaneInPlace() throws Exception {
		volume().viewinFrame("relief", true, 1.0f, RgCtab.rwb, false, -1.0f);
		ViewmatFrame f = Gui.last();
		Thread t = Gui.answer("shade", pd -> {});
		Gui.choose(Gui.item(f, "shade"));
		t.join();
		for (int k = 0; k < 300 && Gui.last() == f; k++) Gui.sleep(50);
		ViewmatFrame g = Gui.last();
		assertNotSame(f, g);
		assertSame(RgCtab.gray, g.vm.ctab);	// the table shade passed, not the properties'
		assertTrue(g.vm.positive);
		// The source frame keeps its own table and its setting for positive.
		assertSame(RgCtab.rwb, f.vm.ctab);
		assertFalse(f.vm.positive);
		// In place, shade changes every plane of this frame.
		f.vm.inplace.setState(true);
		t = Gui.answer("shade", pd -> {});
		Gui.choose(Gui.item(f, "shade"));
		t.join();
		for (Viewmat vm : f.vms) {	// each plane is drawn with its own Viewmat
			assertSame(RgCtab.gray, vm.ctab);
			assertTrue(vm.positive);
		}
	}

	@Test(timeout = 30000)
	public void cmpstackStacksAReflectionAtItsZeroOffsetTime() throws Exception {
		FltVol v = new FltVol(2, 8, 200);	// two shots 25 m apart, receivers every 25 m
		v.setUnit0ofDim(0, 0.1f);
		v.setDUnitofDim(0, 0.004f);
		v.headers = new RgHead[16];
		for (int i = 0; i < 16; i++) {
			RgHead h = v.headers[i] = new RgHead();
			h.rec = i / 8 + 1;
			h.svp = 100 + 2 * (i / 8);
			h.gvp = h.svp + 1 + 2 * (i % 8);
			h.sx = 25 * (i / 8);
			h.gx = h.sx + 25 * (i % 8 + 1);
			h.off = h.calcOffset(false);
			// A reflector at 0.4 s zero-offset time under 1500 m/s is spiked at the sample of its
			// hyperbolic time.
			double t = Math.sqrt(0.4 * 0.4 + Math.pow(h.off / 1500.0, 2));	// NMO at 1500 m/s
			// The sample index counts from the 0.1 s start in 4 ms steps.
			v.vec[i * 200 + (int) Math.round((t - 0.1) / 0.004)] = 1f;
		}
		v.viewinFrame("shots", true, 1.0f, RgCtab.rwb, false, -1.0f);
		ViewmatFrame f = Gui.last();
		Thread t = Gui.answer("cmpstack", pd -> {});
		Gui.choose(Gui.item(f, "cmpstack"));
		t.join();
		for (int k = 0; k < 300 && Gui.last() == f; k++) Gui.sleep(50);
		FltVol stack = Gui.last().vm.fvol;
		int peak = 0;
		for (int i = 0; i < stack.vec.length; i++)
			if (stack.vec[i] > stack.vec[peak]) peak = i;
		assertTrue(stack.vec[peak] > 1f);	// more than one trace summed
		// The peak's time is the start plus its index times the step, and it must lie within two
		// samples, 0.008 s, of 0.4 s.
		assertEquals(0.4f, stack.getUnit0ofDim(0) + (peak % stack.ne) * stack.getDUnitofDim(0), 0.008f);
	}

	@Test(timeout = 30000)
	public void clicksOnTheImageBecomePicksOfTheirPlane() {
		FltVol v = volume();
		v.viewinFrame("picks", true, 1.0f, RgCtab.rwb, false, -1.0f);
		ViewmatFrame f = Gui.last();
		FltVolCanvas c = (FltVolCanvas) f.vm.cvs;
		// Moves the volume's scrollbar to plane 2, so the clicks go to the third plane's Viewmat.
		c.adjustmentValueChanged(new AdjustmentEvent(f.vm.fvol.sb,
			AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 2));
		Point pt = f.vms[2].pointAt(17, 3);	// sample 17 of vector 3
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, pt.x, pt.y, 1, false));
		pt = f.vms[2].pointAt(5, 1);
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, pt.x, pt.y, 1, false));
		// Plane 0 receives no picks.
		assertEquals("", f.picks.planetext[0]);
		Vector picks = ViewmatPicks.parsePicks(f.picks.planetext[2]);
		assertEquals(2, picks.size());
		PickData p = (PickData) picks.elementAt(0);
		assertEquals(17, p.isamp);
		assertEquals(3, p.ivec);
		assertEquals(2, p.iplane);
		assertEquals(2, ViewmatPicks.getNPicked(f.vm.fvol));
		// The pick table's header names the amplitude, element, time-axis label and vector.
		assertTrue(f.picks.ta.getText().startsWith("Amp\tielem\tTime, sec\tivec"));
		Gui.choose(Gui.item(f, "Clear Picks"));
		// Clear Picks empties plane 2's text.
		assertEquals("", f.picks.planetext[2]);
	}

	@Test(timeout = 30000)
	public void postScriptFileHasTheImageAndLabels() throws Exception {
		plane().viewinFrame("PS (test)", true, 1.0f, RgCtab.rwb, false, -1.0f);
		File ps = tmp.newFile("page.ps");
		new createPSFileRun(Gui.last().vm, ps.getPath()).run();
		String text = new String(Files.readAllBytes(ps.toPath()));
		assertTrue(text.startsWith("%!PS-Adobe-3.0"));
		// Image operands for a 20 by 30 plane at 8 bits, with a matrix that flips rows, as the
		// PostScript image operator uses.
		assertTrue(text.contains("20 30 8 [20 0 0 -30 0 30]"));
		assertTrue(text.contains("colorimage"));
		// Parentheses in the title are escaped with backslashes, as PostScript strings require.
		assertTrue(text.contains("(PS \\(test\\)) show"));
		assertTrue(text.trim().endsWith("%%EOF"));
		assertTrue(text.contains("showpage"));
	}

	@Test(timeout = 30000)
	public void parameterFileRestoresVeAndClip() throws Exception {
		plane().viewinFrame("params", false, 1.5f, RgCtab.rwb, false, 7.0f);
		ViewmatFrame f = Gui.last();
		File par = tmp.newFile("view.par");
		// Saved before the fields change, so reopening the file must restore ve 1.5 and clip 7.
		f.props.savePropsFile(par.getPath());
		f.vm.vetf.setText("3.0");
		f.vm.cliptf.setText("2.0");
		f.props.applyChanges();
		assertEquals(3.0f, f.vm.ve, 0f);
		assertEquals(2.0f, f.vm.clip, 0f);
		f.props.openPropsFile(par.getPath());
		assertEquals(1.5f, f.vm.ve, 0f);
		assertEquals(7.0f, f.vm.clip, 0f);
		// The text field is refreshed as well as the value.
		assertEquals("1.5", f.vm.vetf.getText());
	}

	@Test(timeout = 30000)
	public void erroutOpensANotice() {
		FltPlane p = plane();
		p.viewinFrame("errors", false, 1.0f, RgCtab.rwb, false, -1.0f);
		// The plane is shown in a frame, and its error must appear as a notice window.
		p.Errout("Something went wrong here.");
		assertNotNull(Gui.notice("Something went wrong here."));
	}

	@Test(timeout = 30000)
	public void vspectIsNotLicensedAndOpensNoWindow() {
		volume().viewinFrame("remi", true, 1.0f, RgCtab.rwb, false, -1.0f);
		ViewmatFrame f = Gui.last();
		int frames = ViewmatFrame.framelist.size();
		for (String method : new String[] {"vspect", "vspectSum"}) {
			Gui.choose(Gui.item(f, method));
			// Each of the two methods must answer with the licence notice.
			assertNotNull(Gui.notice("ReMi not licensed to this system."));
		}
		Gui.sleep(300);
		// Neither method opens a frame.
		assertEquals(frames, ViewmatFrame.framelist.size());
		try {
			// The class named ReMi must not load from the class path.
			Class.forName("ReMi");
			fail("the ReMi stand-in is on the run-time class path");
		} catch (ClassNotFoundException e) {
			// the licence check stays in force
		}
	}

	@Test(timeout = 30000)
	public void mapAndZPlaneFilterEveryTraceOfTheChosenWindow() throws Throwable {
		try {	// on the event thread, as keys and clicks reach the tools and as they paint
			EventQueue.invokeAndWait(() -> {
				plane().viewinFrame("viewed", false, 1.0f, RgCtab.rwb, false, -1.0f);
				Map.makeMap(Gui.last());	// opened from a viewer, it shows the viewer's data
				Frame map = Gui.frame("Map Filter Design");
				assertEquals("viewed", ((Choice) Gui.component(map, Choice.class)).getSelectedItem());
				assertTrue(((Map) Gui.component(map, Canvas.class)).dataspect[1] > 0f);
				// Closed before the tools are run on their own, so each tool starts with no viewer
				// open.
				Gui.closeAll();
				String[] tools = {"Map Filter Design", "ZPlane Filter Design"};
				for (int i = 0; i < 2; i++) {
					if (i == 0) Map.main(new String[0]);
					else ZPlane.main(new String[0]);
					Frame tool = Gui.frame(tools[i]);
					Canvas c = (Canvas) Gui.component(tool, Canvas.class);
					((KeyListener) c).keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_L, 'L'));
					assertEquals("100x100 Zero Plane", Gui.last().getTitle());
					FltPlane x = plane();
					x.viewinFrame("data", false, 1.0f, RgCtab.rwb, false, -1.0f);
					MouseEvent atMinusOne = new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 244 + 400, 250, 1, false);
					((MouseMotionListener) c).mouseMoved(atMinusOne);	// the choice lists the new window
					((MouseListener) c).mouseReleased(atMinusOne);	// a zero at -1 beside the one at +1
					((Choice) Gui.component(tool, Choice.class)).select("data");
					((KeyListener) c).keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F, 'F'));
					// The F key filters the chosen window's plane and opens the result in a new
					// frame.
					FltPlane y = Gui.last().vm.fp;
					assertTrue(Gui.last().getTitle().startsWith("data + "));
					// Each vector of 30 is filtered on its own, so its first two outputs see no
					// earlier samples.
					for (int k = 0; k < x.vec.length; k++)	// (1 - z)(1 + z) = 1 - z*z
						assertEquals(x.vec[k] - (k % 30 >= 2 ? x.vec[k - 2] : 0f), y.vec[k], 1e-5f);
					Gui.closeAll();
				}
			});
		} catch (InvocationTargetException e) {
			// An assertion error thrown on the event thread is unwrapped, so the test reports it
			// directly.
			throw e.getCause();
		}
	}

	@Test(timeout = 30000)
	public void openDialogueReadsRgAndSegyFiles() throws Exception {
		FltVol v = FltPlaneTest.traces(2, 3, 40);
		File rg = tmp.newFile("in.rg"), sgy = tmp.newFile("in.sgy");
		// Type 2 writes RG and type 1 writes SEG-Y, as in FltPlaneTest.
		v.createBinaryFile(2, 0, false, rg.getPath());
		v.createBinaryFile(1, 0, false, sgy.getPath());
		plane().viewinFrame("reader", true, 1.0f, RgCtab.rwb, false, -1.0f);
		ViewmatFrame f = Gui.last();
		String[] files = {rg.getPath(), sgy.getPath()};
		// Type 2 reads files[0], the RG file, and type 1 reads files[1], the SEG-Y file.
		for (int type = 2; type >= 1; type--) {
			ViewmatAction pd = new ViewmatAction(f);
			pd.makeReadBinary(files[2 - type]);
			pd.bintype.select(type);
			pd.nptf.setText("2");
			pd.prepReadBinary();
			f.path = files[2 - type];
			FltVol back = (FltVol) f.readBinaryFile(pd);
			pd.dispose();
			assertEquals(2, back.planes);
			assertEquals(3, back.nv);
			assertArrayEquals(v.vec, back.vec, 0f);
			// Header 4 is plane 1, trace 1, and its receiver x must survive the read.
			assertEquals(v.headers[4].gx, back.headers[4].gx, 1e-6);
		}
		ViewmatAction pd = new ViewmatAction(f);
		pd.beginPanel();
		FltVec.setupReadBinaryFile(pd, f, false, "add");
		pd.nametf.setText(rg.getPath());	// an RG file taken for SEG-Y, by data with no window
		// The read gives null instead of a volume.
		assertNull(new FltPlane(6, 40).readEqualFile(pd));
		pd.dispose();
	}
}
