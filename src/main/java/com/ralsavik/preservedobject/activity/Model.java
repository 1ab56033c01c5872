/*
 * Serializable record of a name, an age and a Model2 array, written and read as one object graph.
 */
package com.ralsavik.preservedobject.activity;

import java.io.Serializable;

public class Model implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String   name;
    public int      age;
    public Model2[] model;
}
