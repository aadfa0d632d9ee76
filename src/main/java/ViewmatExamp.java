/**
 * viewmat FltPlane examples.
 */

// ViewmatExamp: example viewmat applications


class ViewmatExamp {

    public static void main(String[] args) {
	
	/* read in plane */
	FltPlane fp = new FltPlane(210,1000); 
	// Shifting by minus the minimum makes the smallest value zero, so every value is nonnegative.
	fp.readBinaryFile("test.flt",11);
	float a = fp.rms();

	/* view in frame */
	fp.viewinFrame("test.flt",true,0.0656168f,RgCtab.rwb,false,3.0f*a);
	

	FltPlane fq = new FltPlane(100,178);
	fq.readBinaryFile("dixie-migvels",11);
	fq.addc(-fq.min());
	fq.viewinFrame("dixie-migvels",false,1.0f,RgCtab.yglobe,true,-1.0f);
    }
}
