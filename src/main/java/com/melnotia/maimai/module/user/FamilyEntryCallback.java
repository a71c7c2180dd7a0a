/*
 * A one-method callback that hands a UserFamilyEntry to its implementer.
 */
package com.melnotia.maimai.module.user;

import com.melnotia.maimai.net.model.family.UserFamilyEntry;

public interface FamilyEntryCallback {
    void onEntrySelected(UserFamilyEntry entry);
}
