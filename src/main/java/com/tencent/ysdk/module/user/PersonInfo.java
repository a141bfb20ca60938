/*
 * Plain holder of one person's profile strings. Each starts as "", so a field the query left unset
 * prints as empty rather than null.
 */
package com.tencent.ysdk.module.user;

/**
 * Profile of a user, as returned by a relation query.
 */
public class PersonInfo {
    public String openId = "";
    public String nickName = "";
    public String gender = "";
    public String pictureSmall = "";
    public String pictureMiddle = "";
    public String pictureLarge = "";
    public String userId = "";
    public String country = "";
    public String province = "";
    public String city = "";

    @Override
    public String toString() {
        // One "name: value" line per field in declaration order, each ending in a newline; a field
        // set to null prints as "null".
        return "openId: " + openId + "\nnickName: " + nickName + "\ngender: " + gender
                + "\npictureSmall: " + pictureSmall + "\npictureMiddle: " + pictureMiddle
                + "\npictureLarge: " + pictureLarge + "\nuserId: " + userId
                + "\ncountry: " + country + "\nprovince: " + province + "\ncity: " + city + "\n";
    }
}
