package com.bridazo.afterwork.library.event;

/*
 * 提交职业经历通知
 */


public class NewCareerExpEvent extends BaseEvent {

}
