/**
 * One colour-table entry: red, green and blue, each 0-255.
 */
public class RgRGB {
	public int R, G, B;

	RgRGB(int R, int G, int B) {
		this.R = R;
		this.G = G;
		this.B = B;
	}
}
