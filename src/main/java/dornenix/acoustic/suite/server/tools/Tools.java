package dornenix.acoustic.suite.server.tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * This class is used for performing different 
 * Mathematical operations.
 */
public class Tools 
{
    /**
     * Converts a String holding a base 16 unicode value into a char.
     * @param in String with a leading underscore followed by a unicode value
     * in base 16.
     * @return The given char, or '\uffff' if there is no leading underscore.
     */
    public static char toUnicode(String in)
    {
        // An empty string throws StringIndexOutOfBoundsException here.
        if (in.charAt(0) =='_')
        {
            // The rest is parsed as hex. For example, _41 gives 65, which is 'A'. An invalid
            // string gives -1, which casts to the char 0xFFFF.
            return (char)base_16_to_10(in.substring(1));
        }
        return (char)( 0xFFFF);
    }
    
    /**
     * Used solely for the testing the class. This can be used for generating
     * a matrix which can be copied and pasted into MATLAB.
     * @param m Double matrix.
     * @param format Numerical format string.
     */
    public static void printMatrix(double[][] m, String format)
    {
        System.out.println("--");
        for (double[] d:m)
        {
            for (double dd:d)
            {
                System.out.print(new DecimalFormat(format).format(dd)+"\t");
            }
            System.out.println();
        }
        System.out.println("--");
    }
    
    /**
     * Used for matrix testing.
     * @param args The command line arguments
     */
    public static void main(String[] args)
    {
        double[][] m1 = {{-0.21040779744072308 , -0.42416617550707353}};
        double[][] m2 = {{-0.21040779744072308} , {-0.42416617550707353}};
        
        double[][] newM = matrixMult(m1,m2,true);
        for (int i=0; i< newM.length; i++)
        {
            for (int j=0; j<newM[i].length; j++)
            {
                System.out.print(newM[i][j]+"\t\t");
            }
            System.out.println();
        }
        
        System.out.println();
        newM = matrixMult(m2,m1,true);
        for (int i=0; i< newM.length; i++)
        {
            for (int j=0; j<newM[i].length; j++)
            {
                System.out.print(newM[i][j]+"\t\t");
            }
            System.out.println();
        }
        
        System.out.println();
    }
    
    /**
     * Returns the decimal value of a base 16 number.
     * @param in A string of base 16. 0-9 is equivalent of integers value,
     * a,b,c,d,e,f is equivalent to 10,11,12,13,14,15
     * @return The decimal(base 10) version of the given number, or -1 if the
     * string is empty or not a base 16 number.
     */
    public static int base_16_to_10(String in)
    {
        in = in.toLowerCase();
        // Starting at -1 makes -1 the result for an empty string. For a non-empty string the -1 is
        // taken back out at the end.
        int out = -1;
        for (int i=0;i<in.length();i++)
        {
             char value = in.charAt(i);
             int intValue = 0;
             
             switch (value)
             {
                 case '0':
                     intValue = 0;
                     break;
                 case '1':
                     intValue = 1;
                     break;
                 case '2':
                     intValue = 2;
                     break;
                 case '3':
                     intValue = 3;
                     break;
                 case '4':
                     intValue = 4;
                     break;
                 case '5':
                     intValue = 5;
                     break;
                 case '6':
                     intValue = 6;
                     break;
                 case '7':
                     intValue = 7;
                     break;
                 case '8':
                     intValue = 8;
                     break;
                 case '9':
                     intValue = 9;
                     break;
                 case 'a':
                     intValue = 10;
                     break;
                 case 'b':
                     intValue = 11;
                     break;
                 case 'c':
                     intValue = 12;
                     break;
                 case 'd':
                     intValue = 13;
                     break;
                 case 'e':
                     intValue = 14;
                     break;
                 case 'f':
                     intValue = 15;
                     break;
                 default:
                     // Any character that is not a hex digit makes the whole result -1.
                     return -1;
             }
             
             // Each digit is weighted by 16 to the power of its position from the right. For
             // example, for 1f, 1*16 + 15 = 31 before the final +1 correction. There is no
             // overflow check on long input.
             out+= (intValue * Math.pow(16, (in.length()-1-i)));
        }
        
        
        //out started at -1, so a non empty number is corrected by one
        if (in.length() > 0)
        {
            // For 1f, -1 + 31 + 1 = 31.
            return out+1;
        }else{
            return out;
        }
    }
    
    /**
     * Used for performing one array with a constant value with the given operation.
     * @param data Array the operation is performed on.
     * @param op Operator which is one of the following *,+,-,/
     * @param num Numerical value which is directly added, subtracted, multiplied
     * or divided by the values of the data array.
     * @return The given array after the operation is performed, or null for
     * an unknown operator.
     */
    public static double[] op(double[] data, char op, double num)
    {
        double[] newData = new double[data.length];
        switch(op)
        {
            case '*':
                for (int i=0; i< data.length;i++)
                {
                    newData[i] = num*data[i];
                }
                break;
            case '+':
                for (int i=0; i< data.length;i++)
                {
                    newData[i] = num+data[i];
                }
                break;
            case '-':
                for (int i=0; i< data.length;i++)
                {
                    // The result is data minus num, not num minus data.
                    newData[i] = data[i] -num;
                }
                break;
            case '/':
                for (int i=0; i< data.length;i++)
                {
                    // Dividing by zero gives Infinity or NaN, not an exception.
                    newData[i] = data[i] / num;
                }
                break;
            default:
                newData = null;
        }
        
        return newData;
    } 
    
    /**
     * Used for performing an operation on two arrays, with the given operation.
     * @param data1 First Array the operation is performed on.
     * @param op Operator which is one of the following +,-
     * @param data2 Second data array, the values of the first array are added
     * to or subtracted by the sisters values.
     * @return The given/new processed data, or null for an unknown operator.
     */
    public static double[] op(double[] data1, char op, double[] data2)
    {
        
        // The output is cut to the shorter input, and extra elements are ignored.
        double[] newData = new double[Math.min(data1.length,data2.length)];
        switch(op)
        {
            case '+':
                for (int i=0; i< newData.length;i++)
                {
                    newData[i] = data1[i]+data2[i];
                }
                break;
            case '-':
                for (int i=0; i< newData.length;i++)
                {
                    newData[i] = data1[i]-data2[i];
                }
                break;
            default:
                newData = null;
        }
        
        return newData;
    }
 
    /** 
     * Multiplies a matrix with a column vector.
     * @param m1 The first matrix (in a double array).
     * @param v2 The second matrix, given as a column vector.
     * @param checkMatrix Used to check that the rows of each matrix have the
     * same length.
     * @return Matrix product of the two given matricies. null, if the matricies
     * cannot be used in matrix multiplication.
     */
    public static double[][] matrixMult(double[][] m1, double[] v2, boolean checkMatrix)
    {
        // v2 becomes a matrix with one column and v2.length rows.
        double[][] m2 = new double[v2.length][1];
        for (int i=0; i< v2.length; i++)
        {
            m2[i][0] = v2[i];
        }
        return matrixMult(m1,m2,checkMatrix);
    }
     
    /** 
     * Multiplies 2 matricies together.
     * @param m1 The first matrix (in a double array).
     * @param m2 The second matrix (in a double array).
     * @param checkMatrix Used to check that the rows of each matrix have the
     * same length.
     * @return Matrix product of the two given matricies. null, if the matricies
     * cannot be used in matrix multiplication.
     */
    public static double[][] matrixMult(double[][] m1, double[][] m2, boolean checkMatrix)
    {
        if (checkMatrix)
        {
            //checks the m1 matrix to see if it consistent
            for (int i=1; i< m1.length; i++)
            {
                // Ragged rows make the method return null only when checkMatrix is true.
                if (m1[i].length != m1[i-1].length)
                {
                    return null;
                }
            }
            
            //checks the m2 matrix to see if it consistent
            for (int i=1; i< m2.length; i++)
            {
                if (m2[i].length != m2[i-1].length)
                {
                    return null;
                }
            }
        }
        // Inner dimensions must match: the column count of m1 must equal the row count of m2.
        if (m2.length != m1[0].length)
        {
            return null;
        }
        
        // The result has m1's row count and m2's column count. For example, 1x2 times 2x1 gives
        // 1x1, and 2x1 times 1x2 gives 2x2.
        double[][] m = new double[m1.length][m2[0].length];
        for (int i=0; i< m.length; i++)
        {
            for (int j=0; j< m[i].length; j++)
            {
                m[i][j] = 0;

                for (int k=0; k< m1[i].length; k++)
                {
                    m[i][j] += m1[i][k]*m2[k][j]; 
                }
            }
        }
        
        return m;
    }
    
    /**
     * Used to locate the peak (maximum) values of an input data. Operates roughly
     * min <= peak >= min, comparing each value with the values "size" indices
     * before and after it. Neighbouring candidates are merged into one peak, so
     * noise (or irregularities) does not produce two or more peaks. The size
     * should be determined through trial and error.
     * @param vector is the set of data that will be searched through.
     * @param n The number of peaks.
     * @param size The size of the window
     * @param threshold The minimum difference between the min and peak.
     * @return The indexies of the given peaks, if the index is -1 then no peak was found.
     */
    public static double[] findPeaks(double[] vector, int n, int size, double threshold)
    {
        double[] peaks = new double[n];
        
        //The numbers within the peak variable will be size of n and 
        //these numbers indiciate the location of the peaks. 
        //An index value of -1 indicates that the given peak was not 
        //detected and does not exist. 
        for (int i=0; i< peaks.length;i++)
        {
            peaks[i]=-1;
        }
        
        //Peaks
        ArrayList<Integer> peakArea = new ArrayList<>();
        
        //Merging noise removal
        for (int i=size; i< vector.length-size; i++)
        {
            // A sample is a candidate only if it beats both neighbours at a distance of size by at
            // least threshold. The first and last size samples are never tested.
            if ((vector[i]>=vector[i-size]+threshold) 
                    && (vector[i]>=vector[i+size]+threshold))
            {
                peakArea.add(i);
            }else{
                // -1 entries separate runs of candidates. Each run becomes one peak.
                peakArea.add(-1);
            }
        }
      
        int index =0;
        ArrayList<Integer> peak = new ArrayList<>();
        
        // At most n peaks are kept, taken left to right, not by height.
        while(!peakArea.isEmpty() && index < n)
        {
            while(!peakArea.isEmpty() && peakArea.get(0)!=-1)
            {
                peak.add(peakArea.get(0));
                peakArea.remove(0);
            }
            while(!peakArea.isEmpty() && peakArea.get(0)==-1)
            {
                peakArea.remove(0);
            }
            if (!peak.isEmpty())
            {
                // peakArea holds real indices into vector, so max compares the original values.
                peaks[index] = max(peak,vector);
                index++;
            }
            peak.clear();
        }
    
        
        return peaks;
    }
        
    /**
     * Finds the index of the maximum numerical value denoted by 
     * the peakIndex values indicies in the original function.
     * @param indexies Indicies denoted as possible maximum values.
     * @param vector Set of values. 
     * @return The index mapping to the max value. 
     */
    private static int max(ArrayList<Integer> indexies, double[] vector)
    {
        int max = indexies.get(0);
        // The first index is removed, and the list is changed. The caller clears it afterwards.
        indexies.remove(0);
        for (Integer i:indexies)
        {
            // A strict > means the leftmost of equal maxima wins.
            if (vector[i]>vector[max])
            {
                max=i;
            }
        }
        return max;
    }
    
    /**
     * Finds the Euclidean distance from one vector to another.
     * @param v1 The first vector.
     * @param v2 The second vector.
     * @return Euclidean distance. Returns -1 if either vector is null or
     * the given vectors are not of the same length.
     */
    public static double findDistance(double[] v1, double[] v2)
    {
        double distance;
        if (v1 == null || v2 == null || v1.length != v2.length)
        {
            distance = -1;
        }else{
            distance=0;
            for (int i=0; i< v1.length; i++)
            {
                distance += Math.pow(v1[i]-v2[i],2);
            }        
            distance = Math.sqrt(distance);
        }
        
        return distance;
    }
        
    /**
     * Finds the weighted Euclidean distance from one vector to another.
     * @param v1 The first vector.
     * @param v2 The second vector.
     * @param weight The weight for each value in the vector
     * @return Euclidean distance. Returns -1 if either vector is null or
     * the given vectors are not of the same length.
     */
    public static double findWeightedDistance(double[]v1, double[]v2, double[] weight)
    {
        double distance;
        if (v1 == null || v2 == null || v1.length != v2.length)
        {
            distance = -1;
        }else{
            distance=0;
            for (int i=0; i< v1.length; i++)
            {
                // The weight must be at least as long as the vectors. Negative weights can make
                // the sum negative, and the square root then gives NaN.
                distance += weight[i]*Math.pow(v1[i]-v2[i],2);
            }        
            distance = Math.sqrt(distance);
        }
        
        return distance;
    }
   
    /**
     * Max Normalizes an input vector.
     * @param vector The vector to be Max normalized.
     * @return The new/proccessed vector.
     */
    public static double[] maxNormalize(double[] vector)
    {
        // An empty vector throws here. An all-zero vector divides by zero and gives NaN.
        double max = Math.abs(vector[0]);
        for (int i=1; i<vector.length; i++)
        {
            if(Math.abs(vector[i]) > max)
            {
                max = Math.abs(vector[i]);
            }
        }
        
        double[] outVector = new double[vector.length];
        for (int i=0; i< vector.length; i++)
        {
            outVector[i] = vector[i]/max;
        }
        return outVector;
    }
    
    /**
     * Sum normalizes an input vector.
     * @param vector The vector to be Sum normalized.
     * @return The new/proccessed vector.
     */
    public static double[] sumNormalize(double[] vector)
    {
        double sum =0;
        for (int i=0; i<vector.length; i++)
        {
            // The sum is signed, so values that cancel out give a divide by zero or very large
            // results.
            sum += vector[i];
        }
        
        double[] outVector = new double[vector.length];
        for (int i=0; i< vector.length; i++)
        {
            outVector[i] = vector[i]/sum;
        }
        return outVector;
    }
    
    /**
     * Converts a byte array of 16 bit big endian samples to a double array.
     * @param in Byte array representing the PCM sound wave (mono or stereo).
     * @return The double array.
     */
    public static double[] fromByteArray(byte[] in)
    {
        double[] out = new double[in.length/2];
       
        for (int i=0; i< out.length; i++)
        {
            // The high byte keeps its sign, which makes the sample signed 16-bit.
            int val = in[2*i];
           
            // The mask stops the low byte from being sign-extended.
            int temp = in[2*i+1]&0xFF;
            
            // For example, bytes 0xFF and 0xFE give -1*256 + 254 = -2. An odd trailing byte is
            // dropped.
            val = (val<<8)+temp;
            
            out[i] = val;
        }
        
        return out;
    }
    
    /**
     * Converts byte array to a double array. This is based on little endian format.
     * @param in Byte array representing the PCM sound wave (mono or stereo).
     * @return The double array.
     */
    public static double[] fromByteArrayLE(byte[] in)
    {
        double[] out = new double[in.length/2];
        
        for (int i=0; i< out.length; i++)
        {
            // In little endian order the second byte of each pair is the signed high byte.
            int val = in[2*i+1];
            
            int temp = in[2*i]&0xFF;
            
            val = (val<<8)+temp;
            
            out[i] = val;
        }
        
        return out;
    }
    
    /**
     * Converts the double array into a byte array of 16 bit big endian samples.
     * @param in The given input.
     * @return Byte array representing PCM sound wave (mono or stereo).
     */
    public static byte[] toByteArray(double[] in)
    {
        byte[] out = new byte[2*in.length];
        for (int i=0; i< in.length; i++)
        {
            // Values are truncated toward zero. Values outside the 16-bit range wrap, because only
            // the low 16 bits are written.
            int value = (int)in[i];
         
            out[2*i+1] = (byte)(value & 255);
            out[2*i] = (byte)(value >> 8);
        }
        
        return out;
    }
    
    /**
     * Pulls the digits and the first decimal point out of the given input.
     * @param in The given input.
     * @return A stringEncoded double.
     */
    public static String pullDouble(String in)
    {
        in = in.replace('&', '%');
        char[] inChar = in.toCharArray();
        
        int i1 = in.indexOf('.');
        
        //marks the first decimal point so that only it is kept
        if (i1 >= 0)
        {
            // Only the first '.' is marked, so later dots are dropped. Any '&' in the input was
            // turned into '%' earlier, so it cannot pass for this marker.
            inChar[i1]='&';
        }
        
        String out = "";
        for (char c:inChar)
        {
            switch(c)
            {
                case '1':
                    out+=c;
                    break;
                case '2':
                    out+=c;
                    break;
                case '3':
                    out+=c;
                    break;
                case '4':
                    out+=c;
                    break;
                case '5':
                    out+=c;
                    break;
                case '6':
                    out+=c;
                    break;
                case '7':
                    out+=c;
                    break;
                case '8':
                    out+=c;
                    break;
                case '9':
                    out+=c;
                    break;
                case '0':
                    out+=c;
                    break;
                case '&':
                    out+='.';
                    break;
            }
        }
        if (out.length()==0)
        {
            // An input with no digits gives "0".
            out="0";
        }
        if (out.charAt(out.length()-1)=='.')
        {
            // A trailing point gets a zero. For example, "12." becomes "12.0", and "." becomes
            // ".0".
            out += '0';
        }
        return out;
    }
    
    /**
     * Pulls the digits out of the given input.
     * @param in The given input.
     * @return A stringEncoded integer.
     */
    public static String pullInteger(String in)
    {
        char[] inChar = in.toCharArray();
        
        String out = "";
        for (char c:inChar)
        {
            switch(c)
            {
                case '1':
                    out+=c;
                    break;
                case '2':
                    out+=c;
                    break;
                case '3':
                    out+=c;
                    break;
                case '4':
                    out+=c;
                    break;
                case '5':
                    out+=c;
                    break;
                case '6':
                    out+=c;
                    break;
                case '7':
                    out+=c;
                    break;
                case '8':
                    out+=c;
                    break;
                case '9':
                    out+=c;
                    break;
                case '0':
                    out+=c;
                    break;
            }
        }
        // Signs are dropped, so "-42" gives "42", and an input with no digits gives "0".
        if (out.length()==0)
        {
            out="0";
        }
        return out;
    }
}
