/*
 * Declares an empty public class with no fields or methods.
 */
package com.elrato.mochi.ui.adapter;

public class AssignmentViewHolder  {

}
