/*
 * Three consecutive int constants, 0 to 2, shared by implementers.
 */
package com.melnotia.maimai.module.chatroom.pojo;

public interface SeatStates {

    int VALUE_FIRST = 0;
    int VALUE_SECOND = 1;
    int VALUE_THIRD = 2;
}
