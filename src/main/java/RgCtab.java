/**
 * The colour tables of the Viewmat images: 256 entries each, indexed
 * as FltVec.makeIntImage does (0 for the lowest value, 255 for the highest).
 */
public class RgCtab {
	/** blue (negative) through white (zero) to red (positive) */
	public static RgRGB[] rwb = ramp(new int[][] {
		{0, 0, 0, 255}, {128, 255, 255, 255}, {255, 255, 0, 0}});
	/** black to white */
	public static RgRGB[] gray = ramp(new int[][] {
		{0, 0, 0, 0}, {255, 255, 255, 255}});
	/** variable-area gray: white up to zero, then darkening to black */
	public static RgRGB[] vagray = ramp(new int[][] {
		{0, 255, 255, 255}, {128, 255, 255, 255}, {255, 0, 0, 0}});
	/** globe colours for positive values such as velocities:
	 *  deep blue, cyan, green, yellow, then brown */
	public static RgRGB[] yglobe = ramp(new int[][] {
		{0, 0, 0, 128}, {64, 0, 160, 255}, {128, 0, 192, 64},
		{192, 255, 255, 0}, {255, 160, 64, 0}});

	// linear ramps between the anchors {index, R, G, B}
	static RgRGB[] ramp(int[][] anchors) {
		RgRGB[] ctab = new RgRGB[256];
		for (int a = 0; a < anchors.length-1; a++) {
			int[] lo = anchors[a], hi = anchors[a+1];
			for (int i = lo[0]; i <= hi[0]; i++) {
				float f = (float)(i-lo[0])/(hi[0]-lo[0]);
				ctab[i] = new RgRGB(Math.round(lo[1]+f*(hi[1]-lo[1])),
					Math.round(lo[2]+f*(hi[2]-lo[2])),
					Math.round(lo[3]+f*(hi[3]-lo[3])));
			}
		}
		return ctab;
	}
}
