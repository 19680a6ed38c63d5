/*
 * Lets a caller switch a fragment between viewing and editing.
 */
package com.sydara.totemdynasty.myapplication.customer.fragments;

public interface ViewEditableInterface {
    void setViewEditing(boolean isEdit);
}
