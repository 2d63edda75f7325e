/*
 * Empty common superclass of the events; being Serializable, subclass fields must be serializable
 * too.
 */
package com.bridazo.afterwork.library.event;

import java.io.Serializable;

public class BaseEvent implements Serializable {
}
