/*
 * Realm model for a chat partner. Its setters and the realmGet$/realmSet$ accessors let the same
 * calls work on a plain instance and on a Realm-managed proxy. ChatUserRealmDao saves an instance
 * with copyToRealmOrUpdate, keyed on userId.
 */
package com.elrato.mochi.realm.objects;

import io.realm.ChatUserRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * Profile of a chat partner kept in Realm, one row per chat user name. isFamous and isAdmin are
 * stored as ints: 1 yes, 0 no.
 */
public class ChatUser extends RealmObject implements ChatUserRealmProxyInterface {

    /**
     * Primary key: copyToRealmOrUpdate replaces the stored row with the same userId instead of
     * adding a second one.
     */
    @PrimaryKey
    private String userId;
    private String nickName;
    private String face;
    private int isFamous;
    private int isAdmin;

    /**
     * Realm-generated proxy subclasses get their database context injected here. Instances built
     * with new stay unmanaged.
     */
    public ChatUser() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Writes through realmSet$ rather than the field, so on a managed proxy the override stores
     * the value in the database, while on an unmanaged instance it only sets the field.
     */
    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public void setNickName(String nickName) {
        realmSet$nickName(nickName);
    }

    public void setFace(String face) {
        realmSet$face(face);
    }

    public void setIsFamous(int isFamous) {
        realmSet$isFamous(isFamous);
    }

    /**
     * These plain field accessors serve unmanaged instances; a generated proxy overrides them to
     * read and write its row.
     */
    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public String realmGet$nickName() {
        return nickName;
    }

    @Override
    public void realmSet$nickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String realmGet$face() {
        return face;
    }

    @Override
    public void realmSet$face(String face) {
        this.face = face;
    }

    @Override
    public int realmGet$isFamous() {
        return isFamous;
    }

    @Override
    public void realmSet$isFamous(int isFamous) {
        this.isFamous = isFamous;
    }

    @Override
    public int realmGet$isAdmin() {
        return isAdmin;
    }

    @Override
    public void realmSet$isAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }
}
