package com.melnotia.maimai.net.model;

/**
 * Reply of the room-type list request; nothing reads its content.
 */
public class RoomInfoType {
}
