package com.elrinix.library.utils.net;

/**
 * Classifies an input string as a URL or not.
 */
public enum URLUtil$InputType
{
    URL,
    NOT_URL,
}
