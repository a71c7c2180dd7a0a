/*
 * Holds mutable static timing values for expression animation length, show delay and hide delay.
 */
package com.melnotia.maimai.chatinput.expression;

public class ExpressionConfig {
    public static int expressionAnimDuration = 4200;
    public static int expressionShowDelay = 2000;
    public static int expressionHideDelay = 5000;
}
