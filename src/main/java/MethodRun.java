import java.util.Properties;

/**
 * Shows the result of a Methods menu item in a new Viewmat window, from
 * its own thread: a copy of the data is made at once, for the method to
 * work on, and shown when the thread runs.
 */
public class MethodRun implements Runnable {
	public FltPlane fp;
	public FltVol fvol;
	Properties props;
	String directory, title;
	public boolean rowsdown;
	public float ve;
	public RgRGB[] ctab;
	public boolean positive;
	public float clip;

	MethodRun(Properties props, FltPlane fp, String directory, String title,
		boolean rowsdown, float ve, RgRGB[] ctab, boolean positive, float clip) {
		this.fp = new FltPlane(fp);
		fvol = null;
		set(props, directory, title, rowsdown, ve, ctab, positive, clip);
	}

	MethodRun(Properties props, FltVol fvol, String directory, String title,
		boolean rowsdown, float ve, RgRGB[] ctab, boolean positive, float clip) {
		this.fvol = new FltVol(fvol);
		fp = null;
		set(props, directory, title, rowsdown, ve, ctab, positive, clip);
	}

	void set(Properties props, String directory, String title,
		boolean rowsdown, float ve, RgRGB[] ctab, boolean positive, float clip) {
		this.props = (Properties) props.clone();
		this.directory = directory;
		this.title = title;
		this.rowsdown = rowsdown;
		this.ve = ve;
		this.ctab = ctab;
		this.positive = positive;
		this.clip = clip;
	}

	public void run() {
		if (fvol != null)
			fvol.viewinFrame(props, directory, title, rowsdown, ve, ctab, positive, clip);
		else
			fp.viewinFrame(props, directory, title, rowsdown, ve, ctab, positive, clip);
	}
}
