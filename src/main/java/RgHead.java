import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * RG trace header: the geometry of one trace (field record, source and
 * receiver station numbers and coordinates, and offset), as stored in RG
 * files ahead of each trace's samples.
 * @see RgFileHead
 */
public class RgHead {
	/** bytes of a header in an RG file, and in an old RG file (no source coordinates) */
	public static final int BYTES = 3*4 + 7*8, OLDBYTES = 3*4 + 4*8;
	static final double EARTHRADIUS = 6371000.0;	// meters

	public int rec;		// field record number
	public int svp, gvp;	// source and receiver station numbers
	public double sx, sy, sz;	// source coordinates
	public double gx, gy, gz;	// receiver coordinates
	public double off;	// source-receiver offset
	public boolean allset;	// true once the geometry is filled in

	RgHead() {
		allset = false;
	}

	RgHead(RgHead h) {
		copy(h);
	}

	public void copy(RgHead h) {
		rec = h.rec;
		svp = h.svp;	gvp = h.gvp;
		sx = h.sx;	sy = h.sy;	sz = h.sz;
		gx = h.gx;	gy = h.gy;	gz = h.gz;
		off = h.off;
		allset = h.allset;
	}

	/** Copy the geometry of a SEG-Y trace header, applying its coordinate
	 * and elevation scalars; coordinates in seconds of arc become degrees. */
	public void copySEGYTraceHead(SEGYTraceHead sth, SEGYFileHead sfh) {
		double xyscale = scalar(sth.coscaler), zscale = scalar(sth.lscaler);
		if (sth.counit == 2) xyscale /= 3600.0;
		rec = sth.frecno;
		svp = sth.sp;
		gvp = sth.frtr1gno + sth.trnof - 1;
		sx = sth.sx*xyscale;	sy = sth.sy*xyscale;	sz = sth.szsurf*zscale;
		gx = sth.gx*xyscale;	gy = sth.gy*xyscale;	gz = sth.gz*zscale;
		off = sth.offset;
		allset = true;
	}

	// SEG-Y scalars: positive multiplies, negative divides, zero is one
	static double scalar(short s) {
		if (s > 0) return s;
		if (s < 0) return -1.0/s;
		return 1.0;
	}

	/** Source-receiver distance: in meters along the earth for
	 * geographic (longitude x, latitude y, degrees) coordinates. */
	public double calcOffset(boolean geogr) {
		if (!geogr) return Math.sqrt((gx-sx)*(gx-sx) + (gy-sy)*(gy-sy));
		double la1 = Math.toRadians(sy), la2 = Math.toRadians(gy);
		double sinla = Math.sin((la2-la1)/2), sinlo = Math.sin(Math.toRadians(gx-sx)/2);
		double a = sinla*sinla + Math.cos(la1)*Math.cos(la2)*sinlo*sinlo;
		return 2*EARTHRADIUS*Math.asin(Math.min(1.0, Math.sqrt(a)));
	}

	/** One header a trace: the source stays, the receiver coordinates
	 * (gx, gy, gz) become the source-receiver midpoint. */
	public static RgHead[] getMidpointArray(RgHead[] headers) {
		RgHead[] mids = new RgHead[headers.length];
		for (int i = 0; i < headers.length; i++) {
			mids[i] = new RgHead(headers[i]);
			mids[i].gx = (headers[i].sx + headers[i].gx)/2.0;
			mids[i].gy = (headers[i].sy + headers[i].gy)/2.0;
			mids[i].gz = (headers[i].sz + headers[i].gz)/2.0;
		}
		return mids;
	}

	/** Fit a line through the midpoints and store it here: svp is the
	 * source station nearest the line's start, gy the line's bearing in
	 * degrees clockwise from north (the y axis), off the line's length, and
	 * gz the distance of station svp from the start. */
	public void getProjection(RgHead[] midpoints) {
		int n = midpoints.length;
		double cx = 0, cy = 0, sxx = 0, syy = 0, sxy = 0;
		for (int i = 0; i < n; i++) {
			cx += midpoints[i].gx/n;
			cy += midpoints[i].gy/n;
		}
		for (int i = 0; i < n; i++) {
			double dx = midpoints[i].gx-cx, dy = midpoints[i].gy-cy;
			sxx += dx*dx;	syy += dy*dy;	sxy += dx*dy;
		}
		double theta = 0.5*Math.atan2(2*sxy, sxx-syy);
		double ux = Math.cos(theta), uy = Math.sin(theta);
		double pmin = Double.MAX_VALUE, pmax = -Double.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			double p = (midpoints[i].gx-cx)*ux + (midpoints[i].gy-cy)*uy;
			if (p < pmin) pmin = p;
			if (p > pmax) pmax = p;
		}
		double x0 = cx + pmin*ux, y0 = cy + pmin*uy;
		double dmin = Double.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			double d = Math.sqrt((midpoints[i].sx-x0)*(midpoints[i].sx-x0)
				+ (midpoints[i].sy-y0)*(midpoints[i].sy-y0));
			if (d < dmin) {
				dmin = d;
				svp = midpoints[i].svp;
			}
		}
		double bearing = Math.toDegrees(Math.atan2(ux, uy));
		if (bearing < 0) bearing += 360.0;
		gy = bearing;
		off = pmax - pmin;
		gz = dmin;
	}

	/** Write this header in the RG layout; the old layout has no source coordinates. */
	public void write(DataOutput out, boolean oldrg) throws IOException {
		out.writeInt(rec);
		out.writeInt(svp);
		out.writeInt(gvp);
		if (!oldrg) {
			out.writeDouble(sx);	out.writeDouble(sy);	out.writeDouble(sz);
		}
		out.writeDouble(gx);	out.writeDouble(gy);	out.writeDouble(gz);
		out.writeDouble(off);
	}

	public void read(DataInput in, boolean oldrg) throws IOException {
		rec = in.readInt();
		svp = in.readInt();
		gvp = in.readInt();
		if (!oldrg) {
			sx = in.readDouble();	sy = in.readDouble();	sz = in.readDouble();
		}
		gx = in.readDouble();	gy = in.readDouble();	gz = in.readDouble();
		off = in.readDouble();
		allset = true;
	}

	@Override
	public String toString() {
		return "rec=" + rec + " svp=" + svp + " gvp=" + gvp
			+ " sx=" + Viewmat.getSignif("" + sx, 9) + " sy=" + Viewmat.getSignif("" + sy, 9)
			+ " sz=" + Viewmat.getSignif("" + sz, 6) + " gx=" + Viewmat.getSignif("" + gx, 9)
			+ " gy=" + Viewmat.getSignif("" + gy, 9) + " gz=" + Viewmat.getSignif("" + gz, 6)
			+ " off=" + Viewmat.getSignif("" + off, 6);
	}
}
