/*
 * Plain mutable holder for an HTTP status code and its response body text.
 */
package com.telneria.apm.network;

public class Result {
    public int code;
    public String data;
}
