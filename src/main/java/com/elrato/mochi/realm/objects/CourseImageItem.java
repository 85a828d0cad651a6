package com.elrato.mochi.realm.objects;

import io.realm.RealmObject;

/**
 * One image of a camp assignment draft. Rows of one draft share its id and are told apart by
 * imageFilePath; uploadStatus is 0 until the upload succeeds, then 2, with imageUrl set.
 */
public class CourseImageItem extends RealmObject {
    private String id;
    private String imageFilePath;
    private String imageUrl;
    private int uploadStatus;
}
