/*
 * Declares a getter and setter pair, with the realmGet$ and realmSet$ prefixes, for each of five
 * user fields: three String values and two int values.
 */
package io.realm;

public interface ChatUserRealmProxyInterface {
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$nickName();
    public void realmSet$nickName(String value);
    public String realmGet$face();
    public void realmSet$face(String value);
    public int realmGet$isFamous();
    public void realmSet$isFamous(int value);
    public int realmGet$isAdmin();
    public void realmSet$isAdmin(int value);
}
