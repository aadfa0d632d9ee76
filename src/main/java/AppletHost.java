/*
 * Runs one applet without a browser: main builds the applet whose class is named by the first
 * argument, makes this host both its stub and its context, and runs init() and start() before the
 * applet is put in a frame and shown. Closing the frame calls stop(), destroy() and then dispose,
 * in that order. Apart from showStatus and getImage, context requests do nothing or return null.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Example host for the toolkit's applets, as JDK 17 has no applet viewer:
 *   java -cp target/classes AppletHost ftcApplet
 * It gives the applet a stub and a context whose showStatus prints,
 * calls init() and start(), and shows the applet in a frame.
 */
public class AppletHost implements AppletStub, AppletContext {
	Applet applet;

	public static void main(String[] args) throws Exception {
		AppletHost host = new AppletHost();
		// The named class must be an Applet with a no-argument constructor; any failure here
		// leaves main through its throws clause.
		host.applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		// The stub goes in before init() so that calls the applet makes during init reach this
		// host.
		host.applet.setStub(host);
		host.applet.init();
		host.applet.start();
		Frame f = new Frame(args[0]);
		f.add(host.applet);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				host.applet.stop();
				host.applet.destroy();
				f.dispose();
			}
		});
		f.pack();
		f.setVisible(true);
	}

	// AppletStub
	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		// The document base and code base are the same URL, the working directory.
		return getCodeBase();
	}

	public URL getCodeBase() {
		try {
			// For example, running from /work gives file:/work/; a malformed URL yields null.
			return new File(".").toURI().toURL();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public String getParameter(String name) {
		// No parameters are supplied, so an applet gets null for every name.
		return null;
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		applet.setSize(width, height);
	}

	// AppletContext
	public void showStatus(String status) {
		System.out.println(status);
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		// The enumeration holds exactly one element, the hosted applet.
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
