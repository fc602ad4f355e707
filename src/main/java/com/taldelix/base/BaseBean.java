/*
 * Empty Serializable supertype that lets each subclass travel through Java serialization.
 */
package com.taldelix.base;

import java.io.Serializable;

public class BaseBean implements Serializable{
}
