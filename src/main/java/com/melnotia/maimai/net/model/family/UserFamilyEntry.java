package com.melnotia.maimai.net.model.family;

/**
 * The family (guild) entry a user picks; handed to FamilyEntryCallback.
 */
public class UserFamilyEntry {
}
