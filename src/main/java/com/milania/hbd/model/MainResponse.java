/*
 * Declares an empty public class with no fields or methods.
 */
package com.milania.hbd.model;

public class MainResponse  
{
}
