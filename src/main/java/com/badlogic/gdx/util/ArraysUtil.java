/*
 * Array helpers: concat copies two arrays into one new array whose runtime type comes from the
 * first, and fill sets every cell of a two-dimensional boolean array row by row.
 */
package com.badlogic.gdx.util;

import java.util.Arrays;

public class ArraysUtil
{
  public static <T> T[] concat(T[] first, T[] second)
  {
    T[] result = Arrays.copyOf(first, first.length + second.length);
    System.arraycopy(second, 0, result, first.length, second.length);
    return result;
  }
  
  //三维数组不能直接用
  //多维数组不能通用
  public static void fill(boolean[][] booleans, boolean value)
  {
	  for(int i=0;i< booleans.length;i++)
	  {
		  Arrays.fill(booleans[i], value);
	  }
  }
}
