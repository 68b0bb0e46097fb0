package com.daltavik.friendliens;

import com.badlogic.gdx.utils.IntArray;

/**
 * This class delivers a shuffled list of integer values.
 *
 * Essentially the object cycles through a list of integers in a repeating pattern,
 * but periodically a "wild" item is returned.  
 *
 */

public strictfp class ShuffledList
{
	
	
	/**
	 * Create a shuffled list of values.
	 * 
	 * Note that a copy of the specified list is used to create the
	 * shuffled items.
	 * 
	 * @param values integers to cycle through
	 * @param rand random number generator
	 */
	
	public ShuffledList(int[] values, Rand rand)
	{
		mRand = rand;
		
		// copy the given list
		mValues = new IntArray(values);
		
		// shuffle it
		shuffle();
		mNextIndex = 0;
		
		// set first wild delay
		mWildCounter = mRand.i(kWildCountMin, kWildCountMax);		
	}

	
	private final Rand mRand;
	
	
	private IntArray mValues;
	private int mNextIndex;

	
	private int mWildCounter;
	
	
	/**
	 * Return the next item in the shuffled list.
	 * 
	 * @return next value in the list
	 */
	
	public int next()
	{
		int val;
		
		// A wild pick comes every 3 to 5 calls, since i(start, end) is inclusive. It leaves
		// mNextIndex alone, so the cycle resumes where it stopped.
		if (--mWildCounter <= 0)
		{
			// randomly jump
			int index = mRand.i(mValues.size);
			// values must be non-empty, or nextInt(0) throws.
			val = mValues.get(index);
			mWildCounter = mRand.i(kWildCountMin, kWildCountMax);
		}
		else
		{
			// carry on as normal
			val = mValues.get(mNextIndex);
			// Reshuffling after each full pass gives every value once per pass, apart from wild
			// picks.
			if (++mNextIndex >= mValues.size)
			{
				shuffle();
				mNextIndex = 0;
			}
		}
		
		return val;
	}
	

	// vals to distribute the "wildness"
	
	private static final int kWildCountMin = 3;
	private static final int kWildCountMax = 5;
	
	
	/*
	 * Shuffle the given list into a random order.
	 */
	
	private void shuffle()
	{
		// Each slot swaps with a random slot at or below it (Fisher-Yates).
		for (int k = mValues.size - 1; k >= 0; k--)
		{
			// pick a random other item
			int i = mRand.i(k + 1);
			
			// swap vals in k and i
			int temp = mValues.get(k);
			mValues.set(k, mValues.get(i));
			mValues.set(i, temp);		
		}		
	}


}
