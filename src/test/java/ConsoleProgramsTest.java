/*
 * Runs the console programs' main methods with System.out captured and checks chosen lines of what
 * they print. It then drives the numeric routines those programs use on inputs whose answers are
 * known: a float quicksort, a tridiagonal solver, complex filters, two-dimensional transforms,
 * windowing and Stolt migration. output is the shared helper: it swaps System.out for an in-memory
 * stream, runs the code, restores the old stream even when the code throws, and splits the text
 * into lines. The AIFF test writes its file in the working directory and reads it back byte by
 * byte.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

/** The console programs, run as a user runs them, and the solvers they rest on. */
public class ConsoleProgramsTest {

	/**
	 * A main body that may throw, so lambdas calling static main methods with checked exceptions
	 * can be handed to output.
	 */
	interface Main { void run() throws Exception; }

	static String[] output(Main m) throws Exception {
		PrintStream saved = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush is on, so println text is in the byte buffer before it is read.
		System.setOut(new PrintStream(bytes, true));
		try {
			m.run();
		} finally {
			// Restored in finally, so a program that throws still leaves later tests printing to
			// the real console.
			System.setOut(saved);
		}
		// Splitting on "\n" gives one entry per printed line; with a "\r\n" line separator each
		// entry would keep a trailing "\r".
		return bytes.toString().split("\n");
	}

	@Test
	public void exhfPrintsTheDiffusingStep() throws Exception {
		String[] out = output(() -> exhf.main(new String[0]));
		assertEquals("alpha = 0.333", out[1]);
		assertEquals(" 0.0 0.0 0.0 0.0 0.0 0.0 1.0 1.0 1.0 1.0 1.0 1.0", out[2]);
		// One explicit step u + alpha(left - 2u + right) with alpha 0.333 gives 0 + 0.333 = 0.333
		// and 1 - 0.333 = 0.667 at the two cells beside the jump, and these are the values
		// expected here.
		assertEquals(" 0.0 0.0 0.0 0.0 0.0 0.333 0.667 1.0 1.0 1.0 1.0 1.0", out[3]);
		assertEquals("alpha = 0.666", out[9]);
	}

	@Test
	public void complexProductAndQuotient() throws Exception {
		String[] out = output(() -> testcomplex.main(new String[0]));
		assertEquals("z1*z2: 0.0+1.0i", out[3]);
		// The expected text keeps the "+-" the program prints for a negative imaginary part.
		assertEquals("z1/z2: 0.0+-1.0i", out[4]);
		out = output(() -> complextest.main(new String[0]));
		assertEquals("z1*z2: 0.0+1.0i", out[1]);
	}

	@Test
	public void colourTablesRunFromEndToEnd() throws Exception {
		String[] out = output(() -> testcol.main(new String[0]));
		// Exactly 256 lines, one per colour index.
		assertEquals(256, out.length);
		assertEquals("0 0 0 255", out[0]);
		assertEquals("128 255 255 255", out[128]);
		assertEquals("255 255 0 0", out[255]);
	}

	@Test
	public void testaifWritesTheAiffHeader() throws Exception {
		// Any old file is deleted first, so the length check cannot pass on a stale file.
		File aif = new File("1000Hz.aif");
		aif.delete();
		testaif.main(new String[0]);
		assertEquals(AifFileHead.AIFFILEHEADBYTES, aif.length());
		DataInputStream in = new DataInputStream(new FileInputStream(aif));
		// 54 bytes reach past the SSND chunk id at offset 38.
		byte[] b = new byte[54];
		in.readFully(b);
		in.close();
		assertEquals("FORM", new String(b, 0, 4, "US-ASCII"));
		assertEquals("AIFFCOMM", new String(b, 8, 8, "US-ASCII"));
		assertEquals("SSND", new String(b, 38, 4, "US-ASCII"));
		DataInputStream d = new DataInputStream(new java.io.ByteArrayInputStream(b));
		d.skipBytes(4);
		// The FORM size counts the 46 header bytes after it plus 5000 frames of 2 channels at 2
		// bytes each: 46 + 20000 = 20046.
		assertEquals(46 + 5000*2*2, d.readInt());
		// From offset 8, skipping 12 bytes lands on the channel count at offset 20; frames follow
		// at 22 and bits at 26.
		d.skipBytes(12);
		assertEquals(2, d.readShort());       // channels
		assertEquals(5000, d.readInt());      // frames
		assertEquals(16, d.readShort());      // bits
		d.skipBytes(2);
		assertEquals(1000, d.readUnsignedShort());	// sample rate
		AifFileHead back = new AifFileHead();
		back.readAifFileHead(aif.getPath());
		assertTrue(back.isValid());
		assertEquals(5000, back.frames);
		// w28 is set by hand, so the next check shows that the copy constructor carries it across
		// unchanged.
		back.w28 = (short) 16397;	// as read from a 22050 Hz file
		assertEquals(16397, new AifFileHead(back).w28);
	}

	@Test
	public void quickSortOrdersFloatsWithDuplicates() {
		Random r = new Random(7);
		float[] a = new float[5000];
		for (int i = 0; i < a.length; i++)
			a[i] = r.nextInt(300) - 150 + (i % 3 == 0 ? 0.5f : 0f);
		float[] expect = a.clone();
		Arrays.sort(expect);
		BJL_QuickSort.sort(a);
		// Arrays.sort on a copy is the reference, and a zero tolerance demands exactly the same
		// order.
		assertArrayEquals(expect, a, 0f);
	}

	@Test
	public void rtrisSolvesATridiagonalSystem() {
		int n = 12;
		float a = 1.3f, b = -0.2f, c = 1.4f, d = -0.3f, e = 1.1f;
		float[] x = new float[n], rhs = new float[n], w2 = new float[n], w3 = new float[n];
		float[] truth = new float[n];
		for (int i = 0; i < n; i++) truth[i] = (float)Math.sin(i);
		for (int i = 0; i < n; i++) {
			// The first diagonal entry is a, the last is e and the rest are c, with b above the
			// diagonal and d below it.
			float diag = (i == 0) ? a : (i == n-1) ? e : c;
			// The right-hand side is the matrix times a known vector (sin i), so the solve must
			// give that vector back.
			rhs[i] = diag*truth[i] + (i < n-1 ? b*truth[i+1] : 0) + (i > 0 ? d*truth[i-1] : 0);
		}
		imhf.rtris(n, a, b, c, d, e, rhs, x, w2, w3);
		assertArrayEquals(truth, x, 1e-5f);
	}

	@Test
	public void complexFilterAndTransformsKeepTheirScaleAndAxes() {
		ComplexVec s = new ComplexVec(64);
		s.setDUnitofDim(0, 0.5f);
		for (int i = 0; i < 64; i++) s.setElemReal(i, (float) Math.sin(2 * Math.PI * 4 * i / 64));
		ComplexVec in = new ComplexVec(s);
		ComplexVec.filt(s, 1, 2, 20, 30, 0);	// 4 is in the passband
		ComplexPlane r = new ComplexPlane(1, 64);
		r.setDUnitofDim(0, 0.5f);
		// The same real samples go into a one-row plane, so the vector filter and the plane filter
		// see identical input.
		for (int i = 0; i < 64; i++) r.vec[i].re = in.getElemReal(i);
		ComplexPlane.filt(r, 1, 2, 20, 30, 0);
		for (int i = 0; i < 64; i++) {
			// A signal in the passband must come out as it went in, to within 1e-4.
			assertEquals(in.getElemReal(i), s.getElemReal(i), 1e-4f);
			assertEquals(in.getElemReal(i), r.vec[i].re, 1e-4f);
		}

		ComplexPlane p = new ComplexPlane(4, 8);
		p.setDUnitofDim(0, 0.5f);
		p.setDUnitofDim(1, 2f);
		for (int i = 0; i < 32; i++) p.vec[i].re = (float) Math.cos(i * i);
		ComplexPlane q = new ComplexPlane(p);
		ComplexPlane.ft2dc(p, -1f, -1f);
		// Sum of the saved input, which is the zero-wavenumber term before it is scaled.
		float sum = 0;
		for (int i = 0; i < 32; i++) sum += q.vec[i].re;
		assertEquals(sum * 0.5f * 2f, p.vec[0].re, 1e-4f);	// the zero wavenumbers, times dt dx
		ComplexPlane.ft2dc(p, 1f, 1f);
		// The inverse after the forward transform must give back the saved real parts.
		for (int i = 0; i < 32; i++) assertEquals(q.vec[i].re, p.vec[i].re, 1e-4f);

		ComplexVec w = new ComplexVec(4);	// from element 4, every other
		w.windowof(s, 4, 2);
		// Starting at element 4 with a spacing of 0.5 gives a first axis value of 4 * 0.5 = 2.
		assertEquals(2f, w.getUnit0ofDim(0), 0f);
		w.windowof(p, 1, 4, 2);
		assertEquals(2f, w.getUnit0ofDim(0), 0f);
		r = new ComplexPlane(2, 4);
		r.windowof(p, 1, 1, 4, 1);
		// Both axes start at 2: 4 elements of 0.5 along dimension 0, and 1 row of 2 along
		// dimension 1.
		assertEquals(2f, r.getUnit0ofDim(0), 0f);
		assertEquals(2f, r.getUnit0ofDim(1), 0f);
	}

	@Test
	public void stoltMigrationTreatsPositiveAndNegativeWavenumbersAlike() {
		for (int k = 0; k < 2; k++) {	// an even section stays even
			ComplexPlane p = new ComplexPlane(16, 16);
			// Row 3 holds a cosine of 7 cycles across 16 columns, which is even: its value at x
			// equals its value at 16 - x.
			for (int x = 0; x < 16; x++) p.setElemReal(3, x, (float) Math.cos(2 * Math.PI * 7 * x / 16));
			if (k == 0) stolttest.stolt(p, 0.25f);
			else bigstolttest.stolt(p, 0.25f);
			for (int t = 0; t < 16; t++)
				for (int x = 1; x < 16; x++) {
					// The evenness must survive migration, in both the real and the imaginary
					// parts.
					assertEquals(p.getElemReal(t, x), p.getElemReal(t, 16 - x), 1e-3f);
					assertEquals(p.getElemIm(t, x), p.getElemIm(t, 16 - x), 1e-3f);
				}
		}
	}
}
