/*
 * Event without fields, recognised purely by its class.
 */
package com.bridazo.afterwork.library.event;

public class UpdateCareerExpEvent extends BaseEvent {
}
