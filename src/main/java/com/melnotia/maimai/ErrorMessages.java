/*
 * Turns numeric result codes into user-facing text from string resources, with one lookup method
 * for each operation: general, chat, room join, photo, room enter and gift. Each method switches
 * on the code. Some fall back to a generic error text for unknown codes, while others return an
 * empty string. The same code can map to different text in different methods; for example, 7 in
 * room enter differs from 7 in the others.
 */
package com.melnotia.maimai;

import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.common.util.ResourceUtils;

import tv.master.common.R;

public class ErrorMessages {
    /**
     * These match the literal reasons checked under code 58 in getGeneralErrorMessage: 1 selects
     * the nickname tip and 2 the sign-length tip.
     */
    public static final int nicknameReason = 1;
    public static final int signReason = 2;


    /**
        根据通用返回码获取相应的提示文本。
        @param code 返回码。
        @param reason 错误原因。
        @return 返回码对应的提示文本。
    */

    public static String getGeneralErrorMessage(int code, int reason) {
        // Every code yields a resource string except 59 and 60, and 58 with a reason other than 1
        // or 2; those give an empty string.
        String resultString = "";

        switch (code) {
            case 51:
            case 52:
            case 53:
            case 54:
                resultString = ResourceUtils.getString(R.string.user_error_code, new Object[0]);
                break;
            case 56:
                resultString = ResourceUtils.getString(R.string.comm_error_code, new Object[0]);
                break;
            case 57:
                resultString = ResourceUtils.getString(R.string.comm_black_code);
                break;
            case 58:
                // For example, code 58 with reason 3 matches neither branch, so resultString stays
                // the initial empty string.
                if (reason == 1) {
                    resultString = BaseApplication.getStringRes(R.string.nickname_invalid_tips);
                } else if (reason == 2) {
                    resultString = BaseApplication.getStringRes(R.string.sign_too_long_for_reinput);
                }
                break;
            case 59:
            case 60:
                resultString = "";
                break;
            case 61:
                resultString = ResourceUtils.getString(R.string.comm_photo_code);
                break;
            case 64:
            case 65:
            case 66:
                resultString = ResourceUtils.getString(R.string.user_error_code, new Object[0]);
                break;
            default:
                // For unmatched codes, 7 gets the black-code text and everything else the generic
                // comm error text; for example, code 0 gives comm_error_code.
                if (code == 7) {
                    resultString = ResourceUtils.getString(R.string.comm_black_code);
                } else {
                    resultString = ResourceUtils.getString(R.string.comm_error_code, new Object[0]);
                }
        }

        return resultString;
    }
    /**
     * Codes 151 to 158 each map to one text, and 7 maps to the sensitive-words text; any other
     * code, such as 150 or 159, returns an empty string.
     */
    public static String getChatErrorMessage(int code) {
        String resultString = "";

        switch (code) {
            case 151:
                resultString = BaseApplication.getStringRes(R.string.not_in_room);
                break;
            case 152:
                resultString = BaseApplication.getStringRes(R.string.incude_link_and_email);
                break;
            case 153:
                resultString = BaseApplication.getStringRes(R.string.refresh_too_fast);
                break;
            case 154:
                resultString = BaseApplication.getStringRes(R.string.contain_sensitive_words);
                break;
            case 155:
                resultString = BaseApplication.getStringRes(R.string.speak_too_fast_take_a_break);
                break;
            case 156:
                resultString = BaseApplication.getStringRes(R.string.brush_screen_automatic_ban);
                break;
            case 157:
                resultString = BaseApplication.getStringRes(R.string.message_contain_error);
                break;
            case 158:
                resultString = BaseApplication.getStringRes(R.string.permission_denied);
                break;
            default:
                if (code == 7) {
                    resultString = BaseApplication.getStringRes(R.string.contain_sensitive_words);
                } else {
                    resultString = "";
                }
        }

        return resultString;
    }
    /**
     * Known join codes map directly, and 116 to 119 plus 127 share room_error_code; anything
     * unmatched drops into the nested switch.
     */
    public static String getRoomJoinErrorMessage(int code) {
        String resultString = "";

        switch (code) {
            case 111:
                resultString = BaseApplication.getStringRes(R.string.permission_denied);
                break;
            case 112:
                resultString = BaseApplication.getStringRes(R.string.error_password_input_again);
                break;
            case 113:
                resultString = BaseApplication.getStringRes(R.string.sit_down_fail_try_another_one);
                break;
            case 114:
                resultString = BaseApplication.getStringRes(R.string.someone_in_the_seat_try_another_one);
                break;
            case 115:
                resultString = ResourceUtils.getString(R.string.room_token_error, new Object[0]);
                break;
            case 116:
            case 117:
            case 118:
            case 119:
            case 127:
                resultString = ResourceUtils.getString(R.string.room_error_code, new Object[0]);
                break;
            default:
                // Only 120 is matched here; the remaining chain checks 7 and 125 and otherwise
                // falls back to comm_error_code, so every code gets some resource string.
                switch (code) {
                    case 120:
                        resultString = BaseApplication.getStringRes(R.string.operate_fail_user_leave);
                        break;
                    default:
                        if (code == 7) {
                            resultString = ResourceUtils.getString(R.string.comm_black_code);
                        } else if (code == 125) {
                            resultString = ResourceUtils.getString(R.string.comm_photo_code);
                        } else {
                            resultString = ResourceUtils.getString(R.string.comm_error_code, new Object[0]);
                        }
                }
        }

        return resultString;
    }
    /**
     * Codes 201 and 203 to 207 map to specific texts, with 204 returning the succeed text. Codes
     * 202 and 208 are not listed and, like other unmatched codes besides 7 and 209, return an
     * empty string.
     */
    public static String getPhotoErrorMessage(int code) {
        String resultString = "";

        switch (code) {
            case 201:
                resultString = BaseApplication.getStringRes(R.string.not_the_owner);
                break;
            case 203:
                resultString = BaseApplication.getStringRes(R.string.photo_location_error);
                break;
            case 204:
                resultString = BaseApplication.getStringRes(R.string.succeed);
                break;
            case 205:
                resultString = BaseApplication.getStringRes(R.string.operate_fail_privacy_setting);
                break;
            case 206:
                resultString = BaseApplication.getStringRes(R.string.not_allow_edit_relationship);
                break;
            case 207:
                resultString = BaseApplication.getStringRes(R.string.add_photos_for_single);
                break;
            default:
                if (code == 7) {
                    resultString = ResourceUtils.getString(R.string.comm_black_code);
                } else if (code == 209) {
                    resultString = ResourceUtils.getString(R.string.comm_photo_code);
                } else {
                    resultString = "";
                }
        }

        return resultString;
    }


    /**
     * Every branch assigns resultString, so it needs no initial value; here 7 means being asked to
     * leave the room rather than the black-code text used elsewhere.
     */
    public static String getRoomEnterErrorMessage(int code) {
        String resultString;

        switch (code) {
            case 5:
                resultString = BaseApplication.getStringRes(R.string.error_password_input_again);
                break;
            case 7:
                resultString = BaseApplication.getStringRes(R.string.you_are_asked_to_leave_room);
                break;
            case 8:
                resultString = BaseApplication.getStringRes(R.string.you_are_in_blacklist_can_not_enter);
                break;
            case 9:
                resultString = BaseApplication.getStringRes(R.string.room_not_found);
                break;
            case 10:
                resultString = BaseApplication.getStringRes(R.string.room_in_ban);
                break;
            case 13:
                resultString = BaseApplication.getStringRes(R.string.connect_timeout);
                break;
            default:
                // Unknown codes append the number to the contact text; for example, code 42 gives
                // that text followed by "42".
                resultString = ResourceUtils.getString(R.string.something_is_wrong_please_contact) + code;
                break;
        }

        return resultString;
    }

    /**
     * Only 255 produces text; every other code, including 7, returns an empty string.
     */
    public static String getGiftErrorMessage(int code) {
        String resultString = "";

        switch (code) {
            case 255:
                resultString = BaseApplication.getStringRes(R.string.not_in_the_same_room_for_gift);
                break;
        }

        return resultString;
    }

}
