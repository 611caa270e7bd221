/*
 * Static helpers that Base64-encode and Base64-decode strings and that encrypt and decrypt them
 * through com.bo.encrypt.Encryption. Each public method returns "" for null or empty input, and
 * also when any Throwable is caught, so a failure reaches the caller only as an empty string. Only
 * the decode and decrypt paths print the stack trace.
 */
package com.bo.repo_proxy;

import com.bo.wstk.Base64;

// Class used to decrypt passwords stored in the data connection
//
public class Encryption
{
    public static String encodeString(String src)
    {
        String dst = "";

        try
        {
            if (src != null && !src.equals(""))
                dst = Base64.encode(src).trim();
        }
        catch (Throwable t)
        {  // don't throw any exception up
        }

        return dst;
    }

    public static String decodeString(String src)
    {
        String dst = "";

        try
        {
            // The input is converted to UTF-8 bytes before decoding, and the result is trimmed.
            if (src != null && !src.equals(""))
                dst = Base64.decode(src.getBytes("UTF-8")).trim();
        }
        catch (Throwable t)
        {  // don't throw any exception up
            t.printStackTrace();
        }

        return dst;
    }

    public static String encryptString(String src)
    {
        String dst = "";

        try
        {
            if (src != null && !src.equals(""))
                dst = com.bo.encrypt.Encryption.doEncrypt(src).trim();
        }
        catch (Throwable t)
        {  // don't throw any exception up
        }

        return dst;
    }

    private static String format(String value) throws Exception
    {
        // Cuts the text at the first NUL character, so "pw\0xyz" becomes "pw". Text with no NUL is
        // returned unchanged.
        int index = value.indexOf('\0');
        return index == -1 ? value : value.substring(0, index);
    }

    public static String decryptString(String src)
    {
        String dst = "";

        try
        {
            if (src != null && !src.equals(""))
                dst = format(com.bo.encrypt.Encryption.doDecrypt(src, "UTF-8").trim());
        }
        catch (Throwable t)
        {  // don't throw any exception up
            t.printStackTrace();
        }

        return dst;
    }
}
