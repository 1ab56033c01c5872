/*
 * Serializable name-and-age entry, which lets Model's array of these serialize along with it.
 */
package com.ralsavik.preservedobject.activity;

import java.io.Serializable;

public class Model2 implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String name;
    public int    age;
}
