import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * RG file header: the number of traces, samples per trace, sample
 * interval and start time, at the head of an RG file. Each trace follows
 * as an {@link RgHead} and its nt samples, all big-endian.
 */
public class RgFileHead {
	/**
	 * Four 4-byte fields.
	 */
	public static final int BYTES = 16;

	public int ntrace;		// number of traces
	public int nt;			// samples per trace
	public float dt;		// sample interval, s
	public float starttime;	// time of the first sample, s

	RgFileHead() {
		ntrace = 0;
		nt = 0;
		dt = 0.0f;
		starttime = 0.0f;
	}

	RgFileHead(RgFileHead fh) {
		ntrace = fh.ntrace;
		nt = fh.nt;
		dt = fh.dt;
		starttime = fh.starttime;
	}

	/** bytes of each trace header in this layout */
	int headBytes() {
		// A subclass layout can give another size, and the file length check uses it.
		return RgHead.BYTES;
	}

	public boolean isValid() {
		// Bounds that keep values read from a file that is not RG from passing as a header.
		return ntrace >= 1 && ntrace <= 100000000 && nt >= 1 && nt <= 2000000000
			&& dt > 0.0f && dt < 1.e20f && !Float.isNaN(starttime);
	}

	public void copyOldRGFileHead(OldRGFileHead ofh) {
		ntrace = ofh.ntrace;
		nt = ofh.nt;
		dt = ofh.dt;
		starttime = ofh.starttime;
	}

	public void copySEGYFileHead(SEGYFileHead sfh) {
		ntrace = sfh.ntrace;
		nt = sfh.getnt();
		// mudt is in microseconds: 4000 gives 0.004 s. starttime is left as it was.
		dt = sfh.mudt/1.e6f;
	}

	/** Read the header from the start of an RG file; a header that does
	 * not match the file's length in this layout is left invalid. */
	public void readRgFileHead(String fname) {
		// Cleared first, so any failure leaves the header invalid.
		ntrace = 0;
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(fname));
			read(in);
			in.close();
		} catch (IOException e) {
			System.out.println("Could not read an RG file header from " + fname + ": " + e);
			if (in != null) try { in.close(); } catch (IOException e2) {}
			ntrace = 0;
			return;
		}
		// Long arithmetic, since ntrace*nt can exceed an int. Ten traces of 1000 samples take 16 +
		// 10*(headBytes()+4000) bytes.
		long expect = BYTES + (long)ntrace*(headBytes() + 4L*nt);
		if (isValid() && new File(fname).length() != expect) {
			System.out.println("RG file " + fname + " has " + new File(fname).length()
				+ " bytes, but its header " + this + " calls for " + expect + ".");
			ntrace = 0;
		}
	}

	public void read(DataInput in) throws IOException {
		// Same order as write.
		ntrace = in.readInt();
		nt = in.readInt();
		dt = in.readFloat();
		starttime = in.readFloat();
	}

	public void write(DataOutput out) throws IOException {
		out.writeInt(ntrace);
		out.writeInt(nt);
		out.writeFloat(dt);
		out.writeFloat(starttime);
	}

	@Override
	public String toString() {
		return "ntrace=" + ntrace + " nt=" + nt + " dt=" + dt + " starttime=" + starttime;
	}
}
