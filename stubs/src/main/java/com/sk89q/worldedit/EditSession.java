// Stand-in for the outside plug-in's API (WorldEdit, FastAsyncWorldEdit): the stages of an edit session's extent.
package com.sk89q.worldedit;

public class EditSession {
    private EditSession() {
    }

    public enum Stage { BEFORE_CHANGE }
}
