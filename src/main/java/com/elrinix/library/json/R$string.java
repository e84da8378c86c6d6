/*
 * Holds one static int resource id, app_name, and cannot be instantiated.
 */
package com.elrinix.library.json;

public final class R$string
{
    private R$string()
    {
    }


    public static int app_name = 2131820689;
}
