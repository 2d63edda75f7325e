/*
 * Serializable marker base for the app's events; carries no data.
 */
package com.bridazo.afterwork.library.volley_lib.event;

import java.io.Serializable;

public class BaseEvent implements Serializable {
}
