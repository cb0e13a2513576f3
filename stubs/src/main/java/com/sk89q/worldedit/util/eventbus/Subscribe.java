// Stand-in for the outside plug-in's API (WorldEdit, FastAsyncWorldEdit): marks a handler of its event bus.
package com.sk89q.worldedit.util.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
