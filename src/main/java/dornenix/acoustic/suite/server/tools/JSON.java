package dornenix.acoustic.suite.server.tools;

/**
 * Converts any of the primitive data types, and an object 
 * into a JSON formated encoded string.
 */
public class JSON {
    
    /**
     * Converts an Object array into a JavaScript readable JSON format.
     * Recursively encodes every element of the array.
     * @param <AnyType> The object type for the given array.
     * @param array The array to be converted into the JSON string.
     * @return An array, comma separated with square brackets.
     */
public static <AnyType> String encode(AnyType[] array)
    {
        // Each element goes through encode(Object), so every value becomes a quoted string, and
        // null elements throw.
        String json_string = "[";
        
        for (AnyType item : array) {
            json_string += encode(item) +",";
        }
        if (array.length > 0)
        {
            // This drops the trailing comma. It is skipped for an empty array, which gives [].
            json_string = json_string.substring(0,json_string.length()-1);
        }
        json_string += "]";
        return json_string;
    }

    /**
     * Converts a two dimensional Object array into a JSON string of
     * nested arrays.
     * @param <AnyType> The object type for the given array.
     * @param array The array to be converted into the JSON string.
     * @return A comma separated array contained by a square bracket.
     */
    public static <AnyType> String encode(AnyType[][] array)
    {
        String json_string = "[";
        
        // Each row becomes a nested array, so a 2 by 2 input gives [[..,..],[..,..]].
        for (AnyType[] item : array) {
            json_string += encode(item) +",";
        }
        if (array.length > 0)
        {
            json_string = json_string.substring(0,json_string.length()-1);
        }
        json_string += "]";
        return json_string;
    }
    
    /**
     * Converts an Object array into a JavaScript readable JSON format.
     * @param <AnyType> The object type for the given array.
     * @param array The array which will created the JSON string.
     * @param obj_encoded Boolean value which states if the Object in the Array 
     * are already in a JSON format.
     * @return A comma separated array contained by a square bracket.
     */
    public static <AnyType> String encode(AnyType[] array,boolean obj_encoded)
    {
        String json_string = "[";
        
        for (AnyType item : array) {
            if (obj_encoded)
            {
                // Items that are already encoded are added as is, with no quotes, using their
                // toString.
                json_string += item + ",";
            }else{
                json_string += encode(item) +",";
            }
        }
        if (array.length > 0)
        {
            json_string = json_string.substring(0,json_string.length()-1);
        }
        json_string += "]";
        return json_string;
    }
    
    /**
     * Converts a String array into a JSON string.
     * @param array The string object to be converted as a JSON object.
     * @return A comma separated array contained by a square bracket.
     */
    public static String encode(String[] array)
    {
        String json_string = "[";
        
        for (String item : array) {
            // Quotes, backslashes and control characters are escaped. A null item becomes "null"
            // in quotes.
            json_string +="\"";
            for (char c : String.valueOf(item).toCharArray()) {
                json_string += (c == '\"' || c == '\\') ? "\\" + c : (c < 0x20) ? String.format("\\u%04x", (int) c) : String.valueOf(c);
            }
            json_string +='\"'+",";
        }
        if (array.length > 0)
        {
            json_string = json_string.substring(0,json_string.length()-1);
        }
        json_string += "]";
        
        return json_string;
    }
    
    /**
     * Converts an integer array in a comma separated array returned in a JSON
     * format.
     * @param array The integer object to be converted as a JSON object.
     * @return A comma separated array contained by a square bracket.
     */
    public static String encode(int[] array)
    {
        String json_string = "[";
        
        for (int item : array) {
            // Numbers are quoted too. For example, the array 1, 2 gives ["1","2"].
            json_string += encode(item) +",";
        }
        if (array.length > 0)
        {
            json_string = json_string.substring(0,json_string.length()-1);
        }
        json_string += "]";
        return json_string;
    }
       
    /**
     * Converts a double array in a comma separated array returned in a JSON
     * format.
     * @param array The double object to be converted as a JSON object.
     * @return A comma separated array contained by a square bracket.
     */
    public static String encode(double[] array)
    {
        String json_string = "[";
        
        for (double item : array) {
            json_string += encode(item) +",";
        }
        if (array.length > 0)
        {
            json_string = json_string.substring(0,json_string.length()-1);
        }
        json_string += "]";
        return json_string;
    }
    
    /**
     * Converts a float array in a comma separated array returned in a JSON
     * format.
     * @param array The float object to be converted as a JSON object.
     * @return A comma separated array contained by a square bracket.
     */
    public static String encode(float[] array)
    {
        String json_string = "[";
        
        for (float item : array) {
            json_string += encode(item) +",";
        }
        if (array.length > 0)
        {
            json_string = json_string.substring(0,json_string.length()-1);
        }
        json_string += "]";
        return json_string;
    }
    
    /**
     * Converts a boolean array in a comma separated array returned in a JSON
     * format.
     * @param array The boolean object to be converted as a JSON object.
     * @return A comma separated array contained by a square bracket.
     */
    public static String encode(boolean[] array)
    {
        String json_string = "[";
        
        for (boolean item : array) {
            json_string += encode(item) +",";
        }
        if (array.length > 0)
        {
            json_string = json_string.substring(0,json_string.length()-1);
        }
        json_string += "]";
        return json_string;
    }
    
    /**
     * Converts a char array in a comma separated array returned in a JSON
     * format.
     * @param array The char object to be converted as a JSON object.
     * @return A comma separated array contained by a square bracket.
     */
    public static String encode(char[] array)
    {
        String json_string = "[";
        
        for (char item : array) {
            json_string += encode(item) +",";
        }
        if (array.length > 0)
        {
            json_string = json_string.substring(0,json_string.length()-1);
        }
        json_string += "]";
        return json_string;
    }
    
    /**
     * Converts a long array in a comma separated array returned in a JSON
     * format.
     * @param array The long object to be converted as a JSON object.
     * @return A comma separated array contained by a square bracket.
     */
    public static String encode(long[] array)
    {
        String json_string = "[";
        
        for (long item : array) {
            json_string += encode(item) +",";
        }
        if (array.length > 0)
        {
            json_string = json_string.substring(0,json_string.length()-1);
        }
        json_string += "]";
        return json_string;
    }
    
    /**
     * Converts the class into a String, and returns that String in 
     * a JSON format
     * @param <AnyType> Type of class.
     * @param anObject Object to be converted in JSON.
     * @return Object (in a String format) contained in quotations.
     */
    public static <AnyType> String encode(AnyType anObject)
    {
        // Every value is put in quotes, numbers and booleans included, with the text escaped as
        // encode(String[]) does it. Null input throws.
        String item = encode(new String[] {anObject.toString()});
        return item.substring(1, item.length() - 1);
    }
    
    /**
     * Converts the value into a String, and returns that String in 
     * a JSON format
     * @param val Value to be converted in JSON.
     * @return Value (in a String format) contained in quotations.
     */
    public static String encode(int val)
    {
        // The output is a JSON string, not a number, so for example 5 gives "5" in quotes.
        return '\"' + String.valueOf(val) + '\"';
    }
    
    /**
     * Converts the value into a String, and returns that String in 
     * a JSON format
     * @param val Value to be converted in JSON.
     * @return Value (in a String format) contained in quotations.
     */
    public static String encode(double val)
    {
        // String.valueOf may give NaN, Infinity or an exponent form such as 1.0E-6, all inside
        // quotes.
        return '\"' + String.valueOf(val) + '\"';
    }
    
    /**
     * Converts the value into a String, and returns that String in 
     * a JSON format
     * @param val Value to be converted in JSON.
     * @return Value (in a String format) contained in quotations.
     */
    public static String encode(float val)
    {
        return '\"' + String.valueOf(val) + '\"';
    }
    
    /**
     * Converts the value into a String, and returns that String in 
     * a JSON format
     * @param val Value to be converted in JSON.
     * @return Value (in a String format) contained in quotations.
     */
    public static String encode(boolean val)
    {
        return '\"' + String.valueOf(val) + '\"';
    }
    
    /**
     * Converts the value into a String, and returns that String in 
     * a JSON format
     * @param val Value to be converted in JSON.
     * @return Value (in a String format) contained in quotations.
     */
    public static String encode(char val)
    {
        return encode((Object) val);
    }
    
    /**
     * Converts the value into a String, and returns that String in 
     * a JSON format
     * @param val Value to be converted in JSON.
     * @return Value (in a String format) contained in quotations.
     */
    public static String encode(long val)
    {
        return '\"' + String.valueOf(val) + '\"';
    }
}
