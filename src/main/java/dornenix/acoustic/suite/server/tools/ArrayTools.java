package dornenix.acoustic.suite.server.tools;

import java.lang.reflect.Array;

/**
* Contains modification utilities for arrays. This includes
*   -Removing an index
*   -Adding a value to the end of an array, growing its length.
*   -Swaping elements.
* 
* Not effeciently programmed
*/
public class ArrayTools {
    
    /**
     * Creates a new object array with size (data.length-1) and populated by
     * all values in data except the one at skip index. (That value is "removed".)
     * @param <AnyType> Type of the object in the array.
     * @param data The array to be processed.
     * @param index The index of the element to be removed.
     * @return A new array without the value at "index".
     */
  public static <AnyType> AnyType[] removeIndex(AnyType[] data, int index)
  {
      // The array type comes from data's runtime class, so subclass-typed arrays stay that type.
      // index must be in range. For example, removing index 1 from a, b, c gives a, c.
      AnyType[] newData = (AnyType[])Array.newInstance(data.getClass().getComponentType(),data.length-1);
      for (int i=0; i< data.length;i++)
      {
          if (i != index)
          {
              // Elements after the removed index move back one place.
              newData[(i>index)?i-1:i]=data[i];
          }
      }
      return newData;
  } 
  
  
  /**
   * Creates a new double array with size (data.length-1) and populated by
   * all values in data except the one at skip index. (That value is "removed".)
   * @param data The array to modified/processed.
   * @param index The element at this index is removed.
   * @return A new array without the value at "index".
   */
  public static double[] removeIndex(double[] data, int index)
  {
      // An empty data array throws NegativeArraySizeException here.
      double[] newData = new double[data.length-1];
      for (int i=0; i< data.length;i++)
      {
          if (i !=index)
          {
              // For example, removing index 0 from 4, 5, 6 gives 5, 6.
              newData[(i>index)?i-1:i]=data[i];
          }
      }
      return newData;
  }
  
  /**
   * Swaps the elements at the 2 given indicies within an Object array.
   * @param <AnyType> The type of object within the array.
   * @param data The array to be modified/processed.
   * @param index1 An element to be swapped.
   * @param index2 An element to be swapped.
   * @return The given array with the swapped elements.
   */
  public static <AnyType> AnyType[] swap(AnyType[] data, int index1, int index2)
  {
      // data itself is never changed. The swap is done on a copy.
      AnyType[] newData = (AnyType[])Array.newInstance(data.getClass().getComponentType(),data.length);
      
      System.arraycopy(data, 0, newData, 0, data.length);
      
      AnyType temp = newData[index1];
      newData[index1] = newData[index2];
      newData[index2] = temp;
      
      return newData;
  }
  
  /**
   * Removes the elements indexed between startIndex and stopIndex.
   * @param data Array to be modified/processed.
   * @param startIndex The first element to be deleted.
   * @param stopIndex The last element to be deleted.
   * @return A new array with the elements removed.
   */
  public static double[] removeIndexies(double[] data, 
          int startIndex, 
          int stopIndex)
  {
      // Both ends of the range are removed. For example, a length of 6 with start 1 and stop 3
      // gives a length of 3.
      double[] newData = new double[data.length-(stopIndex-startIndex+1)];
      for (int i=0; i< data.length;i++)
      {
          if (!(i>= startIndex && i<=stopIndex))
          {
              // Elements after stopIndex move back by the size of the range.
              newData[(i<startIndex)?i:i-(stopIndex-startIndex+1)] = data[i];
          }
      }
      return newData;
  }

  
  /**
   * Removes the elements indexed between startIndex and stopIndex.
   * @param <AnyType> The type of object that is in the array.
   * @param data Array to be modified/processed.
   * @param startIndex The first element to be deleted.
   * @param stopIndex The last element to be deleted.
   * @return A new array with the elements removed.
   */
  public static <AnyType> AnyType[] removeIndexies(AnyType[] data, 
          int startIndex, 
          int stopIndex)
  {
      // The bounds are inclusive, and the element type is kept, just as in the double version.
      AnyType[] newData = (AnyType[])Array.newInstance(
              data.getClass().getComponentType(), 
              data.length-(stopIndex-startIndex+1));
      
      for (int i=0; i< data.length;i++)
      {
          if (!(i>= startIndex && i<=stopIndex))
          {
              // An element at index 4, with 1 to 3 removed, lands at index 1.
              newData[(i<startIndex)?i:i-(stopIndex-startIndex+1)] = data[i];
          }
      }
      return newData;
  }
  
  /**
   * Adds an element to the front of an array, by copying the given original 
   * array and inserting the new element.
   * Note that the original array is not modified in anyway. it is only reused 
   * as a template for the parameter.
   * The return element size is + 1 than the original array.
   * @param <AnyType> The object type of the array and element.
   * @param in The object to be inserted.
   * @param array1 The array being copied to be modified/processed.
   * @return An array with a size of one greater than the given and with the 
   * element at the front.
   */
  public static <AnyType> AnyType[] arrayAdd(AnyType in, AnyType[] array1)
  {
      // The array of one element uses array1's component type, so in must fit that type, or an
      // ArrayStoreException is thrown.
      AnyType[] at = (AnyType[])Array.newInstance(array1.getClass().getComponentType(), 1);
      at[0] = in;
      return arrayAddAll(at,array1);
  }
    
  /**
   * Adds an element to the back of an array, by copying the given original 
   * array and inserting the new element.
   * Note that the original array is not modified in anyway. It is only reused 
   * as a template for the parameter.
   * The return element size is + 1 than the original array.
   * @param <AnyType> The object type of the array and element.
   * @param in The object to be inserted.
   * @param array1 The array being copied to be modified/processed.
   * @return An array with a size of one greater than the given and with the 
   * element at the end.
   */  
  public static <AnyType> AnyType[] arrayAdd(AnyType[] array1, AnyType in)
  {
      // The new element goes at the end, and array1 is never changed.
      AnyType[] at = (AnyType[])Array.newInstance(array1.getClass().getComponentType(), 1);
      at[0] = in;
      return arrayAddAll(array1,at);
  }
  

  /** 
   * Adds all of the values of one array to the end of another.
   * @param <AnyType> The type of the elements in the array.
   * @param array1 The first array placed at the front.
   * @param array2 The second array placed at the end of the first array.
   * @return Array1 and Array2 combined into one array; [array1,array2].
   */
  public static <AnyType> AnyType[] arrayAddAll(AnyType[] array1, AnyType[] array2)
  {
      // The result takes array1's component type, so elements of array2 must be storable in it.
      AnyType[] outArray = (AnyType[])Array.newInstance(array1.getClass().getComponentType(), array1.length +array2.length);
      
      System.arraycopy(array1, 0, outArray, 0, array1.length);
      for (int i=array1.length; i< array2.length+array1.length; i++)
      {
          // Elements of array2 are placed starting right after array1's last element.
          outArray[i] = array2[i-array1.length];
      }
      
      return outArray;
  }
  
  
  /** 
   * Adds all of the values of one array to the end of another.
   * @param array1 The first array placed at the front.
   * @param array2 The second array placed at the end of the first array.
   * @return Array1 and Array2 combined into one array; [array1,array2].
   */ 
  public static double[] arrayAddAll(double[] array1, double[] array2)
  {
      // The result always has a length equal to the sum of both input lengths.
      double[] outArray = new double[array1.length +array2.length];
      
      for (int i=0; i< array1.length;i++)
      {
          outArray[i]=array1[i];
      }
      for (int i=array1.length; i< array2.length+array1.length; i++)
      {
          outArray[i] = array2[i-array1.length];
      }
      
      return outArray;
  }
  
  /**
   * Adds all the values of one array to the end of another.
   * @param array1 The first array placed at the front.
   * @param array2 The second array placed at the end of the first array.
   * @return Array1 and Array2 combined into one array; [array1,array2].
   */
  public static byte[] arrayAddAll(byte[] array1, byte[] array2)
  {
      // This is the same layout as the other arrayAddAll overloads, for bytes.
      byte[] outArray = new byte[array1.length +array2.length];
      
      System.arraycopy(array1, 0, outArray, 0, array1.length);
      for (int i=array1.length; i< array2.length+array1.length; i++)
      {
          outArray[i] = array2[i-array1.length];
      }
      
      return outArray;
  }
}
