/*
 * Holds request type codes; login is sent as "L".
 */
package com.badlogic.gdx.net;

public class RequestType {

    public static String login = "L"; //登陆
}
