/*
 * Runs the example host on ftcApplet, checks its printed progress lines, then finds the applet in
 * its showing frame and checks the plane's size, the canvas width and the applet's frame
 * registration.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** The applets, run by the example host under Xvfb. */
public class AppletHostTest {

	@After
	public void closeWindows() {
		Gui.closeAll();
	}

	@Test(timeout = 30000)
	public void hostRunsFtcAppletWithItsPlane() throws Exception {
		String[] out = ConsoleProgramsTest.output(() -> AppletHost.main(new String[] {"ftcApplet"}));
		assertTrue(Arrays.asList(out).containsAll(Arrays.asList(
			"Starting ftcApplet...", "Creating plot...", "Plot Started.")));
		ftcApplet applet = null;
		// Only showing frames count, so hidden frames with the same title are passed over; if
		// several match, the last one found wins.
		for (Window w : Window.getWindows())
			if (w instanceof Frame && ((Frame) w).getTitle().equals("ftcApplet") && w.isShowing())
				applet = (ftcApplet) ((Frame) w).getComponent(0);
		assertNotNull(applet);
		FltPlane p = applet.cvs.vmat.fp;
		assertEquals(64, p.vecs);
		assertEquals(64, p.ne);
		assertEquals(applet.cvs.vmat.cw, applet.getWidth());
		assertFalse(ViewmatFrame.framelist.contains(applet.cvs.vmat.f));
	}
}
