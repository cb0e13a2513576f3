// Stand-in for the outside plug-in's API (FastAsyncWorldEdit): what a processor does with the blocks it is given.
package com.fastasyncworldedit.core.extent.processor;

public enum ProcessorScope { READING_SET_BLOCKS }
