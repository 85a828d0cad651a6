/*
 * Declares an empty public class with no fields or methods.
 */
package com.elrato.mochi.core;

public class JsonResponseParser {

}
