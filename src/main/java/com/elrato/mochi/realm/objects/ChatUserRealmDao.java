package com.elrato.mochi.realm.objects;

import com.elrato.mochi.realm.RealmUtils;

import io.realm.Realm;

/**
 * Writes chat partners to the default Realm.
 */
public class ChatUserRealmDao {

    private static ChatUserRealmDao instance;

    public static ChatUserRealmDao getInstance() {
        if (instance == null) {
            instance = new ChatUserRealmDao();
        }
        return instance;
    }

    /**
     * Saves the user synchronously; a stored row with the same userId is overwritten. Nothing is
     * saved when Realm cannot be opened.
     */
    public void createOrUpdate(final ChatUser chatUser) {
        Realm realm = RealmUtils.getRealm();
        if (realm == null) {
            return;
        }
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(chatUser);
                }
            });
        } finally {
            realm.close();
        }
    }
}
