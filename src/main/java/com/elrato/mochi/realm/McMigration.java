/*
 * Brings a Realm database file up to the shape the app's model classes expect. For each of twenty
 * object classes, it creates the class with all of its fields when the class is missing; when the
 * class already exists, it adds only the listed fields it lacks. Nothing is deleted, renamed or
 * retyped, so running the method again on a schema that is already current changes nothing. The
 * blocks are ordered so that every class used as the target of a list or object link is created
 * earlier than the class that links to it. The whole method works on the single RealmSchema taken
 * from the DynamicRealm that Realm passes in.
 */
package com.elrato.mochi.realm;

import com.elrato.mochi.realm.objects.OpenCourseLessonInfoCache;
import com.elrato.mochi.utils.McLog;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmList;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Realm invokes this migration object when a configured realm file has an older schema version
 * than the configuration. Because every step checks what already exists, the same object can
 * upgrade a file from any earlier version. It can also complete a file on which only some classes
 * or fields were ever created.
 */
public class McMigration implements RealmMigration {

    /**
     * Builds or patches each class in turn with string class names, because a DynamicRealm works
     * without the generated model classes. After migrate returns, Realm compares the resulting
     * schema with the app's model classes. That means every field name, type and attribute here
     * must match the corresponding model exactly, or opening the realm will still fail.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // The version numbers only reach this log line. No step below is chosen by oldVersion or
        // newVersion; each step decides for itself by looking at the current schema.
        McLog.d("McMigration", "oldVersion=" + oldVersion);
        // Changes made through this schema apply directly to the file being migrated. The same
        // instance is reused for every block, so a class created in one block is visible to later
        // blocks through get and contains.
        RealmSchema schema = realm.getSchema();
        // Example of the pattern every block follows. On a file with no RecordRealmObject class,
        // the create branch adds all three fields at once. On a file whose class already has key
        // and lastId, only the accessTime check below adds anything.
        if (!schema.contains("RecordRealmObject")) {
            // key is declared as the primary key, so Realm keeps at most one RecordRealmObject per
            // key value and indexes that field.
            schema.create("RecordRealmObject")
                    .addField("key", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("lastId", String.class)
                    .addField("accessTime", String.class);

        } else {
            RealmObjectSchema recordRealmObjectSchema = schema.get("RecordRealmObject");
            // hasField compares names only. A field that exists under this name with a different
            // type or attributes is left untouched here, and any mismatch with the model only
            // shows up in Realm's later schema check.
            if (!recordRealmObjectSchema.hasField("key")) {
                // Same primary key declaration as in the create branch, so a class that was first
                // created without key ends up with the same shape as a freshly created one.
                recordRealmObjectSchema.addField("key", String.class, FieldAttribute.PRIMARY_KEY);
            }
            if (!recordRealmObjectSchema.hasField("lastId")) {
                recordRealmObjectSchema.addField("lastId", String.class);
            }
            if (!recordRealmObjectSchema.hasField("accessTime")) {
                recordRealmObjectSchema.addField("accessTime", String.class);
            }
        }

        // CourseImageItem has to exist before the CourseReview and CourseAssignment blocks run.
        // Both of them pass schema.get("CourseImageItem") as the element type of their realmList
        // field, and get returns null for a class that is not in the schema.
        if (!schema.contains("CourseImageItem")) {
            // No field is marked as the primary key, so several items may share an id. The items
            // are reached through the realmList fields of the classes that link to them.
            schema.create("CourseImageItem")
                    .addField("id", String.class)
                    .addField("imageFilePath", String.class)
                    .addField("imageUrl", String.class)
                    .addField("uploadStatus", int.class);

        } else {
            // Existing objects of this class keep their data; each field added here starts out
            // with Realm's default value for its type.
            RealmObjectSchema courseImageItemSchema = schema.get("CourseImageItem");
            if (!courseImageItemSchema.hasField("id")) {
                courseImageItemSchema.addField("id", String.class);
            }
            if (!courseImageItemSchema.hasField("imageFilePath")) {
                courseImageItemSchema.addField("imageFilePath", String.class);
            }
            if (!courseImageItemSchema.hasField("imageUrl")) {
                courseImageItemSchema.addField("imageUrl", String.class);
            }
            if (!courseImageItemSchema.hasField("uploadStatus")) {
                courseImageItemSchema.addField("uploadStatus", int.class);
            }
        }

        // isFamous and isAdmin are int flags in ChatUser, while UserCache below keeps similar
        // flags as boolean. Each class's types must follow its own model class, not each other.
        if (!schema.contains("ChatUser")) {
            // userId is the primary key, so each user id maps to at most one ChatUser object.
            schema.create("ChatUser")
                    .addField("userId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("nickName", String.class)
                    .addField("face", String.class)
                    .addField("isFamous", int.class)
                    .addField("isAdmin", int.class);

        } else {
            RealmObjectSchema chatUserSchema = schema.get("ChatUser");
            if (!chatUserSchema.hasField("userId")) {
                chatUserSchema.addField("userId", String.class, FieldAttribute.PRIMARY_KEY);
            }
            if (!chatUserSchema.hasField("nickName")) {
                chatUserSchema.addField("nickName", String.class);
            }
            if (!chatUserSchema.hasField("face")) {
                chatUserSchema.addField("face", String.class);
            }
            if (!chatUserSchema.hasField("isFamous")) {
                chatUserSchema.addField("isFamous", int.class);
            }
            if (!chatUserSchema.hasField("isAdmin")) {
                chatUserSchema.addField("isAdmin", int.class);
            }
        }

        // assignment_id, not id, is the primary key here, so lookups and updates by key go through
        // assignment_id. id is an ordinary String field. ctime is an int here, while several other
        // classes store ctime as long.
        if (!schema.contains("CourseReview")) {
            schema.create("CourseReview")
                    .addField("assignment_id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("id", String.class)
                    .addField("tutor", String.class)
                    .addField("type", int.class)
                    .addField("audio_url", String.class)
                    .addField("metadata", String.class)
                    .addField("content", String.class)
                    .addField("ctime", int.class)
                    .addRealmListField("realmList", schema.get("CourseImageItem"))
                    .addField("voicePath", String.class);

        } else {
            // When CourseReview already exists, this branch can still add the realmList link. That
            // relies on the CourseImageItem block above having guaranteed the target class exists.
            RealmObjectSchema courseReviewSchema = schema.get("CourseReview");
            if (!courseReviewSchema.hasField("assignment_id")) {
                courseReviewSchema.addField("assignment_id", String.class, FieldAttribute.PRIMARY_KEY);
            }
            if (!courseReviewSchema.hasField("id")) {
                courseReviewSchema.addField("id", String.class);
            }
            if (!courseReviewSchema.hasField("tutor")) {
                courseReviewSchema.addField("tutor", String.class);
            }
            if (!courseReviewSchema.hasField("type")) {
                courseReviewSchema.addField("type", int.class);
            }
            if (!courseReviewSchema.hasField("audio_url")) {
                courseReviewSchema.addField("audio_url", String.class);
            }
            if (!courseReviewSchema.hasField("metadata")) {
                courseReviewSchema.addField("metadata", String.class);
            }
            if (!courseReviewSchema.hasField("content")) {
                courseReviewSchema.addField("content", String.class);
            }
            if (!courseReviewSchema.hasField("ctime")) {
                courseReviewSchema.addField("ctime", int.class);
            }
            // A list field is detected by name like any other field. addRealmListField needs the
            // element class's schema rather than a Java type.
            if (!courseReviewSchema.hasField("realmList")) {
                courseReviewSchema.addRealmListField("realmList", schema.get("CourseImageItem"));
            }
            if (!courseReviewSchema.hasField("voicePath")) {
                courseReviewSchema.addField("voicePath", String.class);
            }
        }

        // draft_id is the primary key, so each draft maps to one CourseAssignment object. It links
        // to the same CourseImageItem class as CourseReview, which is why both blocks come after
        // the CourseImageItem block.
        if (!schema.contains("CourseAssignment")) {
            schema.create("CourseAssignment")
                    .addField("draft_id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("isPublished", int.class)
                    .addField("id", String.class)
                    .addField("content", String.class)
                    .addField("title", String.class)
                    .addRealmListField("realmList", schema.get("CourseImageItem"))
                    .addField("status", int.class)
                    .addField("ctime", int.class)
                    .addField("courseId", String.class)
                    .addField("enable_ask_again", boolean.class);

        } else {
            // Patching checks all ten CourseAssignment fields. A file holding an older
            // CourseAssignment without enable_ask_again gets just that boolean column added, and
            // its other fields stay as they are.
            RealmObjectSchema courseAssignmentSchema = schema.get("CourseAssignment");
            if (!courseAssignmentSchema.hasField("draft_id")) {
                courseAssignmentSchema.addField("draft_id", String.class, FieldAttribute.PRIMARY_KEY);
            }
            if (!courseAssignmentSchema.hasField("isPublished")) {
                courseAssignmentSchema.addField("isPublished", int.class);
            }
            if (!courseAssignmentSchema.hasField("id")) {
                courseAssignmentSchema.addField("id", String.class);
            }
            if (!courseAssignmentSchema.hasField("content")) {
                courseAssignmentSchema.addField("content", String.class);
            }
            if (!courseAssignmentSchema.hasField("title")) {
                courseAssignmentSchema.addField("title", String.class);
            }
            if (!courseAssignmentSchema.hasField("realmList")) {
                courseAssignmentSchema.addRealmListField("realmList", schema.get("CourseImageItem"));
            }
            if (!courseAssignmentSchema.hasField("status")) {
                courseAssignmentSchema.addField("status", int.class);
            }
            if (!courseAssignmentSchema.hasField("ctime")) {
                courseAssignmentSchema.addField("ctime", int.class);
            }
            if (!courseAssignmentSchema.hasField("courseId")) {
                courseAssignmentSchema.addField("courseId", String.class);
            }
            // boolean.class declares a primitive boolean column, which Realm treats as
            // non-nullable.
            if (!courseAssignmentSchema.hasField("enable_ask_again")) {
                courseAssignmentSchema.addField("enable_ask_again", boolean.class);
            }
        }

        // Testing get for null gives the same answer as the contains checks used by the other
        // blocks, because get returns null when the class is absent.
        if (schema.get("ActivityPostItem") == null) {
            // FieldAttribute.REQUIRED makes these String columns non-nullable, while thumb stays
            // nullable. No primary key is declared, so the same activity_id and post_id pair may
            // appear in several objects.
            schema.create("ActivityPostItem")
                    .addField("activity_id", String.class, FieldAttribute.REQUIRED)
                    .addField("thumb", String.class)
                    .addField("post_id", String.class, FieldAttribute.REQUIRED)
                    .addField("sortType", int.class);
        } else {
            // The REQUIRED attribute is repeated when a missing field is added, so a patched class
            // matches a freshly created one.
            RealmObjectSchema activityPostItemSchema = schema.get("ActivityPostItem");
            if (!activityPostItemSchema.hasField("activity_id")) {
                activityPostItemSchema.addField("activity_id", String.class, FieldAttribute.REQUIRED);
            }
            if (!activityPostItemSchema.hasField("thumb")) {
                activityPostItemSchema.addField("thumb", String.class);
            }
            if (!activityPostItemSchema.hasField("post_id")) {
                activityPostItemSchema.addField("post_id", String.class, FieldAttribute.REQUIRED);
            }
            if (!activityPostItemSchema.hasField("sortType")) {
                activityPostItemSchema.addField("sortType", int.class);
            }
        }

        // name is the primary key, so each search text can be stored only once in HdSearchHistory.
        // id is a plain long alongside it. Both id and ctime are long here, unlike the int ctime
        // of CourseReview.
        if (!schema.contains("HdSearchHistory")) {
            schema.create("HdSearchHistory")
                    .addField("id", long.class)
                    .addField("name", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("ctime", long.class);
        } else {
            RealmObjectSchema hdSearchHistorySchema = schema.get("HdSearchHistory");
            if (!hdSearchHistorySchema.hasField("id")) {
                hdSearchHistorySchema.addField("id", long.class);
            }
            if (!hdSearchHistorySchema.hasField("name")) {
                hdSearchHistorySchema.addField("name", String.class, FieldAttribute.PRIMARY_KEY);
            }
            if (!hdSearchHistorySchema.hasField("ctime")) {
                hdSearchHistorySchema.addField("ctime", long.class);
            }
        }

        // id is a String primary key. type and save_time are long, and is_locked is the only
        // boolean among the thirteen fields. The patch branch below checks all thirteen fields one
        // by one.
        if (!schema.contains("HdDataInfo")) {
            schema.create("HdDataInfo")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("title", String.class)
                    .addField("thumb", String.class)
                    .addField("author_name", String.class)
                    .addField("dynasty", String.class)
                    .addField("topic", String.class)
                    .addField("image_size", String.class)
                    .addField("is_locked", boolean.class)
                    .addField("min_image_url", String.class)
                    .addField("type", long.class)
                    .addField("save_time", long.class)
                    .addField("desc", String.class)
                    .addField("url", String.class);
        } else {
            // Example: a stored HdDataInfo that lacks only desc and url gets exactly those two
            // String fields added, and the other eleven checks change nothing.
            RealmObjectSchema hdDataInfoSchema = schema.get("HdDataInfo");
            if (!hdDataInfoSchema.hasField("id")) {
                hdDataInfoSchema.addField("id", String.class, FieldAttribute.PRIMARY_KEY);
            }
            if (!hdDataInfoSchema.hasField("title")) {
                hdDataInfoSchema.addField("title", String.class);
            }
            if (!hdDataInfoSchema.hasField("thumb")) {
                hdDataInfoSchema.addField("thumb", String.class);
            }
            if (!hdDataInfoSchema.hasField("author_name")) {
                hdDataInfoSchema.addField("author_name", String.class);
            }
            if (!hdDataInfoSchema.hasField("dynasty")) {
                hdDataInfoSchema.addField("dynasty", String.class);
            }
            if (!hdDataInfoSchema.hasField("topic")) {
                hdDataInfoSchema.addField("topic", String.class);
            }
            if (!hdDataInfoSchema.hasField("image_size")) {
                hdDataInfoSchema.addField("image_size", String.class);
            }
            if (!hdDataInfoSchema.hasField("is_locked")) {
                hdDataInfoSchema.addField("is_locked", boolean.class);
            }
            if (!hdDataInfoSchema.hasField("min_image_url")) {
                hdDataInfoSchema.addField("min_image_url", String.class);
            }
            if (!hdDataInfoSchema.hasField("type")) {
                hdDataInfoSchema.addField("type", long.class);
            }
            if (!hdDataInfoSchema.hasField("save_time")) {
                hdDataInfoSchema.addField("save_time", long.class);
            }
            if (!hdDataInfoSchema.hasField("desc")) {
                hdDataInfoSchema.addField("desc", String.class);
            }
            if (!hdDataInfoSchema.hasField("url")) {
                hdDataInfoSchema.addField("url", String.class);
            }
        }

        // HDUnlock pairs a String primary key with an int field unLocked. At most one object
        // exists per id, so repeated writes for the same id replace rather than add objects.
        if (!schema.contains("HDUnlock")) {
            schema.create("HDUnlock")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("unLocked", int.class);
        } else {
            RealmObjectSchema hDUnlockSchema = schema.get("HDUnlock");
            if (!hDUnlockSchema.hasField("id")) {
                hDUnlockSchema.addField("id", String.class, FieldAttribute.PRIMARY_KEY);
            }
            if (!hDUnlockSchema.hasField("unLocked")) {
                hDUnlockSchema.addField("unLocked", int.class);
            }
        }

        // The primary key here is an int rather than a String, and topicName is a non-nullable
        // String because of REQUIRED.
        if (!schema.contains("RecentTopics")) {
            schema.create("RecentTopics")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY) //用于设置主键
                    .addField("topicName", String.class, FieldAttribute.REQUIRED); //用于设置非空字符

        } else {
            // Adding id to an already existing RecentTopics class declares it as the primary key,
            // just as the create branch does.
            RealmObjectSchema recentTopicsSchema = schema.get("RecentTopics");
            if (!recentTopicsSchema.hasField("id")) {
                recentTopicsSchema.addField("id", int.class, FieldAttribute.PRIMARY_KEY);
            }
            if (!recentTopicsSchema.hasField("topicName")) {
                recentTopicsSchema.addField("topicName", String.class, FieldAttribute.REQUIRED);
            }

        }
        // cityName is the primary key, so the city history holds one entry per city name. The long
        // id is an ordinary field next to it.
        if (!schema.contains("SelectCityHistory")) {
            schema.create("SelectCityHistory")
                    .addField("id", long.class)
                    .addField("cityName", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("pinyin", String.class)
                    .addField("ctime", long.class);
        } else {
            RealmObjectSchema selectCityHistorySchema = schema.get("SelectCityHistory");
            if (!selectCityHistorySchema.hasField("id")) {
                selectCityHistorySchema.addField("id", long.class);
            }
            if (!selectCityHistorySchema.hasField("cityName")) {
                selectCityHistorySchema.addField("cityName", String.class, FieldAttribute.PRIMARY_KEY);
            }
            if (!selectCityHistorySchema.hasField("pinyin")) {
                selectCityHistorySchema.addField("pinyin", String.class);
            }
            if (!selectCityHistorySchema.hasField("ctime")) {
                selectCityHistorySchema.addField("ctime", long.class);
            }
        }
        // RecentSearchedNews has the same two-field layout as the first two fields of
        // HdSearchHistory, but without ctime. name is the primary key.
        if (!schema.contains("RecentSearchedNews")) {
            schema.create("RecentSearchedNews")
                    .addField("id", long.class)
                    .addField("name", String.class, FieldAttribute.PRIMARY_KEY);
        } else {
            RealmObjectSchema recentSearchedNewsSchema = schema.get("RecentSearchedNews");
            if (!recentSearchedNewsSchema.hasField("id")) {
                recentSearchedNewsSchema.addField("id", long.class);
            }
            if (!recentSearchedNewsSchema.hasField("name")) {
                recentSearchedNewsSchema.addField("name", String.class, FieldAttribute.PRIMARY_KEY);
            }
        }

        // voice_length is kept as a String, not a number, in this class and again in
        // OpenCourseMessageCache. Any model class reading it must declare it as String too.
        if (!schema.contains("OpenCourseVoiceRecord")) {
            schema.create("OpenCourseVoiceRecord")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("voice_url", String.class)
                    .addField("voice_length", String.class);

        } else {
            // Each of the three fields is added only when its name is missing, so an existing
            // OpenCourseVoiceRecord with id and voice_url gains only voice_length.
            RealmObjectSchema openCourseVoiceRecordSchema = schema.get("OpenCourseVoiceRecord");

            if (!openCourseVoiceRecordSchema.hasField("id")) {
                openCourseVoiceRecordSchema.addField("id", String.class, FieldAttribute.PRIMARY_KEY);
            }
            if (!openCourseVoiceRecordSchema.hasField("voice_url")) {
                openCourseVoiceRecordSchema.addField("voice_url", String.class);
            }
            if (!openCourseVoiceRecordSchema.hasField("voice_length")) {
                openCourseVoiceRecordSchema.addField("voice_length", String.class);
            }
        }

        // This class has the same four fields as CourseImageItem but is a separate class with no
        // primary key. It must exist before the OpenCourseAssignmentInfo block, which uses it as
        // the element type of its realmList.
        if (!schema.contains("OpenCourseAssignmentImageItem")) {
            schema.create("OpenCourseAssignmentImageItem")
                    .addField("id", String.class)
                    .addField("imageFilePath", String.class)
                    .addField("imageUrl", String.class)
                    .addField("uploadStatus", int.class);

        } else {
            RealmObjectSchema openCourseAssignmentImageItemSchema = schema.get("OpenCourseAssignmentImageItem");
            if (!openCourseAssignmentImageItemSchema.hasField("id")) {
                openCourseAssignmentImageItemSchema.addField("id", String.class);
            }
            if (!openCourseAssignmentImageItemSchema.hasField("imageFilePath")) {
                openCourseAssignmentImageItemSchema.addField("imageFilePath", String.class);
            }
            if (!openCourseAssignmentImageItemSchema.hasField("imageUrl")) {
                openCourseAssignmentImageItemSchema.addField("imageUrl", String.class);
            }
            if (!openCourseAssignmentImageItemSchema.hasField("uploadStatus")) {
                openCourseAssignmentImageItemSchema.addField("uploadStatus", int.class);
            }
        }

        // UserCache has no primary key, so several objects can carry the same int id. Its flags
        // such as followed and is_admin are primitive booleans, so they cannot be null.
        if (!schema.contains("UserCache")) {
            schema.create("UserCache")
                    .addField("id", int.class)
                    .addField("name", String.class)
                    .addField("face", String.class)
                    .addField("posts_number", int.class)
                    .addField("follows_number", int.class)
                    .addField("permission_recommend_post", boolean.class)
                    .addField("followed", boolean.class)
                    .addField("followme", boolean.class)
                    .addField("is_famous", boolean.class)
                    .addField("is_admin", boolean.class)
                    .addField("description", String.class)
                    .addField("city", String.class)
                    .addField("home_url", String.class)
                    .addField("phone", String.class)
                    .addField("title", String.class);

        } else {
            // Example: an existing UserCache holding 13 of its 15 fields, missing home_url and
            // phone, gets just those two String fields added.
            RealmObjectSchema userCacheSchema = schema.get("UserCache");
            if (!userCacheSchema.hasField("id")) {
                userCacheSchema.addField("id", int.class);
            }
            if (!userCacheSchema.hasField("name")) {
                userCacheSchema.addField("name", String.class);
            }
            if (!userCacheSchema.hasField("face")) {
                userCacheSchema.addField("face", String.class);
            }
            if (!userCacheSchema.hasField("posts_number")) {
                userCacheSchema.addField("posts_number", int.class);
            }
            if (!userCacheSchema.hasField("follows_number")) {
                userCacheSchema.addField("follows_number", int.class);
            }
            if (!userCacheSchema.hasField("permission_recommend_post")) {
                userCacheSchema.addField("permission_recommend_post", boolean.class);
            }
            if (!userCacheSchema.hasField("followed")) {
                userCacheSchema.addField("followed", boolean.class);
            }
            if (!userCacheSchema.hasField("followme")) {
                userCacheSchema.addField("followme", boolean.class);
            }
            if (!userCacheSchema.hasField("is_famous")) {
                userCacheSchema.addField("is_famous", boolean.class);
            }
            if (!userCacheSchema.hasField("is_admin")) {
                userCacheSchema.addField("is_admin", boolean.class);
            }
            if (!userCacheSchema.hasField("description")) {
                userCacheSchema.addField("description", String.class);
            }
            if (!userCacheSchema.hasField("city")) {
                userCacheSchema.addField("city", String.class);
            }
            if (!userCacheSchema.hasField("home_url")) {
                userCacheSchema.addField("home_url", String.class);
            }
            if (!userCacheSchema.hasField("phone")) {
                userCacheSchema.addField("phone", String.class);
            }
            if (!userCacheSchema.hasField("title")) {
                userCacheSchema.addField("title", String.class);
            }
        }

        // This class has 25 fields and no primary key. It has to be created before the
        // OpenCourseCache block, which links to it through the lessonInfo object field.
        if (!schema.contains("OpenCourseLessonInfoCache")) {
            // score and star use float, start_time and assignment_end_time use long, and tutor_id
            // is an int. These types must stay in line with the model class or Realm rejects the
            // migrated schema.
            schema.create("OpenCourseLessonInfoCache")
                    .addField("id", String.class)
                    .addField("name", String.class)
                    .addField("banner", String.class)
                    .addField("course_id", String.class)
                    .addField("enroll_price", String.class)
                    .addField("enroll_info", String.class)
                    .addField("description", String.class)
                    .addField("start_time", long.class)
                    .addField("info", String.class)
                    .addField("tutor_id", int.class)
                    .addField("tutor_name", String.class)
                    .addField("tutor_face", String.class)
                    .addField("tutor_description", String.class)
                    .addField("tutor_is_famous", boolean.class)
                    .addField("tutor_is_admin", boolean.class)
                    .addField("counts", String.class)
                    .addField("score", float.class)
                    .addField("star", float.class)
                    .addField("is_recorded", boolean.class)
                    .addField("is_enrolled", boolean.class)
                    .addField("is_have_ask", boolean.class)
                    .addField("is_have_assignment", boolean.class)
                    .addField("is_have_mark", boolean.class)
                    .addField("is_submit_assignment", boolean.class)
                    .addField("assignment_end_time", long.class);

        } else {
            // The patch branch checks every one of the 25 fields in the same order as the create
            // branch. Adding a field in only one branch would make new and upgraded files differ.
            RealmObjectSchema openCourseLessonInfoIcache = schema.get("OpenCourseLessonInfoCache");
            if (!openCourseLessonInfoIcache.hasField("id")) {
                openCourseLessonInfoIcache.addField("id", String.class);
            }
            if (!openCourseLessonInfoIcache.hasField("name")) {
                openCourseLessonInfoIcache.addField("name", String.class);
            }
            if (!openCourseLessonInfoIcache.hasField("banner")) {
                openCourseLessonInfoIcache.addField("banner", String.class);
            }
            if (!openCourseLessonInfoIcache.hasField("course_id")) {
                openCourseLessonInfoIcache.addField("course_id", String.class);
            }
            if (!openCourseLessonInfoIcache.hasField("enroll_price")) {
                openCourseLessonInfoIcache.addField("enroll_price", String.class);
            }
            if (!openCourseLessonInfoIcache.hasField("enroll_info")) {
                openCourseLessonInfoIcache.addField("enroll_info", String.class);
            }
            if (!openCourseLessonInfoIcache.hasField("description")) {
                openCourseLessonInfoIcache.addField("description", String.class);
            }
            if (!openCourseLessonInfoIcache.hasField("start_time")) {
                openCourseLessonInfoIcache.addField("start_time", long.class);
            }
            if (!openCourseLessonInfoIcache.hasField("info")) {
                openCourseLessonInfoIcache.addField("info", String.class);
            }
            if (!openCourseLessonInfoIcache.hasField("tutor_id")) {
                openCourseLessonInfoIcache.addField("tutor_id", int.class);
            }
            if (!openCourseLessonInfoIcache.hasField("tutor_name")) {
                openCourseLessonInfoIcache.addField("tutor_name", String.class);
            }
            if (!openCourseLessonInfoIcache.hasField("tutor_face")) {
                openCourseLessonInfoIcache.addField("tutor_face", String.class);
            }
            if (!openCourseLessonInfoIcache.hasField("tutor_description")) {
                openCourseLessonInfoIcache.addField("tutor_description", String.class);
            }
            if (!openCourseLessonInfoIcache.hasField("tutor_is_famous")) {
                openCourseLessonInfoIcache.addField("tutor_is_famous", boolean.class);
            }
            if (!openCourseLessonInfoIcache.hasField("tutor_is_admin")) {
                openCourseLessonInfoIcache.addField("tutor_is_admin", boolean.class);
            }
            if (!openCourseLessonInfoIcache.hasField("counts")) {
                openCourseLessonInfoIcache.addField("counts", String.class);
            }
            if (!openCourseLessonInfoIcache.hasField("score")) {
                openCourseLessonInfoIcache.addField("score", float.class);
            }
            if (!openCourseLessonInfoIcache.hasField("star")) {
                openCourseLessonInfoIcache.addField("star", float.class);
            }
            if (!openCourseLessonInfoIcache.hasField("is_recorded")) {
                openCourseLessonInfoIcache.addField("is_recorded", boolean.class);
            }
            if (!openCourseLessonInfoIcache.hasField("is_enrolled")) {
                openCourseLessonInfoIcache.addField("is_enrolled", boolean.class);
            }
            if (!openCourseLessonInfoIcache.hasField("is_have_ask")) {
                openCourseLessonInfoIcache.addField("is_have_ask", boolean.class);
            }
            if (!openCourseLessonInfoIcache.hasField("is_have_assignment")) {
                openCourseLessonInfoIcache.addField("is_have_assignment", boolean.class);
            }
            if (!openCourseLessonInfoIcache.hasField("is_have_mark")) {
                openCourseLessonInfoIcache.addField("is_have_mark", boolean.class);
            }
            if (!openCourseLessonInfoIcache.hasField("is_submit_assignment")) {
                openCourseLessonInfoIcache.addField("is_submit_assignment", boolean.class);
            }
            if (!openCourseLessonInfoIcache.hasField("assignment_end_time")) {
                openCourseLessonInfoIcache.addField("assignment_end_time", long.class);
            }

        }

        // This class has no primary key and must exist before the OpenCourseCache block, which
        // holds a list of these messages. create_at and user_id are int, and every media field,
        // including voice_length, is a String.
        if (!schema.contains("OpenCourseMessageCache")) {
            schema.create("OpenCourseMessageCache")
                   .addField("id", String.class)
                   .addField("create_at", int.class)
                   .addField("user_id", int.class)
                   .addField("user_name", String.class)
                   .addField("user_face", String.class)
                   .addField("user_description", String.class)
                   .addField("user_is_famous", boolean.class)
                   .addField("user_is_admin", boolean.class)
                   .addField("type", String.class)
                   .addField("text", String.class)
                   .addField("image", String.class)
                   .addField("sight", String.class)
                   .addField("video", String.class)
                   .addField("voice_url", String.class)
                   .addField("voice_length", String.class)
                   .addField("status", int.class)
                   .addField("localPath", String.class);

        } else {
            // Each of the 17 fields is checked separately, so a stored message class missing only
            // localPath and status gains just those two.
            RealmObjectSchema openCourseMessageCache = schema.get("OpenCourseMessageCache");
            if (!openCourseMessageCache.hasField("id")) {
                openCourseMessageCache.addField("id", String.class);
            }
            if (!openCourseMessageCache.hasField("create_at")) {
                openCourseMessageCache.addField("create_at", int.class);
            }
            if (!openCourseMessageCache.hasField("user_id")) {
                openCourseMessageCache.addField("user_id", int.class);
            }
            if (!openCourseMessageCache.hasField("user_name")) {
                openCourseMessageCache.addField("user_name", String.class);
            }
            if (!openCourseMessageCache.hasField("user_face")) {
                openCourseMessageCache.addField("user_face", String.class);
            }
            if (!openCourseMessageCache.hasField("user_description")) {
                openCourseMessageCache.addField("user_description", String.class);
            }
            if (!openCourseMessageCache.hasField("user_is_famous")) {
                openCourseMessageCache.addField("user_is_famous", boolean.class);
            }
            if (!openCourseMessageCache.hasField("user_is_admin")) {
                openCourseMessageCache.addField("user_is_admin", boolean.class);
            }
            if (!openCourseMessageCache.hasField("type")) {
                openCourseMessageCache.addField("type", String.class);
            }
            if (!openCourseMessageCache.hasField("text")) {
                openCourseMessageCache.addField("text", String.class);
            }
            if (!openCourseMessageCache.hasField("image")) {
                openCourseMessageCache.addField("image", String.class);
            }
            if (!openCourseMessageCache.hasField("sight")) {
                openCourseMessageCache.addField("sight", String.class);
            }
            if (!openCourseMessageCache.hasField("video")) {
                openCourseMessageCache.addField("video", String.class);
            }
            if (!openCourseMessageCache.hasField("voice_url")) {
                openCourseMessageCache.addField("voice_url", String.class);
            }
            if (!openCourseMessageCache.hasField("voice_length")) {
                openCourseMessageCache.addField("voice_length", String.class);
            }
            if (!openCourseMessageCache.hasField("status")) {
                openCourseMessageCache.addField("status", int.class);
            }
            if (!openCourseMessageCache.hasField("localPath")) {
                openCourseMessageCache.addField("localPath", String.class);
            }
        }

        // lessonId is the primary key, so at most one cached course object exists per lesson.
        // lessonInfo is a single link to an OpenCourseLessonInfoCache, and messages is a list of
        // OpenCourseMessageCache. Both target classes are guaranteed by the two blocks above.
        if (!schema.contains("OpenCourseCache")) {
            schema.create("OpenCourseCache")
                    .addField("lessonId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("is_enable_watch", boolean.class)
                    .addField("status", int.class)
                    .addField("next_lesson_id", String.class)
                    .addField("title", String.class)
                    .addField("description", String.class)
                    .addField("image", String.class)
                    .addField("url", String.class)
                    .addRealmObjectField("lessonInfo", schema.get("OpenCourseLessonInfoCache"))
                    .addRealmListField("messages", schema.get("OpenCourseMessageCache"))
                    .addField("comments", String.class);

        } else {
            // When patching, the link fields are added with the same target classes as in the
            // create branch. Otherwise an upgraded file would differ from a fresh one.
            RealmObjectSchema openCourseCache = schema.get("OpenCourseCache");
            if (!openCourseCache.hasField("lessonId")) {
                openCourseCache.addField("lessonId", String.class, FieldAttribute.PRIMARY_KEY);
            }
            if (!openCourseCache.hasField("is_enable_watch")) {
                openCourseCache.addField("is_enable_watch", boolean.class);
            }
            if (!openCourseCache.hasField("status")) {
                openCourseCache.addField("status", int.class);
            }
            if (!openCourseCache.hasField("next_lesson_id")) {
                openCourseCache.addField("next_lesson_id", String.class);
            }
            if (!openCourseCache.hasField("title")) {
                openCourseCache.addField("title", String.class);
            }
            if (!openCourseCache.hasField("description")) {
                openCourseCache.addField("description", String.class);
            }
            if (!openCourseCache.hasField("image")) {
                openCourseCache.addField("image", String.class);
            }
            if (!openCourseCache.hasField("url")) {
                openCourseCache.addField("url", String.class);
            }
            // addRealmObjectField creates a single-object link, unlike the list fields used
            // elsewhere. It takes the target class's schema fetched by name.
            if (!openCourseCache.hasField("lessonInfo")) {
                openCourseCache.addRealmObjectField("lessonInfo", schema.get("OpenCourseLessonInfoCache"));
            }
            if (!openCourseCache.hasField("messages")) {
                openCourseCache.addRealmListField("messages", schema.get("OpenCourseMessageCache"));
            }
            if (!openCourseCache.hasField("comments")) {
                openCourseCache.addField("comments", String.class);
            }
        }

        // VideoPostCache has no primary key. It mixes int ids, a float progress and a long ctime,
        // and atUsers is stored as a single String.
        if (!schema.contains("VideoPostCache")) {
            schema.create("VideoPostCache")
                   .addField("id", String.class)
                   .addField("userId", int.class)
                   .addField("postId", int.class)
                   .addField("content", String.class)
                   .addField("videoPath", String.class)
                   .addField("videoOutPath", String.class)
                   .addField("videoUrl", String.class)
                   .addField("imagePath", String.class)
                   .addField("imageUrl", String.class)
                   .addField("status", int.class)
                   .addField("duration", int.class)
                   .addField("note", String.class)
                   .addField("progress", float.class)
                   .addField("atUsers", String.class)
                   .addField("ctime", long.class);

        } else {
            // The patch branch checks the same 15 fields as the create branch, with videoOutPath
            // checked last. Realm reads fields by name, so the order in which fields are added has
            // no effect on the stored layout.
            RealmObjectSchema videoPostCache = schema.get("VideoPostCache");
            if (!videoPostCache.hasField("id")) {
                videoPostCache.addField("id", String.class);
            }
            if (!videoPostCache.hasField("userId")) {
                videoPostCache.addField("userId", int.class);
            }
            if (!videoPostCache.hasField("postId")) {
                videoPostCache.addField("postId", int.class);
            }
            if (!videoPostCache.hasField("content")) {
                videoPostCache.addField("content", String.class);
            }
            if (!videoPostCache.hasField("videoPath")) {
                videoPostCache.addField("videoPath", String.class);
            }
            if (!videoPostCache.hasField("videoUrl")) {
                videoPostCache.addField("videoUrl", String.class);
            }
            if (!videoPostCache.hasField("imagePath")) {
                videoPostCache.addField("imagePath", String.class);
            }
            if (!videoPostCache.hasField("imageUrl")) {
                videoPostCache.addField("imageUrl", String.class);
            }
            if (!videoPostCache.hasField("status")) {
                videoPostCache.addField("status", int.class);
            }
            if (!videoPostCache.hasField("duration")) {
                videoPostCache.addField("duration", int.class);
            }
            if (!videoPostCache.hasField("note")) {
                videoPostCache.addField("note", String.class);
            }
            if (!videoPostCache.hasField("progress")) {
                videoPostCache.addField("progress", float.class);
            }
            if (!videoPostCache.hasField("atUsers")) {
                videoPostCache.addField("atUsers", String.class);
            }
            if (!videoPostCache.hasField("ctime")) {
                videoPostCache.addField("ctime", long.class);
            }
            // A stored VideoPostCache that lacks videoOutPath gets the column here, even though it
            // comes right after videoPath in the create branch.
            if (!videoPostCache.hasField("videoOutPath")) {
                videoPostCache.addField("videoOutPath", String.class);
            }
        }

        // draft_id is the primary key, as in CourseAssignment. Here realmList links to
        // OpenCourseAssignmentImageItem rather than CourseImageItem, and classId is an int.
        if (!schema.contains("OpenCourseAssignmentInfo")) {
            schema.create("OpenCourseAssignmentInfo")
                    .addField("draft_id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("isPublished", int.class)
                    .addField("id", String.class)
                    .addField("content", String.class)
                    .addRealmListField("realmList", schema.get("OpenCourseAssignmentImageItem"))
                    .addField("status", int.class)
                    .addField("ctime", int.class)
                    .addField("lessonId", String.class)
                    .addField("classId", int.class);

        } else {
            // Like every other block, this patch only adds fields that are missing. Fields that
            // exist in the file but are not named here stay in the schema untouched.
            RealmObjectSchema openCourseAssignmentInfo = schema.get("OpenCourseAssignmentInfo");
            if (!openCourseAssignmentInfo.hasField("draft_id")) {
                openCourseAssignmentInfo.addField("draft_id", String.class, FieldAttribute.PRIMARY_KEY);
            }
            if (!openCourseAssignmentInfo.hasField("isPublished")) {
                openCourseAssignmentInfo.addField("isPublished", int.class);
            }
            if (!openCourseAssignmentInfo.hasField("id")) {
                openCourseAssignmentInfo.addField("id", String.class);
            }
            if (!openCourseAssignmentInfo.hasField("content")) {
                openCourseAssignmentInfo.addField("content", String.class);
            }
            // The list target is fetched by name at this point. This works because the
            // OpenCourseAssignmentImageItem block earlier in the method always leaves that class
            // in the schema.
            if (!openCourseAssignmentInfo.hasField("realmList")) {
                openCourseAssignmentInfo.addRealmListField("realmList", schema.get("OpenCourseAssignmentImageItem"));
            }
            if (!openCourseAssignmentInfo.hasField("status")) {
                openCourseAssignmentInfo.addField("status", int.class);
            }
            if (!openCourseAssignmentInfo.hasField("ctime")) {
                openCourseAssignmentInfo.addField("ctime", int.class);
            }
            if (!openCourseAssignmentInfo.hasField("lessonId")) {
                openCourseAssignmentInfo.addField("lessonId", String.class);
            }
            if (!openCourseAssignmentInfo.hasField("classId")) {
                openCourseAssignmentInfo.addField("classId", int.class);
            }
        }
    }
}
