package com.melnotia.maimai.net.model;

/**
 * Reply of the room's top-three ranking request; nothing reads its content.
 */
public class RoomRankThree {
}
