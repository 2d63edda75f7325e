/*
 * Empty event type; its class alone identifies the message.
 */
package com.bridazo.afterwork.library.volley_lib.event;

public class JoinStatusEvent extends BaseEvent {
}
