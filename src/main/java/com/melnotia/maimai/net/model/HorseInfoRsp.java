/*
 * Response wrapper holding a public list of HorseInfo entries.
 */
package com.melnotia.maimai.net.model;

import java.util.List;

public class HorseInfoRsp {
    public List<HorseInfo> horses;

}
