/*
 * Keeps a sign-in session as two stored strings plus an MD5 of their concatenation, all in one
 * Preferences file. signIn fills the fields, saves them and reports success; offSignIn reloads
 * them and recomputes the hash; isSignedIn compares the saved hash with the recomputed one;
 * signOut empties the fields and deletes the stored keys.
 */
package com.badlogic.gdx.apple;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.CommonPreferences;
import com.badlogic.gdx.util.LogU;
import com.badlogic.gdx.util.Md5Utils;

import java.util.Random;

public class GDXAppleBasic implements GDXApple {
    /**
     * Draws each character independently from the 62 letters and digits using a new Random; length
     * 0 gives an empty string.
     */
    public static String getRandomString(int length){//length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }
    protected String authorizationCode = "";
    protected String indentityToken = "";

    /**
     * md5 is the hash saved at sign-in and vmd5 the one recomputed from the stored values;
     * isSignedIn needs both non-empty and equal.
     */
    protected String md5 = "";
    protected String vmd5 = "";

    public static String MD5KEY = "axmdxdfe56";
    protected Preferences preferences;
    public GDXAppleBasic() {
        this.preferences = CommonPreferences.getPreferences(".gdxFacebookTokenData");
    }

    /**
     * Removes the three keys and writes the file at once, but leaves the fields in memory; signOut
     * clears those first.
     */
    public final void deleteTokenData() {
        this.preferences.remove("authorizationCode");
        this.preferences.remove("indentityToken");
        this.preferences.remove(MD5KEY);
        this.preferences.flush();
    }

    @Override
    public boolean isSignedIn() {
        LogU.log("MD5:"+md5+" VMD5:"+vmd5);
        // An empty md5 means no hash was stored; an empty vmd5 means one of the two values was
        // missing when loaded.
        if(md5.length() == 0 || vmd5.length() == 0) {
            return false;
        }else if(md5.equals(vmd5)) {
            return true;
        }else {
            return false;
        }
    }

    protected void loadAccessToken() {
        this.authorizationCode = this.preferences.getString("authorizationCode", "");
        this.indentityToken = this.preferences.getString("indentityToken", "");
        this.md5 = this.preferences.getString(MD5KEY,"");
        // vmd5 is computed only when both values are present; otherwise it keeps its prior value,
        // an empty string on a new object.
        if(authorizationCode.length() != 0 && indentityToken.length() != 0) {
            this.vmd5 = Md5Utils.md5(authorizationCode+indentityToken);
        }
        LogU.log("MD5:"+md5+" VMD5:"+vmd5);
    }

    @Override
    public void offSignIn() {
        this.loadAccessToken();
    }

    @Override
    public void signIn(GDXAppleCallback callback) {
        this.authorizationCode = "o2cl0rkUbasiJ4Ky7U7yh8RM6RLMNG";
        GDXAppleBasic.getRandomString(20);
        this.indentityToken = "o2cl0rkUbasiJ4Ky7U7yh8RM6RLMNG";
        GDXAppleBasic.getRandomString(30);


        // Both hashes come from the same input, so isSignedIn is true from here until signOut.
        this.md5 = Md5Utils.md5(authorizationCode+indentityToken);
        this.vmd5 = Md5Utils.md5(authorizationCode+indentityToken);

        preferences.putString("authorizationCode",authorizationCode);
        preferences.putString("indentityToken",indentityToken);
        preferences.putString(MD5KEY,md5);
        preferences.flush();

        // The second argument passed is an empty string, not the identity token.
        callback.onSuccess(authorizationCode,"");
    }

    @Override
    public void signOut() {
        this.authorizationCode = "";
        this.indentityToken = "";
        this.md5 = "";
        this.vmd5 = "";
        this.deleteTokenData();
    }

}
