/*
 * Empty event type; receivers tell it apart only by its class.
 */
package com.bridazo.afterwork.library.event;

public class WithdrawEvent extends BaseEvent {
}
