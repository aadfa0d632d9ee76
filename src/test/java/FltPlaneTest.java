/*
 * Builds small synthetic trace volumes with full headers and checks that they survive each file
 * format the code writes and reads: both RG layouts, SEG-Y with IEEE or IBM samples, SEG-Y without
 * a reel header, Intel floats and ASCII. It then checks the per-plane processing methods against
 * answers worked by hand. traces is the shared fixture, also used by ViewmatWindowTest; it fills
 * headers for sources and receivers along x and sets the time axis. Files go into a JUnit
 * temporary folder that is made fresh for each test. assertSameHeaders compares the header fields
 * each format keeps, and expects zero source x and z where a layout does not carry them.
 */
import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** FltPlane and the trace headers: the data model, its per-plane methods and the file formats. */
public class FltPlaneTest {
	/**
	 * A fresh folder per test, deleted afterwards, so files from one test never reach another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	/** planes of nv traces of ne samples, with headers of a line along x and time units */
	static FltVol traces(int planes, int nv, int ne) {
		FltVol fv = new FltVol(planes, nv, ne);
		// Notice windows stay off here; ViewmatWindowTest switches them back on for its volumes.
		fv.setNoticeOn(false);
		fv.headers = new RgHead[fv.vecs];
		for (int i = 0; i < fv.vecs; i++) {
			RgHead h = new RgHead();
			// i / nv is the plane and i % nv the trace within it: records count from 1001, source
			// points from 100 and receiver points from 200.
			h.rec = 1001 + i / nv;
			h.svp = 100 + i / nv;
			h.gvp = 200 + i % nv;
			// Each plane's source moves 10 m further in x, and receivers sit 25 m apart starting
			// 25 m past the source; for nv = 3, plane 0 has receivers at 525.25, 550.25 and
			// 575.25.
			h.sx = 500.25 + 10 * (i / nv);
			h.sy = 40.5;
			h.sz = 12.5;
			h.gx = h.sx + 25 * (i % nv + 1);
			h.gy = 40.5;
			h.gz = 11.75;
			// The offset is computed from the positions just set, so it must come after them.
			h.off = h.calcOffset(false);
			h.allset = true;
			fv.headers[i] = h;
		}
		for (int i = 0; i < fv.vec.length; i++)
			fv.vec[i] = (float) Math.sin(0.37 * i) * (i % 7 - 3);
		fv.setUnitsofDim(0, "Time, sec");
		// Time starts at 0.1 s with 4 ms steps; the round-trip tests check that both survive.
		fv.setUnit0ofDim(0, 0.1f);
		fv.setDUnitofDim(0, 0.004f);
		return fv;
	}

	static void assertSameHeaders(RgHead[] a, RgHead[] b, boolean withSource) {
		for (int i = 0; i < a.length; i++) {
			assertEquals(a[i].rec, b[i].rec);
			assertEquals(a[i].svp, b[i].svp);
			assertEquals(a[i].gvp, b[i].gvp);
			// Without source positions, the sx and sz read back must be zero.
			assertEquals(withSource ? a[i].sx : 0.0, b[i].sx, 1e-6);
			assertEquals(withSource ? a[i].sz : 0.0, b[i].sz, 1e-6);
			assertEquals(a[i].gx, b[i].gx, 1e-6);
			assertEquals(a[i].gz, b[i].gz, 1e-6);
			assertEquals(a[i].off, b[i].off, 1e-6);
		}
	}

	@Test
	public void rgFilesRoundTripWithHeadersAndUnits() {
		FltVol fv = traces(2, 3, 40);
		// Type 2 is written in the new layout and then in the old one, and each is read back
		// through its matching header class.
		for (boolean oldrg : new boolean[] {false, true}) {
			String rg = path(oldrg ? "old.rg" : "new.rg");
			new createBinaryFileRun(fv, 2, 0, oldrg, rg).run();
			RgFileHead fh = oldrg ? new OldRGFileHead() : new RgFileHead();
			fh.readRgFileHead(rg);
			assertTrue(fh.isValid());
			// 2 planes of 3 traces make 6 traces in the file.
			assertEquals(6, fh.ntrace);
			FltPlane back = new FltPlane(fh.ntrace, fh.nt);
			back.readRGFile(rg, oldrg);
			assertArrayEquals(fv.vec, back.vec, 0f);
			// Source positions are compared only for the new layout.
			assertSameHeaders(fv.headers, back.headers, !oldrg);
			assertEquals(0.1f, back.getUnit0ofDim(0), 0f);
			assertEquals(0.004f, back.getDUnitofDim(0), 0f);
			assertEquals("Time, sec", back.getUnitsofDim(0));
		}
		// a file in one layout is not a file in the other
		RgFileHead wrong = new RgFileHead();
		// A file in the old layout, read with the new-layout header class.
		wrong.readRgFileHead(path("old.rg"));
		assertFalse(wrong.isValid());
	}

	@Test
	public void appendAddsTracesToRgAndSegyFiles() {
		FltVol a = traces(1, 3, 30), b = traces(1, 3, 30);
		for (int i = 0; i < b.vec.length; i++) b.vec[i] += 5f;
		String rg = path("two.rg");
		// a creates the file, and b's three traces are appended after a's three.
		a.createBinaryFile(2, 0, false, rg);
		new appendBinaryFileRun(b, 2, 0, false, rg).run();
		FltPlane back = new FltPlane(6, 30);
		back.readRGFile(rg, false);
		// Traces hold 30 samples, so b's first sample lands at 3 * 30 = 90 and a's last sample
		// sits at 89.
		assertEquals(b.vec[0], back.vec[90], 0f);
		assertEquals(a.vec[89], back.vec[89], 0f);

		String sgy = path("two.sgy");
		// b's traces get their own record number, so the SEG-Y import below splits the file into
		// two planes.
		b.headers[0].rec = b.headers[1].rec = b.headers[2].rec = 1002;
		a.createBinaryFile(1, 0, false, sgy);
		b.appendBinaryFile(1, 0, false, sgy);
		FltVol vol = new SEGYFileHead().importSEGYFile(sgy, true, false, -1, -1, 0);
		assertEquals(2, vol.planes);
		// Sample 31 of b is trace 1, sample 1, found at 90 + 31 in the joined volume.
		assertEquals(b.vec[31], vol.vec[90 + 31], 0f);
	}

	@Test
	public void segyWrittenByCreateBinaryFileImportsWithTheSameSamples() {
		FltVol fv = traces(2, 3, 50);
		String sgy = path("v.sgy");
		// Type 1 writes SEG-Y; the fourth argument 0 is the sample format used here, and the
		// IBM-float run further down passes 1.
		fv.createBinaryFile(1, 0, false, sgy);
		SEGYFileHead h = new SEGYFileHead();
		FltVol back = h.importSEGYFile(sgy, true, false, -1, -1, 0);
		assertEquals(2, back.planes);
		assertEquals(3, back.nv);
		assertEquals(50, back.ne);
		assertArrayEquals(fv.vec, back.vec, 0f);
		assertEquals(0.004f, back.getDUnitofDim(0), 1e-7f);
		assertEquals(0.1f, back.getUnit0ofDim(0), 1e-6f);
		assertSameHeaders(fv.headers, back.headers, true);
		SEGYTraceHead th = new SEGYTraceHead();	// coordinates in tens of metres
		th.copyRgHead(fv.headers[1], new RgFileHead(), 0, 10, 10, false);
		RgHead h10 = new RgHead();
		h10.copySEGYTraceHead(th, h);
		// The trace header was filled with coordinates in units of 10, so the receiver x read back
		// may differ by up to 10.
		assertEquals(fv.headers[1].gx, h10.gx, 10);
		// one record only, and IBM floats
		back = new SEGYFileHead().importSEGYFile(sgy, true, false, 1002, 1002, 0);
		assertEquals(1, back.planes);
		assertEquals(fv.vec[150], back.vec[0], 0f);
		fv.createBinaryFile(1, 1, false, sgy);
		back = new SEGYFileHead().importSEGYFile(sgy, true, false, -1, -1, 1);
		// IBM floats round-trip only to about 1e-5, not exactly.
		assertArrayEquals(fv.vec, back.vec, 1e-5f);
	}

	@Test
	public void segyWithoutReelHeaderReads16BitSamples() throws IOException {
		String sgy = path("raw.sgy");
		// Writes bare trace headers, each followed by 16-bit samples, with no reel header before
		// them.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(sgy));
		for (int tr = 0; tr < 2; tr++) {
			SEGYTraceHead th = new SEGYTraceHead();
			th.setnt(10);
			th.dt = 4000;
			th.trnof = (short) (tr + 1);
			th.write(out);
			// Trace tr holds 100 * tr + i, so sample 5 of trace 1 is 105, at index 10 + 5 in the
			// volume.
			for (int i = 0; i < 10; i++) out.writeShort(100 * tr + i);
		}
		out.close();
		// false says the file has no reel header; format code 3 is the SEG-Y code for two-byte
		// integers.
		FltVol back = new SEGYFileHead().importSEGYFile(sgy, false, false, -1, -1, 3);
		assertEquals(2, back.nv);
		assertEquals(105f, back.vec[15], 0f);
	}

	@Test
	public void intelFloatFilesRoundTrip() {
		FltVol fv = traces(1, 4, 25);
		String bin = path("p.flt");
		fv.createBinaryFile(0, 0, false, bin);
		// 4 traces of 25 four-byte floats make 400 bytes, with no header at all.
		assertEquals(4 * 100, new File(bin).length());
		FltPlane back = new FltPlane(4, 25);
		back.readBinaryFile(bin, 0, 0);
		assertArrayEquals(fv.vec, back.vec, 0f);
	}

	@Test
	public void asciiFileSkipsWordsAndStopsWhenFull() throws Exception {
		String txt = path("a.txt");
		// The word "amp" is skipped, and the numbers 5 and 6 are never read because the vector
		// holds only four values.
		Files.write(new File(txt).toPath(), "amp 1 2\n3 4 5 6\n".getBytes());
		FltVec v = new FltVec(4);
		assertEquals(4, v.readASCIIFile(txt, 0));
		assertArrayEquals(new float[] {1, 2, 3, 4}, v.vec, 0f);
	}

	@Test
	public void autocorAndAgcOfKnownTraces() {
		FltVec v = new FltVec(3);
		v.vec = new float[] {1, 2, 3};
		// Autocorrelation of 1, 2, 3: lag 0 is 1 + 4 + 9 = 14, lag 1 is 1*2 + 2*3 = 8 and lag 2 is
		// 1*3 = 3.
		v.autocor(0, 3);
		assertArrayEquals(new float[] {14, 8, 3}, v.vec, 0f);
		v.vec = new float[] {1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		v.agc(0, 16, 4, false, 0, 0f);	// a window reaching silence
		// Every output must be finite, even where the window holds only zeros.
		for (float x : v.vec) assertFalse(Float.isNaN(x) || Float.isInfinite(x));
	}

	@Test
	public void badRgFileIsReportedAndInvalid() throws Exception {
		String bad = path("bad.rg");
		Files.write(new File(bad).toPath(), "this is not an RG file at all".getBytes());
		RgFileHead fh = new RgFileHead();
		fh.readRgFileHead(bad);
		assertFalse(fh.isValid());
		// readRGFile reports the bad header by printing, so its captured output is searched for
		// the message.
		String[] out = ConsoleProgramsTest.output(() -> new FltPlane(2, 2).readRGFile(bad, false));
		assertTrue(String.join("\n", out).contains("does not appear to have an RG file header"));
	}

	@Test
	public void windowofTakesOnePlaneOfAVolume() {
		FltVol fv = traces(3, 4, 5);
		fv.setUnitsofDim(1, "Trace");
		fv.setUnit0ofDim(1, 10f);
		fv.setDUnitofDim(1, 2f);
		FltPlane p = new FltPlane(2, 3);
		p.setNoticeOn(false);
		// Plane 2 of the volume, vectors from 1 in steps of 2, elements from 1 in steps of 1, as
		// the loop below checks.
		p.windowof(fv, 2, 1, 2, 1, 1);
		for (int v = 0; v < 2; v++)
			for (int e = 0; e < 3; e++)
				assertEquals(fv.getElem(2, 1 + 2 * v, 1 + e), p.getElem(v, e), 0f);
		// The trace axis starts at 10 + 1 * 2 = 12 and steps by 2 * 2 = 4.
		assertEquals(12f, p.getUnit0ofDim(1), 0f);
		assertEquals(4f, p.getDUnitofDim(1), 0f);
		// Time starts one sample later: 0.1 + 0.004 = 0.104.
		assertEquals(0.104f, p.getUnit0ofDim(0), 1e-6f);
		// Output trace 1 is trace 1 + 2 = 3 of plane 2, whose header index is 2 * 4 + 3.
		assertEquals(fv.headers[2 * 4 + 3].gvp, p.headers[1].gvp);
	}

	@Test
	public void decimateDifferentiateAndSmoothOnKnownInputs() {
		FltPlane p = new FltPlane(2, 6);
		p.setNoticeOn(false);
		for (int i = 0; i < 12; i++) p.vec[i] = i * i;
		FltPlane d = p.decimate(1, 3);
		assertEquals(2, d.ne);
		// every third sample after a 3-sample average (two at the ends)
		assertEquals((0f + 1f) / 2, d.getElem(0, 0), 1e-6f);
		assertEquals((4f + 9f + 16f) / 3, d.getElem(0, 1), 1e-6f);
		// The spacing becomes three times the plane's spacing, which here is 3.
		assertEquals(3f, d.getDUnitofDim(0), 0f);

		FltPlane q = new FltPlane(p);
		// The first sample takes a one-sided difference and interior samples a central one, as the
		// two checks show.
		q.differentiate(0.5f);
		assertEquals(2f, q.getElem(0, 0), 1e-6f);	// (1-0)/0.5
		assertEquals(8f, q.getElem(0, 2), 1e-6f);	// (9-1)/(2*0.5)

		FltPlane s = new FltPlane(3, 3);
		s.setNoticeOn(false);
		float[] x = {1, 2, 9, 4, 5, 6, 7, 8, 3};
		String[] ops = {"median", "median", "average", "std", "rms"};
		// For the 3 by 3 block of 1 to 9, the mean is 5 and the sum of squares is 285, so std =
		// sqrt(285/9 - 25) and rms = sqrt(285/9).
		float[] centre = {5, 5, 5, (float) Math.sqrt(285.0 / 9 - 25), (float) Math.sqrt(285.0 / 9)};
		for (int norm = 0; norm < 5; norm++) {
			// Each pass starts from the original values, because smooth overwrites the plane.
			System.arraycopy(x, 0, s.vec, 0, 9);
			s.smooth(3, 3, norm);
			assertEquals(ops[norm], centre[norm], s.getElem(1, 1), 1e-5f);
		}
		System.arraycopy(x, 0, s.vec, 0, 9);
		s.smooth(1, 2, 2);	// made odd: 3 elements
		// At (0, 0) the three-element window is clipped to elements 0 and 1, with values 1 and 2.
		assertEquals((1f + 2f) / 2, s.getElem(0, 0), 1e-6f);
	}

	@Test
	public void sortOrdersTracesAndHeadersByOffsetOrReceiverX() {
		FltVol fv = traces(2, 5, 3);
		// Traces of each plane are shuffled into this order, and each trace's first sample stores
		// its offset, so the data can be seen to move with its header.
		int[] order = {3, 0, 4, 1, 2};
		RgHead[] h = new RgHead[10];
		for (int i = 0; i < 10; i++) {
			h[i] = fv.headers[(i / 5) * 5 + order[i % 5]];
			fv.vec[i * 3] = (float) h[i].off;
		}
		fv.headers = h;
		// Key 10 with false sorts within each plane; the checks show that offsets rise.
		fv.sort(10, false);
		for (int i = 0; i < 10; i++) {
			// Only neighbours in the same plane are compared.
			if (i % 5 > 0) assertTrue(fv.headers[i - 1].off < fv.headers[i].off);
			assertEquals((float) fv.headers[i].off, fv.vec[i * 3], 0f);
		}
		fv.headers[1].gx = -1000;
		fv.sort(7, true);	// across planes
		// The receiver moved to -1000 must come first across both planes.
		assertEquals(-1000, fv.headers[0].gx, 0);
		for (int i = 1; i < 10; i++)
			assertTrue(fv.headers[i - 1].gx <= fv.headers[i].gx);
	}

	@Test
	public void sumPowerSpectrumOfASinePeaksAtItsFrequency() {
		FltPlane p = new FltPlane(3, 256);
		p.setDUnitofDim(0, 0.002f);
		for (int v = 0; v < 3; v++)
			for (int e = 0; e < 256; e++)
				p.vec[v * 256 + e] = (float) Math.sin(2 * Math.PI * 62.5 * e * 0.002 + v);
		FltVec spec = p.getSumPowerSpectrum();
		// 256 samples give 256 / 2 + 1 = 129 frequencies, from 0 up to Nyquist.
		assertEquals(129, spec.vec.length);
		int peak = 0;
		for (int k = 0; k < spec.vec.length; k++)
			if (spec.vec[k] > spec.vec[peak]) peak = k;
		// The bin width is 1 / (256 * 0.002) = 1.953125 Hz, so 62.5 Hz falls exactly on bin 32.
		assertEquals(62.5f, peak * spec.DElem, 1e-3f);
	}

	@Test
	public void conv2to3dIsAHalfDerivative() {
		FltPlane p = new FltPlane(2, 512);
		p.setNoticeOn(false);
		float dt = 0.01f;
		double[] f = {2, 8};	// Hz: the amplitudes grow as sqrt(omega)
		for (int v = 0; v < 2; v++)
			for (int e = 0; e < 512; e++)
				p.vec[v * 512 + e] = (float) Math.cos(2 * Math.PI * f[v] * e * dt);
		p.conv2to3d(dt);
		float a0 = 0, a1 = 0;
		// Only the middle samples are checked, away from the ends of the trace.
		for (int e = 200; e < 312; e++) {
			a0 = Math.max(a0, Math.abs(p.vec[e]));
			a1 = Math.max(a1, Math.abs(p.vec[512 + e]));
		}
		// The half derivative of cos(omega t) has amplitude sqrt(omega); at 2 Hz that is sqrt(4
		// pi), about 3.54.
		assertEquals(Math.sqrt(2 * Math.PI * f[0]), a0, 0.1 * a0);
		// Four times the frequency gives twice the amplitude, since sqrt(4) = 2.
		assertEquals(2.0, a1 / a0, 0.1);
	}

	@Test
	public void dipfilRejectsHighOrLowDipsAndShadeLightsSlopes() {
		FltVol p = new FltVol(2, 32, 64);	// a flat wave, then a steep one
		p.setNoticeOn(false);
		for (int v = 0; v < 32; v++)
			for (int e = 0; e < 64; e++) {
				p.vec[v * 64 + e] = (float) Math.cos(2 * Math.PI * 0.1 * e);
				// The steep wave shifts by 4 samples from each trace to the next.
				p.vec[(32 + v) * 64 + e] = (float) Math.cos(2 * Math.PI * 0.1 * (e - 4 * v));
			}
		FltVol q = new FltVol(p), orig = new FltVol(p);
		// With false the flat wave passes and the steep one is removed; with true it is the other
		// way round, as the checks show.
		p.dipfil(1f, 0.1f, false);
		assertEquals(orig.getElem(0, 16, 20), p.getElem(0, 16, 20), 0.1f);
		assertEquals(0f, p.getElem(1, 16, 20), 0.15f);
		q.dipfil(1f, 0.1f, true);
		assertEquals(0f, q.getElem(0, 16, 20), 0.1f);
		assertEquals(orig.getElem(1, 16, 20), q.getElem(1, 16, 20), 0.15f);

		FltPlane z = new FltPlane(4, 4);
		z.setNoticeOn(false);
		float[] lit = new float[2];
		for (int k = 0; k < 2; k++) {
			for (int i = 0; i < 16; i++)
				z.vec[i] = i % 4;	// rising to the east (elements across)
			// Azimuth 270 and then 90, with the same elevation and spacings.
			z.shade(k == 0 ? 270f : 90f, 45f, 1f, 1f, false);
			lit[k] = z.getElem(1, 1);
		}
		assertEquals(1f, lit[0], 1e-5f);	// sun in the west faces the slope
		assertEquals(0f, lit[1], 1e-5f);
	}

	@Test
	public void cmpStackFindsTheMidpointLine() {
		FltVol fv = traces(3, 4, 20);	// sources and receivers along x
		CMPStack cmp = new CMPStack(fv);
		assertTrue(cmp.geomexists);
		// The midpoints run along x, a bearing of 90 degrees.
		assertEquals(90.0f, CMPStack.mangle, 1e-3f);
		assertEquals(101, CMPStack.VP0);	// the source nearest the first midpoint
		RgHead line = new RgHead();
		line.getProjection(RgHead.getMidpointArray(fv.headers));
		// The midpoints span from 512.75, halfway between 500.25 and 525.25, to 570.25, halfway
		// between 520.25 and 620.25.
		assertEquals(570.25 - 512.75, line.off, 1e-6);
		assertEquals(2.5, line.gz, 1e-6);
		RgHead h = cmp.makevels().headers[1];	// receivers along the bearing, east
		assertEquals(h.sx + h.off, h.gx, 1e-3);
		assertEquals(h.sy, h.gy, 1e-3);
		// Stacking twice must give the same labels and samples, so the first call leaves nothing
		// behind that changes the second.
		FltVol once = cmp.cmpstack(), twice = cmp.cmpstack();
		assertEquals(once.getUnitsofDim(1), twice.getUnitsofDim(1));
		assertArrayEquals(once.vec, twice.vec, 0f);
	}

	@Test
	public void sacFileConvertsToShakeFile() throws IOException {
		String sac = path("quake.sac");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(sac))) {
			for (int tr = 0; tr < 2; tr++) {
				SACTraceHead h = new SACTraceHead();
				h.dt = 0.05f;
				h.nt = 100;
				h.write(out);
				for (int i = 0; i < 100; i++) out.writeFloat((float) Math.sin(0.3 * i + tr));
			}
		}
		SACieeetoShake.main(new String[] {sac});
		List<String> lines = Files.readAllLines(new File(sac + ".asc").toPath());
		// Each trace gives 3 header lines, 20 data lines and one more line, so 24 per trace.
		assertEquals(2 * (3 + 20 + 1), lines.size());
		// Index 24 is the first line of the second trace's block.
		assertEquals("EDUSHAKE/PROSHAKE EARTHQUAKE FILE", lines.get(24));
		assertTrue(lines.get(1).contains("trace 1 of 2"));
		assertTrue(lines.get(2).startsWith("100  0.05  "));
		// Data lines hold 5 values each, so 100 samples fill 20 lines.
		assertEquals(5, lines.get(3).trim().split("\\s+").length);
	}
}
