import java.util.Random;

// QuickSort with median-of-three pivot choice and separation of elements equal to the pivot

public class BJL_QuickSort {
	private static final int PIVOT_THRESHOLD = 5;
	private static final int QUICK_THRESHOLD = 8;
	
	public static void main(String[] args){
		int i;
		int nNumbers = 100000000;
		float[] n = new float[nNumbers];
		Random rand = new Random();
		
		for(i=0;i<nNumbers;i++){
			// Values fall in [0, nNumbers).
			n[i] = nNumbers*rand.nextFloat();
		}
		
		for(i=0;i<nNumbers && nNumbers<=1000 ;i++)
			System.out.print(""+n[i]+", ");
		System.out.println("");

		sort(n);

		for(i=0;i<nNumbers && nNumbers<=1000 ;i++)
			System.out.print(""+n[i]+", ");
		System.out.println("");
	}
	
	static void swap(float[] a,int x,int y){
		float t = a[y];
		a[y] = a[x];
		a[x] = t;
	}
	
	static void insertion(float[] a,int lo,int hi){
		int i,j;

		for(i=lo+1;i<=hi;i++){
			j = i;
			float v = a[i];
			while(j>0 && a[j-1]>v){
				a[j] = a[j-1];
				j--;
			}
			a[j] = v;
		}
	}
	
	//returns the index of the median of the values at [lo,hi,lo+(hi-lo)/2]
	static int quick_pivot(float[] a,int lo,int hi){
		float[] test = new float[3];
		// On equal values, lo wins first, then hi, then the middle.
		test[0] = a[lo];
		test[1] = a[lo+(hi-lo)/2];
		test[2] = a[hi];
		insertion(test,0,2);
		//determine which of the original data points equals the median
		if(test[1] == a[lo]){
			return lo;
		} else if(test[1] == a[hi]){
			return hi;
		}
		return lo+(hi-lo)/2;
	}
	
	// threshold is the min number of elements needed to qualify to call qsort instead of insertion sort
	static void quick(float[] a,int lo,int hi){
		// Three-way partition. Values equal to the pivot gather at the right end, from eq_min to
		// hi, then move between the smaller and larger runs. Only the strictly smaller and
		// strictly larger runs recurse.
		int i,j;
		int eq_max;
		int eq_min = hi+1;
		float partition;
		
		//if (hi-lo)+1 (number of elements) <= 8 leave it to the final insertion sort
		if((hi-lo)+1 <=QUICK_THRESHOLD){
			return;
		}

		i = lo;
		j = hi-1;
		// eq_min becomes hi, so the pivot parked at hi counts as the first equal element.
		eq_min--;
		int pivot = quick_pivot(a,lo,hi);
		
		//move pivot to end
		partition = 0;
		swap(a,pivot,eq_min);
		pivot = eq_min;
		
		while(i<=j){
			partition = a[i] - a[pivot];
			if(partition > 0){
				// find the next element smaller
				while(i<j){
					partition = a[j] - a[pivot];
					if(partition < 0){
						swap(a,i,j);
						j--;
						break;
					}else if(partition == 0){ //swap the equals to the far right
						if(j!=eq_min-1){
							swap(a,j,eq_min-1);
							eq_min--;
						}else{
							eq_min--;
							j--;
						}
					} else{
						j--;
					}	
				}

			}else if(partition == 0){ // handle duplicate elements
				eq_min--;
				swap(a,i,eq_min);
				if(j==eq_min){
					j--;
				}
				continue;
			}
			i++;
		}
		// make j the first index past the elements smaller than the pivot
		if(j < lo || a[j] - a[pivot] < 0){
			j++;
		}

		eq_max = j;
		i = j;
		j = hi;

		// move the elements equal to the pivot from the end into the middle
		while(i!=eq_min && j>=eq_min){
			swap(a,i,j);
			i++;
			j--;
		}
		if(i<=j && i>=eq_min){
			j++;
			i = j;
		}
		int part1 = eq_max-lo;
		int part2 = hi-i;
		if(part1>part2){
			//recursive call to smaller partition array first
			quick(a,hi-part2+1,hi);
			quick(a,lo,lo+(part1-1));
		}else{
			quick(a,lo,lo+(part1-1));
			quick(a,hi-part2+1,hi);
		}
	}
	
	
	public static void sort(float[] a){
		// The final insertion pass must follow quick, which leaves runs of 8 or fewer unsorted.
		if(a.length <=1){
			return;			
		}
		quick(a,0,a.length-1);
		insertion(a,0,a.length-1);
	}	
}
