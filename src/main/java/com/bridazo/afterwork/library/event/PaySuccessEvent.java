/*
 * Data-less event whose type alone is its whole message.
 */
package com.bridazo.afterwork.library.event;

public class PaySuccessEvent extends BaseEvent {
}
