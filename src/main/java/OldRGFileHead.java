/**
 * Header of an RG file in the older layout, whose trace headers have
 * no source coordinates.
 */
public class OldRGFileHead extends RgFileHead {

	@Override
	int headBytes() {
		return RgHead.OLDBYTES;
	}

	public void readOldRGFileHead(String fname) {
		readRgFileHead(fname);
	}
}
