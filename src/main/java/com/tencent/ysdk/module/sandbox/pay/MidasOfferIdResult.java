/*
 * Parses the offer-id response, reading offerid from the data object and turning the hex midasKey
 * into text. The key is AES-decrypted with a key built from a fixed prefix followed by midasToken.
 * Any missing field, bad hex or decryption error is logged and yields an empty string, never an
 * exception.
 */
package com.tencent.ysdk.module.sandbox.pay;

import com.qq.taf.jce.HexUtil;
import com.tencent.ysdk.framework.network.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class MidasOfferIdResult extends BaseResponse {

    private static final String LOGTAG = "sandbox_pay";
    public String offerId;
    public String midasKey;

    /**
     * Returns "" for a null object, a missing midasKey or midasToken, unreadable hex, or a failed
     * decryption, so callers can test for empty instead of catching.
     */
    public static String decryptMidasKey(JSONObject obj) {
        Logger.info(LOGTAG, "getMidasKeyFromJson");
        if (obj == null) {
            return "";
        }
        try {
            String midasKeyHex = obj.getString("midasKey");
            String midasToken = obj.getString("midasToken");
            Logger.info(LOGTAG, "getMidasKeyFromJson: midasToken and midasKeyHex read");
            byte[] midasKeyByte = HexUtil.hexStr2Bytes(midasKeyHex);

            // the AES key is a fixed prefix followed by the token
            StringBuilder builder = new StringBuilder();
            builder.append("KEY_PREFIX");
            builder.append(midasToken);
            String key = builder.toString();

            return aesDecrypt(midasKeyByte, key);

        } catch (Exception e) {
            Logger.error(LOGTAG, e);
            return "";
        }
    }

    public static String aesDecrypt(byte[] encrypted, String password) {
        try {
            // The key bytes come from the platform default charset, and AES accepts only 16, 24 or
            // 32 bytes. If prefix plus token has any other length, init throws and "" is returned.
            SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
            // With ECB and no padding the ciphertext length must be a multiple of 16 bytes, and
            // nothing is stripped from the decrypted text. For example, 32 bytes of hex input
            // decrypt to exactly 32 bytes of output.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] original = cipher.doFinal(encrypted);
            return new String(original, "utf-8");
        } catch (Exception e) {
            Logger.error(LOGTAG, e);
            return "";
        }
    }

    @Override
    public void parseBody(JsonWrapper jsonWrapper) {
        try {
            // the response carries the midas key and token, so it is not logged
            Logger.info(LOGTAG, "parseJson");
            JSONObject json = jsonWrapper.getJSONObject("data");
            // If data or offerid is missing, the JSONException skips decryption, so midasKey stays
            // null rather than "".
            offerId = json.getString("offerid");
            midasKey = decryptMidasKey(json);
        } catch (JSONException e) {
            Logger.error(LOGTAG, e);
        }
    }
}
