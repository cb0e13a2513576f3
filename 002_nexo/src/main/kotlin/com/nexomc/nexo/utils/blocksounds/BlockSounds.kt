package com.nexomc.nexo.utils.blocksounds

/** Vanilla wood and stone block sounds and the plug-in's own sounds that stand in for them, index by index. */
class BlockSounds {
    companion object {
        private val KINDS = listOf("place", "break", "hit", "step", "fall")
        val VANILLA_WOOD_SOUNDS = KINDS.map { "minecraft:block.wood.$it" }
        val NEXO_WOOD_SOUNDS = KINDS.map { "nexo:block.wood.$it" }
        val VANILLA_STONE_SOUNDS = KINDS.map { "minecraft:block.stone.$it" }
        val NEXO_STONE_SOUNDS = KINDS.map { "nexo:block.stone.$it" }
    }
}
