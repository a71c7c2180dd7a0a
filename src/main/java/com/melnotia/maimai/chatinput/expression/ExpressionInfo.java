/*
 * Plain data holder for one expression: id, display name, icon, optional animation frames, a gif
 * resource and a category, all filled by create.
 */
package com.melnotia.maimai.chatinput.expression;

public class ExpressionInfo {
    public int id;
    public String name;
    public int iconRes;
    public int[] frames;
    public int gifRes;
    public int category;

    public static ExpressionInfo create(String name, int id, int iconRes, int[] frames, int gifRes, int category) {
        ExpressionInfo info = new ExpressionInfo();
        info.name = name;
        info.id = id;
        info.iconRes = iconRes;
        info.gifRes = gifRes;
        info.frames = frames;
        info.category = category;
        return info;
    }
}
