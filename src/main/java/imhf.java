// implicit finite difference code for the heat equation

class imhf
{
	// solves a float tridiagonal system with right-hand side w1 for x:
	// a is the first diagonal element, b the super-diagonal, c the
	// diagonal, d the sub-diagonal and e the last diagonal element;
	// forward elimination into the workspaces w2 and w3,
	// then back substitution into x (overwritten)
	static void rtris (int n, float a, float b, float c, float d, float e,
		float[] w1, float[] x, float[] w2, float[] w3)
	{
		float den;

		w2[0] = -b / a;
		w3[0] = w1[0] / a;
		for (int i = 1; i < (n - 1); ++i) {
			den = c + d * w2[i - 1];
			w2[i] = -b / den;
			w3[i] = (w1[i] - d * w3[i - 1]) / den;
		}
		x[n - 1] = (w1[n - 1] - d * w3[n - 2]) / (e + d * w2[n - 2]);
		for (int i = n - 2; i >= 0; i--)
			x[i] = w2[i] * x[i + 1] + w3[i];
	}
}
