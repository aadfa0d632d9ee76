/*
 * Builds NMO-corrected common-midpoint stacks and velocity volumes from a FltVol of seismic
 * traces. The FltVol constructor reads trace geometry from the RgHead headers when they exist, and
 * otherwise from the volume's axis units. It adjusts a set of static parameters that all instances
 * share, so settings carry over between runs. stack() bins each trace by how far its midpoint lies
 * along a line from VP0 at azimuth mangle, applies hyperbolic moveout for each trial or picked
 * velocity, and sums samples into an nv by nm by ntau volume. makevels() fills a volume of the
 * same layout with the velocities themselves. Picks come from picktext, which parseVelinfo() turns
 * into a distance-sorted VInfo array, and velocity(), vpick() and dixeqn() interpolate them in
 * distance and time.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringBufferInputStream;
import java.util.StringTokenizer;

public class CMPStack {
	/**
	 * Sample interval in seconds, taken from the input's time-axis step unless that step is
	 * exactly 1.
	 */
	static float dt;

	/**
	 * True when the input volume carries headers; selects header geometry over axis-unit geometry.
	 */
	boolean geomexists;
	RgHead headers[];

	RgHead midpoints[];
	/**
	 * Offset of the first trace and offset step between traces, used only when there are no
	 * headers.
	 */
	static float off0;
	static float doff;
	/**
	 * Position of the first record and record spacing, used only when there are no headers.
	 */
	static float s0;
	static float ds;
	static int ntau;
	static float tau0;
	/**
	 * Reference VP number, or record index without headers, from which midpoint distances are
	 * measured.
	 */
	static int VP0;
	static float VP0projdist;
	/**
	 * Line azimuth in degrees, clockwise from north (+y) toward east (+x); 90 runs the line along
	 * +x.
	 */
	static float mangle;
	/**
	 * First bin distance m0, bin count nm and bin width dm along the line.
	 */
	static float m0;
	static int nm;
	static float dm;
	/**
	 * Width across the line within which a midpoint is accepted; a trace is kept when its arc
	 * distance from the line is at most arc/2.
	 */
	static float arc;
	/**
	 * First trial velocity, count and step; with picks, nv and dv instead give symmetric
	 * adjustments around the picked velocity.
	 */
	static float v0;
	static int nv;
	static float dv;
	FltVol fvol;

	/**
	 * The sample line here has seven numeric fields and is 24 characters long, so parseVelinfo()
	 * accepts it as one pick (distance 0, time 0, 1500 m/s); the default picktext therefore yields
	 * a constant 1500 m/s.
	 */
	static String pickformat = "Use the format\n"+
					"below, which is what would result from saving\n"+
					"picks made from a cvstack display.\n"+
					"The amplitude and indices columns must exist,\n"+
					"although their values will be ignored.\n\n"+
					"Amp\titau\tTau(s)\tim\tMdist(m)\tiv\tVnmo(m/s)\n" +
					"0\t0\t0.0\t\t0\t0.0\t\t0\t1500.0\n\n" +
					"This example will apply a constant NMO velocity\n"+
					"of 1500 m/s.";

	/**
	 * Raw pick text; null selects constant trial velocities v0+iv*dv instead of picks.
	 */
	String picktext;

	/**
	 * Parsed picks, ordered by distance after parseVelinfo(); null until a parse succeeds.
	 */
	VInfo velinfo[];
	/**
	 * When true, picks become Dix interval velocities and the nearer pick distance is used instead
	 * of interpolating between distances.
	 */
	boolean dixvel;

	static { new CMPStack(); }	// the remembered parameters start at setNull's values

	/**
	 * Because most of these fields are static, resetting them also changes what other instances
	 * see. arc is set after dm, so it starts at 5.
	 */
	void setNull() {
		dt=1.0f;
		geomexists = false;
		headers = null;
		midpoints = null;
		off0=0.0f;
		doff=1.0f;
		s0=0.0f;
		ds=1.0f;
		ntau=0;
		tau0=0;
		VP0=0;
		VP0projdist=0;
		mangle=90.0f;
		m0=0.0f;
		nm=0;
		dm=1.0f;
		arc=5.0f*dm;
		v0=1500.0f;
		nv=1;
		dv=200.0f;
		fvol = null;
		picktext=pickformat;
		velinfo=null;
		dixvel = false;
	}
	/**
	 * Keeps the previous static parameters where they still fit the new input, and replaces them
	 * only where the input supplies values or the old ones fall outside its range; a null volume
	 * resets everything.
	 */
	CMPStack(FltVol fvol) {
		this.fvol = fvol;
		if(fvol==null) setNull();
		else {
			// A step of exactly 1 is treated as no unit set, so the earlier dt is kept; the same
			// test guards the offset and position axes below.
			if(fvol.getDUnitofDim(0)!=1.0f) {
				dt = fvol.getDUnitofDim(0);
			}
			headers=fvol.headers;
			if(headers==null) geomexists=false;
			else geomexists=true;
			if(geomexists) {
				off0=0.0f;
				doff=1.0f;
				s0=0.0f;
				ds=1.0f;
				midpoints = RgHead.getMidpointArray(headers);
			}
			else {
				if(fvol.getUnit0ofDim(1)!=0.0f) off0=fvol.getUnit0ofDim(1);
				if(fvol.getDUnitofDim(1)!=1.0f) doff=fvol.getDUnitofDim(1);
				if(fvol.getUnit0ofDim(2)!=0.0f) s0=fvol.getUnit0ofDim(2);
				if(fvol.getDUnitofDim(2)!=1.0f) ds=fvol.getDUnitofDim(2);
				midpoints=null;
			}
			// For 1000-sample traces, an ntau of 0 (under 1000/20) becomes 1000, while 300 is
			// kept.
			if(ntau>fvol.getNMembofDim(0) ||
				ntau<fvol.getNMembofDim(0)/20)
					ntau=fvol.getNMembofDim(0);
			// tau0 is also reset when the old value lies at or past the end of the new traces.
			if(fvol.getUnit0ofDim(0)!=0.0f ||
				tau0>=fvol.getNMembofDim(0)*dt) tau0 = fvol.getUnit0ofDim(0);
			// The bin width grows to the offset-axis step when the old dm is under 1.1 times that
			// step, then is made positive.
			if(fvol.getDUnitofDim(1)!=1.0f &&
				dm<1.1f*fvol.getDUnitofDim(1)) dm = fvol.getDUnitofDim(1);
			if(dm<0.0f) dm=-dm;
			// After getProjection, the svp, gy, off and gz of projhd are read as the reference VP,
			// azimuth, line length and projection distance.
			if(geomexists) {
				RgHead projhd = new RgHead();
				projhd.getProjection(midpoints);
				VP0 = projhd.svp;
				mangle = (float) projhd.gy;
				nm = (int) (projhd.off/dm);
				VP0projdist = (float) projhd.gz;
				// The acceptance width is twice the bin width when the projection distance is
				// below dm, otherwise five times that distance.
				if(dm > projhd.gz) arc = 2.0f*dm;
				else arc = 5.0f*(float) projhd.gz;
			}
			else {
				// A negative record spacing makes s0+ds*n smaller than s0, so the reference
				// becomes the last record; otherwise it is the first.
				if(s0>s0+ds*fvol.getNMembofDim(2)) VP0 = fvol.getNMembofDim(2)-1;
				else VP0=0;
				mangle=90.0f;
				// Bins span the record extent: with ds=10, 50 records and dm=25, nm is 20.
				nm=(int) ((ds*fvol.getNMembofDim(2))/dm);
				VP0projdist=0.0f;
				arc = 5.0f*dm;
			}
			// A negative extent gives a negative count; zero becomes one so arrays and loops below
			// are non-empty.
			if(nm<0) nm=-nm;
			if(nm==0) nm=1;
			dixvel=false;
			picktext =	"Copy and paste your complete set of NMO\n" +
					"velocity picks into this window.\n" +
					pickformat;
		}
	}
	CMPStack() {
		setNull();
	}
	/**
	 * The volume holds the velocities that stack() would use. Each (velocity, bin) trace has a
	 * header at iv*nm+im, and its samples sit at iv*nm*ntau+im*ntau+it.
	 */
	public FltVol makevels() {
		double rangle = mangle*Math.PI/180.0d;
		int it;
		int vp=VP0;
		FltVol fv = new FltVol(this.nv, this.nm, ntau);
		if(fvol==null) fvol = fv;
		// Parsing must come first: with no valid pick line it clears picktext, and the branches
		// below then fall back to constant velocities.
		parseVelinfo();
		if(dixvel) fv.AmpUnits = new String("Dix Interval Velocity");
		else fv.AmpUnits = new String("Interpolated Velocity");
		fv.Amp0 = 0.0f;
		fv.AmpFac = 1.0f;
		fv.setUnitsofDim(0, "Tau, sec");
		fv.setUnit0ofDim(0, tau0);
		fv.setDUnitofDim(0, dt);
		if(geomexists) fv.setUnitsofDim(1, "Dist. N"+
							Viewmat.getSignif(""+
							mangle, 4) +
							"E of VP"+
							VP0+", m");
		else fv.setUnitsofDim(1, "Dist. N"+
					Viewmat.getSignif(""+mangle, 4)+
					"E of X="+
					Viewmat.getSignif(""+
						(s0 + ds * VP0), 6)+
					", m");
		fv.setUnit0ofDim(1, m0);
		fv.setDUnitofDim(1, dm);

		if(picktext==null) {
			fv.setUnitsofDim(2, "m/s NMO Velocity");
			fv.setUnit0ofDim(2, v0);
			fv.setDUnitofDim(2, dv);
		} else {
			fv.setUnitsofDim(2, "m/s Vnmo Adjustment");
			// Integer division centres the adjustments: nv=5 and dv=200 give -400 to +400; nv=4
			// gives -200 to +400.
			fv.setUnit0ofDim(2, -((nv-1)/2*dv));
			fv.setDUnitofDim(2, dv);
		}
		float vec[]=fv.vec;

		fv.headers = new RgHead[ fv.vecs];
		RgHead cmp=null;
		if(geomexists) {
			cmp = getvp(vp);
		} else {
			cmp = new RgHead();
			cmp.off=0.0d;
			cmp.gvp = cmp.svp = VP0;
			cmp.gx = cmp.sx = s0 + (float) VP0 * ds;
			cmp.sy = 0.0d;
			cmp.gy = 0.0d;
			cmp.sz = 0.0d;
			cmp.gz = 0.0d;
			cmp.allset=true;
		}
		if(geomexists) {
			for(int iv=0;iv<this.nv;iv++) {
				for(int im=0; im<nm; im++) {
					fv.headers[iv*nm+im]=new RgHead();
					RgHead fvhead=fv.headers[iv*nm+im];
					fvhead.off= (double) (((float) im) * dm + m0);
					// If VP0 matched no header, this header keeps only its offset and the rest of
					// this velocity row is left unset.
					if(cmp==null) break;
					fvhead.svp = vp;
					fvhead.sx = cmp.sx;
					fvhead.sy = cmp.sy;
					fvhead.sz = cmp.sz;
					// The bin lies at its offset along the azimuth: with mangle 90 and off 50, gx
					// is 50 m east of the VP and gy is unchanged.
					fvhead.gx = cmp.sx+fvhead.off*Math.sin(rangle);
					fvhead.gy = cmp.sy+fvhead.off*Math.cos(rangle);
					fvhead.gz = cmp.sz;
					double cmpdistsq;
					// find nearest surface grid point
					RgHead cmpgrid = fvol.headers[0];
					// The receiver VP comes from the header whose source position is nearest in
					// x,y to the bin location; header 0 seeds the search.
					fvhead.gvp = cmpgrid.svp;
					cmpdistsq = (fvhead.gx-cmpgrid.sx)*(fvhead.gx-cmpgrid.sx)+
								(fvhead.gy-cmpgrid.sy)*(fvhead.gy-cmpgrid.sy);
					for(int spvp=0;spvp<fvol.headers.length;spvp++) {
						cmpgrid=fvol.headers[spvp];
						double spcmpdistsq=(fvhead.gx-cmpgrid.sx)*(fvhead.gx-cmpgrid.sx)+
								(fvhead.gy-cmpgrid.sy)*(fvhead.gy-cmpgrid.sy);
						if(spcmpdistsq < cmpdistsq) {
							cmpdistsq=spcmpdistsq;
							fvhead.gvp=cmpgrid.svp;
						}
					}
					fvhead.allset=true;
				}
			}
		} else {
			for(int iv=0;iv<this.nv;iv++) {
				for(int im=0; im<nm; im++) {
					fv.headers[iv*nm+im]=new RgHead();
					RgHead fvhead=fv.headers[iv*nm+im];
					fvhead.off= (double) (((float) im) * dm + m0);
					fvhead.svp = VP0;
					// Without headers the receiver VP is the one-based bin number.
					fvhead.gvp = im+1;
					fvhead.sx = s0 + (float) VP0 * ds;
					fvhead.sy = 0.0d;
					fvhead.sz = 0.0d;
					fvhead.gx = fvhead.sx+fvhead.off*Math.sin(rangle);
					fvhead.gy = fvhead.off*Math.cos(rangle);
					fvhead.gz = 0.0d;
					fvhead.allset=true;
				}
			}
		}

		for(int im=0; im<nm; im++) {
			if(picktext==null) {
				for(int iv=0;iv<this.nv;iv++) {
					for(it=0; it<ntau; it++) {
						double velocity=v0+(float)iv*dv;
						int indexiv=iv*nm*ntau + im*ntau + it;
						vec[indexiv] = (float) velocity;
					}
				}
			} else {
				for(int iv=0;iv<this.nv;iv++) {
					for(it=0; it<ntau; it++) {
						double velocity=
					velocity(fv.headers[iv*nm+im], tau0+dt*(float)it);
						// The picked velocity at this bin's offset and time is shifted by the same
						// centred adjustment used for the axis label.
						velocity +=
							((float) iv*dv - ((nv-1)/2)*dv);
						int indexiv=iv*nm*ntau + im*ntau + it;
						vec[indexiv] = (float) velocity;
					}
				}
			}
		}
		return(fv);
	}

	/**
	 * A constant-velocity scan: clearing picktext makes stack() use v0+iv*dv for all nv
	 * velocities, and picks stay off for this instance afterwards.
	 */
	public FltVol cvstack() {
		picktext=null;
		return(stack());
	}
	/**
	 * A single stack with picked velocities and no adjustment; nv is static, so later calls keep
	 * nv=1.
	 */
	public FltVol cmpstack() {
		nv=1;
		return(stack());
	}
	public FltVol stack() {
		/* t=sqrt(tau*tau+off*off/vrms/vrms)                             */
		/* (tau=tau0+it*dt)                                              */

		int planes, ne, nv;
		int it;
		FltVol vol;

		// These locals shadow fields: nv here is the number of traces per input record, while
		// this.nv is the number of velocities.
		ne = fvol.ne;
		nv = fvol.nv;
		planes=fvol.planes;
		if(geomexists) {
			fvol.Noticeln("stack: stacking "+planes+" labeled records of "
				+nv+" traces of "+ne+" samples each with dt="
				+dt);
			fvol.Noticeln("\t"+fvol.getOffsets()+" ntau="+ntau+" tau0="+tau0);
		} else {
			fvol.Noticeln("stack: stacking "+planes+" records of "
				+nv+" traces of "+ne+" samples each with dt="
				+dt);
			fvol.Noticeln("\tgeometry from plot parameters:\n\t"+
				"off0="+off0+" doff="+doff+" s0="+s0+" ds="+ds+
				" ntau="+ntau+" tau0="+tau0);
		}
		fvol.Noticeln("\tVP0="+VP0+" mangle="+mangle+
			" m0="+m0+" nm="+nm+" dm="+dm+" arc="+arc);
		if(picktext==null) fvol.Noticeln("\tv0="+v0+
			" nv="+this.nv+" dv="+dv+"... ");
		else fvol.Noticeln("\tUsing "+picktext.length()+
			" characters of velocity pick text..."
			);
		vol=new FltVol(this.nv, nm, ntau);
		vol.AmpUnits = new String("Stacked "+fvol.AmpUnits);
		vol.Amp0 = fvol.Amp0;
		vol.AmpFac = fvol.AmpFac;
		vol.setUnitsofDim(0, "Time, sec");
		vol.setUnit0ofDim(0, tau0);
		vol.setDUnitofDim(0, dt);
		if(geomexists) vol.setUnitsofDim(1, "Dist. N"+
							Viewmat.getSignif(""+mangle, 4)+
							"E of VP"+
							VP0+", m");
		else vol.setUnitsofDim(1, "Dist. N"+
					Viewmat.getSignif(""+mangle, 4)+
					"E of X="+
					Viewmat.getSignif(""+
					(s0 + ds * VP0), 6)+", m");
		vol.setUnit0ofDim(1, m0);
		vol.setDUnitofDim(1, dm);
		if(picktext==null) {
			vol.setUnitsofDim(2, "m/s NMO Velocity");
			vol.setUnit0ofDim(2, v0);
			vol.setDUnitofDim(2, dv);
		} else {
			vol.setUnitsofDim(2, "m/s Vnmo Adjustment");
			vol.setUnit0ofDim(2, -((this.nv-1)/2*dv));
			vol.setDUnitofDim(2, dv);
		}

		// Must run before velvec is filled, since a failed parse clears picktext and switches to
		// constant velocities.
		parseVelinfo();
		double zs0 = 0.0d;
		int vp=VP0;

		// degrees to radians
		float mangle=CMPStack.mangle*(float) (Math.PI/180.0d);

		// Squared velocities, indexed im*this.nv*ntau+iv*ntau+it, unlike the output order
		// iv*nm*ntau+im*ntau+it.
		float velvec[]=new float[nm*this.nv*ntau];
		float tvec[]=fvol.vec;
		float nvec[]=vol.vec;
		vol.headers = new RgHead[ vol.vecs];

		RgHead cmp=null;
		if(geomexists) {
			cmp = getvp(vp);
		} else {
			cmp = new RgHead();
			cmp.off=0.0d;
			cmp.gvp = cmp.svp = VP0;
			cmp.gx = cmp.sx = s0 + (float) VP0 * ds;
			cmp.sy = 0.0d;
			cmp.gy = 0.0d;
			cmp.sz = 0.0d;
			cmp.gz = 0.0d;
			cmp.allset=true;
		}
		if(geomexists) {
			for(int iv=0;iv<this.nv;iv++) {
				for(int im=0; im<nm; im++) {
					vol.headers[iv*nm+im]=new RgHead();
					RgHead fvhead=vol.headers[iv*nm+im];
					fvhead.off= (double) (((float) im) * dm + m0);
					if(cmp==null) break;
					fvhead.svp = vp;
					fvhead.sx = cmp.sx;
					fvhead.sy = cmp.sy;
					fvhead.sz = cmp.sz;
					fvhead.gx = cmp.sx+fvhead.off*Math.sin(mangle);
					fvhead.gy = cmp.sy+fvhead.off*Math.cos(mangle);
					// zs0 ends up as the reference point's elevation, the datum for the elevation
					// delay below.
					zs0 = fvhead.gz = cmp.sz;
					double cmpdistsq;
					// find nearest surface grid point
					RgHead cmpgrid = fvol.headers[0];
					fvhead.gvp = cmpgrid.svp;
					cmpdistsq = (fvhead.gx-cmpgrid.sx)*(fvhead.gx-cmpgrid.sx)+
								(fvhead.gy-cmpgrid.sy)*(fvhead.gy-cmpgrid.sy);
					for(int spvp=0;spvp<fvol.headers.length;spvp++) {
						cmpgrid=fvol.headers[spvp];
						double spcmpdistsq=(fvhead.gx-cmpgrid.sx)*(fvhead.gx-cmpgrid.sx)+
								(fvhead.gy-cmpgrid.sy)*(fvhead.gy-cmpgrid.sy);
						if(spcmpdistsq < cmpdistsq) {
							cmpdistsq=spcmpdistsq;
							fvhead.gvp=cmpgrid.svp;
						}
					}
					fvhead.allset=true;
				}
			}
		} else {
			for(int iv=0;iv<this.nv;iv++) {
				for(int im=0; im<nm; im++) {
					vol.headers[iv*nm+im]=new RgHead();
					RgHead fvhead=vol.headers[iv*nm+im];
					fvhead.off= (double) (((float) im) * dm + m0);
					fvhead.svp = VP0;
					fvhead.gvp = im+1;
					fvhead.sx = s0 + (float) VP0 * ds;
					fvhead.sy = 0.0d;
					zs0 = fvhead.sz = 0.0d;
					fvhead.gx = fvhead.sx+fvhead.off*Math.sin(mangle);
					fvhead.gy = fvhead.off*Math.cos(mangle);
					fvhead.gz = 0.0d;
					fvhead.allset=true;
				}
			}
		}

		double dtplo = dt;
		double ftau0 = tau0;
		// Sample index of the input's first sample; an input starting at 0.1 s with dt=0.004 gives
		// 25.
		int itau0 = (int) (fvol.getUnit0ofDim(0)/dt);

		// squared velocities, ordered by midpoint, velocity and time
		for(int im=0, velvecbase=0; im<nm; im++) {
			if(picktext==null) {
				for(int iv=0;iv<this.nv;iv++) {
					for(it=0; it<ntau; it++) {
						double fv = v0+(float)iv*dv;
						velvec[velvecbase++] = (float) (fv*fv);
					}
				}
			} else {
				for(int iv=0;iv<this.nv;iv++) {
					for(it=0; it<ntau; it++) {
						double fv =
					(double) (iv*dv - ((this.nv-1)/2)*dv)
					+ velocity(vol.headers[iv*nm+im], tau0+dt*(float)it);
						velvec[velvecbase++] = (float) (fv*fv);
					}
				}
			}
		}

		RgHead ra=null;
		for(int ip=0; ip<planes; ip++) {
			fvol.Noticeln("stack: stacking record "+(ip+1)+
				" of "+planes);
			// Each input trace is binned and summed independently; sums are not divided by the
			// number of contributing traces.
			for(int itr=0; itr<nv; itr++) {
				if((itr)%20==0 || itr==1) {
					fvol.Noticeln(
					"\tstacking trace "+(itr));
				}
				int planeip=ip*nv+itr;
				int i2=ne*planeip;
				double gx, gy, gz;
				if(geomexists) {
					ra = fvol.headers[planeip];
					// midpoint between source and receiver
					gx = (ra.gx+ra.sx)/2.0;
					gy = (ra.gy+ra.sy)/2.0;
					gz = (ra.gz+ra.sz)/2.0;
				} else {
					// Without headers the midpoint is the record position plus half the offset.
					gx = s0+ds*ip + ((off0+doff*(float) itr)/2f);
					gy = 0.0;
					gz = 0.0;
				}
				double dist = Math.sqrt((gx-cmp.sx)*(gx-cmp.sx)+(gy-cmp.sy)*(gy-cmp.sy));
				// Drops traces whose distance lies outside the span of the nm bins padded by half
				// a bin.
				if(dist < m0-dm/2f) continue;
				if(dist > m0+(nm-1)*dm+dm/2f) continue;

				/* find angle of offset */

				double angle;
				// A midpoint exactly at the reference has no direction; the sentinel -1 makes its
				// arc distance zero, so it is always kept.
				if(dist == 0) angle=-1.0f;


				else if(gx-cmp.sx >= 0 && gy-cmp.sy >= 0) { 	// qtr 1
					double dsin=(gx-cmp.sx)/dist;
					if(dsin>1.0) dsin=1.0;
					if(dsin<-1.0) dsin=-1.0;	//check for near 0
					angle = Math.asin(dsin);
				} else if(gx-cmp.sx >= 0 && gy-cmp.sy <= 0) { 	// qtr 2
					double dcos=(gx-cmp.sx)/dist;
					if(dcos>1.0) dcos=1.0;
					if(dcos<-1.0) dcos=-1.0;
					angle = Math.PI/2f+Math.acos(dcos);
				} else if(gx-cmp.sx <= 0 && gy-cmp.sy <= 0) { 	// qtr 3
					double dsin=(cmp.sx - gx)/dist;
					if(dsin>1.0) dsin=1.0;
					if(dsin<-1.0) dsin=-1.0;
					angle = Math.PI+Math.asin(dsin);
				} else if(gx-cmp.sx <= 0 && gy-cmp.sy >= 0) { 	// qtr 4
					double dcos=(gy-cmp.sy)/dist;
					if(dcos>1.0) dcos=1.0;
					if(dcos<-1.0) dcos=-1.0;
					angle = Math.PI*1.5f+Math.asin(dcos);
				} else {
					// Every sign combination is covered above, so this is reached only when a
					// coordinate difference is NaN.
					fvol.Noticeln("stack: ignoring trace "+(itr+1)+": cannot locate midpoint x="+gx+" y="+gy);
					continue;
				}
				double arc2;
				if(angle == -1.0f) arc2=0.0;
				else {
					// The angle difference is folded into 0..pi and times the radius gives the arc
					// distance from the line: 0.02 rad at 100 m is 2 m, kept when arc is at least
					// 4.
					double dangle = (angle-mangle>0.0)? (angle-mangle):(mangle-angle);
					if(dangle > Math.PI) dangle = 2.0*Math.PI-dangle;
					arc2 = dangle*dist;
				}
				if(arc2 > arc/2f) continue;
				// Rounds to the nearest bin: dist 112 with m0=0 and dm=25 gives 4.48+0.5, so bin
				// 4.
				int im=(int) ((dist-m0)/dm+0.5);
				if(!((im >= 0) && (im <= nm-1))) {
					fvol.Noticeln("stack: ignoring trace "+(itr+1)+
						", get im="+im+" from linedist="+dist
						+", m0="+m0+", dm="+dm+", nm="+nm);
					continue;
				}
				double offoff;
				if(geomexists) offoff = ra.off*ra.off;
				else {
					double off = off0+doff*(float) itr;
					offoff = off*off;
				}
				for(int iv=0;iv<this.nv;iv++) {
					// The midpoint's height above the datum, divided by the velocity at the first
					// time, adds a time delay for this velocity.
					double telapse = (gz-zs0)/Math.sqrt(velvec[im*this.nv*ntau+iv*ntau + 0]);
					int iwv = iv*nm*ntau + im*ntau;
					for(it=0; it<ntau; it++, iwv++) {
						double tq = ftau0+it*dtplo;
						double vel2 = velvec[im*this.nv*ntau+ iv*ntau + it];
						if(vel2==0.0) continue;
						// Hyperbolic moveout: t^2 = tau^2 + off^2/v^2.
						double tsq = tq*tq + offoff/vel2;
						if(tsq<0.0) continue;
						// The moveout shift plus delay is split into whole samples (yitam) and a
						// fraction (refle) for linear interpolation: tau 0.5 s, offset 1000 m,
						// 2000 m/s and dt 0.004 give about 0.2071 s, 51 samples and about 0.78.
						double preproj = Math.sqrt(tsq) - tq + telapse;
						int yitam=(int) (preproj/dt);
						double refle=(preproj-yitam*dt)/dt;
						// Adds the sample index of tau and subtracts the input's start index to
						// address the input trace; ne-2 below keeps yitam+1 inside it.
						yitam=(int) (tq/dtplo)+yitam-itau0;
						if(yitam>ne-2 || yitam<0) continue;
						nvec[iwv] += tvec[i2 + yitam]
							*(1.0-refle) + (double) tvec[i2 + yitam+1]*refle;
					}
				}
			}
		}
		fvol.Noticeln("stack: done.");
		return(vol);
	}
	/**
	 * Returns a copy of the first header whose source or receiver VP equals vp, with both ends
	 * moved onto that point, or null when nothing matches or there are no headers.
	 */
	RgHead getvp(int vp) {
		if(fvol.headers==null) return(null);
		for(int k=0;k<fvol.headers.length; k++) { 
			if(fvol.headers[k].svp==vp) {
				RgHead oop = new RgHead(fvol.headers[k]);
				oop.gvp = oop.svp;
				oop.gx = oop.sx;
				oop.gy = oop.sy;
				oop.gz = oop.sz;
				return(oop);
			}
			if(fvol.headers[k].gvp==vp) {
				RgHead oop = new RgHead(fvol.headers[k]);
				oop.svp = oop.gvp;
				oop.sx = oop.gx;
				oop.sy = oop.gy;
				oop.sz = oop.gz;
				return(oop);
			}
		}
		return(null);
	}
	/**
	 * Offsets before the first or after the last pick distance use that end pick. Between two
	 * distances the result is linear: 1500 at 0 m and 1700 at 100 m give 1550 at 25 m. In Dix mode
	 * the nearer pick is used instead, with ties going to the later one.
	 */
	public double velocity(RgHead rhd, double time)
	{
		int i;
		double vel;
		double off=rhd.off;

		vel = v0;

		if (velinfo==null ) {return vel;}
		if (off<=velinfo[0].dist)
		{
			vel = vpick(time, 0);
			return(vel);
		}
		if(off>=velinfo[velinfo.length-1].dist)
		{
			vel = vpick(time, velinfo.length-1);
			return(vel);
		}
		/* between two pick distances */
		int candx=0;
		// candx walks the distance-sorted picks; with several picks at one distance, the strict
		// test fails until the next distinct distance.
		for(i=0;i<velinfo.length-1;i++)  
		{ 
			if(off>velinfo[candx].dist && off<velinfo[candx+1].dist) {
				if(dixvel) {
					// take the nearer pick distance
					vel=vpick(time, candx);
					double com=off-velinfo[candx].dist;
					if(com < 0) com= -com;
					if(com >= velinfo[candx+1].dist-off) vel=vpick(time, candx+1);
					return(vel);
				} else {
					vel=vpick(time, candx);
					vel += (off-velinfo[candx].dist)/(velinfo[candx+1].dist -
						velinfo[candx].dist)*(vpick(time, candx+1)-vel);
					return(vel);
				}
			}
			if(off==velinfo[candx].dist) {
				vel = vpick(time, candx);
				return(vel);
			}
			candx++;
		}
		return(vel);
	}

	/**
	 * Velocity at time t from a window of up to seven picks around vpi.
	 */
	public double vpick(double t, int vpi) {
		double tmc,dist,dmin;
		int im,im2,im3,imin,imax;

		int fwmaster = 7;

		/* velocity at time t near pick vpi, taken from a window
		of up to fwmaster picks around vpi */

		if(t==velinfo[vpi].tau && !dixvel) return(velinfo[vpi].vel);

		// With 20 picks the window is 7..13 for vpi 10, 0..6 for vpi 1 and 13..19 for vpi 18; with
		// seven or fewer, it is every pick.
		if(velinfo.length <= fwmaster)
			{ im2=0; im3=velinfo.length-1; }
		else if(vpi < fwmaster/2)
			{ im2=0; im3=fwmaster-1; }
		else if (vpi > velinfo.length-fwmaster/2-1)
			{ im2=velinfo.length-fwmaster; im3=velinfo.length-1; }
		else { im2=vpi-fwmaster/2; im3=vpi+fwmaster/2; }

		imin=imax=im2;
		dist=velinfo[imax].tau; dmin=velinfo[imin].tau;

	/* find min and max */

		for(im= im2; im <= im3; im++)
		{
			if(velinfo[im].tau > dist) {dist=velinfo[im].tau; imax=im;}
			if(velinfo[im].tau < dmin) {dmin=velinfo[im].tau; imin=im;}
		}

		// In Dix mode a time before the window's earliest pick takes that pick's velocity;
		// otherwise the average below handles it.
		if(t <= dmin && dixvel) {
			return(velinfo[imin].vel);
		}
		if(t >= dist) return(velinfo[imax].vel);

		// Dix mode returns the interval velocity between the nearest pick strictly earlier than t
		// and the nearest one at or after it.
		if (dixvel) {
			dist=dist-t; dmin=t-dmin;
			for(im= im2; im <= im3; im++)
			{
				if(t>velinfo[im].tau  && (t - velinfo[im].tau) < dmin )
					{dmin=t - velinfo[im].tau; imin=im; }
				if(t<=velinfo[im].tau && (velinfo[im].tau - t)< dist)
					{dist=velinfo[im].tau - t; imax=im; }
			}
			return(dixeqn(imin,imax));
		}
		dist=0.0f;
		dmin=0.0f;
			/* average the values */
		for(im= im2; im <= im3; im++)
		{
			// Inverse-distance weighting in which time differences become distances by multiplying
			// by the pick velocity; a zero distance returns that pick.
			tmc=(velinfo[vpi].dist - velinfo[im].dist);
			tmc = tmc*tmc + (t-velinfo[im].tau)*(t-velinfo[im].tau)*velinfo[im].vel*velinfo[im].vel;
			if( tmc==0.0 ) return(velinfo[im].vel);
			dist=dist+velinfo[im].vel/tmc;
			dmin = dmin+1.0/tmc;
		}
		return(dist/dmin);
	}
	/**
	 * Orders the picks by time, then gives sqrt((V2^2 t2 - V1^2 t1)/(t2-t1)): 1500 m/s at 1 s and
	 * 1800 m/s at 2 s give about 2057 m/s, and equal times or a non-positive radicand give 0.
	 */
	public double dixeqn(int i, int i2) {
		double j;
		/* must find Vrms first, this is Vdix */
		if(velinfo[i].tau > velinfo[i2].tau) { j=i; i=i2; i2=(int) j; }
		else if(velinfo[i].tau == velinfo[i2].tau) return(0.0);
		j=(velinfo[i2].vel*velinfo[i2].vel*velinfo[i2].tau -
			velinfo[i].vel*velinfo[i].vel*velinfo[i].tau)/(velinfo[i2].tau - velinfo[i].tau);
		if(j<=0.0) j=0.0;
		else j=Math.sqrt(j);
		return(j);
	}
	/**
	 * Two passes: the first counts lines that parse so the array can be sized exactly, and the
	 * second fills it.
	 */
	public void parseVelinfo() {
		if(picktext==null) return;
		int linec=0;
		StringBufferInputStream sbistream = new StringBufferInputStream(picktext);
		InputStreamReader streamReader = new InputStreamReader(sbistream);
		BufferedReader r = new BufferedReader(streamReader);
		String s;
		try {
			while ((s = r.readLine()) != null) {
				VInfo vi;
				// The column header line passes this length test but fails on its first token.
				if(s.length()<13) continue;
				vi = parseVInfoLine(new StringTokenizer(s));
				if(vi==null) continue;
				linec++;
			}
		} catch(IOException ioe) {
			fvol.Errout(
			"Internal IOException reading velocity pick text;\n"+
			"attempting to continue:\n"+ioe);
		}
		// With no valid picks the old velinfo stays, but clearing picktext makes callers use
		// constant velocities.
		if(linec<1) {
			fvol.Errout(
				"No valid lines of velocity picks could be read,\n"+
				"using a constant velocity of "+v0+" m/s.\n\n"+
				"Copy and paste your complete set of NMO\n"+
				"velocity picks into the pick text window.\n"+
				pickformat);
			picktext=null;
			return;
		}
		velinfo = new VInfo[linec];
		sbistream = new StringBufferInputStream(picktext);
		streamReader = new InputStreamReader(sbistream);
		r = new BufferedReader(streamReader);
		try {
			int vinum=0;
			while ((s = r.readLine()) != null) {
				VInfo vi;
				if(s.length()<13) continue;
				vi = parseVInfoLine(new StringTokenizer(s));
				if(vi==null) continue;
				velinfo[vinum++] = new VInfo(vi);
			}
		} catch(IOException ioe) {
			fvol.Errout(
			"Internal IOException reading velocity pick text;\n"+
			"attempting to continue:\n"+ioe);
		}
		// sort by time, then by distance
		sortVelinfo(0,velinfo.length-1,true);
		sortVelinfo(0,velinfo.length-1,false);
	}
	/**
	 * Recursive quicksort of velinfo[lo..hi] by tau or by dist: the middle element becomes the
	 * pivot at lo, smaller entries gather after it, and the pivot is swapped between the two
	 * ranges.
	 */
	public void sortVelinfo(int lo, int hi, boolean bytau) {
		// quicksort
		if(lo>=hi) return;
		swap(lo,(lo+hi)/2);
		int last = lo;
		for(int i=lo+1;i<=hi;i++)
		if(bytau) {
			if(velinfo[i].tau < velinfo[lo].tau) {
				swap(++last,i);
			}
		} else {
			if(velinfo[i].dist < velinfo[lo].dist) {
				swap(++last,i);
			}
		}
		swap(last,lo);
		sortVelinfo(lo,last-1,bytau);
		sortVelinfo(last+1,hi,bytau);
		return;
	}
	public void swap(int p1, int p2) {
		VInfo vi;
		vi=velinfo[p1];
		velinfo[p1] = velinfo[p2];
		velinfo[p2] = vi;
	}
	/**
	 * Columns are amplitude, time index, time, distance index, distance, velocity index and
	 * velocity. A missing or malformed column, or a velocity at or below 0, gives null; extra
	 * columns are ignored and index values discarded.
	 */
	public VInfo parseVInfoLine(StringTokenizer t)
		throws IOException
	{
		double dist,vel,tau; int amp, tidx, didx;
		if(t.hasMoreTokens()) {
			try {
				// The amplitude may be decimal, but the index columns must be integers: 1.0 there
				// rejects the line.
				amp = Double.valueOf(t.nextToken()).intValue();
			} catch (NumberFormatException e) {
				return null;
			}
		} else return null;
		if(t.hasMoreTokens()) {
			try {
				tidx = Integer.valueOf(t.nextToken()).intValue();
			} catch (NumberFormatException e) {
				return null;
			}
		} else return null;
		if(t.hasMoreTokens()) {
			try {
				tau = (double) Double.valueOf(t.nextToken());
			} catch (NumberFormatException e) {
				return null;
			}
		} else return null;
		if(t.hasMoreTokens()) {
			try {
				didx = Integer.valueOf(t.nextToken()).intValue();
			} catch(NumberFormatException e) {
				return null;
			}
		} else return null;
		if(t.hasMoreTokens()) {
			try {
				dist = (double) Double.valueOf(t.nextToken());
			} catch (NumberFormatException e) {
				return null;
			}
		} else return null;
		if(t.hasMoreTokens()) {
			try {
				tidx = Integer.valueOf(t.nextToken()).intValue();
			} catch (NumberFormatException e) {
				return null;
			}
		} else return null;
		if(t.hasMoreTokens()) {
			try {
				vel = (double) Double.valueOf(t.nextToken());
			} catch (NumberFormatException e) {
				return null;
			}
		} else return null;
		if(vel<=0.0) return null;
		VInfo vi = new VInfo();
		vi.set(dist, tau, vel);
		return vi;
	}
}
