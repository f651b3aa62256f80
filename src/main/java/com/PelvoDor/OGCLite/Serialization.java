/*
 * Converts primitives, strings and byte blocks to and from big-endian byte arrays, most
 * significant byte first. Strings and data blocks carry a 4-byte big-endian length prefix before
 * their bytes. The signed and unsigned variants have identical bodies, so the unsigned ones only
 * reinterpret the same bits. Floats and doubles travel as their IEEE bit patterns through the
 * int32 and int64 routines. Deserializers read from a caller-given offset, return only the value
 * and never report how many bytes they consumed.
 */
package com.PelvoDor.OGCLite;

import android.util.Log;

import java.nio.charset.Charset;

public class Serialization
{
  
  /**
   * true becomes 0xFF and false becomes 0x00.
   */
  public static byte serialize_bool (boolean bool)
  {    
    byte byte_bool = (byte)0x00;
    if (bool)
    {
      byte_bool = (byte)0xFF;
    }
    
    return (byte_bool);
  }
  
  public static boolean deserialize_bool (byte [] array, int offset)
  {
    boolean bool = false;
    // Any nonzero byte reads back as true, not only 0xFF.
    if (array[offset+0] != (byte)0x00)
    {
      bool = true;
    }
    
    return (bool);
  }

  public static byte [] serialize_int16 (short data )
  {
    byte [] array = new byte[2];
    
    // For example, 0x1234 becomes {0x12, 0x34}.
    array[0] = (byte)(data>>8 & 0xFF);
    array[1] = (byte)(data>>0 & 0xFF);
    
    return (array);
  }

  public static short deserialize_int16 (byte[] array, int offset)
  {
    short data = 0;
    
    // The masks are needed because each byte is sign-extended when promoted to int. For example,
    // byte 0x80 is -128, and shifting it left by 8 gives 0xFFFF8000; the mask keeps only 0x8000.
    // The bytes {0xFF, 0xFE} yield 0xFFFE, which narrows to short -2.
    data |= ((array[offset + 0]<<8) & 0xFF00);
    data |= ((array[offset + 1]<<0) & 0x00FF);
    
    return (data);
  }

  public static byte [] serialize_uint16 (short data )
  {
    byte [] array = new byte[2];
    
    array[0] = (byte)(data>>8 & 0xFF);
    array[1] = (byte)(data>>0 & 0xFF);
    
    return (array);
  }

  /**
   * Returns a short, so values above 32767 come back negative; masking the result with 0xFFFF
   * recovers 0..65535.
   */
  public static short deserialize_uint16 (byte[] array, int offset)
  {
    short data = 0;
    
    data |= ((array[offset + 0]<<8) & 0xFF00);
    data |= ((array[offset + 1]<<0) & 0x00FF);
    
    return (data);
  }

  public static byte [] serialize_int32 (int data )
  {
    byte [] array = new byte[4];
    
    array[0] = (byte)(data>>24 & 0xFF);
    array[1] = (byte)(data>>16 & 0xFF);
    array[2] = (byte)(data>>8  & 0xFF);
    array[3] = (byte)(data>>0 & 0xFF);
    
    return (array);
  }

  public static int deserialize_int32 (byte[] array, int offset)
  {
    int data = 0;
    
    // Here the top byte's sign is kept on purpose, so {0x80, 0, 0, 0} yields Integer.MIN_VALUE.
    data |= ((array[offset + 0]<<24) & 0xFF000000);
    data |= ((array[offset + 1]<<16) & 0x00FF0000);
    data |= ((array[offset + 2]<<8) & 0x0000FF00);
    data |= ((array[offset + 3]<<0) & 0x000000FF);
    
    return (data);
  }

  public static byte[] serialize_uint32(int data)
  {
    byte [] array = new byte[4];
    
    array[0] = (byte)(data>>24 & 0xFF);
    array[1] = (byte)(data>>16 & 0xFF);
    array[2] = (byte)(data>>8  & 0xFF);
    array[3] = (byte)(data>>0 & 0xFF);
    
    return (array);
  }
  
  /**
   * Returns an int, so values above 2^31-1 come back negative.
   */
  public static int deserialize_uint32(byte[] array, int offset)
  {
    int data = 0;
    
    data |= ((array[offset + 0]<<24) & 0xFF000000);
    data |= ((array[offset + 1]<<16) & 0x00FF0000);
    data |= ((array[offset + 2]<<8) & 0x0000FF00);
    data |= ((array[offset + 3]<<0) & 0x000000FF);
    
    return (data);
  }
  public static byte [] serialize_int64 (long data )
  {
    byte [] array = new byte[8];
    
    array[0] = (byte)(data>>56 & 0xFF);
    array[1] = (byte)(data>>48 & 0xFF);
    array[2] = (byte)(data>>40 & 0xFF);
    array[3] = (byte)(data>>32 & 0xFF);
    array[4] = (byte)(data>>24 & 0xFF);
    array[5] = (byte)(data>>16 & 0xFF);
    array[6] = (byte)(data>>8  & 0xFF);
    array[7] = (byte)(data>>0 & 0xFF);
    
    return (array);
  }

  public static long deserialize_int64 (byte[] array, int offset)
  {
    long data = 0;
    
    // The cast to long must come before the shift. An int shift uses only the low 5 bits of the
    // count, so 56 would act as 24 (56 & 31) and put the byte in the wrong place.
    data |= (((long)array[offset + 0]<<56) & 0xFF00000000000000L);
    data |= (((long)array[offset + 1]<<48) & 0x00FF000000000000L);
    data |= (((long)array[offset + 2]<<40) & 0x0000FF0000000000L);
    data |= (((long)array[offset + 3]<<32) & 0x000000FF00000000L);
    data |= (((long)array[offset + 4]<<24) & 0x00000000FF000000L);
    data |= (((long)array[offset + 5]<<16) & 0x0000000000FF0000L);
    data |= (((long)array[offset + 6]<<8) & 0x000000000000FF00L);
    data |= (((long)array[offset + 7]<<0) & 0x00000000000000FFL);
    
    return (data);
  }
  
  public static byte[] serialize_uint64(long data)
  {
    byte [] array = new byte[8];
    
    array[0] = (byte)(data>>56 & 0xFF);
    array[1] = (byte)(data>>48 & 0xFF);
    array[2] = (byte)(data>>40 & 0xFF);
    array[3] = (byte)(data>>32 & 0xFF);
    array[4] = (byte)(data>>24 & 0xFF);
    array[5] = (byte)(data>>16 & 0xFF);
    array[6] = (byte)(data>>8  & 0xFF);
    array[7] = (byte)(data>>0 & 0xFF);
    
    return (array);
  }
  
  public static long deserialize_uint64(byte[] array, int offset)
  {
    long data = 0;
    
    data |= (((long)array[offset + 0]<<56) & 0xFF00000000000000L);
    data |= (((long)array[offset + 1]<<48) & 0x00FF000000000000L);
    data |= (((long)array[offset + 2]<<40) & 0x0000FF0000000000L);
    data |= (((long)array[offset + 3]<<32) & 0x000000FF00000000L);
    data |= (((long)array[offset + 4]<<24) & 0x00000000FF000000L);
    data |= (((long)array[offset + 5]<<16) & 0x0000000000FF0000L);
    data |= (((long)array[offset + 6]<<8) & 0x000000000000FF00L);
    data |= (((long)array[offset +7]<<0) & 0x00000000000000FFL);
    
    return (data);
  }
  
  public static byte [] serialize_float (float data )
  {
    // floatToIntBits maps every NaN to one canonical bit pattern, so NaN payloads are not kept.
    int int_rep = Float.floatToIntBits(data);
    return (serialize_int32(int_rep));
  }

  public static float deserialize_float (byte[] array, int offset)
  {
    int int_rep = deserialize_int32(array, offset);
    return (Float.intBitsToFloat(int_rep));
  }
  
  public static byte [] serialize_double (double data )
  {
    long bits = Double.doubleToLongBits(data);
    return (serialize_int64(bits));
  }

  public static double deserialize_double (byte[] array, int offset)
  {
    long bits = deserialize_int64(array, offset);
    return (Double.longBitsToDouble(bits));
  }

  public static byte [] serialize_string(String str) 
  {
    // UTF-8, so that no character loses its high bits; the length is in bytes
    byte [] str_bytes = str.getBytes(Charset.forName("UTF-8"));
    int len = str_bytes.length;
    
    DPRINT("SERIALIZE STRING="+str+" len="+len);
    // For example, "hé" encodes to 3 UTF-8 bytes, giving a 7-byte array: 00 00 00 03 68 C3 A9.
    byte [] byte_arr = new byte[len+4];
    
    byte [] ba_len = serialize_int32(len);
    for (int i=0; i<4; i++)
    {
        byte_arr[i] = ba_len[i];
    }
    
    int i = 4;
    while (i < (len + 4))
    {        
        byte_arr[i] = str_bytes[i-4];
        // Logs every byte, so long strings produce one log line per byte.
        DPRINT("-- byte:"+str_bytes[i-4]+" stored="+byte_arr[i]);
        i++;
    }
    return (byte_arr);
  }

  public static String deserialize_string (byte[] data, int offset)
  {
    int length = (int)deserialize_uint32 (data, offset);
    
    DPRINT("DESRIALIZE STRING: length="+length);
    
    // A prefix with its top bit set decodes as a negative length, and this allocation then throws
    // NegativeArraySizeException.
    byte [] byte_arr = new byte[length];
    
    int i = offset+4;
    // Reads length bytes starting at offset+4. The next field begins at offset+4+length, and the
    // caller must advance past it.
    while ( i < (length+4+offset))
    {
      byte_arr[i-(offset+4)] = (byte)(data[i] & 0xFF);      
      i++;
    }
    String str = new String(byte_arr, Charset.forName("UTF-8"));
    
    return (str);
  }
  
  
  /**
   * Only the first len bytes of data are copied. A len larger than data.length throws
   * ArrayIndexOutOfBoundsException.
   */
  public static byte [] serialize_data(byte[] data, int len) 
  {    
    byte[] byte_len = serialize_uint32(len);
    
    byte[] serial = new byte[len+4];
    
    for (int i=0; i<4; i++)
    {
      serial[i] = byte_len[i];
    }
    
    int i = 4;
    while (i < (len + 4))
    {
      serial[i] = data[i-4];        
      i++;
    }
    return (serial);
  }
  
  public static byte [] deserialize_data (byte[] data, int offset)
  {
    int length = (int)deserialize_uint32 (data, offset);
    
    byte [] byte_arr = new byte[length];
    
    int i = offset+4;
    while ( i < (length+4+offset))
    {
      byte_arr[i-(offset+4)] = (byte)(data[i]);      
      i++;
    }
    
    return (byte_arr);
  }
  
  /**
   * This is a non-static inner class, so creating one requires an enclosing Serialization
   * instance.
   */
  public class var_data
  {
    public int crc;
    public int type;
    public Object data_ptr;
  }
  
  public static final int BYTE_TYPE = 0;
  public static final int SHORT_TYPE = 1;
  public static final int INT_TYPE = 2;
  public static final int LONG_TYPE = 3;
  public static final int FLOAT_TYPE = 4;
  public static final int DOUBLE_TYPE = 5;
  
  public static final int STRING_TYPE = 6;
  public static final int DATA_TYPE = 7;
  
  /**
   * Logs under a fixed tag rather than the class name.
   */
  private static final void DPRINT( final String str )
  {
    Log.i("MSPAC_SERIALIZATION", str );
  }
}
