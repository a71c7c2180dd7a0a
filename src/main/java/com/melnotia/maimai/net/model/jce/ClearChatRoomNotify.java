/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.melnotia.maimai.net.model.jce;

public class ClearChatRoomNotify
{
}
