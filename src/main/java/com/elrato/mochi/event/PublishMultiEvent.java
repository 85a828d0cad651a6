/*
 * Mutable bundle of publish data in public fields: a Post, image path strings, a PublishPost, a
 * draft id and a type code.
 */
package com.elrato.mochi.event;

import com.elrato.mochi.model.Post;
import com.elrato.mochi.orm.PublishPost;

import java.util.List;

public class PublishMultiEvent {

  /**
   * The codes 1000001 to 1000006 keep these values apart from PublishEvent's 1 to 4.
   */
  public static final int TIMELINE = 1000001;
  public static final int TOPIC = 1000002;
  public static final int PERSONAL = 1000003;
  public static final int DICTIONARY = 1000004;
  public static final int EDIT = 1000005;
  public static final int ACTIVITY = 1000006;

  public Post post;

  public List<String> imageItems;

  public PublishPost publishPost;

  public long draftId;

  public int type;

}
