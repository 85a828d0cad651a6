/*
 * Stores and reads "last visit" records in Realm as RecordRealmObject rows keyed by a string.
 * Generic records are keyed by getTypeName of a VisitRecord.Type. Course records are keyed by a
 * string built from the lesson and class ids. Each kind of key has a setter, a getter and a
 * remover. Writes and deletes run in asynchronous Realm transactions and return before they
 * finish, while reads run synchronously on the caller's Realm.
 */
package com.elrato.mochi.core;

import com.elrato.mochi.realm.objects.RecordRealmObject;
import com.elrato.mochi.utils.ErrorReporter;

import io.realm.Realm;
import io.realm.RealmResults;

public class VisitRecordManager {

    private static VisitRecordManager instance;

    /**
     * The single instance is created on the first call and returned on every later one.
     */
    public static VisitRecordManager getInstance() {
        if (instance == null) {
            instance = new VisitRecordManager();
        }
        return instance;
    }



    /**
     * copyToRealmOrUpdate replaces a stored object with the same primary key, so repeat calls
     * overwrite instead of adding rows. Access time is stored as whole seconds in a string, for
     * example 1,234,567 ms gives "1234". The method returns this before the write commits, so an
     * immediate getLastVisit may not see it.
     */
    public VisitRecordManager setLastVisit(Realm realm, final VisitRecord.Type type, final String last_id) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RecordRealmObject recordRealmObj = new RecordRealmObject();
                recordRealmObj.setKey(getTypeName(type));
                recordRealmObj.setLastId(last_id);
                recordRealmObj.setAccessTime(String.valueOf(System.currentTimeMillis() / 1000));
                realm.copyToRealmOrUpdate(recordRealmObj);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {

            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                ErrorReporter.log(error);
            }
        });
        return this;
    }


    /**
     * Runs on the caller's thread and Realm. The returned object is managed by that Realm, or null
     * when no row has the key.
     */
    public RecordRealmObject getLastVisit(Realm realm, VisitRecord.Type type) {

        RecordRealmObject lastVisit = realm.where(RecordRealmObject.class)
                .equalTo("key", getTypeName(type))
                .findFirst();
        if (lastVisit == null) {
            return null;
        }
        return lastVisit;
    }


    public void removeLastVisitFromRealm(Realm realm, final VisitRecord.Type type) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    // The transaction runs on a background Realm. If that Realm is closed, the
                    // delete is skipped.
                    if (realm.isClosed()) return;
                    RealmResults<RecordRealmObject> requestItemRealmObjects = realm.where(RecordRealmObject.class)
                            .equalTo("key", getTypeName(type)).findAll();
                    if (requestItemRealmObjects == null || requestItemRealmObjects.size() < 1) {
                        return;
                    }
                    // Removes every row with the key, not just the first.
                    requestItemRealmObjects.deleteAllFromRealm();
                } catch (Exception e) {
                    ErrorReporter.log(e);
                }
            }
        });
    }

    public VisitRecordManager setLastCourseRecordVisit(Realm realm, final String last_id , final String lessonId,
                                                       final int classId) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RecordRealmObject recordRealmObj = new RecordRealmObject();
                // The key is "lessonId:" + lessonId + ";classId:" + classId. For example, "L7" and
                // 3 give "lessonId:L7;classId:3", and a null lessonId gives
                // "lessonId:null;classId:3". The remove and get methods build the same string, so
                // all three must stay identical.
                recordRealmObj.setKey("lessonId:" + lessonId + ";classId:" + classId);
                recordRealmObj.setLastId(last_id);
                recordRealmObj.setAccessTime(String.valueOf(System.currentTimeMillis() / 1000));
                realm.copyToRealmOrUpdate(recordRealmObj);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {

            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                ErrorReporter.log(error);
            }
        });
        return this;
    }

    public void removeLastCourseRecordVisit(Realm realm,final String lessonId,final int classId) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    if (realm.isClosed()) return;
                    RealmResults<RecordRealmObject> requestItemRealmObjects = realm.where(RecordRealmObject.class)
                            .equalTo("key", "lessonId:" + lessonId + ";classId:" + classId).findAll();
                    if (requestItemRealmObjects == null || requestItemRealmObjects.size() < 1) {
                        return;
                    }
                    requestItemRealmObjects.deleteAllFromRealm();
                } catch (Exception e) {
                    ErrorReporter.log(e);
                }
            }
        });
    }

    public RecordRealmObject getLastCourseRecordVisit(Realm realm,String lessonId,int classId) {
        RecordRealmObject lastVisit = realm.where(RecordRealmObject.class)
                .equalTo("key", "lessonId:" + lessonId + ";classId:" + classId)
                .findFirst();
        if (lastVisit == null) {
            return null;
        }
        return lastVisit;
    }



    /**
     * COURSE_RECORD maps to its own name. Any other type yields an empty-string key. A null type
     * throws NullPointerException at the switch.
     */
    private String getTypeName(VisitRecord.Type type) {
        String typeName = "";
        switch (type) {
            case COURSE_RECORD:
                typeName = "COURSE_RECORD";
                break;
        }
        return typeName;
    }



    /**
     * A plain holder whose setters return this so calls can be chained. None of the manager's
     * methods read it, apart from its Type enum.
     */
    public static class VisitRecord {

        private Type type;
        private int param;
        private String lastId;
        private String time;
        private boolean hasRecord;

        public VisitRecord(Type type) {
            this.type = type;
        }

        public Type getType() {
            return type;
        }

        public VisitRecord setType(Type type) {
            this.type = type;
            return this;
        }

        public int getParam() {
            return param;
        }

        public VisitRecord setParam(int param) {
            this.param = param;
            return this;
        }

        public String getLastId() {
            return lastId;
        }

        public VisitRecord setLastId(String lastId) {
            this.lastId = lastId;
            return this;
        }

        public String getTime() {
            return time;
        }

        public VisitRecord setTime(String time) {
            this.time = time;
            return this;
        }


        public enum Type {
            COURSE_RECORD
        }
    }
}
