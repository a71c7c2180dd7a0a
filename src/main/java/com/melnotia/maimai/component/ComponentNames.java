/*
 * Holds the string names that tie CC callers to component handlers. Each block gives one component
 * name followed by the action names it accepts. A caller and a handler match only when both use
 * the same text. Because these are compile-time constants, they can serve as switch labels, as in
 * AppComponentHandler. Changing a value keeps a pairing intact only where both sides reference the
 * constant rather than a literal.
 */
package com.melnotia.maimai.component;

public class ComponentNames {
    //------------------- tarot -----------------------
    public final static String tarotComponent = "TarotComponent";
    public final static String tarotInit = "TarotInit";
    public final static String tarotClose = "TarotClose";
    public final static String tarotToggle = "TarotToggle";
    public final static String tarotClear = "TarotClear";
    //------------------- luckyBox -----------------------
    public final static String luckyBoxComponent = "LuckyBoxComponent";
    public final static String luckyBoxInit = "LuckyBoxInit";
    /**
     * This is a parameter key, not an action: it names the boolean that
     * ComponentActions.initLuckyBox attaches to the init call.
     */
    public final static String luckyBoxInitKeyGetInfo = "LuckyBoxInitKeyGetInfo";
    public final static String luckyBoxClose = "LuckyBoxClose";
    public final static String luckyBoxToggle = "LuckyBoxToggle";
    public final static String luckyBoxClear = "LuckyBoxClear";
    //------------------- lottery -----------------------
    public final static String lotteryComponent = "LotteryComponent";
    public final static String lotteryInit = "LotteryInit";
    public final static String lotteryClose = "LotteryClose";
    public final static String lotteryToggle = "LotteryToggle";
    public final static String lotteryClear = "LotteryClear";
    //-------------------app component-----------------------
    public final static String appComponent = "AppComponent";
    public final static String appOpenWeb = "AppOpenWeb";
    public final static String appLogout = "AppLogout";
    public final static String appOpenServicePage = "AppOpenServicePage";
    public final static String appOpenPrivacyPage = "AppOpenPrivacyPage";
    public final static String appGoHomePage = "AppGoHomePage";
    public final static String appNewUser = "AppNewUser";
    public final static String appGoPersonalPage = "AppGoPersonalPage";
    public final static String appGoRecharge = "AppGoRecharge";
    public final static String appGoUserEdit = "AppGoUserEdit";
    /**
     * This name and appRoomIconRotate also serve as the param keys that AppComponentHandler reads
     * for these actions.
     */
    public final static String appRoomBox = "AppRoomBox";
    public final static String appRoomIconRotate = "AppRoomIconRotate";

    public static final int indexOne = 1;
    public static final int indexTwo = 2;
    public static final int indexThree = 3;
    public static final int indexFour = 4;

    /**
     * login action
     */
    public static final String loginComponent = "LoginComponent";
    /**
     * The login component has four actions and, unlike the feature blocks, no clear, close or
     * toggle.
     */
    public static final String loginInit = "LoginInit";
    public static final String loginGoLogin = "LoginGoLogin";
    public static final String loginGetUser = "LoginGetUser";
    public static final String loginLogout = "LoginLogout";

    //------------------- roulette -----------------------
    public final static String rouletteComponent = "RouletteComponent";
    public final static String rouletteInit = "RouletteInit";
    public final static String rouletteClose = "RouletteClose";
    public final static String rouletteToggle = "RouletteToggle";
    public final static String rouletteClear = "RouletteClear";
}
