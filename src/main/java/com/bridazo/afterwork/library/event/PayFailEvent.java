/*
 * Event with no data; its class alone distinguishes it from other events.
 */
package com.bridazo.afterwork.library.event;

public class PayFailEvent extends BaseEvent {
}
