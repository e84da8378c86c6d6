/*
 * Tags an input as either a URL or not a URL.
 */
package com.elrinix.library.utils.net;

public enum URLUtilInputType
{
    URL,
    NOT_URL,
}
